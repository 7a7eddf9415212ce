/*
 * Checks that ContentFragment and three list adapters fill the app's layouts from their data. The
 * fragment is placed into the home screen and its HTML content is read back as plain text, both
 * from its arguments and after setContent. Each adapter builds rows directly against a plain
 * ListView parent, with no list ever showing them. The checks cover fallbacks and reused rows as
 * well as titles.
 */
package com.fennorex.syech;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennorex.syech.adapter.AdapterMp3;
import com.fennorex.syech.adapter.DropdownMenuAdapter;
import com.fennorex.syech.adapter.TrackAdapter;
import com.fennorex.syech.confs.constants;
import com.fennorex.syech.fragments.ContentFragment;
import com.fennorex.syech.models.DataMp3;
import com.fennorex.syech.models.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The parts no screen calls yet work with the app's layouts. */
@RunWith(RobolectricTestRunner.class)
public class UnusedPartsTest {

    /**
     * Text is trimmed, so checks ignore leading and trailing whitespace.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void contentFragmentAndAdaptersShowTheirItems() {
        ExplorationActivity home = Robolectric.buildActivity(ExplorationActivity.class).setup().get();
        ContentFragment content = ContentFragment.newInstance();
        Bundle args = new Bundle();
        args.putString(constants.CONTENT_KEY, "<p><b>Adab</b> menuntut ilmu</p>");
        content.setArguments(args);
        // commitNow attaches the fragment at once, so its view exists for the checks that follow.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content, content).commitNow();
        // The HTML tags are dropped and only the text shows.
        assertEquals("Adab menuntut ilmu", text(content.getView(), R.id.content));
        content.setContent("<i>Keutamaan</i> sabar");
        assertEquals("Keutamaan sabar", text(content.getView(), R.id.content));

        ListView parent = new ListView(home);
        DataMp3 titled = new DataMp3();
        titled.setTitle("Al Fatihah");
        titled.setLength("4.18");
        DataMp3 untitled = new DataMp3();
        untitled.setName("an_nas.mp3");
        untitled.setLength("75.4");
        AdapterMp3 mp3s = new AdapterMp3(home, R.layout.track_item_layout, Arrays.asList(titled, untitled));
        View row = mp3s.getView(0, null, parent);
        assertEquals("Al Fatihah", text(row, R.id.title));
        // Lengths read as seconds with the fraction dropped: "4.18" shows as 00:04 and "75.4" as
        // 01:15, which is 75 seconds.
        assertEquals("Length: 00:04", text(row, R.id.length));
        row = mp3s.getView(1, null, parent);
        // With no title set, the row falls back to the file name.
        assertEquals("an_nas.mp3", text(row, R.id.title));
        assertEquals("Length: 01:15", text(row, R.id.length));
        // Reusing the second row for the first must overwrite its length.
        assertEquals("Length: 00:04", text(mp3s.getView(0, row, parent), R.id.length));

        Track track = new Track();
        track.setTitle("Keutamaan Sabar");
        ArrayList<Track> tracks = new ArrayList<>();
        tracks.add(track);
        TrackAdapter feed = new TrackAdapter(home, R.layout.channel_item_layout, tracks);
        assertEquals("Keutamaan Sabar", text(feed.getView(0, null, parent), R.id.title));

        DropdownMenuAdapter menu = new DropdownMenuAdapter(home,
                android.R.layout.simple_spinner_dropdown_item, new String[]{"Menu", "Bookmark"});
        // The closed menu shows no label for its item.
        assertEquals("", text(menu.getView(1, null, parent), android.R.id.text1));
        // In the open menu the first entry is hidden and later entries show their text.
        assertEquals(View.GONE, menu.getDropDownView(0, null, parent).getVisibility());
        assertEquals("Bookmark", ((TextView) menu.getDropDownView(1, null, parent)).getText().toString());
    }
}

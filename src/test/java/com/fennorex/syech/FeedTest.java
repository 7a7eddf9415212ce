/*
 * Checks the RSS path on the home screen against a local server that serves the
 * src/test/resources/feed folder. load() sends a one-channel list to LoadRssItem and waits for the
 * progress dialog to close. It then returns whatever fragment fills R.id.content. The tests check
 * a readable feed's rows, fields and tap-to-play, an unreadable feed that leaves the channel list
 * in place, and an unreachable host that sends a message without the feed key.
 */
package com.fennorex.syech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorex.syech.business.XMLFeedTask;
import com.fennorex.syech.confs.constants;
import com.fennorex.syech.fragments.ChannelFragment;
import com.fennorex.syech.fragments.FeedTrackFragment;
import com.fennorex.syech.models.Channel;
import com.fennorex.syech.models.Track;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** A channel's RSS feed is loaded into the home screen and its items play. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private HttpServer server;
    private ExplorationActivity home;

    @Before
    public void setUp() throws Exception {
        // The feed tests serve their own resource folder rather than the default archive folder.
        server = ArchiveServer.start("src/test/resources/feed", 0);
        home = Robolectric.buildActivity(ExplorationActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Loads the feed at url as the TrackComunicator call does, and waits for its dialog to close. */
    private Fragment load(String url) throws Exception {
        // Only the URL is set, which is all the load step is given.
        Channel channel = new Channel();
        channel.setUrl(url);
        ArrayList<Channel> channels = new ArrayList<>();
        channels.add(channel);
        // Index 0 selects the only channel in the list.
        home.LoadRssItem(channels, 0);
        // The dialog must already be showing when the call returns, with the please-wait text.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.please_wait_msg), shadowOf(dialog).getMessage().toString());
        // Await.until idles the main looper while waiting and fails after 15 seconds.
        Await.until(() -> !dialog.isShowing());
        return home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void feedItemsAreListedAndATapPlaysOne() throws Exception {
        Fragment feed = load("http://localhost:8765/podcast.xml");
        assertTrue(feed instanceof FeedTrackFragment);
        // A successful load sets the action bar title to "Feed".
        assertEquals("Feed", home.getSupportActionBar().getTitle());
        ListView list = feed.getView().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Adab Menuntut Ilmu", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Length: 03:10", ((TextView) list.getChildAt(0).findViewById(R.id.length)).getText().toString());
        // The second item shows an empty string as its title.
        assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        Track item = (Track) list.getAdapter().getItem(1);
        // The item's path and download path are the same full URL.
        assertEquals("http://localhost:8765/kajian/doa_pagi.mp3", item.getPath());
        assertEquals(item.getPath(), item.getDownloadPath());
        // Size stays a string, as DataMp3 stores it.
        assertEquals("75168", item.getSize());
        assertEquals("Bagian kedua", item.getDescription());
        assertEquals("Ustadz Ahmad", item.getAuthor());
        assertEquals("Fri, 11 Dec 2026 05:00:00 +0700", item.getPubDate());

        list.performItemClick(null, 1, 1);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // Tapping the row must put that same item into the player intent under
        // constants.TRACKS_KEY.
        assertEquals(item, play.getParcelableExtra(constants.TRACKS_KEY));
    }

    @Test
    public void unreadableFeedLeavesTheScreenAsItIs() throws Exception {
        // A feed that cannot be read must leave the channel list in place and must not set the
        // "Feed" title.
        assertTrue(load("http://localhost:8765/missing.xml") instanceof ChannelFragment);
        assertFalse("Feed".equals(home.getSupportActionBar().getTitle()));
    }

    @Test
    public void unreachableHostSendsNoFeed() throws Exception {
        // The server is stopped first, so the host refuses the connection.
        server.stop(0);
        // The one-element array lets the anonymous handler store the message data for the test to
        // read.
        Bundle[] sent = new Bundle[1];
        new XMLFeedTask(home, "http://localhost:8765/podcast.xml", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent[0] = msg.getData();
            }
        }).execute();
        Await.until(() -> sent[0] != null);
        // A message still arrives, but its data has no feed under KEY_HANDLER.
        assertFalse(sent[0].containsKey(XMLFeedTask.KEY_HANDLER));
    }
}

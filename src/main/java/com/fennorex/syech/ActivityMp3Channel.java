/*
 * Shows the mp3 files of one channel. The channel list starts this screen with a two-element "key"
 * extra holding the title and the listing URL. A worker thread fetches and parses the JSON listing
 * and keeps the entries whose names end in ".mp3". Back on the UI thread, the kept entries go to
 * Ultils.sendTrackToPlayer, which fills the list and opens the player for the tapped row.
 */
package com.fennorex.syech;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fennorex.syech.business.IklanClass;
import com.fennorex.syech.business.JsonUtils;
import com.fennorex.syech.business.Ultils;
import com.fennorex.syech.models.DataMp3;

import java.util.ArrayList;

/**
 * One channel's mp3 files: opened with extra "key" = {title, url}; fetches the JSON listing at
 * url off the main thread and lists its .mp3 files, each to be played from http:// + link + "/" +
 * name.
 */
public class ActivityMp3Channel extends AppCompatActivity {
    private IklanClass iklan;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_container_layout);
        // Index 0 must be the title and index 1 the listing URL. Both are read here and again in
        // the worker thread.
        final String[] channel = getIntent().getStringArrayExtra("key");
        getSupportActionBar().setTitle(channel[0]);
        // The banner helper is created before the worker starts because the list adapter is later
        // given the same instance.
        iklan = new IklanClass(this);
        iklan.createBanner((RelativeLayout) findViewById(R.id.rel_banner));
        list = (ListView) findViewById(R.id.list);
        // The listing is fetched on a separate thread because Android does not allow network
        // access on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = JsonUtils.getJSONString(channel[1]);
                final ArrayList<DataMp3> tracks = new ArrayList<>();
                // A null response still yields an empty list, and that list is passed on. The
                // adapter is therefore always set, even when the fetch fails.
                if (json != null) {
                    for (DataMp3 mp3 : JsonUtils.getJsonArrayMp3(json)) {
                        // The extension check ignores case, so a name ending in ".MP3" is kept
                        // too.
                        if (mp3.getName().toLowerCase().endsWith(".mp3")) {
                            mp3.setPath("http://" + mp3.getLink() + "/" + mp3.getName());
                            mp3.setDownloadPath(mp3.getPath());
                            tracks.add(mp3);
                        }
                    }
                }
                // Views may only be touched on the UI thread, so the adapter is attached here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Ultils.sendTrackToPlayer(ActivityMp3Channel.this, tracks, list,
                                R.layout.track_item_layout, iklan);
                    }
                });
            }
        }).start();
    }
}

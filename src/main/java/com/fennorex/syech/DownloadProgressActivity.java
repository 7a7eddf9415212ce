/*
 * Lists the tracks being downloaded and updates each row's progress bar from broadcasts. onCreate
 * registers a receiver for one action string, and onResume starts AudioDownloaderService. A
 * broadcast carrying the track list rebuilds the adapter. Broadcasts carrying a download path and
 * a percentage update the row whose track has that path. The tracks field is shared between the
 * receiver and the path lookup. The receiver lives from onCreate to onDestroy.
 */
package com.fennorex.syech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.fennorex.syech.adapter.DownloadProgressAdapter;
import com.fennorex.syech.confs.constants;
import com.fennorex.syech.models.DataMp3;
import com.fennorex.syech.services.AudioDownloaderService;

import java.util.ArrayList;

public class DownloadProgressActivity extends AppCompatActivity {
    /**
     * Replaced wholesale when a broadcast carries the track list; it is empty until then, so
     * progress updates that arrive first match no row.
     */
    ArrayList<DataMp3> tracks = new ArrayList<DataMp3>();
    ListView list;
    Receiver receiver;
    DownloadProgressAdapter adapter;
    DataMp3 track;


    /**
     * Linear scan that returns the position of the first track with an equal download path, or -1
     * when none matches (always -1 for an empty list); downloadPath must be non-null because
     * equals is called on it.
     */
    private int getIndexByDownloadPath(String downloadPath) {

        for (int i = 0; i < tracks.size(); i++)
            if (downloadPath.equals(tracks.get(i).getDownloadPath()))
                return i;
        return -1;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_container_layout);
        list = (ListView)findViewById(R.id.list);
        ActionBar a = getSupportActionBar();
        a.setDisplayHomeAsUpEnabled(true);
        a.setHomeButtonEnabled(true);
        receiver = new Receiver();
        // Only broadcasts with exactly this action reach the receiver, so the sender must use the
        // same string.
        IntentFilter filter = new IntentFilter(AudioDownloaderService.BROADCAST_ACTION);
        registerReceiver(receiver, filter);

        getSupportActionBar().setTitle(getResources().getString(R.string.download_in_progress));


    }


    @Override
    protected void onResume() {
        super.onResume();

        Intent downloadSerice = new Intent(DownloadProgressActivity.this, AudioDownloaderService.class);
        // The extra's value is a fixed string; the intent itself carries no track data.
        downloadSerice.putExtra(constants.TRACKS_KEY, "ok");
        Log.i("SEND", "SEND");

        // Runs on every resume, so returning to this screen starts the service again.
        startService(downloadSerice);


    }

    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(AudioDownloaderService.BROADCAST_ACTION)) {
                Bundle bundle = intent.getExtras();


                // Both keys are required: a path without a percentage, or a percentage without a
                // path, leaves every bar unchanged.
                if (bundle.containsKey(AudioDownloaderService.DOWNLOAD_PATH) && bundle.containsKey(AudioDownloaderService.PERCENT_KEY)) {
                    String downloadPath = bundle.getString(AudioDownloaderService.DOWNLOAD_PATH);
                    int index = getIndexByDownloadPath(downloadPath) - list.getFirstVisiblePosition();
                    // Child views start at the first visible row; getChildAt returns null for a
                    // negative index or one past them, so unknown paths and rows out of view are skipped.
                    if (list.getChildAt(index) != null)
                        ((ProgressBar) list.getChildAt(index).findViewById(R.id.download_prg)).setProgress(bundle.getInt(AudioDownloaderService.PERCENT_KEY));
                }
                if (intent.hasExtra(AudioDownloaderService.DOWNLOAD_STATE)) {
                    intent.getExtras().getInt(AudioDownloaderService.DOWNLOAD_STATE);
                }
                // A new list replaces the old one and a fresh adapter is set, which redraws every
                // row from scratch.
                if (intent.hasExtra(constants.TRACKS_KEY)) {
                    tracks = intent.getExtras().getParcelableArrayList(constants.TRACKS_KEY);
                    adapter = new DownloadProgressAdapter(DownloadProgressActivity.this, R.layout.download_track_item_layout, tracks);
                    list.setAdapter(adapter);
                }


            }


        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so that the receiver is released along with the
        // activity.
        unregisterReceiver(receiver);

    }

}

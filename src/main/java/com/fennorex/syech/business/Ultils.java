package com.fennorex.syech.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennorex.syech.PlayerActivity;
import com.fennorex.syech.adapter.AdapterListMp3;
import com.fennorex.syech.confs.constants;
import com.fennorex.syech.models.DataMp3;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

public class Ultils {

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
            return false;
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Milliseconds as "mm:ss", with the hours in front ("h:mm:ss") past an hour.
     */
    public static String Timer(long milliseconds) {
        return JsonUtils.secondsToString(milliseconds / 1000);
    }

    /**
     * Elapsed time as a share of the total, 0 to 100; 0 when the total is not known yet.
     */
    public static int getProgressPercentage(long elapsed, long total) {
        if (total <= 0)
            return 0;
        return (int) (elapsed * 100 / total);
    }

    /**
     * A progress of 0 to 100 as a position in milliseconds of a track of the given length.
     */
    public static int progressToTimer(int progress, int total) {
        return (int) ((long) progress * total / 100);
    }

    /**
     * Lists the tracks with the row layout, and opens the player with the tapped one.
     */
    public static void sendTrackToPlayer(final Activity activity, final ArrayList<DataMp3> tracks,
                                         ListView list, int rowLayout, IklanClass iklan) {
        list.setAdapter(new AdapterListMp3(activity, rowLayout, tracks, iklan));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, PlayerActivity.class);
                intent.putExtra(constants.TRACKS_KEY, tracks.get(position));
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Makes the folder under external storage; true when it exists afterwards.
     */
    public static boolean createDirOnSDCard(String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The file name at the end of the URL's path.
     */
    public static String getFileName(URL url) {
        String path = url.getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }
}

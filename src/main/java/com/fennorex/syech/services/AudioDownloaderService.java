/*
 * Queues audio tracks and downloads them to external storage, reporting queue changes and progress
 * through BROADCAST_ACTION intents and a notification. onStartCommand runs on the main thread for
 * each request: it records cancel requests in stopList, adds new tracks to inQueueDownload
 * (deduplicated by download path) and broadcasts the queue. The IntentService base then hands the
 * same intent to onHandleIntent on its worker thread, which uses TrackDal to decide whether to
 * call downloadFile. downloadFile streams the URL to a file and checks stopList after each read,
 * so a cancel takes effect mid-transfer. On success, updateDownloadState stores the local path and
 * downloaded flag; the lists and track fields are touched by both threads.
 */
package com.fennorex.syech.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fennorex.syech.DownloadProgressActivity;
import com.fennorex.syech.R;
import com.fennorex.syech.business.Ultils;
import com.fennorex.syech.confs.constants;
import com.fennorex.syech.dals.TrackDal;
import com.fennorex.syech.models.DataMp3;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.UUID;

public class AudioDownloaderService extends IntentService
{


    /**
     * Result codes sent under DOWNLOAD_STATE: OK_CODE on completion, CANCEL_DOWNLOAD_CODE when
     * stopList matched mid-transfer, FILE_NOT_FOUND_CODE for any exception during the transfer.
     */
    public static final int OK_CODE = 0;
    public static final int NO_NETWORK_CODE = 1;
    public static final int FILE_NOT_FOUND_CODE = 2;
    public static final int CANCEL_DOWNLOAD_CODE = 3;

    public static final String BROADCAST_ACTION = "com.bk.lrandom.multilpodcast.audiodownloaderService";
    Intent intent;
    DataMp3 track;
    String filePath;

    InputStream input;
    OutputStream output;


    /**
     * STOP_ID_KEY marks a cancel request in onStartCommand; CURRENT_ID carries the finished
     * track's id in the success broadcast.
     */
    public static final String STOP_ID_KEY = "STOP_ID_KEY";
    public static final String CURRENT_ID = "COMPLETE_ID";

    /**
     * Progress broadcasts pair PERCENT_KEY with DOWNLOAD_PATH, and DOWNLOAD_PATH holds
     * track.getPath(), the local path field, not the download URL.
     */
    public static final String PERCENT_KEY = "PERCENT_KEY";
    public static final String DOWNLOAD_PATH = "DOWNLOAD_PATH";

    public static final int NOTIFICATION_ID = 0x0096;
    public static final String DOWNLOAD_STATE = "ERROR_DOWNLOAD";

    ArrayList<DataMp3> tracks;
    /**
     * Tracks whose download path was cancelled or found already downloaded; entries are only
     * added, so onHandleIntent skips that path for every later request.
     */
    private ArrayList<DataMp3> stopList = new ArrayList<DataMp3>();
    /**
     * Tracks waiting or in progress, kept unique by case-insensitive download path when added in
     * onStartCommand; sendUpdateUI broadcasts a copy of it.
     */
    private ArrayList<DataMp3> inQueueDownload = new ArrayList<DataMp3>();
    NotificationManager notifyManager;
    NotificationCompat.Builder builder;
    /**
     * Last computed percentage, kept across downloads; onStartCommand rebroadcasts whatever value
     * it currently holds.
     */
    int downloadedPercent = 0;

    /**
     * The system instantiates services through a no-argument constructor; the string only names
     * the IntentService worker thread.
     */
    public AudioDownloaderService()
    {
        super("");
    }

    @Override
    public void onStart(Intent intent, int startid)
    {
        super.onStart(intent, startid);

    }

    public AudioDownloaderService(String path)
    {
        super(path);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        int stopPosition = -1;
        // extras is read only to log the cancel id; the branches below test the intent's own
        // extras.
        Bundle extras = intent.getExtras();
        String canel = extras.getString(STOP_ID_KEY);
        // A cancel request needs both keys: the track to stop comes from TRACKS_KEY, and it is
        // queued in stopList for the download loop to see.
        if (intent.hasExtra(STOP_ID_KEY) && intent.hasExtra(constants.TRACKS_KEY))
        {
            Log.i("CANCEL", canel + "");
            DataMp3 t = intent.getParcelableExtra(constants.TRACKS_KEY);
            stopList.add(t);
            stopPosition = findItemByDownloadPath(inQueueDownload, t.getDownloadPath());
            if (stopPosition >= 0) inQueueDownload.remove(stopPosition);
            sendUpdateUI();


        }
        // Adds the requested track to the queue before the worker thread reaches it, so listeners
        // see it as pending straight away.
        if (intent.hasExtra(constants.INDEX_KEY))
        {


            track = intent.getParcelableExtra(constants.INDEX_KEY);


            int position = findItemByDownloadPath(this.inQueueDownload, track.getDownloadPath());
            if (position < 0)

                inQueueDownload.add(track);


        }

        if (intent.hasExtra(constants.TRACKS_KEY))
        {

            // Because the parameter is reassigned here, super.onStartCommand receives this
            // broadcast intent, which has no INDEX_KEY, so onHandleIntent starts no download for a
            // request that carries TRACKS_KEY.
            intent = new Intent(BROADCAST_ACTION);
            intent.putExtra(DOWNLOAD_PATH, track.getPath());
            intent.putExtra(PERCENT_KEY, downloadedPercent);
            sendBroadcast(intent);
            sendUpdateUI();

        }


        return super.onStartCommand(intent, flags, startId);


    }

    /**
     * Sends a snapshot copy of the queue, so receivers never hold the service's own mutable list.
     */
    private void sendUpdateUI()
    {
        intent = new Intent(BROADCAST_ACTION);
        intent.putExtra(constants.TRACKS_KEY, new ArrayList<DataMp3>(inQueueDownload));
        sendBroadcast(intent);
        Log.i("GET", "GETUPDATE");
    }


    /**
     * Linear scan comparing download paths case-insensitively; returns the first matching index,
     * or -1 when none matches or the list is empty.
     */
    private int findItemByDownloadPath(ArrayList<DataMp3> mp3s, String downloadPath)
    {
        int position = -1;
        for (int i = 0; i < mp3s.size(); i++)
        {
            DataMp3 temp = mp3s.get(i);
            if (temp.getDownloadPath().equalsIgnoreCase(downloadPath))
            {
                position = i;
                break;
            }

        }
        return position;
    }

    private void downloadFile(DataMp3 track)
    {

        // Without connectivity the method returns without a notification or broadcast, and the
        // track stays in inQueueDownload.
        if (Ultils.isConnectingToInternet(this))
        {

            notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            builder = new NotificationCompat.Builder(this);
            intent = new Intent(this,DownloadProgressActivity.class);
            PendingIntent pending= PendingIntent.getActivity(this, 0, intent, 0);
            builder.setContentTitle(track.getTitle())
                    .setContentText(getResources().getString(R.string.download_in_progress))
                    .setSmallIcon(R.drawable.ic_download_light)
                    .setContentIntent(pending);
            // Indeterminate progress until the first chunk arrives and a real percentage replaces
            // it.
            builder.setProgress(0,0,true);

            notifyManager.notify(NOTIFICATION_ID, builder.build());

            int count = 0;
            // Reset so the error path below cannot delete the previous download's file when this
            // attempt fails before a new file is created.
            filePath = null;
            try {
                URL url;
                URLConnection connection;
                url = new URL(track.getDownloadPath());
                long total = 0;
                connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server sends no length, which the
                // percentage calculation below treats as 0%.
                int fileLength = connection.getContentLength();


                String folder = getResources().getString(R.string.download_folder);

                // If the folder cannot be created, nothing is downloaded and no result broadcast
                // is sent.
                if (Ultils.createDirOnSDCard(folder)) {
                    // create input stream to read file - with 8k buffer
                    input = new BufferedInputStream(url.openStream(), 8192);

                    // Output stream to write file
                    filePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.download_folder) + "/" + UUID.randomUUID().toString() + Ultils.getFileName(url);
                    output = new FileOutputStream(filePath);

                    byte data[] = new byte[1024];
                    while ((count = input.read(data)) != -1) {

                        // A cancel added by onStartCommand is noticed here at most one 1024-byte
                        // chunk later; the partial file is then closed, deleted and reported with
                        // CANCEL_DOWNLOAD_CODE.
                        int position = findItemByDownloadPath(this.stopList, track.getDownloadPath());
                        if (position >= 0) {
                            builder.setContentText(getResources().getString(R.string.download_cancel));
                            notifyManager.cancel(NOTIFICATION_ID);
                            output.flush();
                            output.close();
                            input.close();
                            inQueueDownload.remove(track);
                            sendUpdateUI();
                            //broadcast
                            intent = new Intent(BROADCAST_ACTION);
                            intent.putExtra(DOWNLOAD_STATE, CANCEL_DOWNLOAD_CODE);
                            intent.putExtra(DOWNLOAD_PATH, track.getPath());
                            intent.putExtra(PERCENT_KEY, 0);
                            sendBroadcast(intent);

                            // discard the partially downloaded file
                            try {
                                File file = new File(filePath);
                                file.delete();
                            } catch (Exception es) {

                            }
                            // Returning here skips updateDownloadState, so the database is not
                            // marked downloaded.
                            return;
                        }
                        total += count;
                        // publishing the progress....
                        downloadedPercent = fileLength > 0 ? (int) ((total * 100) / fileLength) : 0;
                        output.write(data, 0, count);
                        //Download notication
                        builder.setContentText(downloadedPercent + " %");
                        builder.setProgress(100, downloadedPercent, false);
                        // The notification and a progress broadcast are reissued after every
                        // chunk, including when the percentage has not changed.
                        notifyManager.notify(NOTIFICATION_ID, builder.build());
                        intent = new Intent(BROADCAST_ACTION);
                        intent.putExtra(DOWNLOAD_PATH, track.getPath());
                        intent.putExtra(PERCENT_KEY, downloadedPercent);
                        sendBroadcast(intent);


                    }
                    builder.setContentText(getResources().getString(R.string.download_ok));
                    notifyManager.cancel(NOTIFICATION_ID);
                    output.flush();
                    output.close();
                    input.close();
                    inQueueDownload.remove(track);
                    // The success intent is built first but sent only after the track gets its
                    // local path and downloaded flag and is saved, so receivers can read the
                    // stored state.
                    intent = new Intent(BROADCAST_ACTION);
                    intent.putExtra(DOWNLOAD_STATE, OK_CODE);
                    intent.putExtra(CURRENT_ID, track.getId());
                    track.setPath(filePath);
                    track.setDownloaded(TrackDal.FLAG_DOWNLOADED);
                    updateDownloadState(track);
                    sendBroadcast(intent);
                    sendUpdateUI();
                }
            } catch (Exception e) {
                Log.e("DOWNLOAD ERROR", "download error");
                notifyManager.cancel(NOTIFICATION_ID);
                intent = new Intent(BROADCAST_ACTION);
                intent.putExtra(DOWNLOAD_PATH, track.getPath());
                intent.putExtra(DOWNLOAD_STATE, FILE_NOT_FOUND_CODE);
                inQueueDownload.remove(track);
                sendBroadcast(intent);
                sendUpdateUI();

                // If the failure came before the output file was created, filePath is null and new
                // File(null) throws NullPointerException, which the inner catch absorbs.
                try {
                    File file = new File(filePath);
                    file.delete();
                } catch (Exception es) {

                }
                return;

            }


        }
    }

    /**
     * IntentService delivers intents here one at a time on a single worker thread, so downloads
     * run sequentially in request order.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent.hasExtra(constants.INDEX_KEY))
        {


            track = intent.getParcelableExtra(constants.INDEX_KEY);

            // A path already in stopList, meaning it was cancelled before its turn, is skipped
            // entirely.
            int position = findItemByDownloadPath(stopList, track.getDownloadPath());
            if (position < 0)
            {
                TrackDal trackDal = new TrackDal(this);
                trackDal.getConnect();
                // Downloads when the stored track is flagged as cancelled or is not flagged as
                // downloaded; an already downloaded track goes to stopList and leaves the queue
                // without a UI broadcast.
                if (trackDal.checkExisTrackByDownloadPathAndDownloadFlag(track.getDownloadPath(), TrackDal.FLAG_DOWNLOAD_CANCEL))
                    downloadFile(track);
                else if (!trackDal.checkExisTrackByDownloadPathAndDownloadFlag(track.getDownloadPath(), TrackDal.FLAG_DOWNLOADED))
                    downloadFile(track);
                else
                {
                    stopList.add(track);
                    inQueueDownload.remove(track);
                }

            }
        }

    }

    /**
     * Inserts the track when no row has its download path, otherwise updates that row's downloaded
     * state; the connection is closed afterwards.
     */
    private void updateDownloadState(DataMp3 track)
    {
        TrackDal trackDal = new TrackDal(this);
        trackDal.getConnect();
        if (!trackDal.checkExistTrackByDownloadPath(track.getDownloadPath()))
            trackDal.insertTrack(track);
        else
            trackDal.updateDownloadedByDownloadPath(track);
        trackDal.close();
    }


}

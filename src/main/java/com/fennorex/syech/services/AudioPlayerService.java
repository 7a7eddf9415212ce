/*
 * Plays one DataMp3 at a time through a single MediaPlayer and keeps a foreground notification
 * while playing. Clients bind, get the instance through PlayerBinder and call play, pause, resume,
 * seek and the getters directly. play resets the player and prepares asynchronously; onPrepared
 * starts playback only if isPlayAfterBuffering is still set, and isBuffering stays true until then
 * so duration queries return placeholders. A receiver for phone-state changes pauses on any
 * non-idle call state and resumes when the state returns to idle. Completion always restarts the
 * track from the beginning.
 */
package com.fennorex.syech.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fennorex.syech.PlayerActivity;
import com.fennorex.syech.R;
import com.fennorex.syech.models.DataMp3;

public class AudioPlayerService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener
{
    public static final String ON_COMPLETE_BROADCAST_ACTION = "com.muammar.qiroat.services.audioplayerService";
    MediaPlayer mediaPlayer;
    boolean isBuffering = false;
    /**
     * Cleared through setPlayAfterBuffering(false), it lets a client stop the pending automatic
     * start while prepareAsync is still running.
     */
    boolean isPlayAfterBuffering = true;

    DataMp3 track;
    NotificationCompat.Builder builder;
    NotificationManager notificationManager;
    Intent intent;
    boolean isRepeat;
    boolean isShuffle;
    private final IBinder mBinder = new PlayerBinder();
    /**
     * One id serves both notify and startForeground, so every show replaces the same notification.
     */
    private int NOTIFICATION_ID = 111;


    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent itself is ignored.
        return START_STICKY;
    }

    @Override

    public void onCreate()
    {
        super.onCreate();
        // The prepared listener is attached later in play, just before prepareAsync.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        intent = new Intent(ON_COMPLETE_BROADCAST_ACTION);
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Registered for the service's lifetime and balanced by unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);


    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // isPlaying can throw IllegalStateException in some player states, so stop and release are
        // guarded, and the receiver is still unregistered afterwards.
        try
        {
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();

            }
            mediaPlayer.release();

        } catch (Exception e)
        {

        }

        unregisterReceiver(receiver);

        Log.i("DESTROY SERVICE", "destroy");

    }

    public class PlayerBinder extends Binder
    {
        public AudioPlayerService getService()
        {
            // Return this instance so clients can call public methods
            return AudioPlayerService.this;
        }
    }

    public DataMp3 getTrack()
    {
        return track;
    }

    /**
     * Duration is unknown until preparation finishes, so "00:00" is returned while buffering;
     * otherwise the value is formatted as HH:MM:SS.
     */
    public String getDuration()
    {
        if (mediaPlayer != null && !isBuffering)
            return formateMilliSeccond(mediaPlayer.getDuration());
        else
            return "00:00";
    }

    public void play(DataMp3 track)
    {

        try
        {
            if (mediaPlayer != null)
            {

                this.track = track;
                // Clears the buffering percentage so a reading left over from the previous track
                // is not reported for the new one.
                buffer = 0;
                // reset returns a reused player to the idle state, which setDataSource requires.
                mediaPlayer.reset();
                Log.d("MYCheck_Path", track.getPath());
                Uri myUri = Uri.parse(track.getPath());
                mediaPlayer.setDataSource(this, myUri);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.prepareAsync();
                isBuffering = true;
                isPlayAfterBuffering = true;
                // The notification appears as soon as preparation starts; an exception from
                // setDataSource skips it and leaves isBuffering unchanged.
                showNotification();

            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.i("LOAD FILE", "ERROR");
        }
    }

    public void pause()
    {
        try
        {
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.pause();
                // Pausing drops foreground status together with its notification.
                cancelNotification();

            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void resume()
    {


        try
        {
            if (mediaPlayer != null)
            {
                // start is called without checking the player's state; the notification and
                // foreground status come back with it.
                mediaPlayer.start();
                showNotification();

            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Like getDuration but in raw milliseconds, returning 0 while buffering.
     */
    public int getTotalTime()
    {
        if (!isBuffering)
            return mediaPlayer.getDuration();
        else
            return 0;
    }

    public int getElapsedTime()
    {
        return mediaPlayer.getCurrentPosition();
    }

    public boolean getBuffering()
    {
        return isBuffering;
    }

    public void setBuffering(boolean buffer)
    {
        isBuffering = buffer;
    }

    public boolean getPlayAfterBuffering()
    {
        return isPlayAfterBuffering;
    }

    /**
     * Toggles the notification together with the flag, so cancelling a pending start also drops
     * foreground status.
     */
    public void setPlayAfterBuffering(boolean play)
    {
        if (!play)
        {
            cancelNotification();
        } else
        {
            showNotification();
        }
        isPlayAfterBuffering = play;
    }

    public void seek(int seekVal)
    {

        mediaPlayer.seekTo(seekVal);
    }

    public boolean isPlay()
    {
        if (mediaPlayer.isPlaying())
            return true;
        else
            return false;
    }

    public void setRepeat(boolean isRepeat)
    {
        this.isRepeat = isRepeat;
    }

    public void setShuffle(boolean isShuffle)
    {
        this.isShuffle = isShuffle;
    }

    public boolean getRepeat()
    {
        return isRepeat;
    }

    public boolean getShuffle()
    {
        return isShuffle;
    }

    public void showNotification()
    {

        NotificationManager mNotifyMgr =

                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        builder = new NotificationCompat.Builder(this);

        // Channels exist only from API 26; repeated calls reuse the channel whose id is the app
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {   // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(getString(R.string.app_name), "Notifications", importance);
            channel.setDescription("Channel description");
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setVibrationPattern(new long[]{0, 500, 200, 500});
            channel.enableVibration(true);

            mNotifyMgr.createNotificationChannel(channel);
        }


        Intent notificationIntent = new Intent(this, PlayerActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        // This local builder, created with the channel id above, shadows the field and is the one
        // actually shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name));

        builder.setContentTitle(track.getTitle())

                .setContentText(track.getLength())
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(contentIntent);
        Notification notify = builder.build();

        mNotifyMgr.notify(NOTIFICATION_ID, notify);
        // Foreground status under the same id keeps the service running while audio plays.
        startForeground(NOTIFICATION_ID, notify);
    }

    public void cancelNotification()
    {
        // true also removes the notification.
        stopForeground(true);
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // Playback loops on completion whatever the repeat and shuffle flags hold.
        mp.seekTo(0);
        mp.start();


    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        if (isPlayAfterBuffering)
        {
            try
            {
                mediaPlayer.start();
            } catch (Exception e)
            {
                Log.i("cannot", "fuck");
            }
        }

        // Cleared whether or not playback started, so duration queries work after a cancelled
        // start too.
        isBuffering = false;


    }

    private int buffer;

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        // Percentage (0-100) of the stream's content buffered so far, as reported by MediaPlayer.
        buffer = percent;

    }

    public int getBufferingDownload()
    {
        return buffer;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; e.g. 3725000 ms gives 1 h, remainder
     * 125000 gives 2 min, remainder 5000 gives 5 s, so "01:02:05".
     */
    public static String formateMilliSeccond(long milliSeconds)
    {
        StringBuffer my_bf = new StringBuffer();

        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        int minutes = (int) ((milliSeconds % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((milliSeconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        return my_bf.append(String.format("%02d", hours)).append(":").append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds)).toString();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        return true;
    }

    BroadcastReceiver receiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // Only the idle state resumes playback; ringing and off-hook both pause it.
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE))
                resume();
            else
                pause();
        }
    };
}

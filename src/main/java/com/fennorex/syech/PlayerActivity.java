/*
 * Plays one track through a bound AudioPlayerService and shows its title, length, progress and the
 * bookmark and download actions. onCreate binds the service; when the launch intent has extras, it
 * sets newTask and loads the track, preferring the stored database row. Once the service connects,
 * it either plays that track or, without extras, hands back the track it already holds; updateUI
 * then wires the controls. A handler runnable refreshes the seek bar and length text every 100 ms.
 * Action items are shown or hidden from enableItems and disableItems, which each action changes
 * and then reapplies by invalidating the menu.
 */
package com.fennorex.syech;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.fennorex.syech.adapter.PagerAdapter;
import com.fennorex.syech.business.IklanClass;
import com.fennorex.syech.business.Ultils;
import com.fennorex.syech.confs.constants;
import com.fennorex.syech.dals.TrackDal;
import com.fennorex.syech.models.DataMp3;
import com.fennorex.syech.models.Track;
import com.fennorex.syech.services.AudioDownloaderService;
import com.fennorex.syech.services.AudioPlayerService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * This activity contain a UI will be load each track.
 *
 */

public class PlayerActivity extends ActionBarParentActivity implements
        SeekBar.OnSeekBarChangeListener {

    private AdView mAdView;
    /**
     * Banner helper; it is created in onCreate and fills the banner container.
     */
    private IklanClass iklan;
    ImageButton btnPlayAndPause;
    SeekBar prgTrack;
    TextView txtTitle;
    /**
     * Null until onServiceConnected and reset to null on disconnect; updateUI, the click handler
     * and the progress runnable call it directly, so they assume the service is bound.
     */
    AudioPlayerService audioPlayerService;
    Intent intenService;
    Handler handler = new Handler();
    /**
     * Track on screen: taken from the intent extra (replaced by its database row when one exists)
     * or from the service.
     */
    DataMp3 track;
    PagerAdapter pagerAdapter;
    int trackIndex;
    /**
     * True only when the activity was started with extras; it decides whether the service plays
     * this track or reports its own.
     */
    Boolean newTask = false;

    /**
     * This varible contain actionBar menu item will be enable.
     */
    private LinkedHashSet<Integer> enableItems = new LinkedHashSet<Integer>();

    /**
     * This varible contain actionBar menu item will be disable.
     */
    private LinkedHashSet<Integer> disableItems = new LinkedHashSet<Integer>();

    /**
     * Shared cursor reused for both sets in onPrepareOptionsMenu.
     */
    private Iterator<Integer> iter;

    /**
     * @param enableItem a LinkedHashSet will be load when adding actionbar view.
     */
    public void setEnableItem(LinkedHashSet<Integer> enableItem) {
        this.enableItems = enableItem;
    }

    /**
     * @param disableItem a LinkedHashSet will be load when adding actionbar view.
     */
    public void setDisableItem(LinkedHashSet<Integer> disableItem) {
        this.disableItems = disableItem;
    }

    /**
     * Disabled ids are hidden first and enabled ids shown second, so an id present in both sets
     * ends up visible; findItem must find every id in the menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!disableItems.isEmpty()) {
            this.iter = disableItems.iterator();
            while (iter.hasNext())
                menu.findItem(iter.next()).setVisible(false);
        }
        if (!enableItems.isEmpty()) {
            this.iter = enableItems.iterator();
            while (iter.hasNext())
                menu.findItem(iter.next()).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles a click on an action bar item: bookmark, download or remove the current track.
     *
     * @param item When you click a item on actionbar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Inserts the track with bookmark flag 1 when no row has its download path; otherwise
            // it only sets the flag on the existing row. The visible item then switches to
            // un-bookmark.
            case R.id.btn_action_bookmark: {
                TrackDal trackDal = new TrackDal(PlayerActivity.this);
                trackDal.getConnect();
                if (!trackDal.checkExistTrackByDownloadPath(track
                        .getDownloadPath())) {
                    track.setBookmark(TrackDal.FLAG_BOOKMARK);
                    trackDal.insertTrack(track);
                } else {
                    trackDal.updateBookmarkedByDownloadPath(TrackDal.FLAG_BOOKMARK,
                            track.getDownloadPath());
                }
                enableItems.remove(R.id.btn_action_bookmark);
                enableItems.add(R.id.btn_action_un_bookmark);
                setEnableItem(enableItems);
                // Invalidating the menu makes onPrepareOptionsMenu run again with the updated set.
                refreshActionBarMenu();
                trackDal.close();
                break;
            }
            // Mirrors the bookmark case with flag 0, so a track that has never been stored still
            // gets a row.
            case R.id.btn_action_un_bookmark: {
                TrackDal trackDal = new TrackDal(PlayerActivity.this);
                trackDal.getConnect();
                if (!trackDal.checkExistTrackByDownloadPath(track.getDownloadPath())) {
                    track.setBookmark(TrackDal.FLAG_UNBOOKMARK);
                    trackDal.insertTrack(track);
                } else {
                    trackDal.updateBookmarkedByDownloadPath(TrackDal.FLAG_UNBOOKMARK,
                            track.getDownloadPath());
                }
                enableItems.remove(R.id.btn_action_un_bookmark);
                enableItems.add(R.id.btn_action_bookmark);
                setEnableItem(enableItems);
                refreshActionBarMenu();
                trackDal.close();
                break;
            }
            case R.id.btn_action_download: {
                // Without a connection, a toast is shown and the menu is left unchanged.
                if (!Ultils.isConnectingToInternet(PlayerActivity.this)) {
                    Toast.makeText(PlayerActivity.this, getResources().getString(R.string.open_network), Toast.LENGTH_SHORT).show();
                    break;
                }
                TrackDal trackDal = new TrackDal(PlayerActivity.this);
                trackDal.getConnect();
                // The download service starts only when no row with download flag 1 matches;
                // either way the menu switches to remove.
                if (!trackDal.checkExisTrackByDownloadPathAndDownloadFlag(
                        this.track.getDownloadPath(), TrackDal.FLAG_DOWNLOADED)) {
                    Intent downloadSerice = new Intent(PlayerActivity.this,
                            AudioDownloaderService.class);
                    // The whole track goes to the service as a parcelable under INDEX_KEY.
                    downloadSerice.putExtra(constants.INDEX_KEY, this.track);
                    startService(downloadSerice);
                }
                enableItems.remove(R.id.btn_action_download);
                enableItems.add(R.id.btn_action_remove);
                setEnableItem(enableItems);
                refreshActionBarMenu();
                trackDal.close();
                break;
            }
            case R.id.btn_action_remove: {
                TrackDal trackDal = new TrackDal(PlayerActivity.this);
                trackDal.getConnect();
                // Only tracks stored in the database are touched; for any other track, only the
                // menu item changes.
                if (trackDal.checkExistTrackByDownloadPath(track
                        .getDownloadPath())) {
                    DataMp3 storedTrack = trackDal.getTrackByDownloadPath(track
                            .getDownloadPath());
                    // File.delete returns false rather than throwing for a missing file, and any
                    // exception is ignored; the row is updated whatever the outcome.
                    try {
                        File fileDelete = new File(storedTrack.getPath());
                        fileDelete.delete();
                    } catch (Exception ex) {

                    }

                    // Clears the downloaded flag, points the path back at the download URL and
                    // writes the row back, matched by its download path.
                    storedTrack.setDownloaded(TrackDal.FLAG_DOWNLOAD_CANCEL);
                    storedTrack.setPath(storedTrack.getDownloadPath());
                    trackDal.updateTrackByPath(storedTrack,
                            storedTrack.getDownloadPath());
                }
                enableItems.remove(R.id.btn_action_remove);
                enableItems.add(R.id.btn_action_download);
                setEnableItem(enableItems);
                refreshActionBarMenu();
                trackDal.close();
                break;
            }
            case android.R.id.home:
                // Opens the exploration screen, then still passes the item to the superclass.
                startActivity(new Intent(this, ExplorationActivity.class));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refresh actioonBar Menu.
     */
    public void refreshActionBarMenu() {
        supportInvalidateOptionsMenu();
    }

    /**
     * Init something when create. Checking have network.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity_layout);
        iklan = new IklanClass(PlayerActivity.this);
        Intent serviceIntent = new Intent(getApplicationContext(),
                AudioPlayerService.class);

        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later in
        // serviceConnection, which is where playback starts.
        getApplicationContext().bindService(serviceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
        Bundle mBundle = getIntent().getExtras();
        // Any extras set newTask, and the track under TRACKS_KEY must then be present, because its
        // download path is read right away.
        if (mBundle != null) {
            newTask = true;
            this.track = (DataMp3) mBundle.getParcelable(constants.TRACKS_KEY);
            TrackDal trackDal = new TrackDal(PlayerActivity.this);
            trackDal.getConnect();
            // The stored row replaces the passed track, so its bookmark and download flags come
            // from the database.
            if (trackDal.checkExistTrackByDownloadPath(track.getDownloadPath())) {
                this.track = trackDal.getTrackByDownloadPath(track
                        .getDownloadPath());
            }
            trackDal.close();
        }
        // Only tracks not yet downloaded need the network; without it, a warning is shown and
        // setup continues.
        if (track != null && track.getDownloaded() != TrackDal.FLAG_DOWNLOADED)
            if (!Ultils.isConnectingToInternet(PlayerActivity.this)) {
                Toast.makeText(PlayerActivity.this, getResources().getString(R.string.open_network), Toast.LENGTH_SHORT).show();
            }

        RelativeLayout bannerAds = (RelativeLayout) findViewById(R.id.rel_banner);
        iklan.createBanner(bannerAds);

    }


    /**
     * When activity created. Update UI component by calling this method.
     */
    private void updateUI() {
        // Requires both track and audioPlayerService to be set; it is reached from
        // onServiceConnected and onResume.
        getSupportActionBar().setTitle(track.getTitle());
        TrackDal trackDal = new TrackDal(PlayerActivity.this);
        trackDal.getConnect();
        // Exactly one item of each pair is added according to the stored flags, for example
        // un-bookmark when the row has bookmark 1.
        enableItems.clear();
        if (trackDal.checkExisTrackByDownloadPathAndBookmarkFlag(
                track.getDownloadPath(), TrackDal.FLAG_BOOKMARK)) {
            enableItems.add(R.id.btn_action_un_bookmark);
        } else
            enableItems.add(R.id.btn_action_bookmark);

        if (trackDal.checkExisTrackByDownloadPathAndDownloadFlag(
                track.getDownloadPath(), TrackDal.FLAG_DOWNLOADED)) {
            enableItems.add(R.id.btn_action_remove);
        } else
            enableItems.add(R.id.btn_action_download);
        setEnableItem(enableItems);
        refreshActionBarMenu();
        btnPlayAndPause = (ImageButton) findViewById(R.id.btnPlayandPause);
        prgTrack = (SeekBar) findViewById(R.id.prgTrack);
        prgTrack.setOnSeekBarChangeListener(this);
        btnPlayAndPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                // When the service is not buffering, the button toggles pause and resume directly.
                if (!audioPlayerService.getBuffering()) {
                    if (audioPlayerService.isPlay()) {
                        audioPlayerService.pause();
                        btnPlayAndPause
                                .setImageResource(R.drawable.ic_btn_play);
                    } else {
                        audioPlayerService.resume();
                        btnPlayAndPause
                                .setImageResource(R.drawable.ic_btn_pause);
                    }
                } else {

                    // While buffering, the button instead toggles whether playback starts once
                    // buffering ends; the icon shows that intended state.
                    if (audioPlayerService.getPlayAfterBuffering()) {
                        audioPlayerService.setPlayAfterBuffering(false);
                        btnPlayAndPause
                                .setImageResource(R.drawable.ic_btn_play);
                    } else {
                        audioPlayerService.setPlayAfterBuffering(true);
                        btnPlayAndPause
                                .setImageResource(R.drawable.ic_btn_pause);
                    }
                }
            }
        });
        // The initial icon treats buffering as playing, matching the click logic above.
        if (audioPlayerService.isPlay() || audioPlayerService.getBuffering()) {
            btnPlayAndPause.setImageResource(R.drawable.ic_btn_pause);
        } else {
            btnPlayAndPause.setImageResource(R.drawable.ic_btn_play);
        }
        updateProgress();
        TextView content = (TextView) findViewById(R.id.content);
        // The title is inserted into HTML, so any markup in it is rendered.
        String message = "<p>" + this.track.getTitle() + "</p><b>";
        content.setText(Html.fromHtml(message + "Length: "
                + audioPlayerService.getDuration() + "</b>"));
        TextView txtTitle = (TextView) findViewById(R.id.title);
        txtTitle.setText(this.track.getTitle());
        trackDal.close();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("Destroy player", "start player");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to an activity that was not started with a track, it adopts whatever the
        // service holds; if the service is not bound yet, onServiceConnected does the same.
        if (!newTask) {
            if (audioPlayerService != null) {
                this.track = audioPlayerService.getTrack();
                updateUI();

            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("Pause", "pause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("Stop", "stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(updateTime);
        getApplicationContext().unbindService(serviceConnection);
        Log.i("Destroy", "destroy");
    }

    // Update timer on seekbar
    public void updateProgress() {
        // Starts the refresh loop; updateTime reschedules itself every 100 ms.
        handler.postDelayed(updateTime, 100);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioPlayerService = ((AudioPlayerService.PlayerBinder) service)
                    .getService();
            // newTask chooses between adopting the service's current track and playing the track
            // passed in.
            if (!newTask)
                track = audioPlayerService.getTrack();
            else
                audioPlayerService.play(track);
            updateUI();
        }

        public void onServiceDisconnected(ComponentName name) {
            audioPlayerService = null;
        }

    };
    /**
     * Reposts itself every 100 ms and stops only when removeCallbacks is called; it assumes the
     * service is bound and track is set.
     */
    private Runnable updateTime = new Runnable() {
        public void run() {
            // BufferingPercent.
            prgTrack.setSecondaryProgress(audioPlayerService
                    .getBufferingDownload());

            long totalDuration = audioPlayerService.getTotalTime();
            long currentDuration = audioPlayerService.getElapsedTime();

            // Updating progress bar
            int progress = Ultils.getProgressPercentage(currentDuration,
                    totalDuration);
            // The percentage is computed by Ultils from elapsed and total time.
            prgTrack.setProgress(progress);

            TextView content = (TextView) findViewById(R.id.content);
            String message = "<p>" + track.getTitle() + "</p><b>";
            content.setText(Html.fromHtml(message + "Length: "
                    + audioPlayerService.getDuration() + "</b>"));
            handler.postDelayed(this, 100);

        }
    };

    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Updates stop while the thumb is dragged, so the runnable does not move it back.
        handler.removeCallbacks(updateTime);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(updateTime);
        // Converts the released bar position into a time using the total duration, seeks there,
        // and then restarts the refresh loop.
        int totalDuration = audioPlayerService.getTotalTime();
        int currentPosition = Ultils.progressToTimer(seekBar.getProgress(),
                totalDuration);

        // forward or backward to certain seconds
        audioPlayerService.seek(currentPosition);

        // update timer progress again
        updateProgress();

    }

    public void LoadTrackAndPlay(int index, ArrayList<Track> tracks,
                                 Boolean newTask) {

        try {
            // Plays the current track field through the service; any failure is printed, and the
            // icon and UI are left unchanged.
            audioPlayerService.play(track);

            btnPlayAndPause.setImageResource(R.drawable.ic_btn_pause);
            updateUI();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

        // The back key is kept from reaching the superclass handler, while every other key passes
        // through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

}

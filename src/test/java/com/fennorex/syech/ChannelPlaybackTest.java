/*
 * Runs the path from the channel list to playback against ArchiveServer on port 8765. The list
 * tests check the rows built from the kajian listing, and that a failed listing gives an empty
 * list. The player tests use PlayerHost, which the setup creates before each test, and its
 * service. They cover play, pause, seek, buffering, the notification's reopen intent, and
 * phone-state pause and resume. Each test starts a fresh server and stops it afterward, so the
 * port is free for the next test.
 */
package com.fennorex.syech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennorex.syech.models.DataMp3;
import com.fennorex.syech.services.AudioPlayerService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A channel's tracks are listed from its listing, and a tapped one plays. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPlaybackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private PlayerHost host;
    private AudioPlayerService service;

    @Before
    public void setUp() throws Exception {
        // A delay of 0 sends the files without pauses.
        server = ArchiveServer.start(0);
        host = new PlayerHost();
        // The service is taken from the host once here, so each test reads the same instance that
        // the player screens use.
        service = host.service;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Taps channel 0 (Kajian) on the home screen and returns its screen once listed. */
    ActivityMp3Channel openFirstChannel() throws Exception {
        // The intent is taken from what the home screen actually started, so the "key" extra comes
        // from the real channel row.
        ExplorationActivity home = Robolectric.buildActivity(ExplorationActivity.class).setup().get();
        ListView channels = home.findViewById(R.id.list);
        channels.performItemClick(null, 0, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityMp3Channel screen = Robolectric.buildActivity(ActivityMp3Channel.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.list);
        // The adapter is only set after the background fetch finishes, so its presence is the
        // signal that the rows are ready.
        Await.until(() -> list.getAdapter() != null);
        // Idling lays out the list so that getChildAt returns rows.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Treats the child index as the list position. This holds only while the first row is the one
     * at the top of the list.
     */
    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void tappingAChannelListsItsMp3Files() throws Exception {
        ActivityMp3Channel screen = openFirstChannel();
        assertEquals("Kajian", screen.getSupportActionBar().getTitle());
        ListView list = screen.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ceramah Subuh", rowText(list, 0, R.id.title));
        assertEquals("Length: 00:03", rowText(list, 0, R.id.length));
        assertEquals("doa_pagi", rowText(list, 1, R.id.title));
        assertEquals("Length: 01:15", rowText(list, 1, R.id.length));
        // Passing row 1's view as convertView for position 0 checks that the adapter overwrites
        // the reused view's length instead of keeping the old text.
        View redrawn = list.getAdapter().getView(0, list.getChildAt(1), list);
        assertEquals("Length: 00:03", ((TextView) redrawn.findViewById(R.id.length)).getText().toString());
        DataMp3 track = (DataMp3) list.getAdapter().getItem(1);
        assertEquals("http://localhost:8765/kajian/doa_pagi.mp3", track.getPath());
        // The download path is set to the same URL as the play path.
        assertEquals(track.getPath(), track.getDownloadPath());
    }

    @Test
    public void unreachableOrBadListingGivesAnEmptyList() throws Exception {
        // Covers two failures: a 404, and a reply that is an mp3 body rather than JSON. Both must
        // still set an adapter, and it must be empty.
        String[] urls = {"http://localhost:8765/missing.json", "http://localhost:8765/kajian/doa_pagi.mp3"};
        for (String url : urls) {
            Intent intent = new Intent(app, ActivityMp3Channel.class)
                    .putExtra("key", new String[]{"Kosong", url});
            ActivityMp3Channel screen = Robolectric.buildActivity(ActivityMp3Channel.class, intent).setup().get();
            ListView list = screen.findViewById(R.id.list);
            Await.until(() -> list.getAdapter() != null);
            assertEquals(0, list.getAdapter().getCount());
        }
    }

    @Test
    public void tappedTrackPlaysPausesResumesAndSeeks() throws Exception {
        ActivityMp3Channel screen = openFirstChannel();
        ListView list = screen.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());

        PlayerActivity player = host.open(intent, 3168, 200);
        PlayerHost.idleFor(300);
        assertTrue(service.isPlay());
        assertEquals("Ceramah Subuh", service.getTrack().getTitle());
        assertEquals("Ceramah Subuh", player.getSupportActionBar().getTitle());
        TextView content = player.findViewById(R.id.content);
        // The player shows the length with hours, "00:00:03", while the list row shows "00:03".
        assertTrue(content.getText().toString(), content.getText().toString().endsWith("Length: 00:00:03"));
        PlayerHost.idleFor(1000);
        SeekBar bar = player.findViewById(R.id.prgTrack);
        // Only a range is checked, because the exact progress depends on when playback began.
        assertTrue(bar.getProgress() >= 30 && bar.getProgress() <= 40);

        ImageButton button = player.findViewById(R.id.btnPlayandPause);
        // Each click toggles playback, and the button's icon must follow the new state.
        button.performClick();
        assertFalse(service.isPlay());
        assertEquals(R.drawable.ic_btn_play, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertTrue(service.isPlay());
        assertEquals(R.drawable.ic_btn_pause, shadowOf(button.getDrawable()).getCreatedFromResId());

        bar.setProgress(75);
        // onStopTrackingTouch is called by hand because setProgress alone does not fire it.
        player.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        // 2376 is 75 * 3168 / 100, which is what Ultils.progressToTimer gives for progress 75 and
        // the 3168 passed to host.open.
        assertEquals(2376, service.getElapsedTime());
    }

    @Test
    public void whileBufferingTheButtonTogglesPlayAfterBuffering() throws Exception {
        PlayerActivity player = host.open(PlayerHost.track("Al Fatihah", "murottal/Al_Fatihah.mp3"), 4176, 1000);
        ImageButton button = player.findViewById(R.id.btnPlayandPause);
        // Buffering must still be under way when the button is clicked.
        assertTrue(service.getBuffering());
        button.performClick();
        // A click during buffering clears the play-after-buffering flag and shows the play icon.
        // When buffering ends after the 1100 ms idle, the track stays paused.
        assertFalse(service.getPlayAfterBuffering());
        assertEquals(R.drawable.ic_btn_play, shadowOf(button.getDrawable()).getCreatedFromResId());
        PlayerHost.idleFor(1100);
        assertFalse(service.getBuffering());
        assertFalse(service.isPlay());
    }

    @Test
    public void notificationReopensThePlayerAndCallsPauseAndResume() throws Exception {
        host.open(PlayerHost.track("An Nas", "murottal/an_nas.mp3"), 2160, 100);
        PlayerHost.idleFor(200);
        assertTrue(service.isPlay());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification that the service posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
        // The reopen intent carries no extras, so the reopened screen's title must come from state
        // outside the intent.
        assertNull(reopen.getExtras());
        ActivityController<PlayerActivity> reopened = Robolectric.buildActivity(PlayerActivity.class, reopen).setup();
        PlayerActivity again = reopened.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("An Nas", again.getSupportActionBar().getTitle());

        // A ringing phone-state broadcast must pause playback, and an idle one must resume it.
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra("state", TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlay());
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra("state", TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPlay());

        // the service moves on to a bookmarked track; back on this screen only un-bookmark shows
        shadowOf(host.open(PlayerHost.track("Al Fatihah", "murottal/Al_Fatihah.mp3"), 4176, 0)).clickMenuItem(R.id.btn_action_bookmark);
        // Pausing and resuming the reopened screen makes it read the service's current track
        // again, both for the title and for the menu.
        reopened.pause().resume();
        assertEquals("Al Fatihah", again.getSupportActionBar().getTitle());
        assertFalse(PlayerHost.actions(again).findItem(R.id.btn_action_bookmark).isVisible());

        // Destroying the screen must remove exactly one bound service connection, the one this
        // screen made.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        reopened.destroy();
        assertEquals(bound - 1, shadowOf(app).getBoundServiceConnections().size());
        assertFalse(again.handler.hasMessages(0)); // a posted runnable is a message with what 0
    }
}

/*
 * Tests bookmarks, downloads, the download progress screen and removal end to end. PlayerHost
 * opens the player screen with a track. Tapping download only queues a service intent, so the test
 * builds AudioDownloaderService itself and hands each further queued intent to that same instance
 * with rising start ids. Downloads run off the main thread, so Await polls the track database
 * through stored until rows appear. The home screen's lists are rebuilt after each change to check
 * what a user would see. An archive server on localhost:8765 answers the downloads and is stopped
 * in tearDown.
 */
package com.fennorex.syech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennorex.syech.confs.constants;
import com.fennorex.syech.dals.TrackDal;
import com.fennorex.syech.models.DataMp3;
import com.fennorex.syech.services.AudioDownloaderService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** Bookmarks, downloads, the download progress screen and remove. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own PlayerHost and
     * player service.
     */
    private final PlayerHost host = new PlayerHost();
    private HttpServer server;

    @After
    public void tearDown() {
        // The server is null in tests that start none. Stopping it frees port 8765 for the next
        // test.
        if (server != null) server.stop(0);
    }

    /**
     * A new connection is opened and closed on each call, so polling through Await reads the rows
     * as the service has written them. The flag chooses downloaded rows over bookmarked ones.
     */
    private ArrayList<DataMp3> stored(boolean downloaded) {
        TrackDal dal = new TrackDal(host.app);
        dal.getConnect();
        ArrayList<DataMp3> tracks = downloaded ? dal.getTracksByDownloaded() : dal.getTracksByBookmarked();
        dal.close();
        return tracks;
    }

    /** The home screen's list behind a menu item, as it shows. */
    private ListView homeList(int menuItem) {
        // A new home screen is built each time, so the list reflects the database as it is now.
        // Idling the main looper runs the menu click's queued work before the list is read.
        Activity home = Robolectric.buildActivity(ExplorationActivity.class).setup().get();
        shadowOf(home).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.list);
    }

    /** Taps the list's first row and returns the player's intent. */
    private static Intent tapFirst(ListView list) {
        list.performItemClick(null, 0, 0);
        // Robolectric records the started activity instead of launching it, so the intent is read
        // back from the shadow.
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    private static File downloadFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Syech");
    }

    /** Downloads the track from its player through the download action, as the host runs the service. */
    private ServiceController<AudioDownloaderService> download(PlayerActivity player) {
        // The menu click only records the service intent. Building the service from that intent
        // and calling startCommand with start id 1 runs the download the way the system would.
        shadowOf(player).clickMenuItem(R.id.btn_action_download);
        Intent start = shadowOf(host.app).getNextStartedService();
        assertEquals(AudioDownloaderService.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(AudioDownloaderService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void bookmarkStoresTheTrackAndTheBookmarkedListPlaysIt() {
        DataMp3 track = PlayerHost.track("Al Fatihah", "murottal/Al_Fatihah.mp3");
        PlayerActivity player = host.open(track, 4176, 0);
        assertTrue(PlayerHost.actions(player).findItem(R.id.btn_action_bookmark).isVisible());

        // Bookmarking swaps which of the two menu items shows and writes one bookmarked row.
        shadowOf(player).clickMenuItem(R.id.btn_action_bookmark);
        Menu menu = PlayerHost.actions(player);
        assertFalse(menu.findItem(R.id.btn_action_bookmark).isVisible());
        assertTrue(menu.findItem(R.id.btn_action_un_bookmark).isVisible());
        assertEquals(1, stored(false).size());

        ListView list = homeList(R.id.menu_bookmarked);
        assertEquals(1, list.getAdapter().getCount());
        // The bookmarked list's row must carry the same track path to the player.
        DataMp3 tapped = tapFirst(list).getParcelableExtra(constants.TRACKS_KEY);
        assertEquals(track.getPath(), tapped.getPath());

        shadowOf(player).clickMenuItem(R.id.btn_action_un_bookmark);
        assertTrue(PlayerHost.actions(player).findItem(R.id.btn_action_bookmark).isVisible());
        assertTrue(stored(false).isEmpty());
        assertEquals(0, homeList(R.id.menu_bookmarked).getAdapter().getCount());
    }

    @Test
    public void downloadStoresTheFileAndTheDownloadedListPlaysIt() throws Exception {
        server = ArchiveServer.start(0);
        PlayerActivity player = host.open(PlayerHost.track("An Nas", "murottal/an_nas.mp3"), 2160, 0);
        ServiceController<AudioDownloaderService> downloader = download(player);
        // The remove action shows as soon as the download starts, before the file is complete.
        assertTrue(PlayerHost.actions(player).findItem(R.id.btn_action_remove).isVisible());
        Await.until(() -> !stored(true).isEmpty());

        DataMp3 row = stored(true).get(0);
        File file = new File(row.getPath());
        // The file lands in the Syech folder of external storage, and its bytes must equal the
        // served file.
        assertEquals(downloadFolder(), file.getParentFile());
        assertTrue(file.getName().endsWith("an_nas.mp3"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/archive/murottal/an_nas.mp3")),
                Files.readAllBytes(file.toPath()));
        // The row keeps the URL as its download path while its path points at the local file.
        assertEquals("http://localhost:8765/murottal/an_nas.mp3", row.getDownloadPath());

        // a cancel that comes once the download is done, then a download of a file the host lacks
        downloader.withIntent(new Intent(host.app, AudioDownloaderService.class)
                .putExtra(AudioDownloaderService.STOP_ID_KEY, 0).putExtra(constants.TRACKS_KEY, row)).startCommand(0, 2);
        // The host has no such file, so the service must broadcast FILE_NOT_FOUND_CODE as the
        // download state.
        shadowOf(host.open(PlayerHost.track("Hilang", "murottal/hilang.mp3"), 1000, 0)).clickMenuItem(R.id.btn_action_download);
        downloader.withIntent(shadowOf(host.app).getNextStartedService()).startCommand(0, 3);
        Await.until(() -> shadowOf(host.app).getBroadcastIntents().stream().anyMatch(i -> i.getIntExtra(
                AudioDownloaderService.DOWNLOAD_STATE, 0) == AudioDownloaderService.FILE_NOT_FOUND_CODE));
        // Neither the late cancel nor the failed download may delete the finished file.
        assertTrue(file.exists());

        DataMp3 tapped = tapFirst(homeList(R.id.menu_downloaded)).getParcelableExtra(constants.TRACKS_KEY);
        host.open(tapped, 2160, 0);
        // Opening the downloaded entry makes the player service play the local file, not the URL.
        assertEquals(file.getPath(), host.service.getTrack().getPath());
    }

    @Test
    public void downloadWithoutNetworkOnlyTellsToConnect() {
        PlayerActivity player = host.open(PlayerHost.track("An Nas", "murottal/an_nas.mp3"), 2160, 0);
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, download must show the toast, start no service, keep the
        // download action, and leave the downloaded list empty with its empty-state text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(player).clickMenuItem(R.id.btn_action_download);
        assertEquals(host.app.getString(R.string.open_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.app).getNextStartedService());
        assertTrue(PlayerHost.actions(player).findItem(R.id.btn_action_download).isVisible());
        assertEquals(0, homeList(R.id.menu_downloaded).getAdapter().getCount());
        // homeList builds a fresh home screen; its activity is read to reach the empty-state view.
        TextView empty = ((Activity) homeList(R.id.menu_downloaded).getContext()).findViewById(R.id.emptyElementBookmark);
        assertEquals("Belum ada terdownload", empty.getText().toString());
    }

    @Test
    public void progressScreenFollowsAndCancelsADownload() throws Exception {
        server = ArchiveServer.start(50);
        PlayerActivity player = host.open(PlayerHost.track("Doa Pagi", "kajian/doa_pagi.mp3"), 75168, 0);
        ServiceController<AudioDownloaderService> downloader = download(player);
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Await.until(() -> shadowOf(manager).getNotification(AudioDownloaderService.NOTIFICATION_ID) != null);
        Notification notification = shadowOf(manager).getNotification(AudioDownloaderService.NOTIFICATION_ID);

        // The notification's content intent opens the progress screen, whose up navigation leads
        // to the home screen.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        DownloadProgressActivity progress = Robolectric.buildActivity(DownloadProgressActivity.class, open).setup().get();
        assertEquals(ExplorationActivity.class.getName(), progress.getSupportParentActivityIntent().getComponent().getClassName());
        // Whatever the progress screen sent to the service is delivered to the running instance as
        // start id 2.
        downloader.withIntent(shadowOf(host.app).getNextStartedService()).startCommand(0, 2);
        ListView list = progress.findViewById(R.id.list);
        // The list is filled from the service's broadcasts, so the test waits for the one row.
        Await.until(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("Doa Pagi", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        ProgressBar bar = list.getChildAt(0).findViewById(R.id.download_prg);
        Await.until(() -> bar.getProgress() > 0);

        // Tapping the row's state button queues a cancel, delivered as start id 3.
        list.getChildAt(0).findViewById(R.id.btnState).performClick();
        downloader.withIntent(shadowOf(host.app).getNextStartedService()).startCommand(0, 3);
        // A cancel must clear the row and the notification, delete the partial file, and store no
        // downloaded row.
        Await.until(() -> list.getAdapter().getCount() == 0
                && shadowOf(manager).getNotification(AudioDownloaderService.NOTIFICATION_ID) == null);
        Await.until(() -> downloadFolder().list().length == 0);
        assertTrue(stored(true).isEmpty());

        // Thirty queued tracks make the list scroll. After selecting row 10, a progress broadcast
        // names the track one below the first visible row. getChildAt counts only visible rows, so
        // if row 10 is first, queue item 11 is child 1 and must show 40.
        ArrayList<DataMp3> queue = new ArrayList<>();
        for (int i = 0; i < 30; i++) queue.add(PlayerHost.track("Doa " + i, "kajian/doa_" + i + ".mp3"));
        host.app.sendBroadcast(new Intent(AudioDownloaderService.BROADCAST_ACTION).putExtra(constants.TRACKS_KEY, queue));
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        host.app.sendBroadcast(new Intent(AudioDownloaderService.BROADCAST_ACTION).putExtra(AudioDownloaderService.PERCENT_KEY, 40)
                .putExtra(AudioDownloaderService.DOWNLOAD_PATH, queue.get(list.getFirstVisiblePosition() + 1).getDownloadPath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertEquals(40, ((ProgressBar) list.getChildAt(1).findViewById(R.id.download_prg)).getProgress());
    }

    @Test
    public void removeDeletesTheFileAndPlaysFromTheUrlAgain() throws Exception {
        server = ArchiveServer.start(0);
        download(host.open(PlayerHost.track("Tala al Badru", "nasyid/tala_al_badru.mp3"), 3168, 0));
        Await.until(() -> !stored(true).isEmpty());
        File file = new File(stored(true).get(0).getPath());

        PlayerActivity player = host.open(tapFirst(homeList(R.id.menu_downloaded)), 3168, 0);
        shadowOf(player).clickMenuItem(R.id.btn_action_remove);
        // Remove deletes the local file, brings back the download action, and empties the
        // downloaded list.
        assertFalse(file.exists());
        assertTrue(PlayerHost.actions(player).findItem(R.id.btn_action_download).isVisible());
        assertEquals(0, homeList(R.id.menu_downloaded).getAdapter().getCount());

        PlayerActivity again = host.open(PlayerHost.track("Tala al Badru", "nasyid/tala_al_badru.mp3"), 3168, 0);
        // Once removed, the track plays from its URL again.
        assertEquals("http://localhost:8765/nasyid/tala_al_badru.mp3", host.service.getTrack().getPath());

        // downloaded again from a host that sends no length, then download tapped on the first screen
        server.stop(0);
        byte[] body = Files.readAllBytes(Paths.get("stubs/archive/nasyid/tala_al_badru.mp3"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes the server send the body chunked, with no Content-Length.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        download(again);
        Await.until(() -> !stored(true).isEmpty());
        // With the total unknown, no progress broadcast may carry a negative percent.
        assertTrue(shadowOf(host.app).getBroadcastIntents().stream()
                .allMatch(i -> i.getIntExtra(AudioDownloaderService.PERCENT_KEY, 0) >= 0));
        shadowOf(player).clickMenuItem(R.id.btn_action_download);
        // The track is stored again, so the earlier player's download action starts no service.
        assertNull(shadowOf(host.app).getNextStartedService());
    }

    @Test
    public void trackDalKeepsFlagsByDownloadPath() {
        TrackDal dal = new TrackDal(host.app);
        dal.getConnect();
        DataMp3 a = PlayerHost.track("A", "a/a.mp3");
        DataMp3 b = PlayerHost.track("B", "b/b.mp3");
        b.setBookmark(1);
        dal.insertTrack(a);
        dal.insertTrack(b);
        // Rows are found by download path; b was stored with its bookmark flag set.
        assertTrue(dal.checkExistTrackByDownloadPath(a.getDownloadPath()));
        assertFalse(dal.checkExistTrackByDownloadPath("http://localhost:8765/none.mp3"));
        assertTrue(dal.checkExisTrackByDownloadPathAndBookmarkFlag(b.getDownloadPath(), 1));
        assertFalse(dal.checkExisTrackByDownloadPathAndBookmarkFlag(a.getDownloadPath(), 1));

        dal.updateBookmarkedByDownloadPath(1, a.getDownloadPath());
        dal.updateBookmarkedByDownloadPath(0, b.getDownloadPath());
        // Flipping the flags by download path leaves A as the only bookmarked row.
        assertEquals("A", dal.getTracksByBookmarked().get(0).getTitle());
        assertEquals(1, dal.getTracksByBookmarked().size());

        a.setDownloaded(1);
        a.setPath("/sdcard/Syech/a.mp3");
        dal.updateDownloadedByDownloadPath(a);
        assertTrue(dal.checkExisTrackByDownloadPathAndDownloadFlag(a.getDownloadPath(), 1));
        assertFalse(dal.checkExisTrackByDownloadPathAndDownloadFlag(b.getDownloadPath(), 1));
        DataMp3 row = dal.getTrackByDownloadPath(a.getDownloadPath());
        assertEquals("/sdcard/Syech/a.mp3", row.getPath());
        // Updating the download fields keeps the bookmark set earlier.
        assertEquals(1, row.getBookmark());

        row.setDownloaded(0);
        row.setTitle("A2");
        dal.updateTrackByPath(row, row.getDownloadPath());
        assertTrue(dal.getTracksByDownloaded().isEmpty());
        assertEquals("A2", dal.getTrackByDownloadPath(a.getDownloadPath()).getTitle());
        // Rewriting the row by its download path changes it in place, so two rows remain.
        assertEquals(2, dal.getTracks().size());
        dal.close();
    }
}

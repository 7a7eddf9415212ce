/*
 * Starts the app the way a device launcher does and checks the splash screen, its timed hand-off
 * to ExplorationActivity, and the channel list it shows. It also checks that Back on the splash
 * starts nothing, and that the bookmarked and downloaded menu items show empty lists with their
 * messages.
 */
package com.fennorex.syech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The app starts from its launcher activity and reaches the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Creates the launcher activity as a device does; the README's start command runs this. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> launch() throws Exception {
        // The launcher class is read from the manifest's launch intent rather than named, so the
        // test follows whatever activity the manifest marks as launcher.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // Only onCreate runs here; each caller drives the remaining lifecycle steps itself.
        return Robolectric.buildActivity(launcher, intent).create();
    }

    @Test
    public void splashOpensTheHomeScreenWithTheChannels() throws Exception {
        ActivityController<Activity> controller = launch();
        // The clock is read right after creation, so the waits below are measured from onCreate.
        long created = SystemClock.uptimeMillis();
        Activity splash = controller.start().postCreate(null).resume().visible().get();
        assertTrue(splash instanceof ActivitySplash);
        // A null action bar means the splash has no title bar.
        assertNull(((AppCompatActivity) splash).getSupportActionBar());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageView).getVisibility());
        assertEquals("Selamat datang", ((TextView) splash.findViewById(R.id.textView)).getText().toString());

        // Idles the looper until 3400 ms after creation; no activity may have started yet. The
        // next 100 ms must start one. Together the two steps pin the hand-off to between 3400 and
        // 3500 ms after creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 3400 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ExplorationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // setup() runs create, start, postCreate, resume and visible on the started intent.
        Activity home = Robolectric.buildActivity(ExplorationActivity.class, next).setup().get();
        // Runs posted work such as the fragment commit, so the list exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = home.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        String[] titles = {"Kajian", "Murottal", "Nasyid"};
        for (int i = 0; i < titles.length; i++) {
            // A null convertView makes the adapter build a fresh row for each position.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
        }
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        // Back is pressed before the splash delay runs out. After four seconds of idling nothing
        // may have started, so Back cancels the pending start.
        Activity splash = launch().start().resume().get();
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeMenuShowsTheEmptyBookmarkedAndDownloadedLists() {
        Activity home = Robolectric.buildActivity(ExplorationActivity.class).setup().get();
        String[] messages = {"Belum ada bookmark", "Belum ada terdownload"};
        int[] items = {R.id.menu_bookmarked, R.id.menu_downloaded};
        for (int i = 0; i < items.length; i++) {
            // Each click swaps fragments. The idle call applies the commit before the shared list
            // and empty-view ids are read.
            shadowOf(home).clickMenuItem(items[i]);
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = home.findViewById(R.id.list);
            TextView empty = home.findViewById(R.id.emptyElementBookmark);
            assertEquals(0, list.getAdapter().getCount());
            assertEquals(messages[i], empty.getText().toString());
            assertEquals(View.VISIBLE, empty.getVisibility());
        }
    }
}

package com.fennorex.syech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.fennorex.syech.confs.constants;
import com.fennorex.syech.models.DataMp3;
import com.fennorex.syech.services.AudioPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Plays the host's part for the player: binds AudioPlayerService for bindService, and makes the
 * media of a track known to Robolectric's MediaPlayer.
 */
final class PlayerHost {
    final Application app = RuntimeEnvironment.getApplication();
    final AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();

    PlayerHost() {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
    }

    /** Opens the player with the intent's track, whose media lasts ms and prepares in preparationMs. */
    PlayerActivity open(Intent intent, int ms, int preparationMs) {
        DataMp3 track = intent.getParcelableExtra(constants.TRACKS_KEY);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(track.getPath())),
                new ShadowMediaPlayer.MediaInfo(ms, preparationMs));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        return player;
    }

    PlayerActivity open(DataMp3 track, int ms, int preparationMs) {
        return open(new Intent(app, PlayerActivity.class).putExtra(constants.TRACKS_KEY, track), ms, preparationMs);
    }

    /** A track as a channel's screen lists it, at the file host's stand-in. */
    static DataMp3 track(String title, String channelAndName) {
        DataMp3 track = new DataMp3();
        track.setTitle(title);
        track.setPath("http://localhost:8765/" + channelAndName);
        track.setDownloadPath(track.getPath());
        return track;
    }

    /** The action bar's menu, as it shows now. */
    static Menu actions(PlayerActivity player) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) player.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

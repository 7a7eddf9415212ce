/*
 * Loads the RSS feed of a selected channel in the background and shows its items in a feed
 * fragment. LoadRssItem starts an XMLFeedTask with the channel's URL and this activity's handler.
 * The handler receives the raw XML in a message bundle, parses it into tracks, and swaps a
 * FeedTrackFragment into the content container. The running task is kept so that onDestroy can
 * cancel it.
 */
package com.fennorex.syech;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennorex.syech.business.XMLFeedTask;
import com.fennorex.syech.business.XMLRssItemParser;
import com.fennorex.syech.confs.constants;
import com.fennorex.syech.fragments.FeedTrackFragment;
import com.fennorex.syech.interfaces.TrackComunicator;
import com.fennorex.syech.models.Channel;
import com.fennorex.syech.models.Track;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class ExplorationActivity extends HomeActivity implements
		SeekBar.OnSeekBarChangeListener,TrackComunicator {

	ArrayList<Track> tracks;


	XMLFeedTask xmlFeedTask;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * The handler is created on the main thread, so handleMessage runs there and can safely touch
	 * fragments and the action bar.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Bundle bundleMessage = msg.getData();

			// Messages without this key are ignored and leave the current screen as it is.
			if (bundleMessage.containsKey(XMLFeedTask.KEY_HANDLER))

			{
				// getBytes uses the platform's default charset to turn the XML text back into
				// bytes for the parser.
				ByteArrayInputStream is = new ByteArrayInputStream(
						bundleMessage.getString(XMLFeedTask.KEY_HANDLER).getBytes());
                tracks = XMLRssItemParser.parse(is);
                // A feed that could not be read or parsed leaves the current screen as it is.
                if (tracks == null) return;
                FeedTrackFragment feedFragment =
                        new FeedTrackFragment();
                Bundle bundle= new Bundle();
                bundle.putParcelableArrayList(constants.FEED_KEY, tracks);
                feedFragment.setArguments(bundle);
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                // commitAllowingStateLoss lets the swap go through even if the message arrives
                // after the activity has saved its state; the swap is then lost on restore.
                fragmentTransaction.replace(R.id.content, feedFragment).commitAllowingStateLoss();
                getSupportActionBar().setTitle(getResources().getString(R.string.feed_label));
			}

		}

	};

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

    /**
     * index must be valid for the channel list.
     */
    @Override
	public void LoadRssItem(ArrayList<Channel> channels, int index) {

        xmlFeedTask = new XMLFeedTask(ExplorationActivity.this,
                channels.get(index).getUrl(), handler);
		// From Honeycomb onward, execute() runs tasks one at a time, so the thread pool executor
		// is used to let this task run alongside others.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			xmlFeedTask
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else

			xmlFeedTask.execute();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The null check covers the case where no feed was ever requested; cancel(true) also
		// interrupts a task that is still running.
		if (xmlFeedTask != null) xmlFeedTask.cancel(true);
	}

}

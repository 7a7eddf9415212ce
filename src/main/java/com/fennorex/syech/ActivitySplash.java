/*
 * Shows a full-screen splash with an animated logo and welcome text, preloads an interstitial ad,
 * and after a fixed delay opens ExplorationActivity. onCreate builds the views, starts the
 * animation, begins loading the ad and posts a delayed runnable. The only state shared between
 * onBackPressed and that runnable is the back-press flag; once it is set, the runnable does
 * nothing. When the delay ends, the ad listener is replaced so that closing the ad opens the next
 * screen. If no ad has loaded by then, the next screen opens at once.
 */
package com.fennorex.syech;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ActivitySplash extends AppCompatActivity {
	/**
	 * Set only by onBackPressed and read when the delay expires; it stays false unless back is
	 * pressed during the splash.
	 */
	private boolean mIsBackButtonPressed;

	/**
	 * Milliseconds before leaving the splash; the logo animation ends at 500 + 1200 = 1700 ms,
	 * well inside this window.
	 */
	private static final int SPLASH_DURATION = 3500;
	ImageView img;
	TextView txtwelcome;
	private InterstitialAd interstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The views must exist before animation() runs, because its animators target img and
		// txtwelcome.
		setContentView(R.layout.activity_splash);
		img = (ImageView) findViewById(R.id.imageView);
		txtwelcome = (TextView) findViewById(R.id.textView);
		animation();
		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(
				R.string.interestial_id));
		// This first listener loads a fresh ad whenever one is closed; the delayed runnable later
		// replaces it.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		// Loading starts immediately so that an ad has the whole delay to become ready.
		requestNewInterstitial();

		// The handler is created on the main thread, so the runnable runs on the UI thread, where
		// starting activities and showing the ad are allowed.
		new Handler().postDelayed(new Runnable() {

			/*
			 * Showing splash screen with a timer.
			 */

			@Override
			public void run() {
				if (!mIsBackButtonPressed) {
					// From this point, closing the ad opens the exploration screen instead of
					// requesting another ad.
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							Intent explorationIntent = new Intent(
									ActivitySplash.this,
									ExplorationActivity.class);
							finish();
							startActivity(explorationIntent);
							overridePendingTransition(0, 0);
							finish();
						}
					});

					// isLoaded is false while the request is still pending or has failed; in
					// either case the ad is skipped and navigation happens directly.
					if (interstitial.isLoaded()) {
						interstitial.show();
					} else {
						Intent explorationIntent = new Intent(
								ActivitySplash.this, ExplorationActivity.class);
						startActivity(explorationIntent);
						// A zero enter and exit animation makes the splash cut straight to the
						// next screen.
						overridePendingTransition(0, 0);
						finish();
					}
				}

			}
		}, SPLASH_DURATION);

	}

	@Override
	public void onBackPressed() {
		// The flag is recorded before the default back handling, so the pending runnable sees it
		// and skips navigation.
		mIsBackButtonPressed = true;
		super.onBackPressed();
	}

	/**
	 * Builds a request marked for a test device and loads it into the shared interstitial; the
	 * result arrives asynchronously and is checked later through isLoaded.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"B3EEABB8EE11C2BE770B684D95219ECB").build();

		interstitial.loadAd(adRequest);
	}

	@SuppressWarnings("deprecation")
	private void animation() {

		// The logo shrinks from five times its size to normal size, while in parallel it fades in
		// from transparent.
		ObjectAnimator obj_x = ObjectAnimator.ofFloat(img, "scaleX", 5, 1);
		obj_x.setInterpolator(new AccelerateDecelerateInterpolator());
		obj_x.setDuration(1200);

		ObjectAnimator obj_y = ObjectAnimator.ofFloat(img, "scaleY", 5, 1);
		obj_y.setInterpolator(new AccelerateDecelerateInterpolator());
		obj_y.setDuration(1200);

		ObjectAnimator obj_transparency = ObjectAnimator.ofFloat(img, "alpha",
				0, 1);
		obj_transparency
				.setInterpolator(new AccelerateDecelerateInterpolator());
		obj_transparency.setDuration(1200);

		// The welcome text fades in over 500 ms after its own 1700 ms start delay.
		ObjectAnimator anim = ObjectAnimator.ofFloat(txtwelcome, "alpha", 0, 1)
				.setDuration(500);
		anim.setStartDelay(1700);
		anim.start();

		AnimatorSet _set = new AnimatorSet();
		// All four animators play together once the set's 500 ms start delay has passed.
		_set.play(obj_x).with(obj_y).with(obj_transparency).with(anim);
		_set.setStartDelay(500);
		_set.start();

	}

}

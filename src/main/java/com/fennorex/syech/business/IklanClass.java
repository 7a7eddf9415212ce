/*
 * Wraps two ad networks, AdMob through Google Play services and StartApp. The constructor reads
 * the unit IDs from string resources, starts loading an AdMob interstitial and a StartApp ad, and
 * prepares one shared AdView. createBanner adds that AdView to a layout and replaces it with a
 * StartApp Banner when it fails to load, while bannerList builds a new medium-rectangle banner for
 * a list row. showInterstial shows the AdMob interstitial if it is loaded and otherwise the
 * StartApp ad. The given Intent is started when the ad closes, or when StartApp does not display
 * one.
 */
package com.fennorex.syech.business;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fennorex.syech.R;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class IklanClass {

	/**
	 * The one AdView used by createBanner; its unit ID is set in the constructor and its size in
	 * createBanner.
	 */
	private AdView adView;
	private final String bannerID, bannerListID;
	private  StartAppAd startAppAd;
	private final InterstitialAd interstitialAd;
	private final Context context;



	public IklanClass(final Context contexts) {
		this.context = contexts;
		final Resources rs = context.getResources();
		bannerID = rs.getString(R.string.banner_id);
		bannerListID = rs.getString(R.string.banner_list);
		final String interId = rs.getString(R.string.interestial_id);
		
		adView = new AdView(context);
		adView.setAdUnitId(bannerID);
		
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(interId);
		// Loading starts at construction so an ad may already be ready by the first showInterstial
		// call.
		requestNewInterstitial();
		startAppAd = new StartAppAd(context);
		startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
		counter = 0;
	}
	

	
	public void bannerList(final LinearLayout rel, RelativeLayout rel2, final ImageView imge, final TextView txt1, final TextView txt2){
		// Each call builds its own AdView, so every ad row gets a separate banner.
		final AdView bannerAd = new AdView(context);
		bannerAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
		bannerAd.setAdUnitId(bannerListID);
		AdRequest adRequest = new AdRequest.Builder().build();		
		bannerAd.loadAd(adRequest);
		bannerAd.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded(){
				bannerAd.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

			@Override
			public void onAdLeftApplication() {

			}

			@Override
			public void onAdOpened() {

			}
		});		
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rel.addView(bannerAd,adParams);		
	}
	
	private boolean startads = false;
	 
	public boolean get_startads(){
		return this.startads;
	}
	
	/**
	 * Holds the current StartApp fallback, so a later AdMob failure removes it before adding a new
	 * one and a later AdMob load hides it.
	 */
	Banner startAppBanner = null;
	
	public void createBanner(final RelativeLayout rel) {	

		adView.setAdSize(AdSize.SMART_BANNER);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		adView.setAdListener(new AdListener(){
			// Fall back to a StartApp banner when the AdMob banner fails
			@Override
			public void onAdFailedToLoad(int errorCode){
				adView.setVisibility(View.GONE);
				// Removing the previous fallback first keeps at most one StartApp banner from this
				// class in rel after repeated failures.
				if (startAppBanner != null) rel.removeView(startAppBanner);
				startAppBanner = new Banner(context);
				RelativeLayout.LayoutParams adParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				adParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rel.addView(startAppBanner,adParams2);				
			}
			
			@Override
			public void onAdLoaded(){
				adView.setVisibility(View.VISIBLE);
				if(startAppBanner != null){
					startAppBanner.hideBanner();
				}
			}
			
			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdLeftApplication() {
				
			}

			@Override
			public void onAdOpened() {
				
			}
		});
		rel.addView(adView);
		
	}
	
	
	public StartAppAd getStartappAd(){
		return this.startAppAd;
	}
	
	
	private int counter;
	
	/**
	 * Called at construction and after each interstitial closes, so a fresh ad is loading for the
	 * next show.
	 */
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
	    interstitialAd.loadAd(adRequest);	    
	}
	
	public void showInterstial(final Intent intent){
		// The listener is replaced on every call, so the intent started on close is the one passed
		// most recently.
		interstitialAd.setAdListener(new AdListener(){
			public void onAdClosed(){
				requestNewInterstitial();
				// The next ad is requested before the target activity starts.
				context.startActivity(intent);
			}
		});
	    if (interstitialAd.isLoaded()) {
	        interstitialAd.show();
	    } else {	      
	    	
	    	startInter(intent);
	    	
	    }
	}
	
	private void startInter(final Intent intent){
		// Both adHidden and adNotDisplayed start the intent, so the move to the next screen
		// happens whether or not the StartApp ad appears.
		startAppAd.showAd(new AdDisplayListener(){
		    @Override
		    public void adHidden(Ad ad) {
		    	context.startActivity(intent);
		    }

		    @Override
		    public void adDisplayed(Ad ad) {
		    }

		    @Override
		    public void adClicked(Ad ad) {
		    }

		    @Override
		    public void adNotDisplayed(Ad ad) { 
					context.startActivity(intent);
		    }
		});		
	}
	
}

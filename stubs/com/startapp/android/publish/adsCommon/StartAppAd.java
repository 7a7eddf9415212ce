/* Stand-in for the StartApp ad SDK (an ad service, not rebuilt): no ad is ever loaded or displayed. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    public enum AdMode {
        AUTOMATIC
    }

    public StartAppAd(Context context) {
    }

    public void loadAd(AdMode mode) {
    }

    /** There is never an ad to show, so the listener hears at once that none was displayed. */
    public void showAd(AdDisplayListener listener) {
        listener.adNotDisplayed(this);
    }
}

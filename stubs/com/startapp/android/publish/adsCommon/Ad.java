/* Stand-in for the StartApp ad SDK (an ad service, not rebuilt): no ad is ever loaded or displayed. */
package com.startapp.android.publish.adsCommon;

public class Ad {
}

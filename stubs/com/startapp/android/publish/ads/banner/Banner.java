/* Stand-in for the StartApp ad SDK (an ad service, not rebuilt): no ad is ever loaded or displayed. */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
    public Banner(Context context) {
        super(context);
    }

    public void hideBanner() {
        setVisibility(GONE);
    }
}

// Stand-in for the ads SDK's class of the same name (the SDK is not served here): a banner's size
// in dp, 50 dp high below 728 dp of width and 90 dp from there on.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // The SDK sizes this per device, not fixed.
        return new AdSize(widthDp, widthDp < 728 ? 50 : 90);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }

    int getWidthInPixels(Context context) {
        return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }
}

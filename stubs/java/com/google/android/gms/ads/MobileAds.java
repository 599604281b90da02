// Stand-in for the ads SDK's entry point (the SDK is not served here): starting it only reports
// completion.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Completes at once; the SDK completes asynchronously.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}

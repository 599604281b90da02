// Stand-in for the consent SDK's entry point (the SDK is not served here): one consent record for
// the app; forms report back with no error, and the privacy options form only logs that it shows.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        Context appContext = context.getApplicationContext();
        if (consentInformation == null || consentInformation.appContext != appContext)
            consentInformation = new ConsentInformation(appContext);
        return consentInformation;
    }

    /**
     * The SDK shows a form only when consent is required.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Log.i("UserMessagingPlatform", "Privacy options form shown");
        listener.onConsentFormDismissed(null);
    }
}

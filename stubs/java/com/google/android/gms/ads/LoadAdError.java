// Stand-in for the ads SDK's class of the same name (the SDK is not served here): a load error.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}

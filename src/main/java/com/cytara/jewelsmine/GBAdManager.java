/*
 * Manages an anchored banner and optional interstitial ads for the hosting Activity, behind User
 * Messaging Platform consent. The constructor builds the banner view inside the layout's
 * container, then requests consent info. Once consent allows ad requests, initializeMobileAdsSdk
 * runs a single time and issues the first loads. Later loads through LoadAds, OnResume or the
 * interstitial callbacks return early until that has happened. The Activity forwards its pause,
 * resume and destroy events, and show or hide calls are posted to the UI thread. Interstitial
 * display is throttled by a last-show time kept in a private file plus a display count held by
 * this instance.
 */
package com.cytara.jewelsmine;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class GBAdManager {
    private final String TAG = "GBAdManager";
    /**
     * Points at the most recently constructed manager, since the constructor overwrites it.
     */
    public static GBAdManager instance;
    /**
     * Set once by the first initializeMobileAdsSdk call, and checked by every load method so no
     * request is made before the SDK has been initialized.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private ConsentInformation consentInformation;

    private Activity m_mainActivity = null;
    private FrameLayout m_adContainerView;
    private boolean mUseBannerAds = true;
    /**
     * With this flag false, InitInterstitialAds and LoadInterstitial are never reached from init
     * or LoadAds, so m_interstitialAd stays null and ShowInterstitialAds returns at once.
     */
    private boolean mUseInterstitialAds = false;

    private AdView m_adView = null;
    /**
     * Remembers whether HideBannerAds has hidden the banner, so OnResume can keep it hidden after
     * resuming.
     */
    private boolean m_bBarAdsDisplayed = true;

    private static final String BannerAds_Id = "ca-app-pub-0000000000000000/0000000000";
    private static String Interstitial_Id = "";
    private InterstitialAd m_interstitialAd = null;
    /**
     * Base wait in milliseconds between interstitials, since it is compared against a difference
     * of System.currentTimeMillis values.
     */
    private static int InterstitialInterval = 600000;
    /**
     * Extra wait in milliseconds added per interstitial already shown by this instance.
     */
    private static int InterstitialInterval_A = 900000;
    /**
     * Held in memory only, so it restarts at zero with each new GBAdManager, while the last-show
     * time survives in the file.
     */
    private int m_nInterstitialDisplayCount = 0;

    private boolean isTestMode = false;

    //Save File Name
    final String saveFileName = "interstitial.dat";

    public GBAdManager(Activity activity) {
        instance = this;
        m_mainActivity = activity;

        // Runs before consent is requested, so the banner view and its size exist before any load
        // can happen.
        initAdView();

        Log.w(TAG, "BuildConfig.DEBUG=" + BuildConfig.DEBUG + ", isTestMode=" + isTestMode);

        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentRequestParameters params =
                new ConsentRequestParameters.Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(m_mainActivity);

        // The success callback runs asynchronously. It shows the consent form only if one is
        // required, and then starts the SDK if consent now permits requests; a form error is
        // logged but still falls through to that check.
        consentInformation.requestConsentInfoUpdate(
                m_mainActivity, params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            m_mainActivity,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.w(TAG, String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }

                                if (consentInformation.canRequestAds()) {
                                    initializeMobileAdsSdk();
                                }

                                isPrivacyOptionsRequired();
                            });
                }, (FormError formError) -> {
                    // Handle the error.
                    Log.w(TAG, String.format("%s: %s", formError.getErrorCode(),
                            formError.getMessage()));
                });

        // Checks consent cached from an earlier session right away, so ads can start without
        // waiting for the update. The AtomicBoolean guard makes the later callback's call a no-op.
        if (consentInformation.canRequestAds()) {
            Log.w(TAG, "OnConsentInfoUpdateSuccessListener Step4");
            initializeMobileAdsSdk();
        }

    }

    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Requires the Activity's content view to already contain the banner container, otherwise
     * findViewById returns null and addView fails.
     */
    private void initAdView() {
        m_adContainerView = m_mainActivity.findViewById(R.id.homer_banner_container);
        m_adView = new AdView(m_mainActivity);
        m_bBarAdsDisplayed = true;
        m_adView.setAdUnitId(BannerAds_Id);
        Log.i(TAG, "Start With Release Mode!");

        // The view is attached before its size is set. No ad is requested here, since loading
        // waits for SDK initialization.
        m_adContainerView.addView(m_adView);

        if (mUseBannerAds) {
            InitBannerAds();
        }

        if (mUseInterstitialAds) {
            InitInterstitialAds();
        }
    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so only the first caller proceeds, even if the
        // consent callback and the constructor both reach this point.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(m_mainActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Loads are issued right after initialize is called, without waiting for the empty
        // completion listener.
        if (mUseBannerAds) {
            LoadBannerAds();
        }

        if (mUseInterstitialAds) {
            LoadInterstitial();
        }
    }
    /**
     * Pauses the banner's activity. Logging the height recomputes the adaptive size.
     */
    public void OnPause() {
        if (m_adView != null)
            m_adView.pause();
        Log.i(TAG, "AdHeightInPause:" + GetBannerHeight());
    }

    /**
     * Only triggers an interstitial load; banners are requested in initializeMobileAdsSdk and on
     * each resume.
     */
    public void LoadAds() {
        if (!isMobileAdsInitializeCalled.get()) {
            return;
        }
        Log.i(TAG, "LoadAds");
        if (mUseInterstitialAds) {
            LoadInterstitial();
        }
    }

    public void OnResume() {
        Log.i(TAG, "OnResume");
        if (m_adView != null) {
            m_adView.resume();

            // Requests a fresh banner on every resume. This is also where a banner whose earlier
            // load failed gets another try, and it does nothing until the SDK is initialized.
            LoadBannerAds();

            // Reapplies a hide made through HideBannerAds, which the paused view does not restore
            // on its own.
            if (m_bBarAdsDisplayed == false) {
                m_adView.setVisibility(View.GONE);
            }
        }
        Log.i(TAG, "AdHeightInResume:" + GetBannerHeight());
    }

    public void OnDestroy() {
        if (m_adView != null) {
            // After this, m_adView is null, so show, hide and load become no-ops and
            // GetBannerHeight returns 0.
            m_adView.destroy();
            m_adView = null;
        }
    }

    private boolean IsInUIThread() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Looper.getMainLooper().isCurrentThread();
        } else {
            return (Thread.currentThread() == Looper.getMainLooper().getThread());
        }
    }

    /**
     * Builds a plain request with no extras, shared by banner and interstitial loads.
     */
    private AdRequest.Builder GetRequestBuilder() {
        return new AdRequest.Builder();
    }

    private void InitBannerAds() {
        AdSize adSize = getAdSize();
        m_adView.setAdSize(adSize);

        // The listener only logs. A failed banner load is not retried here, only by the next
        // OnResume.
        m_adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.i(TAG, "BannerAds_onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, "BannerAds_onAdFailedToLoad_ErrorCode : " + loadAdError);
            }

            public void onAdLeftApplication() {
                Log.i(TAG, "BannerAds_onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                Log.i(TAG, "BannerAds_onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                Log.i(TAG, "BannerAds_onAdLoaded");
            }
        });
    }

    private void LoadBannerAds() {
        if (m_adView == null)
            return;
        if (!isMobileAdsInitializeCalled.get()) {
            return;
        }
        AdRequest adRequest = GetRequestBuilder().build();
        m_adView.loadAd(adRequest);
    }

    public void ShowBannerAds() {
        if (m_adView == null)
            return;

        // m_adView is checked again inside the runnable because it runs later on the UI thread and
        // OnDestroy may have nulled it by then. The flag flips only when the visibility actually
        // changes.
        m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_adView != null) {
                    if (m_adView.getVisibility() == View.GONE) {
                        m_adView.setVisibility(View.VISIBLE);
                        m_bBarAdsDisplayed = true;
                    }
                }
            }
        });
    }

    /** Shows the User Messaging Platform privacy options form when it is required. */
    public void ShowPrivacyOptionsForm() {
        // The form is shown on the UI thread, and any error it reports is ignored.
        if (isPrivacyOptionsRequired()) {
            m_mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserMessagingPlatform.showPrivacyOptionsForm(
                            m_mainActivity,
                            formError -> {
                            });
                }
            });
        }
    }

    public void HideBannerAds() {
        if (m_adView == null)
            return;

        // GONE removes the banner from layout so its space collapses, and the false flag keeps it
        // hidden across OnResume.
        m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_adView != null) {
                    if (m_adView.getVisibility() == View.VISIBLE) {
                        m_adView.setVisibility(View.GONE);
                        m_bBarAdsDisplayed = false;
                    }
                }
            }
        });
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = m_mainActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts the screen width to density-independent units; for example, 1080 pixels at
        // density 2.625 gives 411 after truncation.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(m_mainActivity, adWidth);
    }

    /**
     * The height comes from the computed adaptive size, not from a loaded ad, so it is available
     * before any banner arrives. getAdSize is evaluated twice, once for the log and once for the
     * result.
     */
    public int GetBannerHeight() {
        if (m_adView == null)
            return 0;
        Log.i(TAG, "GetBannerHeight:"  + getAdSize().getHeightInPixels(m_mainActivity));
        return getAdSize().getHeightInPixels(m_mainActivity);
    }

    private void InitInterstitialAds() {
        m_interstitialAd = null;
    }

    private void LoadInterstitial() {
        // Keeps at most one loaded interstitial, and makes LoadAds repeat-safe while one is
        // waiting.
        if (m_interstitialAd != null)
            return;
        if (!isMobileAdsInitializeCalled.get()) {
            return;
        }
        m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = GetRequestBuilder().build();
                InterstitialAd.load(m_mainActivity, Interstitial_Id, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);

                        // The full-screen callback is registered as soon as the ad is stored, so
                        // the reload on show is in place before ShowInterstitialAds can display
                        // it.
                        m_interstitialAd = interstitialAd;
                        RegisterInterstitialCallback();
                        Log.i(TAG, "Interstitial Ad Loaded!");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // m_interstitialAd stays null, so a later LoadAds call can try again.
                        Log.i(TAG, "Interstitial Ad Fail to Load!");
                    }

                });
            }
        });
    }

    public void RegisterInterstitialCallback() {
        if (m_interstitialAd == null) {
            Log.i(TAG, "Can not show interstitial ad!");
            return;
        }
        m_interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.i(TAG, "Interstitial sismissed!");
                super.onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.i(TAG, "Interstitial failed to show!");

                reLoadInterstitialAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.i(TAG, "Interstitial showed!");

                // Reloading on show prepares the next interstitial while the current one is on
                // screen; dismissal only logs.
                reLoadInterstitialAd();
            }

            private void reLoadInterstitialAd() {
                // Must be nulled first because LoadInterstitial returns early while an ad is held.
                m_interstitialAd = null;

                LoadInterstitial();
            }
        });
    }

    public void ShowInterstitialAds() {
        // This null check runs on the caller's thread before the runnable is posted.
        if (m_interstitialAd == null) {
            return;
        }

        m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Holds the time of the previous show, or the current time written by
                // GetPrevInterstitialShowTime when no file could be read.
                long nextTime = GetPrevInterstitialShowTime();
                long current = System.currentTimeMillis();
                // The wait between interstitials grows with each ad shown.
                if(nextTime <= current && current - nextTime < InterstitialInterval + m_nInterstitialDisplayCount * InterstitialInterval_A) {
                    Log.i(TAG, "Don't show Interstitial because interval.");

                    return;
                }

                m_interstitialAd.show(m_mainActivity);
                // Only a real show call records the time, so skipped attempts do not push the next
                // allowed time forward.
                SetPrevInterstitialShowTime(current);

                // Caps the count at 3, so the wait stops growing at 3300000 ms.
                if (m_nInterstitialDisplayCount < 3)
                    m_nInterstitialDisplayCount++;
            }
        });
    }

    /**
     * Reads the first long from the file. Any exception, such as a missing file or one shorter
     * than eight bytes, writes and returns the current time, so the very first check sees a zero
     * gap and skips the ad.
     */
    private long GetPrevInterstitialShowTime() {
        long millisecs = System.currentTimeMillis();

        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(m_mainActivity.openFileInput(saveFileName));

            millisecs = dataInputStream.readLong();
        } catch (Exception e) {
            // No saved time yet: start counting from now.
            millisecs = System.currentTimeMillis();
            SetPrevInterstitialShowTime(millisecs);
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return millisecs;
    }

    /**
     * Write errors are swallowed, leaving whatever file was there before. The value written is
     * what GetPrevInterstitialShowTime reads back.
     */
    private void SetPrevInterstitialShowTime(long secs) {
        DataOutputStream dataOutputStream = null;

        try {
            // The private file is replaced, holding just one long.
            dataOutputStream = new DataOutputStream(m_mainActivity.openFileOutput(saveFileName, Context.MODE_PRIVATE));

            dataOutputStream.writeLong(secs);
        } catch (Exception e) {
        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}

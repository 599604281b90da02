package com.cytara.jewelsmine;

/**
 * The build constant that GBAdManager reads, as a release build generates it.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}

/*
 * Bridges Java and the native game library. It declares the native entry points that the render
 * thread calls for initialization, resume, per-frame update, pause, GL object reload, back presses
 * and touches. It also provides static helpers for ads, privacy options, the store page and app
 * shutdown. InitializeLibrary must load the library before any native method runs, and
 * hdSurfaceView calls it once in onSurfaceCreated just before OnGameInitialize. The helpers reach
 * the app through the JewelsMine.instance and GBAdManager.instance singletons, so those must
 * already be set when they run.
 */
package com.cytara.jewelsmine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.eltavan.libraryInterface.UnzipUtil;
import com.eltavan.libraryInterface.hdUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;

public class Natives {
	public static final String TAG = Natives.class.getSimpleName ();
	private Natives () {}

	/**
	 * Called once after the library loads; bLowMemory arrives as 1 or 0 and barAdHeight is the
	 * banner height reported by GBAdManager.
	 */
	public static native void OnGameInitialize(
			Context mainContext,
			int viewWidth,
			int viewHeight,
			int barAdHeight,
			int bLowMemory,
			AssetManager assetMgr );
	public static native void OnGameResume(
			int viewWidth,
			int viewHeight,
			int barAdHeight,
			AssetManager assetMgr );
	public static native void OnGameUpdate(
			AssetManager assetMgr );
	public static native void OnGamePause(
			AssetManager assetMgr );
	/**
	 * Called when a new GL surface is created after the first initialization; handles from a lost
	 * EGL context are no longer valid, so GL objects have to be recreated.
	 */
	public static native void OnReloadOpenglObjects(
			AssetManager assetMgr );
	public static native void OnGameBack(
			AssetManager assetMgr );
	/**
	 * touchId is the pointer id plus one, and touchMode is one of hdSurfaceView's MEVENT values: 0
	 * move, 1 down, 2 up.
	 */
	public static native void OnGameTouchEvent(
			int touchId,
			int touchMode,
			float x,
			float y,
			AssetManager assetMgr );

	/**
	 * Base name for System.loadLibrary; the fallbacks build the file name as "lib" plus this name
	 * plus ".so".
	 */
	public static final String ApplicationLibraryName = "native-lib";

	/**
	 * Builds a two-digit "yy-MM-dd" string. Example: 5 March 2024 gives "24-03-05".
	 */
	public static String GetDate () {
		DecimalFormat df = new DecimalFormat ( "00" );
		Calendar cal = Calendar.getInstance ();
		int year = cal.get( Calendar.YEAR )%100;
		// Calendar.MONTH counts from 0, so March comes back as 2 and becomes 3.
		int month = cal.get ( Calendar.MONTH ) + 1;
		int date = cal.get( Calendar.DATE );
		return df.format ( year ) + "-" + df.format ( month ) + "-" + df.format ( date );
	}

	public static void InitializeLibrary () {
		// Four attempts run in turn, each only if the previous one threw: the system loader by
		// name, the full path in nativeLibraryDir, extraction from the APK into filesDir, and
		// finally extraction into cacheDir.
		try {
			System.loadLibrary ( Natives.ApplicationLibraryName );
			Log.i ( "JewelsMine", "Load Native Library Routine 0" );
		} catch ( UnsatisfiedLinkError e1 ) {
			try {
				String full_path = JewelsMine.instance.getApplicationInfo ().nativeLibraryDir + "/lib" + Natives.ApplicationLibraryName + ".so";
				System.load ( full_path );
				Log.i ( "JewelsMine", "Load Native Library Routine 1 " + " " + full_path );
			} catch ( UnsatisfiedLinkError e2 ) {
				ApplicationInfo applicationInfo = JewelsMine.instance.getApplicationInfo ();
				String filesDirectory = JewelsMine.instance.getFilesDir ().toString ();
				try {
					String full_path = filesDirectory + File.separator + "lib" + Natives.ApplicationLibraryName + ".so";
					// Removes any earlier copy so the following load uses the file just extracted.
					new File ( full_path ).delete ();
					// The entry inside the APK is chosen by Build.CPU_ABI, for example
					// lib/arm64-v8a/libnative-lib.so.
					UnzipUtil.extractFile ( applicationInfo.sourceDir, "lib/"+ Build.CPU_ABI +"/lib" + Natives.ApplicationLibraryName + ".so", filesDirectory );
					System.load ( full_path );
					Log.i ( "JewelsMine", "Load Native Library Routine 2 " + " " + "lib/"+ Build.CPU_ABI +"/lib" + Natives.ApplicationLibraryName + ".so" );
				} catch ( IOException | UnsatisfiedLinkError e3 ) {
					// Fall back to extracting the library into the app's cache directory
					String cacheDirectory = JewelsMine.instance.getCacheDir ().toString ();
					String full_path = cacheDirectory + File.separator + "lib" + Natives.ApplicationLibraryName + ".so";
					new File ( full_path ).delete ();
					try {
						UnzipUtil.extractFile ( applicationInfo.sourceDir, "lib/"+ Build.CPU_ABI +"/lib" + Natives.ApplicationLibraryName + ".so", cacheDirectory );
						System.load ( full_path );
						Log.i ( "JewelsMine", "Load Native Library Routine 3 " + " " + "lib/"+ Build.CPU_ABI +"/lib" + Natives.ApplicationLibraryName + ".so" );
					} catch ( IOException e4 ) {
						// Here an extraction failure is only logged, so the method returns without
						// the library loaded and any later native call throws
						// UnsatisfiedLinkError.
						Log.e ( TAG, "Exception in InitializeLibrary(): " + e4 );
						e4.printStackTrace ();
					}
				}
			}
		}
	}
	public static void OnGameDestroy () {
		hdUtil.DestroyApplication ( JewelsMine.instance );
	}
	public static void OnConnectReviewPage () {
		String marketPlace = "market://details?id=com.cytara.jewelsmine" ;

		// startActivity throws ActivityNotFoundException if no installed app handles this market
		// URI.
		Intent browserIntent = new Intent ( Intent.ACTION_VIEW, Uri.parse ( marketPlace ) );
		JewelsMine.instance.startActivity ( browserIntent );
	}
	public static void OnShowBarAD () {
		GBAdManager.instance.ShowBannerAds ();
	}
	public static void OnHideBarAD () {
		GBAdManager.instance.HideBannerAds ();
	}
	public static void OnShowPrivacyOptionsForm () {
		GBAdManager.instance.ShowPrivacyOptionsForm ();
	}
	/**
	 * Reports 1 when GBAdManager says the privacy options form is required, else 0.
	 */
	public static int IsPrivacyOptionsRequired () {
		// Converted to an int flag so the caller gets 1 or 0 rather than a boolean.
		return GBAdManager.instance.isPrivacyOptionsRequired () ? 1 : 0;
	}
	/**
	 * Selects which store entry applies.
	 */
	public static final int MarketPlace = Natives.Market_Google;
	/**
	 * MarketPlace may refer to these before their declaration because they are compile-time
	 * constants.
	 */
	public static final int Market_Google = 0;
	public static final int Market_Amazon = 1;
	public static final int Market_SlideMe = 2;
}

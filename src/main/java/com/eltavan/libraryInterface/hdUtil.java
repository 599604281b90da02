/*
 * Static Android helpers for ending the app, setting a fullscreen keep-awake window, choosing a
 * writable storage directory, converting between dp and pixels, and deleting a directory tree.
 * GetExtractPath prefers the app-specific external directory and falls back to the internal files
 * directory. Both storage helpers return a path that ends with the separator, so callers can
 * append file names directly.
 */
package com.eltavan.libraryInterface;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;

//-----------------------------------------------------------------------------------------------
public class hdUtil {
	private hdUtil(){}

	//-----------------------------------------------------------------------------------------------
	public static void DestroyApplication(Activity activity) {
		activity.moveTaskToBack(true);
		activity.finish();
		// Ends the process immediately, so no code after this call runs in it.
		Process.killProcess(Process.myPid());
	}

	//-----------------------------------------------------------------------------------------------
	public static void SetDefaultScreenMode(Activity activity) {
		//상태표시줄을 뺀다.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//활성상태를 유지하기위해.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	//-----------------------------------------------------------------------------------------------
	public static String GetExtractPath(Activity activity) {
		// Null when external storage is not mounted or has no app directory.
		String result = GetSdcardStoragePath(activity);
		if(result == null) {
			result = GetSystemStoragePath(activity);
		}
		return result; 
	}

	//-----------------------------------------------------------------------------------------------
	public static String GetSystemStoragePath(Activity activity) {    
		// data/data/패키지명/files가 된다.
		String result = null;
		try {
			result = activity.getFilesDir().getPath();
		}
		catch(NullPointerException e) {
		}

		// Builds the conventional internal path from the package name, e.g.
		// "/data/data/<package>/files".
		if(result == null) {
				//패케지명 지정해야함.
				result = "/data/data/" + activity.getPackageName() + File.separator + "files";
		}
		result += File.separator;

		return result;
	}

	//-----------------------------------------------------------------------------------------------
	public static String GetSdcardStoragePath(Activity activity) {
		String result = null;

		//외부저장소를 쓸 수 있는지 검사한후 작업.
		String storageState = Environment.getExternalStorageState();
		// Only the fully mounted state counts; read-only media gives null.
		if(storageState.equals(Environment.MEDIA_MOUNTED)) {
			// App-specific external directory; null when the storage is not available.
			File root = activity.getExternalFilesDir(null);
			if(root == null) {
				return null;
			}

			result = root.getAbsolutePath();
			result += File.separator;
		}
		return result;
	}

	//-----------------------------------------------------------------------------------------------
	public static int PixelFromDP(int dip ,Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// DENSITY_DEFAULT (160 dpi) is the baseline: at 480 dpi, 10 dp gives 30 px. The cast truncates.
		return (int)(dip * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
	}

	//-----------------------------------------------------------------------------------------------
	public static int DPFromPixel(int pixel ,Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Inverse of PixelFromDP: at 480 dpi, 31 px gives (int)(31 / 3.0) = 10 dp.
		return (int)(pixel / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
	}

	//-----------------------------------------------------------------------------------------------
	public static void DeleteDirectory(String path) {
		File wkFile = new File(path);
		// A missing path is a no-op.
		if(wkFile.exists()==false) return;
		// The path must be a directory, since listFiles returns null for a plain file.
		for (File file : wkFile.listFiles()) {  
			if(file.isDirectory()) {
				// Children are removed first because delete only removes empty directories.
				DeleteDirectory(file.getAbsolutePath());
			}else{
				file.delete();
			}
		}
		// Removes the now-empty directory; the results of every delete call are ignored.
		wkFile.delete();
	}
}

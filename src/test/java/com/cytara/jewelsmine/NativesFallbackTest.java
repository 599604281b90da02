/*
 * Checks the second route for loading the native library, on a JVM where System.loadLibrary cannot
 * find it. The test writes a zip laid out like an APK, points the app's sourceDir at it, and
 * expects the first frame to extract the library into the files directory and load it there.
 */
package com.cytara.jewelsmine;

import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Runs in its own JVM with no native library on java.library.path (see pom.xml). */
@RunWith(RobolectricTestRunner.class)
public class NativesFallbackTest {
    @Test
    public void libraryMissingFromThePathIsExtractedFromTheApkAndLoaded() throws Exception {
        JewelsMine game = GameHost.launch().get();
        File apk = new File(game.getCacheDir(), "app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry path uses the device ABI, so the loader finds the library under the same
            // lib/<ABI>/ folder it looks in.
            zip.putNextEntry(new ZipEntry("lib/" + Build.CPU_ABI + "/libnative-lib.so"));
            Files.copy(Paths.get("target/native/libnative-lib.so"), zip);
        }
        game.getApplicationInfo().sourceDir = apk.getPath();

        // Loading happens when the surface is first created, which is why sourceDir is replaced
        // before this call.
        GameHost.startSurface(game, 0);
        List<ShadowLog.LogItem> loads = ShadowLog.getLogsForTag("JewelsMine");
        // The last "JewelsMine" log must name routine 2, and the game's first native call must
        // still be OnGameInitialize.
        assertTrue(loads.get(loads.size() - 1).msg.startsWith("Load Native Library Routine 2"));
        assertTrue(new File(game.getFilesDir(), "libnative-lib.so").isFile());
        assertTrue(GameHost.nativeCalls().get(0).startsWith("OnGameInitialize "));
    }
}

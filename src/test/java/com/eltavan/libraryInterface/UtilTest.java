/*
 * Robolectric tests for the storage paths, dp/pixel conversion and recursive delete in hdUtil, and
 * for UnzipUtil's full and single-entry extraction. Zip files are built in a TemporaryFolder, and
 * each file entry stores its own name as content so that extracted files can be checked.
 */
package com.eltavan.libraryInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void extractPathPrefersMountedExternalStorageElseInternalFiles() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        String files = activity.getFilesDir().getPath() + File.separator;
        // Both paths end with a separator. With no mounted storage the internal files directory is
        // used, and once storage is mounted GetExtractPath switches to the external files
        // directory.
        assertEquals(files, hdUtil.GetSystemStoragePath(activity));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath() + File.separator, hdUtil.GetExtractPath(activity));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(files, hdUtil.GetExtractPath(activity));
    }

    @Test
    public void unitsScaleByDensityAndDeleteDirectoryEmptiesTheTree() throws IOException {
        // xxhdpi gives a density of 3, so 10 dp is 30 px, and 31 px gives 10 dp, the integer part
        // of 10.33.
        RuntimeEnvironment.setQualifiers("xxhdpi");
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(30, hdUtil.PixelFromDP(10, context));
        assertEquals(10, hdUtil.DPFromPixel(31, context));

        File root = temp.newFolder("root");
        assertTrue(new File(root, "a/b").mkdirs());
        assertTrue(new File(root, "a/b/c.txt").createNewFile());
        // The directory must be removed even though it holds a nested folder and a file.
        hdUtil.DeleteDirectory(root.getPath());
        assertFalse(root.exists());
    }

    private File zip(String... entries) throws IOException {
        File file = temp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : entries) {
                zip.putNextEntry(new ZipEntry(name));
                // Entries ending in "/" are directories and get no data.
                if (!name.endsWith("/"))
                    zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    @Test
    public void unzipWritesEntriesAndExtractFileTakesOneFlattened() throws IOException {
        File archive = zip("d/", "d/x.txt", "y.txt");
        File out = new File(temp.getRoot(), "out");
        UnzipUtil.unzip(archive.getPath(), out.getPath());
        // unzip keeps each entry's folder path, and the file content is its entry name.
        assertEquals("d/x.txt", new String(Files.readAllBytes(new File(out, "d/x.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(out, "y.txt").isFile());

        File one = temp.newFolder("one");
        // extractFile writes only the named entry, under its base name and without its folders, so
        // the target holds just x.txt.
        UnzipUtil.extractFile(archive.getPath(), "d/x.txt", one.getPath());
        assertTrue(new File(one, "x.txt").isFile());
        assertEquals(1, one.list().length);
    }

    @Test
    public void entryClimbingOutOfTheTargetIsRefused() throws IOException {
        File out = temp.newFolder("out");
        try {
            // An entry whose name leads out of the target must raise IOException, and nothing may
            // be written next to the target.
            UnzipUtil.unzip(zip("../evil.txt").getPath(), out.getPath());
            fail();
        } catch (IOException expected) {
        }
        assertFalse(new File(temp.getRoot(), "evil.txt").exists());
    }
}

/*
 * Checks AlbumActivity.SaveToAlbum. It writes the given bytes as a .jpg file in the public
 * Pictures folder and hands that file to the media scanner. It then reports the path to the game
 * as "GamePortal/OnSaveJPGFinished/<path>", or an empty path when nothing was saved. One shadow
 * completes each scan at once so that report arrives during the call. An optional second shadow
 * lets a regular file occupy the Pictures path. The last test checks that onWindowFocusChanged
 * sets immersive flags on gaining focus only.
 */
package com.tencent.tmgp.redfox.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlbumActivityTest.ShadowCompletingScanner.class)
public class AlbumActivityTest {

    /** Plays the scan's completion, which Robolectric's scanner never reports. */
    @Implements(MediaScannerConnection.class)
    public static class ShadowCompletingScanner extends ShadowMediaScannerConnection {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // Delegating first keeps Robolectric's record of scanned paths, which the tests read.
            // The callback then runs on the calling thread before scanFile returns, once per path,
            // with a file Uri.
            ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
            for (String path : paths) {
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }

    /** Plays real Android, which only returns the Pictures path, even where a regular file stands. */
    @Implements(Environment.class)
    public static class ShadowPlainEnvironment extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            // The path under external storage is returned without making a directory there, so a
            // regular file written at that path stays a file.
            return new File(getExternalStorageDirectory(), type);
        }
    }

    private AlbumActivity activity;

    /** Launches the part's launcher activity as its manifest names it, as Unity's player does. */
    static Activity launchAsLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    @Before
    public void launch() throws Exception {
        activity = (AlbumActivity) launchAsLauncher();
    }

    private static List<String> sentToGamePortal() {
        List<String> paths = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Every message under tag "Unity" must be a save report. Removing the prefix leaves
            // the saved path, or "" when the save failed.
            assertTrue(item.msg, item.msg.startsWith("GamePortal/OnSaveJPGFinished/"));
            paths.add(item.msg.substring("GamePortal/OnSaveJPGFinished/".length()));
        }
        return paths;
    }

    @Test
    public void twoSavesMakeTwoFilesWithTheirBytesAndReportTheirPaths() throws Exception {
        byte[] first = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        byte[] second = {(byte) 0xFF, (byte) 0xD8, 4, 5, 6, 7};
        AlbumActivity.SaveToAlbum(first);
        AlbumActivity.SaveToAlbum(second);

        List<String> paths = sentToGamePortal();
        assertEquals(2, paths.size());
        // Both saves may fall in the same second. The name pattern then leaves only the trailing
        // digits to keep the two files apart.
        assertNotEquals(paths.get(0), paths.get(1));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        for (String path : paths) {
            File saved = new File(path);
            assertEquals(pictures, saved.getParentFile());
            assertTrue(path, saved.getName().matches("JPEG_\\d{8}_\\d{6}_\\d+\\.jpg"));
        }
        assertArrayEquals(first, Files.readAllBytes(new File(paths.get(0)).toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(paths.get(1)).toPath()));
        // The scanner must have received exactly the reported paths, no more and no fewer.
        assertEquals(new HashSet<>(paths), ShadowMediaScannerConnection.getSavedPaths());
    }

    @Test
    @Config(shadows = {ShadowCompletingScanner.class, ShadowPlainEnvironment.class})
    public void picturesPathBeingAFileSendsEmptyAndWritesNothing() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A regular file at the Pictures path means the folder cannot be made there. The sibling
        // listing taken next proves the failed save created nothing beside it.
        Files.write(pictures.toPath(), new byte[] {9});
        String[] before = pictures.getParentFile().list();

        AlbumActivity.SaveToAlbum(new byte[] {1, 2, 3});

        // A failed save still sends exactly one report, with an empty path, rather than nothing.
        assertEquals(List.of(""), sentToGamePortal());
        assertArrayEquals(before, pictures.getParentFile().list());
        assertArrayEquals(new byte[] {9}, Files.readAllBytes(pictures.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    @Test
    public void nullBytesSendEmptyAndLeaveNoFileOpen() throws Exception {
        AlbumActivity.SaveToAlbum(null);
        assertEquals(List.of(""), sentToGamePortal());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        String pictures = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getCanonicalPath();
        // On Linux, /proc/self/fd holds one link per file this JVM has open. Resolving each link
        // exposes any file under Pictures still held open after the failed save.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            String target = fd.getCanonicalPath();
            assertFalse(target, target.startsWith(pictures));
        }
    }

    @Test
    public void focusGainedMakesTheWindowImmersiveAndFocusLostChangesNothing() {
        View decor = activity.getWindow().getDecorView();
        int before = decor.getSystemUiVisibility();
        // Losing focus must leave the visibility flags exactly as they were.
        activity.onWindowFocusChanged(false);
        assertEquals(before, decor.getSystemUiVisibility());

        activity.onWindowFocusChanged(true);
        // Equality rather than a bit test means gaining focus must set exactly these six flags and
        // no others.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION,
                decor.getSystemUiVisibility());
    }
}

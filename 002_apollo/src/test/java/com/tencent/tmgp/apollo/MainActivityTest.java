/*
 * Checks that MainActivity samples the process's total PSS in the background after launch, follows
 * later changes and stops once the activity is destroyed. A shadow ActivityManager reports dalvik,
 * native and other PSS from static fields that the test sets between steps. The test polls
 * MainActivity.getTotalPss() until it equals the expected sum or five seconds pass.
 */
package com.tencent.tmgp.apollo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Debug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowProcessMemory.class)
public class MainActivityTest {

    /** Plays the operating system: reports the figures below for each pid it is asked about. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        /**
         * These are volatile because the test thread writes them while another thread may be
         * asking for memory info at the same time.
         */
        static volatile int dalvikPss;
        static volatile int nativePss;
        static volatile int otherPss;

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One MemoryInfo is built for each pid requested, and every entry carries the same
            // three figures.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = dalvikPss;
                infos[i].nativePss = nativePss;
                infos[i].otherPss = otherPss;
            }
            return infos;
        }
    }

    /** Launches the part's launcher activity as its manifest names it, as Unity's player does. */
    static ActivityController<? extends Activity> launchAsLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup();
    }

    private static void awaitTotalPss(int expected) throws InterruptedException {
        // The value is polled every 50 ms for up to 5000 ms. The final assertEquals then reports
        // the value actually seen if it never matched.
        long deadline = System.currentTimeMillis() + 5000;
        while (MainActivity.getTotalPss() != expected && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(expected, MainActivity.getTotalPss());
    }

    @Test
    public void samplesTotalPssAndFollowsItsChangesUntilDestroyed() throws Exception {
        ShadowProcessMemory.dalvikPss = 1000;
        ShadowProcessMemory.nativePss = 200;
        ShadowProcessMemory.otherPss = 30;
        ActivityController<? extends Activity> controller = launchAsLauncher();

        // The expected value is 1000 + 200 + 30 = 1230. After native PSS becomes 4000, it is 1000
        // + 4000 + 30 = 5030.
        awaitTotalPss(1230);
        ShadowProcessMemory.nativePss = 4000;
        awaitTotalPss(5030);

        controller.destroy();
        // If sampling were still running it would now report 1000 + 7000 + 30 = 8030. The 2.5 s
        // wait gives it time to do so, so still reading 5030 shows sampling stopped at destroy.
        ShadowProcessMemory.nativePss = 7000;
        Thread.sleep(2500);
        assertEquals(5030, MainActivity.getTotalPss());
    }
}

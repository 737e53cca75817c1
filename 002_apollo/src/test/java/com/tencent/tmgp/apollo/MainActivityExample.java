package com.tencent.tmgp.apollo;

import android.app.ActivityManager;
import android.os.Debug;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** Plays the game's side: launches the launcher activity, waits for a sample and reads getTotalPss(). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityExample.ShadowJvmMemory.class)
public class MainActivityExample {

    /** Plays the operating system: this JVM's heap and non-heap use, in kB, as the process's PSS. */
    @Implements(ActivityManager.class)
    public static class ShadowJvmMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = (int) (memory.getHeapMemoryUsage().getUsed() / 1024);
            info.nativePss = (int) (memory.getNonHeapMemoryUsage().getUsed() / 1024);
            return new Debug.MemoryInfo[] {info};
        }
    }

    @Test
    public void run() throws Exception {
        MainActivityTest.launchAsLauncher();
        for (int i = 0; i < 50 && MainActivity.getTotalPss() == 0; i++) {
            Thread.sleep(100);
        }
        System.out.println("002_apollo getTotalPss(): " + MainActivity.getTotalPss() + " kB");
    }
}

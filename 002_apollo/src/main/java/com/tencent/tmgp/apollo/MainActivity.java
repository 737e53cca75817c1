/*
 * Caches this process's total PSS memory, refreshed each second by a background timer and read
 * through static getters.
 */
package com.tencent.tmgp.apollo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Debug;

import com.unity3d.player.UnityPlayerActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends UnityPlayerActivity {

    public static int m_TotalMemory = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before scheduling, since the first sample runs at once and getPssMemorySize
        // dereferences this context.
        m_Context = getApplicationContext();
        timerForPssSampling.schedule(taskForPssSampling, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops sampling; m_TotalPss keeps its last value.
        timerForPssSampling.cancel();
        super.onDestroy();
    }

    public static int getTotalPss() {
        return m_TotalPss;
    }

    private static Context m_Context;

    public static int m_TotalPss = 0;

    Timer timerForPssSampling = new Timer();

    // Samples the process's total PSS once per second
    TimerTask taskForPssSampling = new TimerTask()
    {
        public void run()
        {
            // Runs on the Timer's own thread, not the UI thread.
            m_TotalPss = getPssMemorySize();
        }
    };

    public static int getPssMemorySize() {
        ActivityManager manager = (ActivityManager) m_Context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] memoryInfo = manager.getProcessMemoryInfo(new int[] { android.os.Process.myPid() });
        // One pid was requested, so one entry comes back; the value is in kilobytes.
        return memoryInfo[0].getTotalPss();
    }
}

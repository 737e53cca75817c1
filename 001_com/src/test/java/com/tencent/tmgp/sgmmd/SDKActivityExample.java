/*
 * Launches the app's launcher activity as an SDKActivity and makes every forwarded call in turn
 * from one background thread, with initialize before weburl as the weburl test also does. It then
 * waits for that thread, idles the main looper and prints the next activity the launched one
 * started.
 */
package com.tencent.tmgp.sgmmd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plays the game's side: launches the launcher activity and makes every forwarded call from a Unity thread. */
@RunWith(RobolectricTestRunner.class)
public class SDKActivityExample {

    @Test
    public void run() throws Exception {
        SDKActivity activity = (SDKActivity) SDKActivityTest.launchAsLauncher();

        Thread unity = new Thread(() -> {
            activity.initialize("1001", "2002", "secret", "qrj");
            activity.login("ssid-1", "role-1");
            activity.addrole("channel", "ssid-1", "role-1", "Hero", "1");
            activity.iospay("user-1", "role-1", "CNY", "6", "item-1", "Gems", "6", "60", "order-1", "channel",
                    "server-1", "extra");
            activity.platformpay("channel", "ssid-1", "role-1", "app", "1");
            activity.weburl("channel", "ssid-1", "https://example.org/news", "1");
            activity.logout("channel", "ssid-1", "role-1");
        });
        unity.start();
        unity.join();
        // The thread has already been joined, so idling here runs any work the calls posted to the
        // main thread before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("001_com opened: " + shadowOf(activity).getNextStartedActivity());
    }
}

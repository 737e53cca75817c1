/*
 * Checks SDKActivity from the game's side. Before each test the manifest's launcher activity is
 * launched and cast to SDKActivity. Each test makes one forwarded call from a separate thread,
 * drains the main looper and reads the last message logged under tag "Unity". It then checks which
 * result name the message carries and which ids appear in it. Payments must come back unpaid,
 * initialize must not echo the secret, and weburl must start a VIEW intent for its URL from the
 * activity itself.
 */
package com.tencent.tmgp.sgmmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDKActivityTest {

    private SDKActivity activity;

    /** Launches the part's launcher activity as its manifest names it, as Unity's player does. */
    static Activity launchAsLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager gives the intent for the activity the manifest marks as launcher. If
        // the manifest declares none, launch is null and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so onCreate has run before
        // any forwarded call is made.
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    @Before
    public void launch() throws Exception {
        activity = (SDKActivity) launchAsLauncher();
    }

    /** Makes the call on a thread of its own, as Unity does, idles the main looper, returns the last message to the game. */
    private String fromGame(Runnable call) throws InterruptedException {
        Thread unity = new Thread(call);
        unity.start();
        // Joining first means anything the call posted to the main looper is already queued when
        // idle() runs.
        unity.join();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
        // Only the newest message is returned, so a test that makes several calls sees the answer
        // to its last one. With nothing logged the result is null, and assertMessage then fails
        // with a NullPointerException rather than an assertion error.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).msg;
    }

    private static void assertMessage(String message, String prefix, String... ids) {
        // The expected shape is "SDKResponse/Message/" plus the result name, then the ids anywhere
        // after it. For example, the login test needs "SDKResponse/Message/loginResult is:"
        // followed by text containing ssid1 and role2.
        assertTrue(message, message.startsWith("SDKResponse/Message/" + prefix));
        for (String id : ids) {
            assertTrue(message, message.contains(id));
        }
    }

    @Test
    public void initializeAnswersStartsResultWithoutTheSecret() throws Exception {
        String message = fromGame(() -> activity.initialize("game7", "app8", "secret9", "qrj"));
        assertMessage(message, "startsResult is:", "game7", "app8");
        // The shown ViewUtil builds startsResult from gameid and appid alone, so the secret can
        // only show up if SDKActivity adds it itself.
        assertFalse(message.contains("secret9"));
    }

    @Test
    public void loginAnswersLoginResult() throws Exception {
        assertMessage(fromGame(() -> activity.login("ssid1", "role2")), "loginResult is:", "ssid1", "role2");
    }

    @Test
    public void logoutAnswersLogoutResult() throws Exception {
        assertMessage(fromGame(() -> activity.logout("ch", "ssid3", "role4")), "logoutResult is:", "ssid3", "role4");
    }

    @Test
    public void addroleAnswersAddroleResult() throws Exception {
        assertMessage(fromGame(() -> activity.addrole("ch", "ssid5", "role6", "Hero", "1")),
                "addroleResult is:", "ssid5", "role6");
    }

    @Test
    public void iospayComesBackUnpaidWithTheOrder() throws Exception {
        // The order id is the only argument this payment answer has to carry back.
        assertMessage(fromGame(() -> activity.iospay("user", "role", "CNY", "6", "item", "Gems", "6", "60",
                "order42", "ch", "s1", "x")), "iospayResult is:unpaid", "order42");
    }

    @Test
    public void platformpayComesBackUnpaidThroughBillingResult() throws Exception {
        assertMessage(fromGame(() -> activity.platformpay("ch", "ssid", "role77", "app", "1")),
                "platformBillingResult is:unpaid", "role77");
    }

    @Test
    public void weburlOpensTheUrlFromTheActivity() throws Exception {
        // ViewUtil.weburl, as shown, starts the page through the context that initialize stored.
        // The intent can only appear as started by this activity if initialize was given the
        // activity.
        fromGame(() -> activity.initialize("game", "app", "secret", "qrj"));
        fromGame(() -> activity.weburl("ch", "ssid", "https://example.org/news", "1"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.org/news"), started.getData());
    }
}

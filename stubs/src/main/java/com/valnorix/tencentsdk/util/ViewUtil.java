// Stand-in for the sign-in and billing SDK's ViewUtil (the SDK is not served here). Each call answers
// at once, from its own arguments, through the observer registered last: sign-in calls succeed,
// payments always come back unpaid.
package com.valnorix.tencentsdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ViewUtil {

    private static IKXResultObserver resultObserver;
    private static IKXPayObserver payObserver;
    private static Context context;

    public static void registerIKSResultObserver(IKXResultObserver observer) {
        resultObserver = observer;
    }

    public static void regisgerIkXPayObserver(IKXPayObserver observer) {
        payObserver = observer;
    }

    public static void initialize(Context ctx, String gameid, String appid, String secretid, String qrj) {
        context = ctx;
        resultObserver.startsResult("success," + gameid + "," + appid);
    }

    public static void login(String ssid, String roleid) {
        resultObserver.loginResult("success," + ssid + "," + roleid);
    }

    public static void logout(String channel, String ssid, String roleid) {
        resultObserver.logoutResult("success," + ssid + "," + roleid);
    }

    public static void addrole(String channel, String ssid, String roleid, String rolename, String type) {
        resultObserver.addroleResult("success," + ssid + "," + roleid);
    }

    public static void iospay(String userid, String roleid, String currency, String amount, String itemid,
            String itemname, String itemprice, String coin, String orderid, String channel, String serverid,
            String extradata) {
        resultObserver.iospayResult("unpaid," + orderid);
    }

    public static void pay(String channel, String ssid, String roleid, String appname, String type) {
        payObserver.billingResult("unpaid," + roleid);
    }

    public static void weburl(String channel, String ssid, String urlname, String type) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlname)));
    }
}

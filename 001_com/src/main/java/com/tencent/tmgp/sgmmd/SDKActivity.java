/*
 * Bridges Unity script calls to the ViewUtil SDK and relays SDK results back to Unity. onCreate
 * registers this activity with ViewUtil as both result observer and pay observer, so every SDK
 * callback lands in the methods at the end of the class. Each public request method logs its
 * arguments and then posts the matching ViewUtil call to the UI thread. Each callback sends a
 * labelled string to the Message method of the SDKResponse Unity object, so Unity tells results
 * apart by their prefix.
 */
package com.tencent.tmgp.sgmmd;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.valnorix.tencentsdk.util.IKXPayObserver;
import com.valnorix.tencentsdk.util.IKXResultObserver;
import com.valnorix.tencentsdk.util.ViewUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity entry activity: calls from Unity are forwarded to the SDK on the UI thread,
 * and SDK results are sent back to the "SDKResponse" Unity object.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class SDKActivity extends UnityPlayerActivity implements IKXResultObserver, IKXPayObserver {

	private TextView show_log_textview;
	private boolean flag = true;
    /**
     * Read inside the posted runnable rather than captured, so initialize passes whatever this
     * field holds when the UI thread runs it, which is this activity once onCreate has run.
     */
    Context mContext = null;
	
	/**
	 * Observer registration happens after the Unity player is set up by the super call; results
	 * for any request made afterwards reach the callbacks in this class.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("info", "goes to onCreate() success.");
		super.onCreate(savedInstanceState);
		mContext = this;
		ViewUtil.registerIKSResultObserver(this);
		ViewUtil.regisgerIkXPayObserver(this);
	}
	
	/**
	 * Parameters are final so the anonymous Runnable can capture them; the same pattern repeats in
	 * every request method below.
	 */
	public void initialize(final String gameid, final String appid,
			final String secretid, final String qrj) {
		Log.i("info", "goes to initialize() success." + gameid + "," + appid + "," + secretid + "," + qrj + ".");
		// Calls from Unity scripts may arrive off the main thread, so the SDK call is posted
		// there; if already on the UI thread, runOnUiThread runs it at once.
		runOnUiThread(new Runnable() {		
			@Override
			public void run() 
			{
				ViewUtil.initialize(mContext, gameid, appid, secretid, qrj);
			}
		});
	}
	
	public void login(final String ssid, final String roleid) {
		Log.i("info", "goes to login() success." + ssid + "," + roleid + ".");
		runOnUiThread(new Runnable() {		
			@Override
			public void run() 
			{
				ViewUtil.login(ssid, roleid);
			}
		});
	}

	public void logout(final String channel, final String ssid, final String roleid) {
		Log.i("info", "goes to logout() success." + channel + "," + ssid + "," + roleid + ".");
		runOnUiThread(new Runnable() {		
			@Override
			public void run() 
			{
				ViewUtil.logout(channel, ssid, roleid);
			}
		});
	}

	public void addrole(final String channel, final String ssid, final String roleid, final String rolename, final String type) {
		Log.i("info", "goes to addrole() success." + channel + "," + ssid + "," + roleid + "," + rolename + "," + type + ".");
		runOnUiThread(new Runnable() {		
			@Override
			public void run() 
			{
				ViewUtil.addrole(channel, ssid, roleid, rolename, type);
			}
		});
	}
	/** ios_pay */
	public void iospay(final String userid, final String roleid, final String currency, final String amount, final String itemid, final String itemname, final String itemprice, final String coin, final String orderid, final String channel, final String serverid, final String extradata) {
		Log.i("info", "goes to iospay() success." + userid + "," + roleid + "," + currency + "," + amount + "," + itemid + "," + itemname + "," + itemprice + "," + coin + "," + orderid + "," + channel + "," + serverid + "," + extradata + ".");
		runOnUiThread(new Runnable() {		
			@Override
			public void run() 
			{
				ViewUtil.iospay(userid, roleid, currency, amount, itemid, itemname, itemprice, coin, orderid, channel, serverid, extradata);
			}
		});
	}

	public void weburl(final String channel, final String ssid, final String urlname, final String type) {
		Log.i("info", "goes to weburl() success." + channel + "," + ssid + "," + urlname + "," + type + ".");
		runOnUiThread(new Runnable() {		
			@Override
			public void run() 
			{
				ViewUtil.weburl(channel, ssid, urlname, type);
			}
		});
	}	

	/**
	 * Routes to ViewUtil.pay, and its outcome comes back through billingResult rather than
	 * iospayResult.
	 */
	public void platformpay(final String channel, final String ssid, final String roleid, final String appname, final String type) {
		Log.i("info", "goes to platform() success." + channel + "," + ssid + "," + roleid + "," + appname + "," + type + ".");
		runOnUiThread(new Runnable() {		
			@Override
			public void run() 
			{
				ViewUtil.pay(channel, ssid, roleid, appname, type);
			}
		});
	}

	/** callback */
	@Override
	public void startsResult(String param) {
		// The result is prefixed with its label, so a param of ok reaches Unity as "startsResult
		// is:ok".
		UnityPlayer.UnitySendMessage("SDKResponse", "Message", "startsResult is:" + param);
	}
	
	@Override
	public void loginResult(String param) {
		UnityPlayer.UnitySendMessage("SDKResponse", "Message", "loginResult is:" + param);
	}

	@Override
	public void logoutResult(String param) {
		UnityPlayer.UnitySendMessage("SDKResponse", "Message", "logoutResult is:" + param);	
	}

	@Override
	public void addroleResult(String param) {
		UnityPlayer.UnitySendMessage("SDKResponse", "Message", "addroleResult is:" + param);	
	}

	@Override
	public void iospayResult(String param) {
		UnityPlayer.UnitySendMessage("SDKResponse", "Message", "iospayResult is:" + param);	
	}
	
	@Override
	public void billingResult(String param) {
		Log.i("info", "goes to platformBillingResult() success." + param);
		UnityPlayer.UnitySendMessage("SDKResponse", "Message", "platformBillingResult is:" + param);	
	}
}

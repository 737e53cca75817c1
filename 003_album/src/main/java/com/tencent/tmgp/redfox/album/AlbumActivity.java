/*
 * Saves raw image bytes as a JPEG in the device's public Pictures directory and reports the result
 * to Unity's "GamePortal" object through "OnSaveJPGFinished". SaveToAlbum finds or creates that
 * directory, writes the bytes to a new uniquely named file, and then asks the media scanner to
 * index it. On success the file path is sent from the scan callback; on any failure an empty
 * string is sent at once. The activity also keeps the game fullscreen and logs its lifecycle
 * events.
 */
package com.tencent.tmgp.redfox.album;

import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlbumActivity extends UnityPlayerActivity {	

	public AlbumActivity()
	{
		Log.i("AlbumActivity", "constructor is called");
	}
		
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		Log.i("AlbumActivity", "onCreate");
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * If mkdirs fails, the failure is only logged and the path is still returned, so creating the
	 * file later fails and SaveToAlbum reports an error.
	 */
	protected static File getPublicAlbumStorageDir() {
		File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		if (!file.exists()) {
	        if (!file.mkdirs()) {
				Log.e("AlbumActivity", "Directory not created");
	        }
	    }
	    return file;
	}	
	
	public static void SaveToAlbum(byte[] rawBytes) {
		File file = getPublicAlbumStorageDir();
		boolean errorOccured = false;
		
		// If the Pictures path is an existing regular file, nothing can be created inside it, so
		// this goes straight to the failure message.
		if (!file.isFile())
		{
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			String imageFileName = "JPEG_" + timeStamp + "_";
			File image = null;
			Log.i("AlbumActivity", imageFileName);
			try {
				// createTempFile adds generated characters between the prefix and ".jpg", so two
				// saves in the same second still get distinct names.
				image = File.createTempFile(imageFileName, ".jpg", file);
				if (image != null) {
					FileOutputStream fOut = new FileOutputStream(image);
					try {
						fOut.write( rawBytes );
						fOut.flush();
					} finally {
						fOut.close();
					}
					Log.i("AlbumActivity", "Save finished");
				
					// Success is reported asynchronously: the absolute path reaches "GamePortal"
					// only after the scanner has indexed the file.
					MediaScannerConnection.scanFile(
						UnityPlayer.currentActivity.getApplicationContext(),
				        new String[] {image.getAbsolutePath()}, null,
				        new MediaScannerConnection.OnScanCompletedListener() {
				                    public void onScanCompleted(String path, Uri uri) {
									Log.v("AlbumActivity", "file " + path
											+ " was scanned seccessfully: " + uri);
										UnityPlayer.UnitySendMessage("GamePortal", "OnSaveJPGFinished", path);
				                    }
				        }
				     );
				}				 
			} catch (FileNotFoundException e) {
			  	e.printStackTrace();
				errorOccured = true;
			} catch (IOException e) {
			  	e.printStackTrace();
				errorOccured = true;
			} catch (Exception e) {
			  	e.printStackTrace();
				errorOccured = true;
			}				
		}
		else
		{   // is file
			errorOccured = true;
		}

		// Every failure path sends an empty path to the same handler, so the receiver tells
		// success from failure by whether the string is empty.
		if (errorOccured)
		{
			UnityPlayer.UnitySendMessage("GamePortal", "OnSaveJPGFinished", "");
		}
	}
		
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
 
		// The immersive flags are set again each time focus returns, which keeps the navigation
		// and status bars hidden.
		if (hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
				| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
		        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}
	}
	


	@Override
	protected void onDestroy() {
		Log.i("AlbumActivity", "onDestroy");
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {   
		Log.i("AlbumActivity", "onPause");		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Log.i("AlbumActivity", "onResume");
		super.onResume();		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("AlbumActivity", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
}

package com.tencent.tmgp.redfox.album;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Plays the game's side: launches the launcher activity and saves a few bytes to the album. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlbumActivityTest.ShadowCompletingScanner.class)
public class AlbumActivityExample {

    @Test
    public void run() throws Exception {
        AlbumActivityTest.launchAsLauncher();
        AlbumActivity.SaveToAlbum(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
    }
}

/*
 * Checks that an image request made through ImageHelper completes with a bitmap of the requested
 * size once Universal Image Loader is configured from HJImageDownloader. setUp starts the SDK for
 * one user and initialises the loader singleton. tearDown destroys the singleton before tearing
 * down the SDK, so each test can init it again.
 */
package com.bralefen.sdk.imageloader;

import android.graphics.Bitmap;
import android.view.View;

import com.bralefen.sdk.hjbase.network.SdkCall;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.daldavan.chongqinghandline.AppDriver.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageHelperTest {

    @Before
    public void setUp() {
        SdkCall.setUpSdk("20003");
        // ImageLoader is a process-wide singleton. It must be initialised before any load, and the
        // destroy in tearDown is what allows this init to run again in the next test.
        ImageLoader.getInstance().init(new HJImageDownloader(false, RuntimeEnvironment.getApplication()).getConfig());
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
        SdkCall.tearDownSdk();
    }

    // Universal Image Loader set up with HJImageDownloader fetches through the SDK's HttpClient: the
    // picture the server made for the avatar address arrives at its size.
    @Test
    public void anAvatarIsLoadedThroughTheSdkDownloader() {
        // One-element arrays let the anonymous listener write back results that plain
        // effectively-final locals could not hold.
        Bitmap[] loaded = new Bitmap[1];
        String[] failed = new String[1];
        ImageHelper.loadImage("http://img.liveapp.example/avatar/20001.png?w=120&h=96", HJImageDownloader.OPTIONS_DEFAULT,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        loaded[0] = bitmap;
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                        failed[0] = String.valueOf(reason.getType());
                    }
                });
        // Either outcome ends the wait. A failed load therefore shows up in the assertNull below
        // with its FailReason type, not as a timeout.
        assertTrue(pumpUntil(() -> loaded[0] != null || failed[0] != null, 30000));

        assertNull(failed[0]);
        // The expected 120 by 96 are the w and h query parameters of the requested address.
        assertEquals(120, loaded[0].getWidth());
        assertEquals(96, loaded[0].getHeight());
    }
}

/*
 * Drives the photo-source chooser under Robolectric. A click on the album row must start a
 * GET_CONTENT request for images for a result. The test then writes a small file and feeds that
 * file's URI back as the gallery's answer. The chooser must return the file's absolute path under
 * the "file" extra with RESULT_OK, and then finish.
 */
package com.bralefen.sdk.hjbaseui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbaseui.photo.ActivityPhotoSourceChoose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Choosing "album": the gallery is asked for an image and the picked file goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPhotoSourceChooseTest {

    @Test
    public void pickFromAlbumReturnsFile() throws Exception {
        ActivityPhotoSourceChoose choose = Robolectric.buildActivity(ActivityPhotoSourceChoose.class).setup().get();
        choose.findViewById(R.id.layout_pick).performClick();
        // Runs the main-looper tasks due within 250 ms of simulated time, so anything the click
        // posted with a delay up to that has run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        ShadowActivity shadow = shadowOf(choose);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // A real, non-empty file under the app's files directory stands for the picked picture, so
        // the chooser's answer can be compared with its absolute path.
        File picture = new File(choose.getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        // receiveResult routes the result to the request code the chooser used when it started
        // this intent, as if the gallery had returned the file URI.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(picture.getAbsolutePath(), shadow.getResultIntent().getStringExtra("file"));
        assertEquals(true, choose.isFinishing());
    }
}

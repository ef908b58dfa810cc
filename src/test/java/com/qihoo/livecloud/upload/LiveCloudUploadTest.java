/*
 * Calls LiveCloudUpload.uploadData with a small payload, a key and a token and no host list, then
 * waits on a latch that either onSuccess or onFailed releases. The test expects onFailed with
 * error code -109.
 */
package com.qihoo.livecloud.upload;

import com.qihoo.livecloud.upload.utils.UploadError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveCloudUploadTest {

    // GPPlayStateManager's call: with no candidate upload hosts from the cloud control there is no server to
    // try, and the caller hears so through onFailed (-109, all hosts tried).
    @Test
    public void withoutCandidateHostsTheUploadFails() throws Exception {
        final AtomicReference<UploadError> failed = new AtomicReference<>();
        // With a count of 1, whichever callback comes first ends the await. After a success,
        // failed stays null and the code check throws.
        final CountDownLatch done = new CountDownLatch(1);
        LiveCloudUpload.uploadData("a|b|".getBytes(), "k_gp_play_event.gppe", "token", null, new OnUploadListener() {
            public void onSuccess(String url) {
                done.countDown();
            }

            public void onBlockProgress(int total, int uploaded) {
            }

            public void onProgress(long total, long uploaded) {
            }

            public void onFailed(UploadError error) {
                failed.set(error);
                done.countDown();
            }
        });

        // An await that runs out after 10 seconds returns false, so a missing callback fails here
        // rather than hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(-109, failed.get().getCode());
    }
}

package com.norratro;

import android.media.AudioRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    // The Java AAC path over Robolectric's AudioRecord and an AAC codec with 4 KB buffers: start records from
    // the mic and the encoder's output reaches the Output (first the config, then frames); stop ends the
    // stream at the stop time, the encoder is fed silence until the padding passes stopPts, then the mic is
    // released.
    @Test
    public void stopEndsTheStreamWithSilenceUpToStopPtsAndReleasesTheMic() throws Exception {
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        final List<Integer> flags = new ArrayList<>();
        AudioRecorder recorder = new AudioRecorder(new AudioRecorder.Output() {
            public int writeOutput(ByteBuffer out, int offset, int size, long ts, int flag) {
                synchronized (flags) {
                    flags.add(flag);
                }
                return 0;
            }

            public int reportStatus(int type, int ret) {
                return 0;
            }
        });

        assertEquals(0, recorder.start());
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, recorder.audioRecord.getRecordingState());
        long until = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < until) {
            synchronized (flags) {
                if (flags.size() >= 2) break;
            }
            Thread.sleep(5);
        }
        long before = System.currentTimeMillis();

        assertEquals(0, recorder.stop());

        assertTrue(recorder.endOfStream);
        assertTrue(recorder.stopPts >= before - AudioRecorder.FRAME_MS + AudioRecorder.PADDING_MS);
        assertTrue(recorder.silentPts > recorder.stopPts);
        assertNull(recorder.audioRecord);
        synchronized (flags) {
            assertEquals(Integer.valueOf(1), flags.get(0));
            assertEquals(Integer.valueOf(2), flags.get(1));
        }
    }
}

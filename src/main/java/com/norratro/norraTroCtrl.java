/*
 * Captures audio, optionally runs an AudioEffect over it and AAC-encodes it, then delivers packets
 * to an AudioDataListener. start configures native capture through audCapSet and, when encoding,
 * initialises an AacEncoder whose buffer size becomes the PCM frame length. startThread then
 * starts the encoder and a CaptureThread, so start must come first. Each loop reads a PCM frame,
 * applies the effect under lock, passes the frame to native code with audSetPCMBuf and drains
 * packets with audGetAAC. stop and release tear this down.
 */
package com.norratro;

import android.os.Environment;

import cn.banshenggua.aceffect.AudioEffect;

import com.interf.AudioDataListener;
import com.ralrito.util.Logger2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class norraTroCtrl {
    private static final String TAG = "audio_cap_ctrl";
    private AacEncoder encoder = null;
    public int mode = 0;
    private boolean encoderEnabled = true;
    private CaptureThread captureThread = null;
    private AudioDataListener listener = null;
    private int channels = 0;
    private int frameLength = 0;
    /**
     * Guards effect and effectType between setEffect on the caller's thread and applyEffect on the
     * capture thread.
     */
    private Object lock = new Object();
    private AudioEffect effect = null;
    // 4 means no effect
    private int effectType = 4;
    private boolean debugDump = false;
    private FileOutputStream pcmOutStream = null;
    private FileOutputStream pcmInStream = null;

    private int frameBytes = 0;
    private int formatFlag = 0;
    private long baseTime = 0;

    public norraTroCtrl() {

    }

    public void setListener(AudioDataListener l) {
        this.listener = l;
    }

    private void initEffect() {
        if (null == effect) {
            effect = new AudioEffect();
            effect.attachEffect();
            Logger2.info(TAG, "audioeffect initEffect");
        }
    }

    /**
     * Takes the same lock; Java monitors are reentrant, so setEffect can call this while already
     * holding it.
     */
    private void releaseEffect() {
        synchronized (lock) {
            if (null != effect) {
                effect.detachEffect();
                effect = null;
                Logger2.info(TAG, "audioeffect uninitEffect");
            }
        }
    }

    public int setEffect(int eft, float param) {
        int ret = 0;
        synchronized (this.lock) {
            // Stored before validation, so a value above 9 stays in effectType after the effect is
            // released.
            effectType = eft;
            // Type 4 returns at once without detaching an existing effect; applyEffect then skips
            // processing because it checks the same value.
            if (effectType == 4) {
                return 0;
            }

            // The effect is attached before the range check, so an out-of-range value attaches it
            // and immediately detaches it.
            this.initEffect();

            if (eft > 9) {
                ret = -1;
                this.releaseEffect();
                Logger2.error(TAG, "set effect err val " + eft);
            } else if (null != encoder) {
                if (null != effect) {
                    // values up to 4 are presets, 5..9 are named parameters
                    if (eft <= 4) {
                        effect.setEffectParam(eft);
                        Logger2.info(TAG, "audioeffect set val " + eft);
                    } else {
                        String name = effectName(eft);
                        if (!name.equals("")) {
                            effect.setEffectParamByName(name, param);
                            Logger2.info(TAG, "audioeffect set val " + eft + " param " + param);
                        }
                    }
                }
            } else {
                ret = audCapSetEffect(eft, param);
                if (ret != 0) {
                    Logger2.info(TAG, "audioeffect audCapSetEffect error:" + ret);
                }
            }
            return ret;
        }
    }

    public native int audCapSetEffect(int eft, float param);

    /**
     * Returns 0 when the type is 4 or no effect is attached. Otherwise it returns bytes when
     * doEffect returns bytes, and -1 when it does not.
     */
    private int applyEffect(byte[] data, int bytes, int width, int channels) {
        int ret = 0;
        synchronized (this.lock) {
            if (effectType == 4) {
                return 0;
            }
            if (null != effect) {
                ret = effect.doEffect(data, bytes, width, channels);
                if (ret != bytes) {
                    ret = -1;
                }
            }
        }
        return ret;
    }

    private void dumpOutput(byte[] data, int bytes) {
        try {
            if (!this.debugDump) {
                return;
            }
            if (null == pcmOutStream) {
                String pathName = Environment.getExternalStorageDirectory() + "/"
                        + System.currentTimeMillis() + "_out_" + ".pcm";
                pcmOutStream = new FileOutputStream(pathName);
            }
            if (null != pcmOutStream) {
                try {
                    pcmOutStream.write(data, 0, bytes);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);

        }
    }

    private void dumpInput(byte[] data, int bytes) {
        try {
            if (!this.debugDump) {
                return;
            }
            if (null == pcmInStream) {
                String pathName = Environment.getExternalStorageDirectory() + "/"
                        + System.currentTimeMillis() + "_in_" + ".pcm";
                pcmInStream = new FileOutputStream(pathName);
            }
            if (null != pcmInStream) {
                try {
                    pcmInStream.write(data, 0, bytes);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    private void stopCapture() {
        if (null != this.captureThread) {
            try {
                this.captureThread.requestStop();
                this.captureThread.interrupt();
                this.captureThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The thread is joined first, so it has stopped reading from the encoder; encoder is set
        // to null, so a later setEffect goes to audCapSetEffect.
        if (null != this.encoder) {
            this.encoder.stop();
            this.encoder = null;
        }

        this.audCapStop();
        this.releaseEffect();
    }

    public void stop() {
        this.stopCapture();
    }

    public void release() {
        this.stopCapture();
    }

    public int start(int mode, boolean encode, int sampleRate, int channels, int bitRate, int depth, int pack,
                     int option) {
        int ret = 0;
        setMode(mode);
        // mode is stored before this check, so a rejected negative mode also makes setMute return
        // -1.
        if (mode < 0) {
            return -1;
        }
        this.channels = channels;
        encoderEnabled = encode;

        ret = this.audCapSet(encoderEnabled ? 1 : 0, sampleRate, channels, bitRate, depth, pack,
                System.currentTimeMillis(), option);

        if (ret >= 0) {
            // A native result of 10 turns Java encoding on even when encode was false; ret is then
            // replaced by the result of encoder.init.
            if (10 == ret) {
                this.encoderEnabled = true;
            }
            if (this.encoderEnabled) {
                encoder = new AacEncoder();
                if (encoder != null) {
                    ret = encoder.init(channels);
                    if (ret >= 0) {
                        // A byte count per PCM read, passed to CaptureThread as pcm_byte_size.
                        this.frameLength = encoder.getBufferSize();
                    }
                } else {
                    ret = -1;
                }
            }
        }

        return ret;
    }

    public int setMute(boolean mute) {
        int ret = 0;
        if (mode < 0) {
            return -1;
        }
        ret = audSetMute(mute ? 1 : 0);
        return ret;
    }

    public int startThread() {
        int ret = 0;
        if (this.listener == null) {
            return -1;
        }

        // A negative result from encoder.start returns without starting the thread.
        if (encoderEnabled) {
            ret = encoder.start();
            if (ret < 0) {
                return ret;
            }
        }

        this.captureThread = new CaptureThread(encoderEnabled, frameLength, listener, mode);
        this.captureThread.start();
        while (!this.captureThread.isStarted()) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }

        return ret;
    }

    /**
     * Maps types 5 to 9 to parameter names for setEffectParamByName; any other type gives "",
     * which setEffect skips.
     */
    private String effectName(int type) {
        String name = "";
        switch (type) {
            case 5:
                name = "roomsize";
                break;
            case 6:
                name = "wet";
                break;
            case 7:
                name = "dry";
                break;
            case 8:
                name = "width";
                break;
            case 9:
                name = "damp";
                break;
            default:
                break;
        }

        return name;
    }

    public class CaptureThread extends Thread {
        private volatile boolean stopRequested = false;
        private boolean encoded = true;
        private volatile boolean isStarted = false;
        private boolean isFinished = false;
        private byte[] pcmData = null;
        private ByteBuffer packetData = null;

        /**
         * Samples per channel in one frame, passed to applyEffect; it stays 1024 when channels is
         * 0 or encoding is off.
         */
        private int frameLength = 1024;
        private int pcmFrameLength = 0;
        private int bytesPerSample = 2;

        private AudioDataListener listener = null;
        public int mode = 0;

        /**
         * Once set, this is never cleared, so the thread supplies silence for the rest of its run.
         */
        private boolean isFake = false;
        private long fakeTimeIndex = 0;

        private long fakeTimeBase = 0;

        private static final int ALIGN_MS = 23;

        public CaptureThread(boolean encode, int pcm_byte_size, AudioDataListener l, int mode) {
            this.encoded = encode;
            this.listener = l;
            this.mode = mode;
            if (this.encoded) {
                this.pcmFrameLength = pcm_byte_size;
                this.pcmData = new byte[this.pcmFrameLength];
                this.frameLength = 1024;
                if (norraTroCtrl.this.channels > 0) {
                    // Example: 4096 bytes with 2 channels of 2-byte samples gives 4096 / (2 * 2) =
                    // 1024.
                    this.frameLength = pcmFrameLength / (norraTroCtrl.this.channels * bytesPerSample);
                }
            }

            packetData = ByteBuffer.allocateDirect(16384);
        }

        private ByteBuffer copyBuffer = null;

        public ByteBuffer getCopyBuffer() {
            return copyBuffer;
        }

        public boolean isStarted() {
            return isStarted;
        }

        public void requestStop() {
            stopRequested = true;
        }

        public boolean isFinished() {
            return isFinished;
        }

        private int readPcm(byte[] data, int len) {
            int ret = 0;

            if (isFake) {
                // after a read failure, feed silence paced at 1024 samples per 44.1 kHz frame
                for (int i = 0; i < len; i++) {
                    data[i] = 0;
                }
                // Target time in ms for frame fakeTimeIndex: index 1 gives 1024000 / 44100 = 23,
                // and index 10 gives 232. The thread sleeps only by how far this target is ahead
                // of the time elapsed since the failure, so frames that are already late are not
                // delayed further.
                long t = fakeTimeIndex * 1024L * 1000L / 44100L;
                long elapse = System.currentTimeMillis() - fakeTimeBase;
                long sleep = t - elapse;
                fakeTimeIndex++;

                Logger2.info(TAG, "20161109t aacTime " + t + " sysTime elapse " + elapse + " sleep " + sleep);
                if (sleep > 0) {
                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                ret = len;
            } else {
                // The failing read still returns its negative value, which run() skips with
                // continue. Silence starts with the next call, and onError(-1) fires only once.
                ret = encoder.read(data, len);
                if (ret < 0) {
                    Logger2.info(TAG, "20161109t pcm read fail");
                    isFake = true;
                    fakeTimeIndex = 1;
                    fakeTimeBase = System.currentTimeMillis();
                    listener.onError(-1);
                }
            }

            return ret;
        }

        @Override
        public void run() {
            isStarted = true;

            while (!stopRequested) {
                int pcmLen = 0;

                // When not encoding, no PCM is read, and each pass only drains packets from native
                // code.
                if (encoded) {
                    pcmLen = readPcm(pcmData, pcmFrameLength);
                    if (pcmLen < 0) {
                        continue;
                    }
                    // The effect runs only on a full frame; a short read is passed to native code
                    // unprocessed.
                    if (pcmLen == pcmFrameLength) {
                        applyEffect(pcmData, frameLength, bytesPerSample, norraTroCtrl.this.channels);
                    }

                    // The timestamp is set ALIGN_MS (23 ms) earlier than the current time; a
                    // negative native result reports error -2 and ends the thread.
                    if (audSetPCMBuf(pcmData, pcmLen, System.currentTimeMillis() - ALIGN_MS, 0) < 0) {
                        listener.onError(-2);
                        break;
                    }
                }

                // Drains every packet that is ready. A negative result, a result of 3 or a
                // negative listener result ends the drain, but the outer loop keeps running.
                while (!stopRequested) {
                    int ret = audGetAAC(packetData);
                    if (ret < 0) {
                        break;
                    }
                    if (ret < 0) {
                        listener.onError(-2);
                        return;
                    }
                    if (ret == 3) {
                        break;
                    }

                    // With formatFlag 1, frameBytes bytes are copied into a new direct buffer for
                    // onPacketCopy, and both buffers are rewound so onPacket sees packetData from
                    // its start.
                    if (norraTroCtrl.this.formatFlag == 1) {
                        copyBuffer = ByteBuffer.allocateDirect(norraTroCtrl.this.frameBytes);
                        byte[] tt = new byte[copyBuffer.capacity()];
                        packetData.get(tt);
                        copyBuffer.put(tt);
                        ((Buffer) copyBuffer).rewind();
                        ((Buffer) packetData).rewind();
                        if (norraTroCtrl.this.frameBytes > 0)
                            listener.onPacketCopy(copyBuffer, norraTroCtrl.this.frameBytes);
                    }

                    ret = listener.onPacket(packetData, norraTroCtrl.this.frameBytes, norraTroCtrl.this.baseTime,
                            norraTroCtrl.this.formatFlag);
                    if (ret < 0) {
                        break;
                    }
                }

                // Waits 2 ms when encoding and 5 ms otherwise; an interrupt from stopCapture
                // breaks the outer loop.
                int sleepMs = encoded ? 2 : 5;
                try {
                    Thread.sleep(sleepMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    public native int audSetPCM(ByteBuffer buffer, int size, long timeStamp, int mode);

    public native int audSetPCMBuf(byte[] buffer, int size, long timeStamp, int mode);

    public native int audGetAAC(ByteBuffer buffer);

    public native int audCapStop();

    public native int audSetMute(int mute);

    public native int audCapSet(int encodeType, int sampleRate, int channels, int aacSet, int sampleDepth,
                                int packetType, long timeStamp, int option);
}

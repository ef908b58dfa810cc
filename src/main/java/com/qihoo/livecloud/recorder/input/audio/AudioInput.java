/*
 * Captures microphone PCM through AudioRecord on its own thread and passes fixed-size packets to a
 * single-thread executor, which delivers them through doCallback. Five preallocated byte buffers
 * circulate as a pool. The recording thread takes one from mInputQueue, fills it, puts it on
 * mOutputQueue and submits a task; the task takes the oldest packet, calls back and returns the
 * buffer to the pool. init builds the recorder and starts capture at once, while start and stop
 * only switch delivery on and off; unInit ends capture and waits for the recording thread to
 * release the recorder. When a Bluetooth headset usable for recording is connected, capture waits
 * for a broadcast reporting the SCO audio link connected, and the receiver then creates the
 * recorder.
 */
package com.qihoo.livecloud.recorder.input.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.qihoo.livecloud.recorder.input.BaseInput;
import com.qihoo.livecloud.recorder.setting.MediaSettings;
import com.qihoo.livecloud.tools.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioInput extends BaseInput {

    // Logger
    private static final String TAG = "AudioInput";

    // 音频纯数据送编码的容器的包大小:每次音频数据的字节数
    volatile AudioRecord mAudioRecord = null;
    /**
     * Bytes per read and per pooled buffer. initAudioRecord sets it to the larger of the platform
     * minimum and one 1/25 s packet, and the recording loop raises it if a read returns more.
     */
    int packageSize = 0;
    byte[] audioPackage = null;
    /**
     * Zero-filled packet sent in place of captured data while muted; Java zero-fills new arrays,
     * so it never needs clearing.
     */
    byte[] audioEmpty = null;
    /**
     * Holds packageSize / 2 shorts, one per 16-bit sample of a packet, and is resized together
     * with the packet arrays.
     */
    short[] volumeArray = null;
    // 静音
    boolean isMute = false;
    // 音频数据量太大导致队列堆积时，可以丢掉一定数量,decode定义为队列的数目
    private static final int QUEUE_NUM = 5;
    // 采集队列的个数
    private static final int QUEUE_FRAME = 3;
    // 采集队列的出入队
    LinkedBlockingQueue<byte[]> mInputQueue = null;
    /**
     * Packets waiting for the encoder thread; the recording thread fills it and each submitted
     * task drains one.
     */
    LinkedBlockingQueue<byte[]> mOutputQueue = null;
    // 编码线程
    ExecutorService mEncodeExecutor = null;
    // 一个线程读取音频采集并传递给mOutputQueue
    AtomicBoolean isRecording = new AtomicBoolean(false);
    // 是否将采集的数据送编码
    boolean isEncoding = false;
    // 一秒钟的回调次数，决定采样点的数目
    public static final int FRAME_RATE = 25;
    // 音频回调
    private AudioCallBack mAudioCallBack = null;

    //AudioRoute
    private Context mContext;
    /**
     * Audio mode read in initAudioRecord and restored in unInit.
     */
    private int mCurrAudioMode;
    private AudioManager audioManager;
    private BluetoothBroadcastReceiver mBroadcastReceiver;
    private boolean isBluetoothScoOn;
    /**
     * Set once the SCO-connected broadcast has created the recorder; it blocks further recorder
     * creation and SCO retries for that Bluetooth start.
     */
    private AtomicBoolean hasRecorded = new AtomicBoolean(false);
    /**
     * Chooses in initAudioRecord between immediate microphone capture and waiting for SCO.
     */
    private boolean bluetoothConnected = false;

    @Override
    public boolean init(Context context, MediaSettings _inputSetting) {
        // Returns false without touching any state when either argument is null.
        if (_inputSetting == null || context == null) {
            return false;
        }
        // When equalsAudioCapture reports a difference, the old recorder, queues and executor are
        // torn down so initAudioRecord builds new ones at the new packet size. Delivery is
        // switched back on only if it was on; start here just recreates the executor and sets the
        // flag.
        if (inputSetting != null) {
            if (!inputSetting.equalsAudioCapture(_inputSetting)) {
                boolean wasEncoding = isEncoding;
                stop();
                unInit();
                if (wasEncoding) {
                    start();
                }
            }
        }
        inputSetting = _inputSetting;
        this.mContext = context.getApplicationContext();
        if (this.mContext == null) {
            return false;
        }
        // On a repeat call with unchanged settings the recorder already exists, so this only
        // refreshes the saved audio mode and the Bluetooth check.
        initAudioRecord();
        return true;
    }

    @Override
    public void unInit() {
        if(Logger.LOG_ENABLE) {
            Logger.d(TAG, "audio unInit start");
        }
        // Clearing isRecording makes the recording thread leave its loop after its current read;
        // its exit path then stops, releases and nulls mAudioRecord.
        isRecording.set(false);
        isEncoding = false;

        // 等待录音线程释放mAudioRecord
        while (mAudioRecord != null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Nulling both queues makes the next initQueue allocate a new pool at the then-current
        // packageSize.
        if (mInputQueue != null) {
            mInputQueue.clear();
            mInputQueue = null;
        }

        if (mOutputQueue != null) {
            mOutputQueue.clear();
            mOutputQueue = null;
        }
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "audio unInit end");
        }
        if ( inputSetting != null ) {
            inputSetting = null;
        }

        // Restores the mode saved in initAudioRecord and drops the SCO link the Bluetooth path may
        // have turned on.
        if (audioManager != null) {
            audioManager.setMode(mCurrAudioMode);
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    @Override
    public void start() {
        // The executor is created here too because stop discards it; without one the recording
        // loop drops every packet even while isEncoding is true.
        if (mEncodeExecutor == null) {
            mEncodeExecutor = Executors.newFixedThreadPool(1);
        }
        // Only delivery is switched on; capture itself was started by init.
        isEncoding = true;
    }

    @Override
    public synchronized void stop() {
        //Notice:  注意线程的等待处理过程
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "audio stop start");
        }
        // Capture keeps running after stop. With the flag cleared and the executor gone, the
        // recording loop recycles each buffer undelivered, and queued tasks skip the callback but
        // still return their buffers.
        isEncoding = false;

        //unregister
        try {
            // Unregistering a receiver that is not registered throws; that is caught and printed.
            // The field is kept, so a later registration tries the same unregister again.
            if (mBroadcastReceiver != null && mContext != null) {
                mContext.unregisterReceiver(mBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 停止编码线程
        if (mEncodeExecutor != null) {
            // 不接收新的任务
            mEncodeExecutor.shutdown();
            // shutdown still lets already queued tasks run; awaitTermination blocks the caller
            // until they finish, and since the method is synchronized, other stop calls wait too.
            try {
                // 等待线程自动停止
                mEncodeExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);//取尽可能大的等待时间
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 丢掉引用
            mEncodeExecutor = null;
        }

        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "audio stop end");
        }
    }

    public boolean isMute() {
        return isMute;
    }

    /**
     * Takes effect per packet: each delivery task reads the flag and sends audioEmpty instead of
     * the captured bytes.
     */
    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isEncoding() {
        return isEncoding;
    }

    // 初始化音频数据送容器
    private void initQueue() {
        // Builds queues only when none exist. QUEUE_NUM buffers of packageSize bytes are preloaded
        // because the recording loop takes a free buffer with a non-blocking poll and ends capture
        // when none is left. The output queue starts empty.
        if (mInputQueue == null) { // 队列中装
            mInputQueue = new LinkedBlockingQueue<>(QUEUE_NUM);
            // 数据填充，避免数据不足
            for (int i = 0; i < QUEUE_NUM; ++i) {
                byte[] data = new byte[packageSize];
                mInputQueue.offer(data);
            }
            // 传到编码
            mOutputQueue = new LinkedBlockingQueue<>(QUEUE_NUM);
        }
    }

    /**
     * Returns true only when the adapter exists, is enabled, and has an A2DP or headset profile
     * connected. A health-profile device, or no connected profile, gives false.
     */
    private boolean isSupportBluetoothRecord() {
        boolean bResult = true;
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            if (Logger.LOG_ENABLE) {
                Logger.e(TAG, "BluetoothAdapter is null");
            }
            bResult = false;
        } else {
            if (mBtAdapter.isEnabled()) {
                if (Logger.LOG_ENABLE) {
                    Logger.e(TAG, "Bluetooth isEnabled");
                }
                // A2DP is checked first, so a device connected on both A2DP and headset takes this
                // branch; either way bResult stays true.
                if (mBtAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED) {
                    if (Logger.LOG_ENABLE) {
                        Logger.e(TAG, "Bluetooth isEnabled A2DP");
                    }
                } else if (mBtAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
                    if (Logger.LOG_ENABLE) {
                        Logger.e(TAG, "Bluetooth isEnabled HEADSET");
                    }
                } else if (mBtAdapter.getProfileConnectionState(BluetoothProfile.HEALTH) == BluetoothProfile.STATE_CONNECTED) {
                    if (Logger.LOG_ENABLE) {
                        Logger.e(TAG, "Bluetooth isEnabled HEALTH");
                    }
                    // HEALTH设备不用于录音
                    bResult = false;
                } else {
                    bResult = false;
                }
            } else {
                if (Logger.LOG_ENABLE) {
                    Logger.e(TAG, "Bluetooth isDisabled");
                }
                bResult = false;
            }
        }
        if (Logger.LOG_ENABLE) {
            Logger.e(TAG, "isSupportBluetoothRecord=" + bResult);
        }
        return bResult;
    }

    private void initAudioRecord() {
        // Does nothing until init has stored settings.
        if (inputSetting == null) {
            return;
        }
        // 录音最小缓存
        int source = MediaRecorder.AudioSource.MIC;
        int sampleRate = 0;
        int channelConfig = 0;
        int audioFormat = 0;
        int minTargetSize = 0;
        int minBufSize = 0;

        //AudioRoute
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The mode saved here is what unInit restores.
        if (audioManager != null) {
            mCurrAudioMode = audioManager.getMode();
            isBluetoothScoOn = audioManager.isBluetoothScoOn();
            // The Bluetooth check runs only when the platform supports SCO outside calls;
            // otherwise bluetoothConnected keeps its previous value, false on a new object.
            if (audioManager.isBluetoothScoAvailableOffCall()) {
                bluetoothConnected = isSupportBluetoothRecord();
            }
        }

        // Setup runs only while no recorder exists. In the Bluetooth case that stays true until
        // the SCO link connects, so a second init before then repeats the whole setup.
        if (mAudioRecord == null) {

            // 设置声道
            channelConfig = (inputSetting.getChannelConfig() == 2 ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_IN_MONO);
            // 采样率
            sampleRate = inputSetting.getSampleRate();
            // 设置采样深度
            audioFormat = (inputSetting.getSampleDepth() == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT);
            // 最小缓存
            minBufSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            // Example for 44100 Hz at 16 bits: the target is 44100 / 25 * 2 = 3528 bytes. If
            // getMinBufferSize reports less, or a negative error code, 3528 becomes both the
            // recorder buffer and the packet size.
            minTargetSize = getMinTargetBufferSize(audioFormat, sampleRate, FRAME_RATE);
            // 缓存一定要大于每帧数据的大小
            if (minTargetSize >= minBufSize) {
                minBufSize = minTargetSize;
            }
            // 设置packageSize,送给编码器数据的一包的大小，并设定音频包的容器
            if (packageSize != minBufSize) {
                // The arrays are reallocated only when the size changes. initQueue, called next,
                // must follow this step because it sizes the pool by packageSize.
                packageSize = minBufSize;
                audioPackage = new byte[packageSize];
                audioEmpty = new byte[packageSize];
                volumeArray = new short[packageSize / 2];
            }
            // 根据packageSize初始化队列
            initQueue();
            // 单线程
            if (mEncodeExecutor == null) {
                // Shared with start: whichever runs first creates the single worker.
                mEncodeExecutor = Executors.newFixedThreadPool(1);
            }
            // 如果蓝牙不可用
            if (!bluetoothConnected) {
                // With no usable Bluetooth device, microphone capture begins immediately.
                mAudioRecord = new AudioRecord(source, sampleRate, channelConfig, audioFormat, minBufSize);
                startRecord();
                // The -1 arguments mark this receiver as non-Bluetooth. Its SCO handling then
                // never creates a recorder or retries SCO; it only reports headset connections
                // through doErrorCallBack.
                registerBluetoothReceiver(-1, -1, -1, -1);
            } else {
                // Reset so that the first SCO-connected broadcast builds the recorder.
                hasRecorded.set(false);
                // 开启蓝牙录音
                if (audioManager != null) {
                    // The SCO request is stopped and reissued. No recorder is created here; the
                    // receiver creates it once the link reports connected, so mAudioRecord stays
                    // null until then.
                    audioManager.stopBluetoothSco();
                    audioManager.startBluetoothSco();
                }
                // 监听是否使用蓝牙设备进行录音的，
                // 注意如果是在startBluetoothSco之后在初始化mAudioRecord之前监听，可能会接受到错误的AudioManager.EXTRA_SCO_AUDIO_STATE广播
                registerBluetoothReceiver(sampleRate, channelConfig, audioFormat, minBufSize);
            }
        }
    }

    // 注意如果是在startBluetoothSco之后在初始化mAudioRecord之前监听，可能会接受到错误的AudioManager.EXTRA_SCO_AUDIO_STATE广播
    private void registerBluetoothReceiver(int sampleRate, int channelConfig, int audioFormat, int minBufferSize) {
        // Only one receiver is kept registered. The previous one is unregistered first, and an
        // exception for one already unregistered is caught and printed.
        if (mBroadcastReceiver != null) {
            try {
                mContext.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mBroadcastReceiver = new BluetoothBroadcastReceiver(sampleRate, channelConfig, audioFormat, minBufferSize);
        // With no handler given, onReceive runs on the application's main thread, which is why the
        // SCO retry below sleeps on a thread of its own.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);

        mContext.registerReceiver(mBroadcastReceiver, filter);
    }

    //AudioRoute
    private class BluetoothBroadcastReceiver extends BroadcastReceiver {
        /**
         * Recorder parameters captured at registration; a sample rate of -1 marks the
         * non-Bluetooth receiver.
         */
        private int mSampleRate;   //44100
        private int mChannelConfig;
        private int mAudioFormat;
        private int mMinTargetSize;

        public BluetoothBroadcastReceiver(int sampleRate, int channelConfig, int audioFormat, int minTargetSize) {
            mSampleRate = sampleRate;
            mChannelConfig = channelConfig;
            mAudioFormat = audioFormat;
            mMinTargetSize = minTargetSize;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            // An ACL connection is reported as a headset reconnection through doErrorCallBack, and
            // handling stops.
            if (!TextUtils.isEmpty(action)) {
                if (Logger.LOG_ENABLE) {
                    Logger.d("Logger", "Bluetooth, action: " + action);
                }
                if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                    // Bluetooth headset is now connected.
                    doErrorCallBack(BaseInput.ERROR_AUDIO_BLUETOOTH_HEADSET_RECONNECTED, 0);
                    return;
                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                    // Bluetooth headset is now disconnected.
                }
            }
            // The default 0 equals STATE_DISCONNECTED, so intents without this extra, including
            // SCO broadcasts, just log a disconnect and continue.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
            switch (state) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    Logger.i("AudioRoute", "Bluetooth device disconnected!");
                    break;
                case BluetoothProfile.STATE_CONNECTING:
                    Logger.i("AudioRoute", "Bluetooth device connecting");
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    Logger.i("AudioRoute", "Bluetooth device connected");
                    // A profile connection is reported the same way as an ACL connection and ends
                    // handling.
                    doErrorCallBack(BaseInput.ERROR_AUDIO_BLUETOOTH_HEADSET_RECONNECTED, 0);
                    return;
                case BluetoothProfile.STATE_DISCONNECTING:
                    Logger.i("AudioRoute", "Bluetooth device disconnecting!");
                    break;
                default:
                    break;
            }

            // The default -1 equals SCO_AUDIO_STATE_ERROR, so broadcasts without an SCO state,
            // such as a disconnect request, take the error branch below.
            int audioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            if (AudioManager.SCO_AUDIO_STATE_CONNECTED == audioState) {
                // Runs once per Bluetooth start: hasRecorded is set before the recorder is created
                // so a repeated connected broadcast cannot build a second one. Receivers
                // registered with -1 never enter.
                if (!hasRecorded.get()&&mSampleRate != -1) {
                    hasRecorded.set(true);
                    if (Logger.LOG_ENABLE) {
                        Logger.e(TAG, "Bluetooth device, AudioManager.SCO_AUDIO_STATE_CONNECTED");
                    }
                    // 重新设置
                    if (audioManager != null) {
                        // These routing changes are undone in unInit, which restores
                        // mCurrAudioMode and stops SCO.
                        audioManager.setBluetoothScoOn(true);
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        if (Logger.LOG_ENABLE) {
                            Logger.e(TAG, "Bluetooth device, isBluetoothA2dpOn=" + audioManager.isBluetoothA2dpOn());
                        }
                    }
                    // 重新创建Record
                    mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, mChannelConfig, mAudioFormat, mMinTargetSize);
                    // Notice:!!!蓝牙重新设置mAudioRecord之后的反馈在此，不能直接startRecord
                    startRecord();
                }

            } else {
                if (AudioManager.SCO_AUDIO_STATE_CONNECTING == audioState) {
                    Logger.e(TAG, "Bluetooth device, AudioManager.SCO_AUDIO_STATE_CONNECTING");
                } else if (AudioManager.SCO_AUDIO_STATE_DISCONNECTED == audioState) {
                    Logger.e(TAG, "Bluetooth device, AudioManager.SCO_AUDIO_STATE_DISCONNECTED");
                } else if (AudioManager.SCO_AUDIO_STATE_ERROR == audioState) {
                    Logger.e(TAG, "Bluetooth device, AudioManager.SCO_AUDIO_STATE_ERROR");
                }

                // SCO未连接时稍后重新开启
                if (mSampleRate != -1 && !hasRecorded.get()
                        && (AudioManager.SCO_AUDIO_STATE_DISCONNECTED == audioState
                        || AudioManager.SCO_AUDIO_STATE_ERROR == audioState)) {
                    // In Bluetooth mode, a disconnected or error state before recording has begun
                    // schedules one SCO restart after 1 s. Each further such broadcast schedules
                    // another, so retries continue until the link connects.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // hasRecorded is read again after the sleep because a connected
                            // broadcast may have arrived meanwhile.
                            if (audioManager != null && !hasRecorded.get()) {
                                try {
                                    audioManager.startBluetoothSco();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                }
            }
        }
    }

    private void startRecord() {
        if (mAudioRecord == null) {
            if (Logger.LOG_ENABLE) {
                Logger.e(TAG, "mAudioRecord is null");
            }
            return;
        } else if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            if (Logger.LOG_ENABLE) {
                Logger.e(TAG, "IllegalStateException protect");
            }
            // A recorder that failed to initialize is released and nulled rather than started,
            // which also lets the wait in unInit end.
            mAudioRecord.release();
            mAudioRecord = null;
            return;
        }

        // Only one recording thread runs at a time. A second call while one is active returns, and
        // the running loop keeps reading from whatever mAudioRecord now holds.
        if (isRecording.get()) {
            return;
        }
        isRecording.set(true);
        new Thread() {
            @Override
            public void run() {
                try {
                    mAudioRecord.startRecording();
                    while (isRecording.get()) {
                        byte[] data = null;
                        if (mInputQueue != null) {
                            // poll does not block: when every pooled buffer is out with the
                            // encoder, data is null and capture ends through the exit path below.
                            data = mInputQueue.poll();
                        }
                        if (data == null) {
                            break;
                        }
                        // 下面使用所有数据
                        if (data.length != packageSize) {
                            // A buffer left from before a size change is replaced by one of the
                            // current packageSize, so every read requests exactly packageSize
                            // bytes.
                            data = new byte[packageSize];
                            if (Logger.LOG_ENABLE) {
                                Logger.e(TAG, "音频正在录制:" + packageSize);
                            }
                        }
                        // ret is the byte count actually read; negative values are AudioRecord
                        // error codes.
                        int ret = mAudioRecord.read(data, 0, packageSize);

                        if (ret < 0) {
                            if (Logger.LOG_ENABLE) {
                                Logger.e(TAG, "音频录制出错!");
                            }
                            // Reports with code 0 and ends capture.
                            doErrorCallBack(0, 0);
                            break;
                        }

                        // 入队的都是ret的数据
                        if (ret > packageSize) {
                            // If a read reports more bytes than requested, the packet arrays and
                            // the pool are rebuilt at the larger size. This read is dropped via
                            // continue, and the refill replaces its buffer.
                            packageSize = ret;
                            audioPackage = new byte[packageSize];
                            audioEmpty = new byte[packageSize];
                            volumeArray = new short[packageSize / 2];
                            if (Logger.LOG_ENABLE) Logger.e(TAG, "缓存不符合要求，重新设置!");
                            // 避免内存消耗过多
                            mInputQueue.clear();
                            // 数据填充，避免数据不足
                            for (int i = 0; i < QUEUE_NUM; ++i) {
                                byte[] tempData = new byte[packageSize];
                                mInputQueue.offer(tempData);
                            }
                            continue;
                        }

                        if (isEncoding) {
                            // At most QUEUE_FRAME (3) packets wait for the encoder. At that limit,
                            // or once stop has shut the executor down, the packet is dropped and
                            // its buffer goes straight back to the pool.
                            if (mOutputQueue != null && mOutputQueue.size() < QUEUE_FRAME && mEncodeExecutor != null && !mEncodeExecutor.isShutdown()) {
                                mOutputQueue.offer(data);
                                // 编码线程：送音频编码
                                mEncodeExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each task takes the oldest waiting packet, not
                                        // necessarily the one just queued, so packets go out in
                                        // capture order. The length passed is ret from the read
                                        // that submitted the task.
                                        if (mOutputQueue != null && isRecording.get()) {
                                            byte[] data1 = mOutputQueue.poll();
                                            if (isEncoding) {
                                                if (isMute) {
                                                    // A muted packet sends zeros of the same length, so
                                                    // delivery continues at the same rate with silence.
                                                    doCallback(audioEmpty, ret, 0);
                                                } else {
                                                    doCallback(data1, ret, 0);
                                                }
                                            }
                                            if (mInputQueue != null) {
                                                // The buffer returns to the pool whether or not it
                                                // was delivered.
                                                mInputQueue.offer(data1);
                                            }
                                        }
                                    }
                                });
                            } else {// 不需要doCallback，还需要入队
                                if (Logger.LOG_ENABLE) {
                                    Logger.e(TAG, "drop audio,because encode long time");
                                }
                                if (mInputQueue != null) {
                                    mInputQueue.offer(data);
                                }
                            }
                        } else {// 不需要doCallback，还需要入队
                            // With delivery off, the buffer is recycled at once, so capture keeps
                            // draining the device.
                            if (mInputQueue != null) {
                                mInputQueue.offer(data);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (Logger.LOG_ENABLE) {
                        Logger.e(TAG, "drop audio,Exception = " + e.getMessage());
                    }
                    // Any exception in the loop, including a failed startRecording, is reported as
                    // an input exception.
                    doErrorCallBack(BaseInput.ERROR_AUDIO_INPUT_EXCEPTION, 0);
                    e.printStackTrace();
                }
                // Every way out of the loop ends here. Both flags are cleared, so start must be
                // called again to deliver, and a later startRecord can launch a new thread.
                isEncoding = false;
                isRecording.set(false);
                // mAudioRecord is set to null even when stop or release throws, and that null is
                // what ends the wait in unInit.
                try {
                    // 停止并释放录音
                    if (mAudioRecord != null) {
                        mAudioRecord.stop();
                        mAudioRecord.release();
                        mAudioRecord = null;
                    }
                } catch (Exception e) {
                    mAudioRecord = null;
                }
                if (Logger.LOG_ENABLE) {
                    Logger.e(TAG, "drop audio,exit");
                }
            }
        }.start();
    }

    /**
     * 获得适当的缓存大小
     *
     * @param audioFormat = AudioFormat.ENCODING_PCM_8BIT或AudioFormat.ENCODING_PCM_16BIT
     * @param sampleRate  = 44100、 8000...
     * @param FRAME_RATE  = 15 ,25或者30，数据的回调数
     */
    private int getMinTargetBufferSize(int audioFormat, int sampleRate, int FRAME_RATE) {

        // Bytes per sample; any format other than 8-bit or 16-bit PCM counts as 1.
        int byteNum = 1;
        switch (audioFormat) {
            case AudioFormat.ENCODING_PCM_8BIT:
                byteNum = 1;
                break;
            case AudioFormat.ENCODING_PCM_16BIT:
                byteNum = 2;
                break;
        }
        // The division comes first and truncates. 8000 Hz at 16 bits gives 8000 / 25 * 2 = 640,
        // and 44100 Hz gives 1764 * 2 = 3528. The channel count is not included, and the parameter
        // shadows the class constant the caller passes in.
        return sampleRate / FRAME_RATE * byteNum;
    }

    /**
     * Replaces any listener set before.
     */
    public void setAudioCallBack(AudioCallBack audioListener) {
        mAudioCallBack = audioListener;
    }

    public interface AudioCallBack {
        void onPcmInput(byte[] buffer, int length);
    }
}

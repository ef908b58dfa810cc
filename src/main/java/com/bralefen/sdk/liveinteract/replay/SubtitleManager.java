/*
 * Buffers chat messages for a replayed live session and posts each one on the event bus when
 * playback reaches its time. Construction empties the subtitle directory and downloads an index
 * file off the calling thread. That index, once verifyIntegrity accepts it or SeekThread finds it
 * cached, is read by initSubtitleFile, which queues its chunk entries and downloads them in order.
 * readFile parses each chunk into the link deque, and SubFileDownloadListener chains downloads
 * until SUBTITLE_BUFFER_LENGTH chats are buffered; after that, getCurrentSubtitle refills the
 * buffer as it drains. startParseJob runs a timer task that steps a playback clock once per
 * second; jumpToTimestamp resets that clock and rebuilds the buffer through SeekThread, and
 * avaliableTimeMillis lets stale download chains be dropped.
 */
package com.bralefen.sdk.liveinteract.replay;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.bralefen.sdk.base.utils.FileUtils;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpTask;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;
import com.bralefen.sdk.imchat.push.bean.ChatBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;

public class SubtitleManager {

    private static final String TAG = "SubtitleManager";
    /**
     * Target number of buffered chats; chunk downloads continue while link holds fewer than this.
     */
    public static final int SUBTITLE_BUFFER_LENGTH = 5000;
    /**
     * Selects how readFile parses lines: INDEX_FILE fills downloadQueue and SUBTITLE_FILE fills
     * link.
     */
    public static final int INDEX_FILE = 1;
    public static final int SUBTITLE_FILE = 2;
    /**
     * Root of the cache; each live id gets a folder holding its index file and a sub/ folder of
     * chunk files.
     */
    String BASE_PATH = null;

    /**
     * Chats in parse order, consumed from the head by getCurrentSubtitle. SeekThread replaces it
     * with a new deque rather than clearing it.
     */
    LinkedBlockingDeque<ChatBean> link;
    LinkedBlockingDeque<IndexEntry> downloadQueue;
    /**
     * Size of downloadQueue right after the index was read. Subtracting the current size gives the
     * 1-based number of the entry just polled, which names the chunk file.
     */
    int queueLength = 0;
    /**
     * Set once a download chain fills the buffer; until then getCurrentSubtitle starts no refills.
     */
    boolean initFinish = false;
    private boolean isPlaying = false;
    private boolean isLoading = true;
    /**
     * downloadSubFile ignores downloads whose chain time is earlier than this value. The
     * constructor and SeekThread set it to the current time.
     */
    private long avaliableTimeMillis;
    String mainUrl;
    /**
     * Offset that turns playback-relative times into chat timestamps. It is set to the first
     * parsed chat's time minus firstChatBeanTime.
     */
    long beginTime;
    /**
     * startTime of the first index entry, captured before any chunk is parsed.
     */
    private int firstChatBeanTime;


    String liveId = null;
    private Timer parseTimer;
    private SubtitleParseTask parseJob;
    /**
     * Holds only the newest request, since each download overwrites it, so cancel reaches just
     * that one.
     */
    private HttpTask httpTask;
    /**
     * Becomes true after the first chat fixes beginTime and is never reset here, so beginTime and
     * firstChatBeanTime keep their values across seeks.
     */
    private boolean timeinit = false;
    /**
     * False while a refill started by getCurrentSubtitle is in flight, so repeated calls start no
     * further ones. It turns true again when a chain fills the buffer.
     */
    boolean addingSubFinish = true;

    /**
     * The queues and available time are set before init, so the download thread that init starts
     * finds them ready. publishTime is only logged.
     */
    public SubtitleManager(Context context, String liveId, String url, String publishTime) {
        LogUtils.d(TAG, "SubtitleManager:liveId:", liveId, "url:", url, "publishtime:",
                publishTime);

        avaliableTimeMillis = System.currentTimeMillis();
        mainUrl = url;
        link = new LinkedBlockingDeque<>();
        downloadQueue = new LinkedBlockingDeque<>();
        init(context, liveId);
    }


    private long getAvaliableTime() {
        return avaliableTimeMillis;
    }

    final void setAvaliableTime(long time) {
        avaliableTimeMillis = time;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isLoading() {
        return isLoading;
    }


    final int getBufferLength() {
        return link.size();
    }

    /**
     * With an empty liveId or base path this returns early, leaving liveId null and starting no
     * download.
     */
    private void init(Context context, String liveId) {
        LogUtils.d(TAG, "init:liveId:", liveId);
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        initPath(context);
        if (TextUtils.isEmpty(BASE_PATH)) {
            return;
        }
        this.liveId = liveId;
        // Removes any leftover folder for this live id so chunks from an earlier session are not
        // reused.
        if (new File(BASE_PATH + liveId + "/").exists()) {
            FileUtils.deleteFile(BASE_PATH + liveId + "/");
        }
        FileUtils.createDir(BASE_PATH + liveId + "/");
        // The thread passes beginTime as it is then, still 0 unless a chunk has already been
        // parsed.
        MainFileDownloadThread thread = new MainFileDownloadThread(this, liveId);
        thread.start();
    }

    /**
     * Creates and schedules the parse task at most once per timer. The task's loop ends as soon as
     * isPlaying is false, so setPlaying(true) must come first. While parseTimer is set, later
     * calls do not reschedule it.
     */
    public void startParseJob() {
        if (parseJob == null) {
            parseJob = new SubtitleParseTask(0);
        }
        if (parseTimer == null) {
            parseTimer = new Timer();
            if (parseTimer != null) {
                parseTimer.schedule(parseJob, 0);
            }
        }
    }

    /**
     * seekTime is relative to playback start: the parse clock gets that relative value and
     * SeekThread gets the absolute one. parseJob is used without a null check, so startParseJob
     * must have run and release must not have.
     */
    public void jumpToTimestamp(long seekTime) {
        final long timestamp = seekTime + beginTime;
        parseJob.setCurrentTime(seekTime);
        if (httpTask != null) {
            httpTask.cancel();
        }
        new SeekThread(this, timestamp).start();
    }


    /**
     * Reads the index into downloadQueue, skips entries that end before the target time and
     * downloads the first remaining chunk. Example: with entries 0-60, 60-120 and 120-180 and a
     * target of 90 past beginTime, the first entry is dropped, the second is polled, and i = 3 - 1
     * = 2 names the file _2.txt.
     */
    final void initSubtitleFile(String path, String liveId, long timestamp) {
        String indexPath = path + liveId + "/" + liveId + "_index.txt";
        long time = timestamp - beginTime;
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(liveId)) {
            return;
        }
        // The timestamp argument plays no part when parsing an index file.
        readFile(indexPath, INDEX_FILE, getAvaliableTime());
        queueLength = downloadQueue.size();
        IndexEntry entry = downloadQueue.poll();
        if (entry == null) {
            return;
        }
        // Only the first index read sets firstChatBeanTime, and it does so before any chunk fixes
        // beginTime.
        if (!timeinit) {
            firstChatBeanTime = entry.startTime;
        }
        while (entry != null && entry.endTime < time) {
            entry = downloadQueue.poll();
        }
        int i = queueLength - downloadQueue.size();
        // A fresh chain time, taken after the latest seek set the available time, so
        // downloadSubFile accepts it.
        long curTime = System.currentTimeMillis();
        if (entry != null) {
            downloadSubFile(entry.url, BASE_PATH + liveId + "/sub/" + liveId + "_" + i + ".txt", curTime, timestamp);
        }
    }


    /**
     * Returns the chats due at playback time interval and discards stale ones. With beginTime 0
     * and interval 100, chats at 97, 98, 99, 100 and 101 give this result: 97 and 98 are dropped
     * because each plus 2 is at most 100, 99 and 100 are returned, and 101 stays buffered. Both
     * loops stop at the first chat that doesn't match, so a chat queued behind a later one waits.
     */
    public LinkedList<ChatBean> getCurrentSubtitle(long interval) {
        final long currentTime = interval + beginTime;
        LinkedList<ChatBean> subtitles = new LinkedList<>();

        if (link.isEmpty() || getBufferLength() == 0) {
            return subtitles;
        }

        while (link.peek() != null && link.peek().time + 2 <= currentTime) {
            link.poll();
        }

        while (link.peek() != null && link.peek().time <= currentTime) {
            subtitles.add(link.poll());
            if (getBufferLength() == 0) {
                return subtitles;
            }
        }

        // Refills only after some chain has filled the buffer once and no earlier refill is
        // pending.
        if (initFinish && getBufferLength() < SUBTITLE_BUFFER_LENGTH && addingSubFinish) {
            IndexEntry entry = downloadQueue.poll();
            int i = queueLength - downloadQueue.size();
            if (entry != null) {
                // Current time as the chain time passes the stale check, and currentTime becomes
                // the cutoff below which chats are not buffered.
                downloadSubFile(entry.url, BASE_PATH + liveId + "/sub/" + liveId + "_" + i + ".txt", System.currentTimeMillis(), currentTime);
                addingSubFinish = false;
            }
        }

        return subtitles;

    }

    /**
     * Stops the parse task, the timer and the current download, then deletes this live id's cached
     * files. Because parseJob is then null, jumpToTimestamp needs startParseJob to run again
     * first.
     */
    public void release() {
        link.clear();
        downloadQueue.clear();
        if (parseJob != null) {
            parseJob.cancel();
            parseJob = null;
        }
        if (parseTimer != null) {
            parseTimer.cancel();
            parseTimer = null;
        }
        if (httpTask != null) {
            httpTask.cancel();
        }
        FileUtils.deleteFile(BASE_PATH + liveId);
    }

    /**
     * Cancels only the request in flight; buffered chats, queued entries and the parse task
     * remain.
     */
    public void stopNow() {
        if (httpTask != null) {
            httpTask.cancel();
        }
    }

    /**
     * Restarts from playback time 0 through the normal seek path.
     */
    public void startAgain() {
        jumpToTimestamp(0);
    }

    /**
     * One index line: a chunk's start and end times, compared with times relative to beginTime,
     * plus the chunk's URL.
     */
    class IndexEntry {
        IndexEntry(int start, int end, String url) {
            this.startTime = start;
            this.endTime = end;
            this.url = url;
        }

        int startTime;
        int endTime;
        String url;
    }

    /**
     * Parses a file line by line into downloadQueue or link depending on fileType. It is
     * synchronized because the seek thread and download callbacks both call it, and both touch the
     * shared queues and beginTime. A missing or unreadable file is only logged, and lines parsed
     * before the failure stay queued.
     */
    final synchronized void readFile(String filePath, int fileType, long timestamp) {
        InputStreamReader inputStreamReader = null;
        FileInputStream fileInputStream = null;
        BufferedReader bf = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            inputStreamReader = new InputStreamReader(fileInputStream);
            bf = new BufferedReader(inputStreamReader);
            String lineString;
            while ((lineString = bf.readLine()) != null) {
                if (fileType == INDEX_FILE) {
                    // Index files are framed by these marker lines. Any other line needs exactly
                    // three comma-separated fields (start, end, URL) or it is skipped, so a URL
                    // containing a comma is skipped too.
                    if (lineString.equals("index_start") || lineString.equals("index_end")) {
                        continue;
                    }
                    String[] cache = lineString.split(",");
                    if (cache.length == 3) {
                        int start = Integer.valueOf(cache[0]);
                        int end = Integer.valueOf(cache[1]);
                        String url = cache[2];
                        downloadQueue.offer(new IndexEntry(start, end, url));
                    }
                }
                if (fileType == SUBTITLE_FILE) {
                    ChatBean chatBean = new ChatBean(false);
                    chatBean.parse(lineString);
                    // The first parsed chat anchors beginTime. For example, a first chat at 5000
                    // with firstChatBeanTime 0 gives beginTime 5000, so playback time 0 maps to
                    // chat time 5000.
                    if (timeinit == false) {
                        beginTime = chatBean.time - firstChatBeanTime;
                        timeinit = true;
                    }
                    // Chats before the cutoff are not buffered, so a chunk that straddles a seek
                    // point only contributes the part from there on.
                    if (chatBean.time >= timestamp) {
                        link.offer(chatBean);
                    }
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the wrapped reader and stream, so the later
            // closes have no further effect.
            try {
                if (bf != null) {
                    bf.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the subtitle directory once, then deletes and recreates it. Constructing a manager
     * therefore removes the cached files of every live id in it, not just this one.
     */
    private void initPath(Context context) {
        if (TextUtils.isEmpty(BASE_PATH)) {
            BASE_PATH = HJDirUtils.getSubtitleDir();
        }
        File file = new File(BASE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            FileUtils.deleteFile(BASE_PATH);
            file.mkdirs();
        }
    }


    /**
     * Creates parent folders and an empty file when the path does not exist; an existing file is
     * left as is, and a creation failure is only logged.
     */
    private void checkFile(String filePath) {
        LogUtils.d(TAG, "checkFile:filePath: ", filePath);
        File file = new File(filePath);
        if (file.exists()) {
            return;
        }
        File fileParent = new File(file.getParent());
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "checkFile:e: ", e);
        }
    }

    /**
     * Returns without downloading on an empty url or path, a chain time older than the available
     * time, or an invalid URL. The listener receives avaliableTime as the chat cutoff and curTime
     * as the chain time that its follow-up downloads reuse.
     */
    final void downloadSubFile(String url, String savepath, long curTime, long avaliableTime) {
        LogUtils.d(TAG, "downloadSubFile:savepath: ", savepath, ":Link size：", getBufferLength(),
                " time:",
                curTime, " timestamp:", avaliableTime, "url:", url);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savepath)) {
            return;
        }
        // Drops downloads from a chain started before the latest seek. For example, a chain
        // stamped 1000 is dropped once a seek sets the available time to 2000.
        if (curTime < getAvaliableTime()) {
            return;
        }
        if (!URLUtil.isValidUrl(url)) {
            return;
        }
        checkFile(savepath);
        LogUtils.d(TAG, "downloadSubFile:new File(savepath).exists(): ", new File(savepath)
                .exists());
        SubFileDownloadListener downloadListener = new SubFileDownloadListener(this, savepath,
                avaliableTime, curTime);
        SubFileDownloadRequest request = new SubFileDownloadRequest(this, url, downloadListener,
                savepath);
        httpTask = HttpClient.addRequest(request);
        LogUtils.d(TAG, "downloadSubFile:request.getUrl():", request.getUrl());
        LogUtils.d(TAG, "downloadSubFile:httpTask:", httpTask);
    }

    /**
     * Saves the index to <base>/<liveId>/<liveId>_index.txt, the same path SeekThread checks to
     * decide whether to fetch the index again.
     */
    final void downLoadMainFile(String url, String basePath, String liveId, long timestamp) {
        String savePath = basePath + liveId + "/" + liveId + "_index" + ".txt";
        LogUtils.d(TAG, "downLoadMainFile:url:", url, "savepath:", savePath);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            return;
        }
        if (!URLUtil.isValidUrl(url)) {
            return;
        }
        checkFile(savePath);
        LogUtils.d(TAG, "downloadSubFile:new File(savepath).exists(): ", new File(savePath)
                .exists());
        IndexDownloadListener listener = new IndexDownloadListener(this, savePath, basePath,
                timestamp);
        SubtitleDownloadRequest request = new SubtitleDownloadRequest(this, url, listener,
                savePath);
        httpTask = HttpClient.addRequest(request);
        LogUtils.d(TAG, "downLoadMainFile:request.getUrl():", request.getUrl());
        LogUtils.d(TAG, "downLoadMainFile:httpTask:", httpTask);
    }

    /**
     * Checks that the first line is exactly index_start and that the last line starts with
     * index_end. A mismatch deletes indexPath; a match loads the cached index through
     * initSubtitleFile. An empty file throws into the FileNotFoundException branch, so nothing is
     * deleted.
     */
    final void verifyIntegrity(String filePath, String indexPath, long timestamp) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(filePath, "r");
            long len = file.length();
            if (len == 0L) {
                throw new FileNotFoundException();
            } else {
                long pos = 0;
                // Scans forward from byte 1 for the first newline. If none is found, pos ends at
                // len - 1 and the whole file counts as the header.
                while (pos < len - 1) {
                    ++pos;
                    file.seek(pos);
                    if (file.readByte() == '\n') {
                        break;
                    }
                }

                // For "index_start\nA\nindex_end\n" (24 bytes), the newline is found at 11, so the
                // 11 header bytes read back as exactly index_start.
                long headlen = pos == (len - 1) ? len : pos;
                file.seek(0);
                byte[] headbytes = new byte[(int) headlen];
                file.read(headbytes);
                if (!(new String(headbytes)).equals("index_start")) {
                    LogUtils.d(TAG, "Checking head failure, head:" + new String(headbytes));
                    file.close();
                    FileUtils.deleteFile(indexPath);
                    return;
                }

                // start before the last byte so a trailing newline is skipped
                pos = len - 1;
                while (pos > 0) {
                    --pos;
                    file.seek(pos);
                    if (file.readByte() == '\n') {
                        break;
                    }
                }
                // readByte leaves the pointer one past the byte it read, so after a break the tail
                // read starts just after the newline. When no newline is found, seeking to 0 makes
                // the whole file the tail.
                if (pos == 0) {
                    file.seek(0);
                }
                // In the example, the backward scan stops at 13, so the array gets 24 - 13 = 11
                // slots but only the 10 bytes "index_end\n" remain to read. The last slot stays
                // zero, which startsWith does not look at.
                byte[] tailbytes = new byte[(int) (len - pos)];
                file.read(tailbytes);
                if (!(new String(tailbytes)).startsWith("index_end")) {
                    LogUtils.d(TAG, "Checking tail failure, tail:" + new String(tailbytes));
                    file.close();
                    FileUtils.deleteFile(indexPath);
                } else {
                    file.close();
                    // The load uses the manager's BASE_PATH and liveId, not the filePath or
                    // indexPath arguments.
                    String indexFile = BASE_PATH + liveId + "/" + liveId
                            + "_index" + ".txt";
                    if (new File(indexFile).exists()) {
                        initSubtitleFile(BASE_PATH, liveId, timestamp);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            LogUtils.d(TAG, "File does not exist!");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.d(TAG, "Downloading main subtitle file not complete!!");
            e.printStackTrace();
        } finally {
            // file may already be closed by the branches above; closing a RandomAccessFile again
            // has no effect.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Timer task whose single run keeps a playback clock and posts due chats on the event bus.
     * cancel also sets a flag because the whole loop runs inside one run call, which
     * TimerTask.cancel alone does not stop.
     */
    private class SubtitleParseTask extends TimerTask {
        private long currentTime;
        private boolean cancelled = false;

        SubtitleParseTask(long timestamp) {
            currentTime = timestamp;
        }

        /**
         * Called from jumpToTimestamp on another thread to move the clock to a seek position
         * relative to beginTime.
         */
        public void setCurrentTime(long seek) {
            currentTime = seek;
        }

        @Override
        public boolean cancel() {
            cancelled = true;
            return super.cancel();
        }

        @Override
        public void run() {
            parseLoop();
        }

        /**
         * A pass that finds nothing due, or runs while loading, sleeps one second and advances the
         * clock by one; an empty buffer adds another second of sleep first. Any exception,
         * interruption included, is swallowed after a one-second pause so the loop keeps going.
         */
        private void parseLoop() {
            while (isPlaying && !cancelled) {
                try {
                    if (link.isEmpty()) {
                        Thread.sleep(1000);
                    }
                    if (isLoading) {
                        Thread.sleep(1000);
                        currentTime++;
                        continue;
                    }
                    LinkedList<ChatBean> currentSubtitle = getCurrentSubtitle(currentTime);
                    if (currentSubtitle.isEmpty()) {
                        Thread.sleep(1000);
                        currentTime++;
                        continue;
                    }
                    // The clock does not advance after posting. The next pass finds those chats
                    // already taken, sleeps, and then advances.
                    while (!currentSubtitle.isEmpty()) {
                        ChatBean chatBean = currentSubtitle.poll();
                        LogUtils.d(TAG, "currentTime = " + currentTime);
                        LogUtils.d(TAG, "name = " + Thread.currentThread().getName());
                        EventBusManager.post(chatBean);
                    }
                } catch (Exception e) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

}

/*
 * Appends log lines to a file in the log directory from a dedicated background looper thread, so
 * callers never wait on file IO. The first log call creates and starts the LogThread and queues a
 * size check. Each call packs a timestamp, tag, message and throwable into a message for that
 * thread. Messages posted before the looper is ready are held and forwarded once it is. The thread
 * alone owns the writer, formatter and file: it formats lines, flushes five seconds after the last
 * write, and replaces an oversized file with a new one headed by device info.
 */
package com.bralefen.sdk.base.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bralefen.sdk.hjbase.env.AppEnv;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileLogger {

    /**
     * Stays null until the first log call, so trimLog before any logging does nothing.
     */
    private LogThread logThread;

    public final void log(String tag, String msg, Throwable tr) {
        if (logThread == null) {
            // Double-checked creation under the class lock keeps two threads logging at once from
            // starting two logger threads.
            synchronized (FileLogger.class) {
                if (logThread == null) {
                    logThread = new LogThread(new File(HJDirUtils
                            .getLogDir(), "acmelive.log"));
                    // Queued right after start, so a leftover file already over the limit is
                    // replaced before new lines go onto it.
                    logThread.rotateIfLarge();
                }
            }
        }
        if (logThread != null) {
            logThread.log(tag, msg, tr);
        }
    }

    public final void trimLog() {
        if (logThread != null) {
            logThread.rotateIfLarge();
        }
    }

    private class LogThread extends HandlerThread implements Handler.Callback {

        /**
         * Limit in bytes, 1,048,576: a file of 1,048,577 bytes is rotated, one of exactly
         * 1,048,576 is not.
         */
        private static final int MAX_LOG_FILE_SIZE = 1024 * 1024;

        private static final int WHAT_WRITE_LOG = 1000;
        private static final int WHAT_QUIT = 2000;
        private static final int WHAT_FLUSH = 3000;
        private static final int WHAT_ROTATE = 4000;

        /**
         * Guards handler and pendingMessages against the race between a caller posting and the
         * looper thread creating the handler.
         */
        private final Object lock = new Object();
        protected Handler handler;
        private ArrayList<Message> pendingMessages;

        private File logFile;
        private BufferedWriter writer;

        @SuppressLint("SimpleDateFormat")
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        private Date date = new Date();

        LogThread(File file) {
            super("logger");
            this.logFile = file;
            // Starting here means onLooperPrepared runs on the new thread soon after construction;
            // until it does, posts land in pendingMessages.
            start();
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();

            synchronized (lock) {
                // Created under the lock, so a concurrent postMessage either sees the handler or
                // adds to the list before it is drained.
                handler = new Handler(getLooper(), this);

                // process pending messages.
                if (pendingMessages != null) {
                    for (Message msg : pendingMessages) {
                        handler.sendMessage(msg);
                    }
                    pendingMessages.clear();
                    pendingMessages = null;
                }
            }

            // The writer opens after the forwarding, but the looper handles messages only once
            // this method returns, so forwarded writes find it open.
            openWriter();
        }

        protected final void send(int what, Object... args) {
            postMessage(what, 0, 0, 0, args);
        }

        protected final void sendArg(int what, int arg1) {
            postMessage(what, 0, arg1, 0, 0);
        }

        protected void postMessage(int what, int delay, int arg1, int arg2, Object... args) {

            // Lock-free path once the handler exists; the locked branch rechecks because the
            // handler may be set between this check and taking the lock.
            if (handler != null) {
                handler.sendMessageDelayed(Message.obtain(null, what, arg1, arg2, args), delay);
            } else {
                synchronized (lock) {
                    if (handler != null) {
                        handler.obtainMessage(what, arg1, arg2, args).sendToTarget();
                        return;
                    }
                    if (pendingMessages == null) {
                        pendingMessages = new ArrayList<>();
                    }
                    pendingMessages.add(Message.obtain(null, what, arg1, arg2, args));
                }
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_WRITE_LOG: {
                    if (writer != null) {
                        // Payload order is millis, tag, message, throwable, exactly as packed by
                        // log.
                        Object obj[] = (Object[]) msg.obj;
                        Long millis = (Long) obj[0];
                        String tag = (String) obj[1];
                        String message = (String) obj[2];
                        Throwable tr = (Throwable) obj[3];

                        // millis is when log was called, not when the line is written; one Date is
                        // reused instead of allocating per line.
                        date.setTime(millis);
                        try {
                            // Line layout: timestamp, space, tag, two spaces, then the message and
                            // a space when present; a throwable adds a newline and its text before
                            // the closing newline.
                            writer.write(dateFormat.format(date));
                            writer.write(' ');
                            writer.write(tag);
                            writer.write("  ");
                            if (message != null) {
                                writer.write(message);
                                writer.write(' ');
                            }
                            if (tr != null) {
                                writer.newLine();
                                writer.write(LogUtils.throwableToString(tr));
                            }
                            writer.newLine();

                            // delay flush to avoid frequent IO operation.
                            handler.removeMessages(WHAT_FLUSH);
                            // Dropping any pending flush and re-posting it 5000 ms out means a
                            // burst of writes is flushed once, five seconds after the last one.
                            postMessage(WHAT_FLUSH, 5000, 0, 0);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Once the writer is dropped, later lines are skipped, since writing
                            // needs a non-null writer.
                            closeQuietly(writer);
                            writer = null;
                        }
                    }
                }
                break;
                case WHAT_QUIT: {
                    // Queued writes, flushes and rotations are discarded rather than run before
                    // the looper stops.
                    handler.removeCallbacksAndMessages(null);
                    quit();
                }
                break;
                case WHAT_FLUSH: {
                    if (writer != null) {
                        try {
                            writer.flush();
                        } catch (IOException e) {
                            closeQuietly(writer);
                            writer = null;
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case WHAT_ROTATE: {
                    if (logFile != null && logFile.length() > MAX_LOG_FILE_SIZE) {
                        // closeWriter also deletes the file, so openWriter starts an empty file
                        // with a fresh header; old lines are discarded, not archived.
                        closeWriter();
                        openWriter();
                    }
                }
                break;
            }
            return true;
        }

        private void openWriter() {
            if (logFile == null) {
                return;
            }
            File parent = logFile.getParentFile();
            // A plain file sitting where the directory should be is removed so mkdirs can create
            // the directory.
            if (parent.isFile()) {
                parent.delete();
            }
            if (!parent.isDirectory()) {
                parent.mkdirs();
            }
            try {
                // Checked before FileWriter creates the file; append mode keeps existing lines,
                // and only a file that did not exist gets a header.
                boolean isNewFile = !logFile.exists();
                writer = new BufferedWriter(new FileWriter(logFile, true));
                if (isNewFile) {
                    writeHeader();
                }
            } catch (IOException e) {
                // If opening fails, writer stays null and write and flush messages skip their
                // work.
                e.printStackTrace();
            }
        }

        private void writeHeader() throws IOException {
            StringBuilder sb = new StringBuilder();
            sb.append("## App info\n");
            sb.append("PACKAGE=").append(AppEnv.getPackageName()).append("\n");
            sb.append("VERSION=").append(AppEnv.getSDKVersionName()).append("\n");
            sb.append("MODEL=").append(android.os.Build.MODEL).append("\n");
            sb.append("## Build values\n");
            // Build and Build.VERSION are passed as classes, so dumpFields reads their static
            // fields.
            dumpFields(android.os.Build.class, sb);
            sb.append("## Build.VERSION values\n");
            dumpFields(android.os.Build.VERSION.class, sb);
            sb.append("\n");
            writer.write(sb.toString());
            writer.flush();
        }

        private void closeWriter() {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                    writer = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    closeQuietly(writer);
                    writer = null;
                }
            }
            // Deleting here is what makes a rotation start over, and it happens whether or not
            // closing succeeded.
            if (logFile != null && logFile.exists()) {
                logFile.delete();
            }
        }

        private void closeQuietly(BufferedWriter w) {
            try {
                w.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void dumpFields(Object target, StringBuilder sb) {
            Class<?> c;
            // A Class has its static fields read with a null receiver; any other object has its
            // own instance fields read.
            if (target instanceof Class) {
                c = (Class) target;
                target = null;
            } else {
                c = target.getClass();
            }
            for (Field field : c.getDeclaredFields()) {
                try {
                    // setAccessible allows private fields to be read; a failure on one field is
                    // swallowed and the loop continues.
                    field.setAccessible(true);
                    sb.append(field.getName());
                    sb.append("=");
                    Object value = field.get(target);
                    sb.append(value == null ? "null" : value.toString());
                    sb.append("\n");
                } catch (Throwable e) {
                    // ignore
                }
            }
        }

        public void log(String tag, String msg, Throwable tr) {
            // The timestamp is taken on the caller's thread, so queueing delay does not shift the
            // logged time.
            send(WHAT_WRITE_LOG, System.currentTimeMillis(), tag, msg, tr);
        }

        public void rotateIfLarge() {
            sendArg(WHAT_ROTATE, 0);
        }
    }
}

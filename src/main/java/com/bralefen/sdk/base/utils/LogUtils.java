/*
 * Logs to logcat with a "bralefen_" tag prefix only when AppConfig.DEBUG is on, while f also
 * appends to a file log regardless of that switch. The FileLogger is created lazily on the first f
 * call and trimmed once at creation. startTimer and endTimer share a table keyed by name plus
 * thread id to measure durations. The other helpers format dates, thread details and throwables
 * into strings.
 */
package com.bralefen.sdk.base.utils;

import android.util.Log;

import com.bralefen.sdk.base.thread.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpRetryException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 日志打印类
 */
public class LogUtils {

    private static final String TAG_PRE = "bralefen_";

    /**
     * Created by f on first use and never reset afterwards.
     */
    private static FileLogger sFileLog;

    // stores the start times recorded by startTimer, keyed by name and thread id.
    private final static Hashtable<String, Long> TABLE = new Hashtable<String, Long>();

    /**
     * debug日志打印
     */
    public static void d(final String tag, final String msg) {
        if (AppConfig.DEBUG) {
            Log.d(TAG_PRE + tag, msg);
        }
    }

    /**
     * debug日志打印
     */
    public static void d(final String tag, final String msg, Throwable throwable) {
        if (AppConfig.DEBUG) {
            Log.d(TAG_PRE + tag, msg, throwable);
        }
    }

    /**
     * debug日志打印
     */
    public static void d(final String tag, final Object... objs) {
        if (!AppConfig.DEBUG) {
            return;
        }

        // String.valueOf turns null elements into "null", so d("x", "a", null) logs "anull".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < objs.length; i++) {
            buffer.append(String.valueOf(objs[i]));
        }
        Log.d(TAG_PRE + tag, buffer.toString());
    }

    public static void i(final String tag, final String msg) {
        if (AppConfig.DEBUG) {
            // Unlike the other levels, the tag is passed as given, without TAG_PRE.
            Log.i(tag, msg);
        }
    }

    /**
     * 警告类打印，一般为异常捕获打印
     */
    public static void w(final String tag, final String msg) {
        if (AppConfig.DEBUG) {
            Log.w(TAG_PRE + tag, msg);
        }
    }

    /**
     * 警告类打印，一般为异常捕获打印
     */
    public static void w(final String tag, final String msg, Throwable throwable) {
        if (AppConfig.DEBUG) {
            Log.w(TAG_PRE + tag, msg, throwable);
        }
    }

    /**
     * 错误类日志打印
     */
    public static void e(final String tag, final String msg) {
        if (AppConfig.DEBUG) {
            Log.e(TAG_PRE + tag, msg);
        }
    }

    /**
     * 错误类日志打印
     */
    public static void e(final String tag, final String msg, Throwable throwable) {
        if (AppConfig.DEBUG) {
            Log.e(TAG_PRE + tag, msg, throwable);
        }
    }

    /**
     * 错误类日志打印 写到文件
     */
    public static void f(final String tag, final String msg) {
        f(tag, msg, null);
    }

    /**
     * 错误类日志打印 写到文件
     */
    public static void f(final String tag, final String msg, Throwable throwable) {
        // The logcat copy still depends on DEBUG; the file write below does not.
        d(tag, msg, throwable);
        if (sFileLog == null) {
            // The double-checked lock ensures only one FileLogger is created and trimLog runs
            // once, even when several threads log at the same moment.
            synchronized (LogUtils.class) {
                if (sFileLog == null) {
                    sFileLog = new FileLogger();
                    sFileLog.trimLog();
                }
            }
        }
        if (sFileLog != null) {
            StringBuilder builder = new StringBuilder();
            // Prefixing the thread id, as in "Thread 12: ...", lets interleaved file entries be
            // told apart.
            builder.append("Thread ").append(Thread.currentThread().getId()).append(": ")
                    .append(msg);

            sFileLog.log(TAG_PRE + tag, builder.toString(), throwable);
        }
    }

    /**
     * 打印异常栈信息
     */
    public static void printStackTrace(final Throwable throwable) {
        if (AppConfig.DEBUG) {
            throwable.printStackTrace();
        }
    }

    // use startTimer and endTimer to print function cost time.
    @SuppressWarnings("boxing")
    public static void startTimer(String key) {
        if (AppConfig.DEBUG) {
            // Appending the thread id keeps the same key on different threads apart; "load" on
            // thread 7 becomes "load7".
            String name = key + ThreadUtils.getCurThreadId();
            TABLE.put(name, System.currentTimeMillis());
        }
    }

    @SuppressWarnings("boxing")
    public static void endTimer(String tag, String key) {
        if (AppConfig.DEBUG) {
            String name = key + ThreadUtils.getCurThreadId();
            Long time = TABLE.remove(name);
            // remove clears the entry. Without a matching startTimer, the cost logged is
            // Long.MAX_VALUE.
            long cost = time != null ? System.currentTimeMillis() - time : Long.MAX_VALUE;
            d(tag, key + " time=" + cost);
        }
    }

    public static String currentDateTime() {
        // A new SimpleDateFormat is made per call because that class is not thread-safe and must
        // not be shared across threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.getDefault())
                .format(new Date());
    }

    public static String currentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * 打印线程信息
     */
    public static void logCurrentThread(String tag, String msg, Thread curThread) {
        StringBuilder builder = new StringBuilder();
        builder.append(msg);
        builder.append(" currentThread id:").append(curThread.getId());
        builder.append(", name:").append(curThread.getName());
        builder.append(", priority:").append(curThread.getPriority());
        builder.append(", state:").append(curThread.getState());
        // Goes through d, so nothing is printed when DEBUG is off.
        d(tag, builder.toString());
    }

    /**
     * 转换堆栈为string字符串
     */
    public static String throwableToString(Throwable throwable) {
        // A null throwable gives an empty string, so callers can pass it unchecked.
        if (throwable == null) {
            return "";
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream writer = new PrintStream(buf);
        // HttpHostConnectException is itself a SocketException subclass (via ConnectException), so
        // it must be tested first to get its cause's message printed as well.
        if (throwable instanceof HttpHostConnectException) {
            writer.println("  " + throwable.getMessage());
            if (throwable.getCause() != null) {
                writer.println("  " + throwable.getCause().getMessage());
            }
        } else if (throwable instanceof SocketException
                || throwable instanceof SocketTimeoutException
                || throwable instanceof ConnectTimeoutException
                || throwable instanceof HttpRetryException
                || throwable instanceof UnknownHostException) {
            // Known network errors print just their message to stay short. The full stack is used
            // only when that message is null.
            if (throwable.getMessage() != null) {
                writer.print("  " + throwable.getMessage());
            } else {
                throwable.printStackTrace(writer);
            }
            writer.println("");
        } else {
            throwable.printStackTrace(writer);
            writer.println("");
        }
        // Closing flushes the PrintStream, so buf holds all the text before toString.
        writer.close();

        return buf.toString();
    }
}

/*
 * Sends one report on its own thread: it checks the owner's context, takes the owner's lock,
 * builds a report with CrashHandler, hands it to ReportCacheManager as a one-element JSONArray,
 * and then releases the lock. The same object is passed as the send callback, so the result code
 * arrives in onComplete, which calls CrashHandler.deleteCache only for code 0. State is shared
 * only through the owner.
 */
package cn.jiguang.process.report;

import cn.jiguang.cache.ReportCacheManager;
import cn.jiguang.common.cache.SendCallback;
import cn.jiguang.log.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

final class UploadThread extends Thread implements SendCallback {
    /**
     * Filled once, by the static block; index 2 is the first Logger2 argument in every call, and
     * indices 0, 1 and 3 are the messages.
     */
    private static final String[] strings;
    /**
     * Supplies the context and the lock used by both run and onComplete.
     */
    final CrashHandler owner;

    // Decodes the obfuscated string table.
    static {
        String[] strArr = new String[4];
        String str = "";
        int i = -1;
        int i2 = 0;
        outer:
        while (true) {
            char[] charArray = str.toCharArray();
            int length = charArray.length;
            int i3 = 0;
            boolean z = false;
            if (length <= 1) {
                z = true;
            }
            while (true) {
                if (z) {
                    int i5 = i3;
                    while (true) {
                        int i4;
                        // Each character is XORed with a key picked by its position modulo 5.
                        switch (i5 % 5) {
                            case 0:
                                i4 = 71;
                                break;
                            case 1:
                                i4 = 74;
                                break;
                            case 2:
                                i4 = 67;
                                break;
                            case 3:
                                i4 = 64;
                                break;
                            default:
                                i4 = 122;
                                break;
                        }
                        charArray[i3] = (char) (charArray[i3] ^ i4);
                        i5++;
                        if (length != 0) {
                            break;
                        }
                        i3 = length;
                    }
                    z = false;
                    i3 = i5;
                } else if (length <= i3) {
                    String intern = new String(charArray).intern();
                    // The state i starts at -1 and steps through default, 0, 1 and 2, filling
                    // slots 0, 1, 2 and 3 in turn; only case 2 publishes the array and leaves the
                    // outer loop.
                    switch (i) {
                        case 0:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 2;
                            i = 1;
                            break;
                        case 1:
                            strArr[i2] = intern;
                            str = "";
                            i2 = 3;
                            i = 2;
                            break;
                        case 2:
                            strArr[i2] = intern;
                            strings = strArr;
                            break outer;
                        default:
                            strArr[i2] = intern;
                            str = "";
                            i = 0;
                            i2 = 1;
                            break;
                    }
                    break;
                } else {
                    z = true;
                }
            }
        }
    }

    UploadThread(CrashHandler owner) {
        this.owner = owner;
    }

    @Override // cn.jiguang.common.cache.SendCallback
    public final void onComplete(int code) {
        Logger2.warn(strings[2], strings[3] + code);
        // Zero is the only code that triggers cleanup; any other code is just logged with the
        // value appended.
        if (code == 0) {
            CrashHandler.deleteCache(this.owner.context);
        }
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        // Without a context nothing can be locked, built or sent, so the thread logs and ends.
        if (this.owner.context == null) {
            Logger2.warn(strings[2], strings[1]);
            return;
        }
        // When the lock isn't acquired, control goes to the debug log and releaseLock is not
        // called.
        if (this.owner.tryAcquireLock(this.owner.context)) {
            JSONObject report = CrashHandler.buildReport(this.owner.context);
            if (report != null) {
                ReportCacheManager.sendArray(this.owner.context, new JSONArray().put(report), this);
            }
            // Runs after sendArray returns, and also when buildReport gave null.
            this.owner.releaseLock();
            return;
        }
        Logger2.debug(strings[2], strings[0]);
    }
}

/*
 * Writes a list of user entities to storage as one DatabaseOps operation. execute logs a start
 * message, upserts each entity through UserTable with the same four flags, and then logs an end
 * message. The log texts come from a small string table that the static initializer fills once at
 * class load, before any instance can run.
 */
package cn.jpush.im.android.conversation2;

import cn.jpush.im.android.conversation.UserEntity;
import cn.jpush.im.android.messaging.Logger2;
import cn.jpush.im.android.tasks.Task;

import java.util.List;

final class BatchSaveTask implements DatabaseOps.Operation {
    /**
     * Filled by the static initializer. execute passes entry 0 as the first log argument, paired
     * with entry 2 before the loop and entry 1 after it.
     */
    private static final String[] decodedStrings;
    /**
     * Raw list. execute casts each element to UserEntity, so an element of another type throws
     * ClassCastException partway through, after earlier entities were already written.
     */
    final List entities;
    /**
     * These four flags are passed unchanged to every upsertUser call in the batch.
     */
    final boolean notify;
    final boolean withBlacklist;
    final boolean withNoDisturb;
    final boolean withFriendInfo;

    // Decodes the obfuscated string table.
    static {
        // Each pass XORs the current text one character at a time with a key that cycles through
        // five values by position, then interns it and stores it in the next slot. state walks
        // slots 0, 1 and 2 in that order, and the array is assigned to decodedStrings only after
        // slot 2 is filled.
        String[] decoded = new String[3];
        String encoded = "";
        int state = -1;
        int slot = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            boolean needsDecode;
            if (length <= 1) {
                pos = 0;
                needsDecode = true;
            } else {
                pos = 0;
                needsDecode = false;
            }
            while (true) {
                if (needsDecode) {
                    int keyIndex = pos;
                    while (true) {
                        char c = chars[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 49;
                                break;
                            case 1:
                                key = 114;
                                break;
                            case 2:
                                key = 53;
                                break;
                            case 3:
                                key = 31;
                                break;
                            default:
                                key = 123;
                                break;
                        }
                        chars[pos] = (char) (c ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    needsDecode = false;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[slot] = value;
                            slot = 2;
                            encoded = "";
                            state = 1;
                            break;
                        case 1:
                            decoded[slot] = value;
                            decodedStrings = decoded;
                            break outer;
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                needsDecode = true;
            }
        }
    }

    BatchSaveTask(List entities, boolean notify, boolean withBlacklist, boolean withNoDisturb, boolean withFriendInfo) {
        this.entities = entities;
        this.notify = notify;
        this.withBlacklist = withBlacklist;
        this.withNoDisturb = withNoDisturb;
        this.withFriendInfo = withFriendInfo;
    }

    @Override
    public final Task<Void> execute() {
        Logger2.logInfo(decodedStrings[0], decodedStrings[2]);
        // Entities are written one at a time in list order. The boolean from upsertUser is
        // ignored, so one row that is not written does not stop the batch.
        for (UserEntity entity : (List<UserEntity>) entities) {
            UserTable.upsertUser(entity, notify, withBlacklist, withNoDisturb, withFriendInfo);
        }
        Logger2.logInfo(decodedStrings[0], decodedStrings[1]);
        // Returns null rather than a Task, so callers get no handle for the finished batch.
        return null;
    }
}

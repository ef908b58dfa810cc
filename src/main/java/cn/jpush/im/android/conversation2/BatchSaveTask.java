package cn.jpush.im.android.conversation2;

import cn.jpush.im.android.conversation.UserEntity;
import cn.jpush.im.android.messaging.Logger2;
import cn.jpush.im.android.tasks.Task;

import java.util.List;

final class BatchSaveTask implements DatabaseOps.Operation {
    private static final String[] decodedStrings;
    final List entities;
    final boolean option1;
    final boolean option2;
    final boolean option3;
    final boolean option4;

    // Decodes the obfuscated string table.
    static {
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

    BatchSaveTask(List entities, boolean option1, boolean option2, boolean option3, boolean option4) {
        this.entities = entities;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
    }

    @Override
    public final Task<Void> execute() {
        Logger2.logInfo(decodedStrings[0], decodedStrings[2]);
        for (UserEntity entity : (List<UserEntity>) entities) {
            UserTable.upsertUser(entity, option1, option2, option3, option4);
        }
        Logger2.logInfo(decodedStrings[0], decodedStrings[1]);
        return null;
    }
}

/*
 * Handles one signal-strength update for CellCollector's legacy path. It stores the GSM signal
 * value on the owner, runs collectFromCellLocation into a fresh array, logs the value and
 * unregisters itself through stopListening. The owner must register it with
 * LISTEN_SIGNAL_STRENGTHS, as startListening does. Callers receive the results through the owner's
 * deduped cells field, not through the local array.
 */
package cn.jiguang.telephony;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import cn.jiguang.log.Logger2;

import org.json.JSONArray;

final class SignalListener extends PhoneStateListener {
    /**
     * Back-reference whose package-visible fields this class and collectFromCellLocation use.
     */
    final CellCollector owner;
    public SignalListener(CellCollector owner) {
        this.owner = owner;
    }

    /**
     * getGsmSignalStrength returns an ASU value (0 to 31, or 99 when unknown). It is stored
     * without conversion, unlike neighbour values, which collectFromCellLocation converts to dBm.
     */
    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        this.owner.signalStrength = signalStrength.getGsmSignalStrength();
        JSONArray cells = new JSONArray();
        CellCollector.collectFromCellLocation(this.owner, cells);

        Logger2.warn(strings[0], strings[1] + this.owner.signalStrength);
        // Unregistering after the first update keeps the legacy collection to one run; without it,
        // each later signal change would rebuild the cells and fire the callback again.
        this.owner.stopListening();
    }


    /**
     * Two entries, used below as a log tag and a message prefix, filled by the static initializer.
     */
    private static final String[] strings;

    // Decodes the XOR-obfuscated string table.
    static {
        String[] table = new String[2];
        String encoded = "";
        int state = -1;
        int index = 0;
        decode:
        while (true) {
            char[] charArray = encoded.toCharArray();
            int length = charArray.length;
            int pos = 0;
            boolean decodeNow = length <= 1;
            while (true) {
                if (decodeNow) {
                    int keyIndex = pos;
                    while (true) {
                        char c = charArray[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 24;
                                break;
                            case 1:
                                key = 91;
                                break;
                            case 2:
                                key = 30;
                                break;
                            case 3:
                                key = 9;
                                break;
                            default:
                                key = 95;
                                break;
                        }
                        charArray[pos] = (char) (c ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    decodeNow = false;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(charArray).intern();
                    // The first entry goes to slot 0 and sets state to 0; the second goes to slot
                    // 1 and ends the loop.
                    if (state != 0) {
                        table[index] = decoded;
                        encoded = "";
                        index = 1;
                        state = 0;
                        break;
                    }
                    table[index] = decoded;
                    strings = table;
                    break decode;
                }
                decodeNow = true;
            }
        }
    }
}

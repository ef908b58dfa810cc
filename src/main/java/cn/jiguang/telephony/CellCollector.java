/*
 * Gathers the serving and visible cell towers into a JSON array and then signals a callback.
 * collectCells first reads the operator name, network type and MCC/MNC into fields. Above Jelly
 * Bean MR1 it then turns each CellInfo from getAllCellInfo into an object through
 * buildCellJsonChecked and buildCellJson. On older levels, or when that list is null or empty, it
 * registers a SignalListener, which later runs collectFromCellLocation on the legacy CellLocation
 * and neighbouring-cell APIs. Both paths store a deduped copy in the cells field, read by
 * getCells, before calling notifyCallback. The operator fields must be set before objects are
 * built, because buildCellJson copies them into every entry.
 */
package cn.jiguang.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jiguang.log.Logger2;
import cn.jiguang.data.AppInfo;
import cn.jiguang.device.NetworkUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellCollector {
    /**
     * Mobile country and network codes parsed from the network operator string; -1 means it was
     * too short or did not parse.
     */
    private int mcc = -1;
    private int mnc = -1;
    /**
     * Package-visible so SignalListener can store the latest signal value before
     * collectFromCellLocation reads it; it is 0 until then.
     */
    int signalStrength = 0;
    private String operatorName = "";
    private String radioType = "";
    private String networkType = "";

    /**
     * Stays null if getSystemService throws in the constructor; collectFromCellLocation and
     * stopListening reach it directly.
     */
    TelephonyManager telephonyManager = null;
    private Context context = null;
    /**
     * Set only by dedupeCells, so it is null until the first collection that reaches a dedupe.
     */
    private JSONArray cells = null;
    private CellCallback callback;
    private SignalListener listener;
    /**
     * If getSystemService throws, the constructor returns before storing the callback.
     * collectCells then sees a null callback, logs, calls notifyCallback (which only warns) and
     * collects nothing.
     */
    public CellCollector(Context context, CellCallback callback) {
        this.context = context;
        try {
            this.telephonyManager = (TelephonyManager)context.getSystemService(strings[3]);
        } catch (Exception e) {
            Logger2.debug(strings[1], strings[4], e);
            return;
        }
        this.callback = callback;
    }
    /**
     * Takes everything after the first three characters when the string has at most six, so
     * "46001" gives 1. Longer strings, non-numeric tails or a null operator all end in the catch
     * and return -1.
     */
    private static int parseMnc(String operator) {
        int MNC = -1;
        try {
            if (operator.length() <= 6) {
                MNC = Integer.parseInt(operator.substring(3, operator.length()));
            }
        }catch (Exception e){
            Logger2.info(strings[1], strings[32], e);
        }

        return MNC;
    }

    /**
     * Packs one cell as its mnc, mcc, network type, operator name and radio type taken from the
     * current fields, plus the given signal, cell id and a second identifier. Callers pass LAC,
     * TAC or network id as that second identifier. If a put throws, the trace is printed and the
     * partly filled object is still returned.
     */
    final JSONObject buildCellJson(int signalStrength, int cid, int psc) {
        JSONObject cellJson = new JSONObject();
        try {
            cellJson.put(strings[6], this.mnc);
            cellJson.put(strings[9], cid);
            cellJson.put(strings[7], this.networkType);
            cellJson.put(strings[8], signalStrength);
            cellJson.put(strings[10], this.mcc);
            cellJson.put(strings[11], this.operatorName);
            cellJson.put(strings[12], psc);
            cellJson.put(strings[5], this.radioType);
            // The time is read once per object, so entries from one scan each carry their own
            // stamp.
            long reportTime = AppInfo.getReportTime();
            Logger2.debug(strings[1], strings[14] + reportTime);
            cellJson.put(strings[13], reportTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cellJson;
    }

    // Cell types: 0 LTE, 1 GSM, 2 CDMA, 3 WCDMA
    private JSONObject buildCellJsonChecked(int signalStrength, int cid, int psc, int cellType) {
        // The id must be below 268435455 (28 bits set) for LTE and WCDMA and below 65535 for GSM
        // and CDMA, so an id of Integer.MAX_VALUE is rejected in every case. Any other cellType
        // value also returns null.
        if (cid < 268435455 && (cellType == 0 || cellType == 3)) {
            return buildCellJson(signalStrength, cid, psc);
        }
        if (cid < 65535 && (cellType == 1 || cellType == 2)) {
            return buildCellJson(signalStrength, cid, psc);
        }
        return null;
    }

    /**
     * Legacy path, run from SignalListener. It builds the serving cell from a GsmCellLocation
     * (cid, lac) or a CdmaCellLocation (base station id, network id), using the signal value the
     * listener just stored, then appends neighbouring cells. When getCellLocation throws or
     * returns null, nothing is collected and the callback is not called.
     */
    static void collectFromCellLocation(CellCollector collector, JSONArray cells) {
        CellLocation cellLocation = null;
        try {
            cellLocation = collector.telephonyManager.getCellLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cellLocation != null) {
            try {
                JSONObject cellJson;
                if ((cellLocation instanceof GsmCellLocation)) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation)cellLocation;
                    int cid = gsmCellLocation.getCid();
                    int lac = gsmCellLocation.getLac();
                    cellJson = collector.buildCellJson(collector.signalStrength, cid, lac);
                    cells.put(cellJson);
                } else {
                    if ((cellLocation instanceof CdmaCellLocation)) {
                        CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                        int cid = cdmaCellLocation.getBaseStationId();
                        int networkId = cdmaCellLocation.getNetworkId();
                        cellJson = collector.buildCellJson(collector.signalStrength, cid, networkId);
                        cells.put(cellJson);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This call sits outside the try above, so an exception from it propagates to
            // SignalListener and skips the dedupe and the callback.
            List<NeighboringCellInfo> neighboringCellList = collector.telephonyManager.getNeighboringCellInfo();
            if (neighboringCellList != null) {
                // An RSSI of 10 ASU converts to -113 + 20 = -93 dBm. Only neighbours whose cid is
                // below 65535 are added.
                for (NeighboringCellInfo neighboringCell : neighboringCellList) {
                    // ASU to dBm
                    int signalStrength_ = -113 + 2 * neighboringCell.getRssi();
                    int cid = neighboringCell.getCid();
                    int lac = neighboringCell.getLac();
                    if (cid < 65535) {
                        JSONObject neighboringCellJson = collector.buildCellJson(signalStrength_, cid, lac);
                        cells.put(neighboringCellJson);
                    }
                }
            }
            // Only the cells field receives the deduped copy; the array passed in keeps any
            // duplicates.
            collector.dedupeCells(cells);

            // Fires whenever a CellLocation existed, even if neither the GSM nor the CDMA branch
            // added an entry.
            collector.notifyCallback();
        }
    }

    /**
     * Keeps the first occurrence of each object by testing whether its JSON text already appears
     * in the text of the result built so far. Two entries therefore count as equal only when they
     * serialize identically. On a JSONException the field keeps its previous value, and null input
     * leaves it untouched.
     */
    private void dedupeCells(JSONArray cells) {
        if (cells == null) {
            return;
        }
        JSONArray deduped = new JSONArray();
        try {
            for (int i = 0; i < cells.length(); i++) {
                JSONObject cellJson = cells.getJSONObject(i);
                if (!deduped.toString().contains(cellJson.toString())) {
                    deduped.put(cellJson);
                }
            }
            this.cells = deduped;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after finished scans and on the early exits; a missing callback is only logged.
     */
    final void notifyCallback() {
        Logger2.debug(strings[1], strings[16]);
        if (this.callback != null) {
            this.callback.onComplete();
        }else{
            Logger2.warn(strings[1], strings[15]);
        }
    }

    /**
     * Collection continues in SignalListener once the first signal update arrives; the listener is
     * kept for stopListening. If registration throws, the callback fires at once with no new
     * cells.
     */
    private void startListening() {
        try {
            this.listener = new SignalListener(this);
            this.telephonyManager.listen(this.listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (Exception e) {
            Logger2.warn(strings[1], strings[2] + e.getMessage());
            notifyCallback();
        }
    }

    /**
     * Lint's NewApi check is suppressed for the CellInfo classes; the SDK_INT check below sends
     * Jelly Bean MR1 and earlier to the listener path instead.
     */
    @SuppressLint({"NewApi"})
    public final void collectCells() {

        if (this.callback == null){
            Logger2.warn(strings[1], strings[21]);
            notifyCallback();
            return;
        }

        CellLocation cellLocation = null;
        try {
            cellLocation = this.telephonyManager.getCellLocation();
        } catch (Exception e) {
            Logger2.info(strings[1], strings[27], e);
        }
        // With no CellLocation, the operator fields and the cells field keep whatever an earlier
        // run left, and the callback still fires.
        if (cellLocation == null) {
            Logger2.warn(strings[1], strings[23]);
        }else {
            // Reset first, so a failed operator parse leaves -1 and empty strings rather than
            // values from a previous call.
            this.mcc = -1;
            this.mnc = -1;
            this.networkType = "";
            this.radioType = "";
            this.operatorName = "";

            this.operatorName = this.telephonyManager.getNetworkOperatorName();

            int telephonyNetworkType = this.telephonyManager.getNetworkType();

            Logger2.verbose(strings[24],  strings[31] + telephonyNetworkType);
            String networkType = "";
            // The CDMA-family types (CDMA, 1xRTT, EVDO 0/A/B, eHRPD) share one label and LTE has
            // its own. Every other type, including unknown, gets the third label.
            if (telephonyNetworkType == TelephonyManager.NETWORK_TYPE_CDMA || telephonyNetworkType == TelephonyManager.NETWORK_TYPE_1xRTT || telephonyNetworkType == TelephonyManager.NETWORK_TYPE_EVDO_0 || telephonyNetworkType == TelephonyManager.NETWORK_TYPE_EVDO_A || telephonyNetworkType == TelephonyManager.NETWORK_TYPE_EVDO_B || telephonyNetworkType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                networkType = strings[28];
            } else if (telephonyNetworkType == TelephonyManager.NETWORK_TYPE_LTE) {
                networkType = strings[25];
            } else {
                networkType = strings[29];
            }
            Logger2.verbose(strings[24], strings[17] + networkType);

            this.networkType = networkType;
            this.radioType = NetworkUtil.getRadioType(context, telephonyManager.getNetworkType());

            Logger2.verbose(strings[1], strings[26] + this.networkType + strings[20] + this.operatorName + strings[18] + this.radioType);
            try {
                String operator = this.telephonyManager.getNetworkOperator();
                // For "46001" the first three digits give mcc 460 and the rest goes through
                // parseMnc. Strings of three characters or fewer leave both at -1, and a null
                // operator throws into the catch.
                if (operator.length() > 3) {
                    this.mcc = Integer.parseInt(operator.substring(0, 3));
                    this.mnc = parseMnc(operator);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray cells = new JSONArray();
            // Returns without notifying; SignalListener's later run of collectFromCellLocation is
            // what reaches notifyCallback on this path.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                this.startListening();
                return ;
            }
            List cellInfoList = null;
            try {
                cellInfoList = this.telephonyManager.getAllCellInfo();
            } catch (Exception e) {
                Logger2.error(strings[1], strings[22] + e);
            }
            Logger2.verbose(strings[1], strings[19] + (cellInfoList != null ? cellInfoList.size() : 0));
            // Both a missing list and an empty one fall back to the listener and the legacy
            // CellLocation APIs.
            if (cellInfoList == null || cellInfoList.size() == 0) {
                this.startListening();
                return ;
            }
            for (Object cellInfo : cellInfoList) {
                JSONObject cellJson;
                // A null entry is only logged; it matches none of the instanceof checks and is
                // skipped by the final else.
                if (cellInfo == null) {
                    Logger2.warn(strings[1], strings[30]);
                }
                // The second identifier is TAC for LTE, LAC for GSM and WCDMA, and network id for
                // CDMA. The last argument selects which id range buildCellJsonChecked enforces.
                if ((cellInfo instanceof CellInfoLte)) {
                    CellInfoLte cellLte = (CellInfoLte)cellInfo;
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        continue;
                    }
                    CellSignalStrengthLte cellSignalStrengthLte = cellLte.getCellSignalStrength();
                    CellIdentityLte cellIdentityLte = cellLte.getCellIdentity();
                    cellJson = buildCellJsonChecked(cellSignalStrengthLte.getDbm(), cellIdentityLte.getCi(), cellIdentityLte.getTac(), 0);
                } else {
                    if ((cellInfo instanceof CellInfoGsm)) {
                        CellInfoGsm cellgsm = (CellInfoGsm)cellInfo;
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            continue;
                        }
                        CellSignalStrengthGsm cellSignalStrengthGsm = cellgsm.getCellSignalStrength();
                        CellIdentityGsm cellIdentityGsm = cellgsm.getCellIdentity();
                        cellJson = buildCellJsonChecked(cellSignalStrengthGsm.getDbm(), cellIdentityGsm.getCid(), cellIdentityGsm.getLac(), 1);
                    } else {
                        if ((cellInfo instanceof CellInfoCdma)) {
                            CellInfoCdma cellcdma = (CellInfoCdma)cellInfo;
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                continue;
                            }
                            CellSignalStrengthCdma cellSignalStrengthCdma = cellcdma.getCellSignalStrength();
                            CellIdentityCdma cellIdentityCdma = cellcdma.getCellIdentity();
                            cellJson = buildCellJsonChecked(cellSignalStrengthCdma.getDbm(), cellIdentityCdma.getBasestationId(), cellIdentityCdma.getNetworkId(), 2);
                        } else {
                            if ((cellInfo instanceof CellInfoWcdma)) {
                                CellInfoWcdma cellwcdma = (CellInfoWcdma)cellInfo;
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    continue;
                                }
                                CellSignalStrengthWcdma cellSignalStrengthWcdma = cellwcdma.getCellSignalStrength();
                                CellIdentityWcdma cellIdentityWcdma = cellwcdma.getCellIdentity();
                                cellJson = buildCellJsonChecked(cellSignalStrengthWcdma.getDbm(), cellIdentityWcdma.getCid(), cellIdentityWcdma.getLac(), 3);
                            }
                            else{
                                // CellInfo subclasses other than these four are not collected.
                                continue;
                            }
                        }
                    }
                }
                // Null means buildCellJsonChecked rejected the cell id.
                if (cellJson != null) {
                    cells.put(cellJson);
                }
            }
            // The field is replaced only here, so getCells returns the previous result until a
            // scan reaches this point.
            dedupeCells(cells);
        }

        // Reached after a completed scan and in the null-CellLocation case, but not after either
        // early return into startListening.
        notifyCallback();
    }

    /**
     * Returns the field itself rather than a copy, so it is null before the first dedupe and
     * callers share its contents.
     */
    public final JSONArray getCells() {
        return this.cells;
    }

    /**
     * SignalListener calls this after its first update, so each startListening leads to one legacy
     * collection. It does nothing when no listener was registered or the TelephonyManager is
     * missing.
     */
    public final void stopListening() {
        Logger2.debug(strings[1], strings[0]);
        try {
            if ((this.telephonyManager != null) && (this.listener != null)) {
                this.telephonyManager.listen(this.listener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Filled once by the static initializer; the class reads its JSON keys, the system service
     * name and its log texts from it by index.
     */
    private static final String[] strings;

    // Decodes the XOR-obfuscated string table.
    static {
        String[] table = new String[33];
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
                                key = 51;
                                break;
                            case 1:
                                key = 80;
                                break;
                            case 2:
                                key = 56;
                                break;
                            case 3:
                                key = 45;
                                break;
                            default:
                                key = 10;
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
                    table[index] = decoded;
                    if (state == 31) {
                        strings = table;
                        break decode;
                    }
                    // The index moves up by one after each entry. It starts at 0 with state at -1,
                    // so the entry written while state is 31 lands in slot 32, the last of the 33.
                    index = state + 2;
                    state++;
                    encoded = "";
                    break;
                }
                decodeNow = true;
            }
        }
    }
}

/*
 * Keeps a file-backed JSON cache of report records and uploads those records to a report server.
 * saveArrayAsync and its wrappers queue a SendTask with new records on one background thread.
 * sendAndCache merges new records into the list held in cachedJson and writes it to the cache file
 * when offline. When online it splits the list by size, adds device and app fields to each batch
 * with fillPayload, posts it through ReportSender and rewrites the cache after each result. All
 * file writes go through writeCacheFile under one lock, and the URL and hash helpers build the
 * report address and uid-based tokens from DeviceConfig values.
 */
package cn.jiguang.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.jiguang.api.SdkType;
import cn.jiguang.core.Config;
import cn.jiguang.data.AppInfo;
import cn.jiguang.data.DeviceConfig;
import cn.jiguang.log.Logger;
import cn.jiguang.device.DeviceInfo;
import cn.jiguang.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCacheManager {
    /**
     * Table filled once by the static initializer; every log text, JSON key, charset name and file
     * name in this class is read from it by index.
     */
    final static String[] strings;
    final static String logTag = "";
    private final static String baseUrl;
    /**
     * Empty until setServerUrl runs, either directly or lazily through getServerUrl; buildUrl and
     * buildUrlForPath fall back to it when their host lookup fails.
     */
    private static String serverUrl = "";
    private static String pathPrefix;
    private static String urlSuffix;
    /**
     * One worker thread, so queued tasks run one at a time in the order they were submitted.
     */
    private static ExecutorService executor;
    /**
     * Monitor held by writeCacheFile so that two threads never write a file at the same moment.
     */
    private static Object lock;
    /**
     * In-memory copy of the cache file, shared by every method here; null means it is not loaded
     * or has been cleared. sendAndCache loads it lazily and appends to its record array in place,
     * and trimCache does nothing while it is null.
     */
    public static JSONObject cachedJson = null;

    static  {
        String[] encoded = new String[] {
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", ""
        };
        // Each entry is decoded once at class load, so later lookups by index cost nothing.
        String[] decoded = new String[encoded.length];
        for(int i = 0; i < encoded.length; ++i) {
            decoded[i] = ReportCacheManager.decode(encoded[i]);
        }

        strings = decoded;
        pathPrefix = ReportCacheManager.decode("");
        urlSuffix = ReportCacheManager.decode("");
        baseUrl = ReportCacheManager.strings[18] + ReportCacheManager.pathPrefix;
        ReportCacheManager.executor = Executors.newSingleThreadExecutor();
        ReportCacheManager.lock = new Object();
    }

    // Reverses the XOR applied to the stored string literals.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for(int i = 0; i < chars.length; ++i) {
            int key;
            // The key repeats with a period of five positions; for example, index 7 gives 7 % 5 =
            // 2 and uses key 116.
            switch(i % 5) {
                case 0: {
                    key = 22;
                    break;
                }
                case 1: {
                    key = 70;
                    break;
                }
                case 2: {
                    key = 116;
                    break;
                }
                case 3: {
                    key = 25;
                    break;
                }
                default: {
                    key = 16;
                }
            }

            // XOR with the same key twice restores the original char, so this one routine both
            // encodes and decodes.
            chars[i] = ((char)(chars[i] ^ key));
        }

        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Returns the uid followed by md5Hex(uid + md5Hex(password)); for uid 42 that is "42" plus the
     * hex digest of "42" joined to the password digest. A uid of 0 is treated as missing, and the
     * method returns null.
     */
    public static String buildToken() {
        long uid = DeviceConfig.getUid();
        if(uid == 0) {
            Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[37]);
            return null;
        }

        String hash = DeviceInfo.md5Hex(uid + DeviceInfo.md5Hex(DeviceConfig.getPassword()));
        if(StringUtils.isEmpty(hash)) {
            return null;
        }

        return uid + "" + hash;
    }

    public static String buildUrl(int type) {
        try {
            // getByName resolves strings[18] as a host name; any failure, such as no network or no
            // resolution, makes the method return the configured server URL instead.
            InetAddress.getByName(ReportCacheManager.strings[18]);
        }
        catch(Exception e) {
            Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[64], e);
            return ReportCacheManager.getServerUrl();
        }

        // When the lookup succeeds, the URL is built from strings[19], the resolved name and
        // urlSuffix.
        return ReportCacheManager.strings[19] + ReportCacheManager.strings[18] + ReportCacheManager.urlSuffix;
    }

    /**
     * Normalises a host into a full report URL and stores it in serverUrl. An empty input only
     * logs a warning and returns "", leaving serverUrl unchanged.
     */
    public static String setServerUrl(String url) {
        if(StringUtils.isEmpty(url)) {
            Logger.warn(ReportCacheManager.logTag, ReportCacheManager.strings[63]);
            return "";
        }

        // Given "h", the result is strings[61] + "h" + urlSuffix; a value that already carries the
        // prefix or the suffix does not get it a second time.
        if(!url.startsWith(ReportCacheManager.strings[61])) {
            url = ReportCacheManager.strings[61] + url;
        }

        ReportCacheManager.serverUrl = url.endsWith(ReportCacheManager.urlSuffix) ? url : url + ReportCacheManager.urlSuffix;
        Logger.verbose(ReportCacheManager.logTag, ReportCacheManager.strings[62] + ReportCacheManager.serverUrl);
        return ReportCacheManager.serverUrl;
    }

    /**
     * Same form as buildToken, but the inner hashed string also ends with the MD5 of the
     * gzip-compressed body, so the token depends on the exact body bytes. Returns null when the
     * body is empty or the uid is 0.
     */
    public static String buildSignedData(String body, int dataType) {
        if(StringUtils.isEmpty(body)) {
            Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[21]);
            return null;
        }

        String bodyDigest = ReportCacheManager.gzipMd5(body);
        long uid = DeviceConfig.getUid();
        if(uid == 0) {
            Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[20]);
            return null;
        }

        String hash = DeviceInfo.md5Hex(uid + DeviceInfo.md5Hex(DeviceConfig.getPassword()) + bodyDigest);
        if(StringUtils.isEmpty(hash)) {
            return null;
        }

        return uid + "" + hash;
    }

    // Splits records, newest first, into groups of at most 40 KB and stops after 200 KB in total.
    private static ArrayList<JSONArray> split(JSONArray array, int type) {
        ArrayList<JSONArray> groups = new ArrayList<>();
        JSONArray group = new JSONArray();
        if(array != null && array.length() > 0) {
            int totalBytes = 0;
            int groupBytes = 0;
            // Walks from the last index down to 0, so later entries in the array are placed first.
            for(int index = array.length() - 1; index >= 0; --index) {
                JSONObject record = array.optJSONObject(index);
                if(record != null) {
                    try {
                        int size = record.toString().getBytes(ReportCacheManager.strings[0]).length;
                        totalBytes += size;
                        // The record that pushes the running total past 204800 bytes is still
                        // added to the current group; that group is then closed and the older
                        // records are not returned.
                        if(totalBytes > 204800) {
                            group.put(record);
                            groups.add(group);
                            return groups;
                        }

                        groupBytes += size;
                        // Example: with groupBytes at 40000, a 2000-byte record makes it 42000,
                        // which is more than 40960, so the current group is closed and a new one
                        // starts with groupBytes = 2000. If the first record alone exceeds 40960,
                        // an empty group is added first; sendAndCache skips empty groups.
                        if(groupBytes <= 40960) {
                            group.put(record);
                        }
                        else {
                            groups.add(group);
                            group = new JSONArray();
                            group.put(record);
                            groupBytes = size;
                        }
                    }
                    catch(Exception e) {
                        Logger.error(ReportCacheManager.logTag, e.getMessage());
                    }
                }
            }

            if(group.length() > 0) {
                groups.add(group);
            }
        }

        return groups;
    }

    /**
     * Returns null when the name is empty, the context is null, the file is missing or unreadable,
     * the text counts as empty for StringUtils.isEmpty, or the text is not a JSON object.
     * getFileName supplies only the name used in log messages.
     */
    public static JSONObject readCacheFile(Context context, String fileName) {
        if(fileName != null && fileName.length() > 0) {
            String displayName = ReportCacheManager.getFileName(fileName);
            if(context == null) {
                Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[55] + displayName);
                return null;
            }

            FileInputStream input = null;
            byte[] content;
            try {
                input = context.openFileInput(fileName);
                // Allocates available() + 1 bytes and reads them with a single read call.
                content = new byte[input.available() + 1];
                input.read(content);
            }
            catch(FileNotFoundException e) {
                Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[10] + displayName + ReportCacheManager.strings[49] + e.getMessage());
                return null;
            }
            catch(IOException e) {
                Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[53] + displayName + ReportCacheManager.strings[50] + e.getMessage());
                return null;
            }
            finally {
                // The stream is closed on the success path and on both error paths.
                ReportCacheManager.closeQuietly(input);
            }

            try {
                String text = new String(content, ReportCacheManager.strings[0]);
                if(StringUtils.isEmpty(text)) {
                    Logger.debug(ReportCacheManager.logTag, displayName + ReportCacheManager.strings[51]);
                    return null;
                }

                return new JSONObject(text);
            }
            catch(UnsupportedEncodingException e) {
                Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[6] + displayName + ReportCacheManager.strings[50] + e.getMessage());
            }
            catch(JSONException e) {
                Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[52] + displayName + ReportCacheManager.strings[54] + e.getMessage());
            }

            return null;
        }

        Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[48]);
        return null;
    }

    /**
     * Empties the file named by strings[46] and the main cache file, and sets cachedJson to null
     * through clearCacheFile.
     */
    public static void clearCache(Context context) {
        Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[47]);
        ReportCacheManager.writeCacheFile(context, ReportCacheManager.strings[46], null);
        ReportCacheManager.clearCacheFile(context);
        ReportCacheManager.writeCacheFile(context, ReportCacheManager.strings[7], null);
    }

    // Drops records from the front of the cache until it and the new body fit in 200 KB.
    public static void trimCache(Context context, int bodyBytes) {
        // Example: bodyBytes 10000 and a cache of 200000 bytes give an excess of 5200, so at least
        // 5200 bytes of the oldest entries must go.
        JSONObject json = ReportCacheManager.cachedJson;
        if(ReportCacheManager.cachedJson == null) {
            return;
        }

        // A body of 204800 bytes or more can never fit beside any cache, so the whole cache is
        // cleared.
        if(bodyBytes >= 204800) {
            ReportCacheManager.clearCacheFile(context);
            return;
        }

        int cacheBytes = 0;
        try {
            // If the charset is not supported, cacheBytes stays 0, and the method goes on as if
            // the cache were empty.
            cacheBytes = json.toString().getBytes(ReportCacheManager.strings[45]).length;
        }
        catch(UnsupportedEncodingException unused_ex) {
        }

        int excessBytes = bodyBytes + cacheBytes - 204800;
        if(excessBytes <= 0) {
            return;
        }

        JSONArray records = json.optJSONArray(ReportCacheManager.strings[13]);
        if(records == null) {
            return;
        }

        if(records.length() > 0) {
            try {
                JSONArray kept = new JSONArray();
                int countedBytes = 0;
                // A record is kept only once the bytes of the records before it reach the excess.
                // With an excess of 1000 and three 600-byte records, the first two are dropped (0
                // < 1000, then 600 < 1000) and the third is kept (1200 >= 1000).
                for(int i = 0; i < records.length(); ++i) {
                    JSONObject record = records.getJSONObject(i);
                    if(record != null) {
                        if(countedBytes >= excessBytes) {
                            kept.put(record);
                        }

                        countedBytes += record.toString().getBytes(ReportCacheManager.strings[45]).length;
                    }
                }

                if(kept.length() > 0) {
                    json.put(ReportCacheManager.strings[13], kept);
                }
                else {
                    // When every record is dropped, cachedJson becomes null and writeCacheFile is
                    // given null, which writes an empty file.
                    json = null;
                }

                ReportCacheManager.cachedJson = json;
                ReportCacheManager.writeCacheFile(context, ReportCacheManager.strings[7], json);
            }
            catch(JSONException | UnsupportedEncodingException unused_ex) {
            }
        }
    }

    // The names PageTracker uses for readCacheFile, writeCacheFile, saveArray and trimCache.
    public static JSONObject readJson(Context context, String fileName) {
        return ReportCacheManager.readCacheFile(context, fileName);
    }

    public static boolean writeJson(Context context, String fileName, JSONObject json) {
        return ReportCacheManager.writeCacheFile(context, fileName, json);
    }

    public static void report(Context context, JSONArray array) {
        ReportCacheManager.saveArray(context, array);
    }

    public static void recordDataSize(Context context, int bodyBytes) {
        ReportCacheManager.trimCache(context, bodyBytes);
    }

    public static void saveArray(Context context, JSONArray array) {
        ReportCacheManager.saveArrayAsync(context, array, "");
    }

    /**
     * Sends the given records at once on the calling thread, without reading or changing the
     * cache. The callback receives 0 only when the server returns HTTP 200, and -1 for every other
     * status, for bad input and for payload errors.
     */
    public static void sendArray(Context context, JSONArray records, SendCallback callback) {
        Logger.verbose(ReportCacheManager.logTag, ReportCacheManager.strings[39]);
        JSONObject payload = new JSONObject();
        if(context != null && records != null) {
            if(records.length() > 0) {
                try {
                    Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[42] + records.toString().getBytes(ReportCacheManager.strings[45]).length);
                }
                catch(UnsupportedEncodingException unused_ex) {
                }

                try {
                    payload.put(ReportCacheManager.strings[13], records);
                }
                catch(JSONException e) {
                    Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[40] + e);
                    if(callback != null) {
                        callback.onResult(-1);
                    }

                    return;
                }

                try {
                    // fillPayload returns false when the uid is 0 or the app key is empty; that
                    // ends the send with -1 before any network call.
                    if(!ReportCacheManager.fillPayload(payload, context)) {
                        if(callback != null) {
                            callback.onResult(-1);
                        }

                        return;
                    }
                }
                catch(Exception e) {
                    Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[38] + e);
                    if(callback != null) {
                        callback.onResult(-1);
                    }

                    return;
                }

                try {
                    // toString(1) pretty-prints the payload; if that throws, the compact form is
                    // logged instead.
                    Logger.debugDetail(ReportCacheManager.logTag, ReportCacheManager.strings[41] + payload.toString(1));
                }
                catch(JSONException unused_ex) {
                    Logger.debugDetail(ReportCacheManager.logTag, ReportCacheManager.strings[41] + payload.toString());
                }

                int status = ReportSender.send(context, payload, true);
                if(callback != null) {
                    callback.onResult((status == HttpURLConnection.HTTP_OK) ? 0 : -1);
                }

                return;
            }
        }

        Logger.warn(ReportCacheManager.logTag, ReportCacheManager.strings[44] + context + ReportCacheManager.strings[43] + records);
        if(callback != null) {
            callback.onResult(-1);
        }
    }

    /**
     * A null context or a null or empty array is only logged and nothing is queued. Otherwise a
     * SendTask carrying the context, the records and sdkType goes to the single-thread executor,
     * so batches are handled in the order they arrive.
     */
    public static void saveArrayAsync(Context context, JSONArray records, String sdkType) {
        if(context == null) {
            Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[16]);
            return;
        }

        if(records != null && records.length() > 0) {
            ReportCacheManager.executor.execute(new SendTask(context, records, sdkType));
            return;
        }

        Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[17]);
    }

    public static void saveObject(Context context, JSONObject obj) {
        // Wraps the one object in a new array so that it follows the same queued path as a batch.
        ReportCacheManager.saveArrayAsync(context, new JSONArray().put(obj), "");
    }

    public static void saveObjectAsync(Context context, JSONObject obj, String sdkType) {
        ReportCacheManager.saveArrayAsync(context, new JSONArray().put(obj), sdkType);
    }

    /**
     * Flattens every group still listed, in list order, into json's record array, stores json as
     * cachedJson and writes it to the cache file. With no groups, the file is first cleared, but
     * json is still written afterwards with an empty record array.
     */
    private static void cacheRemaining(Context context, JSONObject json, ArrayList<JSONArray> groups) {
        JSONArray remaining = new JSONArray();
        if(groups.size() <= 0) {
            ReportCacheManager.clearCacheFile(context);
        }
        else {
            for(int i = 0; i < groups.size(); ++i) {
                JSONArray group = groups.get(i);
                for(int j = 0; j < group.length(); ++j) {
                    if(group.optJSONObject(j) != null) {
                        remaining.put(group.optJSONObject(j));
                    }
                }
            }
        }

        try {
            json.put(ReportCacheManager.strings[13], remaining);
        }
        catch(JSONException unused_ex) {
        }

        ReportCacheManager.cachedJson = json;
        ReportCacheManager.writeCacheFile(context, ReportCacheManager.strings[7], json);
    }

    /**
     * Called after a group has been handled: it removes that group from the list of groups still
     * to send and persists the rest.
     */
    static void removeSentAndCache(Context context, JSONObject json, JSONArray sent, ArrayList<JSONArray> groups) {
        // A single group left can only be the one just handled, so the whole cache file is cleared
        // instead of rewritten.
        if(groups.size() == 1) {
            ReportCacheManager.clearCacheFile(context);
            return;
        }

        if(sent == null) {
            return;
        }

        if(groups.size() > 1) {
            // With three groups, removing the sent one leaves two, and their records are flattened
            // and written below.
            groups.remove(sent);
        }
        else {
            return;
        }

        JSONArray remaining = new JSONArray();
        for(int i = 0; i < groups.size(); ++i) {
            JSONArray group = groups.get(i);
            for(int j = 0; j < group.length(); ++j) {
                if(group.optJSONObject(j) != null) {
                    remaining.put(group.optJSONObject(j));
                }
            }
        }

        try {
            json.put(ReportCacheManager.strings[13], remaining);
        }
        catch(JSONException unused_ex) {
        }

        ReportCacheManager.cachedJson = json;
        ReportCacheManager.writeCacheFile(context, ReportCacheManager.strings[7], json);
    }

    /**
     * Closes the stream and ignores any IOException; a null argument is skipped.
     */
    public static void closeQuietly(Closeable closeable) {
        if(closeable != null) {
            try {
                closeable.close();
            }
            catch(IOException unused_ex) {
            }
        }
    }

    /**
     * Writes json as text to the app-private file, or empty content when json is null, which
     * empties the file. Returns true only when the bytes were written; an empty name, a null
     * context and each caught I/O, encoding or null failure return false.
     */
    public static boolean writeCacheFile(Context context, String fileName, JSONObject json) {
        if(StringUtils.isEmpty(fileName)) {
            Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[5]);
            return false;
        }

        String displayName = ReportCacheManager.getFileName(fileName);
        if(context == null) {
            Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[1] + displayName);
            return false;
        }

        // Reads and writes of cachedJson elsewhere are not under this lock; only the file write
        // itself is serialised.
        synchronized(ReportCacheManager.lock) {
            String content = "";
            if(json != null) {
                content = json.toString();
                // Only the main cache file (strings[7]) has its full content logged,
                // pretty-printed.
                if(fileName.equals(ReportCacheManager.strings[7])) {
                    try {
                        Logger.verbose(ReportCacheManager.logTag, ReportCacheManager.strings[11] + json.toString(1));
                    }
                    catch(Exception e) {
                        Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[9], e);
                    }
                }
            }

            FileOutputStream output = null;
            try {
                // MODE_PRIVATE replaces any existing content, so each call rewrites the whole file
                // rather than appending.
                output = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                byte[] bytes = content.getBytes(ReportCacheManager.strings[0]);
                output.write(bytes);
                return true;
            }
            catch(FileNotFoundException e) {
                Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[10] + displayName + ReportCacheManager.strings[2] + e.getMessage());
                return false;
            }
            catch(UnsupportedEncodingException e) {
                Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[6] + displayName + ReportCacheManager.strings[12] + e.getMessage());
                return false;
            }
            catch(IOException e) {
                Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[3] + displayName + ReportCacheManager.strings[12] + e.getMessage());
                return false;
            }
            catch(NullPointerException e) {
                Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[8] + displayName + ReportCacheManager.strings[4] + e.getMessage());
                return false;
            }
            finally {
                ReportCacheManager.closeQuietly(output);
            }
        }
    }

    /**
     * Adds the request header fields to json in place. A uid of 0 or an empty app key returns
     * false; a missing channel or SDK version only logs a warning and still returns true. Throws
     * JSONException from put, which callers catch.
     */
    private static boolean fillPayload(JSONObject json, Context context) throws JSONException {
        json.put(ReportCacheManager.strings[36], "");
        long uid = DeviceConfig.getUid();
        if(uid == 0) {
            Logger.error(ReportCacheManager.logTag, ReportCacheManager.strings[28]);
            return false;
        }

        json.put(ReportCacheManager.strings[32], uid);
        String appKey = DeviceInfo.getMetaAppKey(context);
        if(StringUtils.isEmpty(appKey)) {
            Logger.error(ReportCacheManager.logTag, ReportCacheManager.strings[34]);
            return false;
        }

        json.put(ReportCacheManager.strings[30], appKey);
        // ReportInfo adds its own fields to the same object before the fixed fields that follow.
        ReportInfo info = ReportInfo.getInstance();
        info.fill(json);
        json.put(ReportCacheManager.strings[26], ReportCacheManager.strings[29]);
        String channel = AppInfo.getChannel("");
        if(!StringUtils.isEmpty(channel)) {
            json.put(ReportCacheManager.strings[33], channel);
        }
        else {
            Logger.warnDetail(ReportCacheManager.logTag, ReportCacheManager.strings[35]);
        }

        if(!StringUtils.isEmpty(Config.sdkVersion)) {
            json.put(ReportCacheManager.strings[27], Config.sdkVersion);
        }
        else {
            Logger.warnDetail(ReportCacheManager.logTag, ReportCacheManager.strings[31]);
        }

        return true;
    }

    /**
     * Lazily builds serverUrl from the host in DeviceConfig; if that host is empty, setServerUrl
     * leaves serverUrl unchanged and the empty value is returned.
     */
    private static String getServerUrl() {
        if(StringUtils.isEmpty(ReportCacheManager.serverUrl)) {
            ReportCacheManager.setServerUrl(DeviceConfig.getReportHost());
        }

        return ReportCacheManager.serverUrl;
    }

    /**
     * Drops the in-memory copy first, then tries to empty the cache file. The file named by
     * getFileName(strings[7]) is deleted only when that write fails.
     */
    private static void clearCacheFile(Context context) {
        ReportCacheManager.cachedJson = null;
        if(!ReportCacheManager.writeCacheFile(context, ReportCacheManager.strings[7], null)) {
            try {
                String name = ReportCacheManager.getFileName(ReportCacheManager.strings[7]);
                if(context.deleteFile(name)) {
                    Logger.error(ReportCacheManager.logTag, ReportCacheManager.strings[15] + ReportCacheManager.getFileName(ReportCacheManager.strings[7]));
                }
            }
            catch(IllegalArgumentException e) {
                Logger.error(ReportCacheManager.logTag, ReportCacheManager.strings[14] + e.getMessage());
            }
            catch(Exception e) {
                Logger.error(ReportCacheManager.logTag, ReportCacheManager.strings[14] + e.getMessage());
            }
        }
    }

    // Merges new records into the cache and, when online, sends it group by group.
    static void sendAndCache(Context context, JSONArray records, String sdkType) {
        String cacheName = ReportCacheManager.strings[7];
        if(ReportCacheManager.cachedJson == null) {
            // The file is read only while no in-memory copy exists, so later calls reuse
            // cachedJson.
            ReportCacheManager.cachedJson = ReportCacheManager.readCacheFile(context, cacheName);
        }

        JSONObject json = ReportCacheManager.cachedJson;
        if(json == null) {
            json = new JSONObject();
        }

        // The array is the one held inside json, so the appends below also change cachedJson when
        // it was loaded.
        JSONArray allRecords = json.optJSONArray(ReportCacheManager.strings[13]);
        if(allRecords == null) {
            allRecords = new JSONArray();
        }

        try {
            if(records != null && records.length() > 0) {
                for(int i = 0; i < records.length(); ++i) {
                    allRecords.put(records.get(i));
                }
            }

            // When offline, the merged list is written to the cache file and nothing is sent; the
            // records wait for a later call.
            if(!DeviceInfo.isNetworkConnected(context)) {
                json.put(ReportCacheManager.strings[13], allRecords);
                ReportCacheManager.writeCacheFile(context, ReportCacheManager.strings[7], json);
                return;
            }
        }
        catch(JSONException unused_ex) {
        }

        if(allRecords.length() > 0) {
            // The groups list is iterated, while remaining tracks the groups not yet sent or
            // dropped; helpers edit and persist only remaining.
            ArrayList<JSONArray> groups = ReportCacheManager.split(allRecords, 40960);
            ArrayList<JSONArray> remaining = new ArrayList<>();
            remaining.addAll(groups);
            try {
                Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[42] + allRecords.toString().getBytes(ReportCacheManager.strings[45]).length);
            }
            catch(UnsupportedEncodingException unused_ex) {
            }

            Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[60] + groups.size() + ReportCacheManager.strings[56]);
            boolean stop = false;
            for(int i = 0; i < groups.size(); ++i) {
                JSONArray group = groups.get(i);
                // stop is set only after an HTTP 401, so the loop ends at the next group.
                if(stop) {
                    return;
                }

                if(group.length() <= 0) {
                    remaining.remove(group);
                    continue;
                }

                boolean payloadReady = true;
                try {
                    // The record array of json is replaced by this one group, so the payload
                    // carries only that group. Because json is also the cache object, later writes
                    // of json include these header fields.
                    json.put(ReportCacheManager.strings[13], group);
                }
                catch(JSONException e) {
                    Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[40] + e);
                    payloadReady = false;
                }

                if(payloadReady) {
                    try {
                        // If the header cannot be built, every group still in remaining is
                        // persisted and sending ends for this call.
                        if(!ReportCacheManager.fillPayload(json, context)) {
                            ReportCacheManager.cacheRemaining(context, json, remaining);
                            return;
                        }
                    }
                    catch(Exception e) {
                        Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[38] + e);
                        ReportCacheManager.cacheRemaining(context, json, remaining);
                        return;
                    }

                    if(json != null) {
                        try {
                            Logger.debugDetail(ReportCacheManager.logTag, ReportCacheManager.strings[41] + json.toString(1));
                        }
                        catch(JSONException unused_ex) {
                            Logger.debugDetail(ReportCacheManager.logTag, ReportCacheManager.strings[41] + json.toString());
                        }
                    }

                    int status = ReportSender.send(context, json, true);
                    // Only JANALYTICS callers get the per-batch result log.
                    if(!TextUtils.isEmpty(sdkType) && sdkType.equals(SdkType.JANALYTICS.name())) {
                        Logger.info(ReportCacheManager.logTag, sdkType + ReportCacheManager.strings[57] + (status == HttpURLConnection.HTTP_OK ? ReportCacheManager.strings[59] : ReportCacheManager.strings[58]));
                    }

                    if(status != HttpURLConnection.HTTP_OK) {
                        // 401 clears the whole cache, including unsent groups, and ends the loop.
                        if(status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            ReportCacheManager.clearCacheFile(context);
                            stop = true;
                            continue;
                        }

                        // For 404, 429 and 500 the group stays in remaining, which is saved, and
                        // the next group is still tried.
                        if(status == HttpURLConnection.HTTP_NOT_FOUND || status == 429 || status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                            ReportCacheManager.cacheRemaining(context, json, remaining);
                            continue;
                        }

                        // Codes -5 to -2 drop the group the same way as a successful send.
                        switch(status) {
                            case -5:
                            case -4:
                            case -3:
                            case -2: {
                                break;
                            }
                            // -1 keeps the group like the HTTP errors above; any other status
                            // moves on without writing anything.
                            case -1: {
                                ReportCacheManager.cacheRemaining(context, json, remaining);
                                continue;
                            }
                            default: {
                                continue;
                            }
                        }
                    }
                }

                // Reached on HTTP 200 and on codes -5 to -2; the group is removed from remaining
                // and the rest is persisted.
                ReportCacheManager.removeSentAndCache(context, json, group, remaining);
            }
        }
    }

    /**
     * Refreshes serverUrl through getServerUrl, then compares for exact string equality; an empty
     * url or an empty server URL gives false.
     */
    public static boolean isServerUrl(String url) {
        ReportCacheManager.serverUrl = ReportCacheManager.getServerUrl();
        if(!StringUtils.isEmpty(url) && !StringUtils.isEmpty(ReportCacheManager.serverUrl)) {
            return url.equals(ReportCacheManager.serverUrl);
        }

        return false;
    }

    /**
     * Same host check and fallback as buildUrl, but appends the given path in place of urlSuffix.
     */
    public static String buildUrlForPath(String path) {
        try {
            InetAddress.getByName(ReportCacheManager.strings[18]);
        }
        catch(Exception unused_ex) {
            return ReportCacheManager.getServerUrl();
        }

        return ReportCacheManager.strings[19] + ReportCacheManager.strings[18] + path;
    }

    public static String base64Encode(String input) {
        try {
            // Flag 10 is Base64.NO_WRAP (2) | Base64.URL_SAFE (8), so the output has no line
            // breaks and uses - and _. getBytes() uses the platform default charset; a null input
            // throws inside the try and returns null.
            return Base64.encodeToString(input.getBytes(), 10);
        }
        catch(Exception e) {
            Logger.error(ReportCacheManager.strings[22], ReportCacheManager.strings[23]);
            return null;
        }
    }

    /**
     * Encodes the text with the charset named by strings[0], gzips it in memory and returns
     * DeviceInfo.md5 of the compressed bytes, or null on an encoding or I/O error.
     */
    private static String gzipMd5(String input) {
        try {
            byte[] bytes = input.getBytes(ReportCacheManager.strings[0]);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            OutputStream gzip = new GZIPOutputStream(buffer);
            gzip.write(bytes);
            // The gzip stream must be closed before toByteArray, because closing writes the final
            // compressed block and trailer.
            gzip.close();
            byte[] compressed = buffer.toByteArray();
            buffer.close();
            return DeviceInfo.md5(compressed);
        }
        catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch(IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Maps a file name to the name used in log messages: the cache file strings[7] becomes
     * strings[24], and every other name becomes strings[25]. An empty name logs and returns null.
     */
    private static String getFileName(String fileName) {
        if(StringUtils.isEmpty(fileName)) {
            Logger.debug(ReportCacheManager.logTag, ReportCacheManager.strings[5]);
            return null;
        }

        if(fileName.equals(ReportCacheManager.strings[7])) {
            return ReportCacheManager.strings[24];
        }

        return ReportCacheManager.strings[25];
    }
}

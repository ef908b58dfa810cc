/*
 * Gathers device and app facts for a push client (network state, telephony and secure IDs, MAC
 * addresses, screen size, signing certificates) and derives a device identifier that it keeps in
 * memory, in system settings and in an external-storage file. It also checks that the manifest
 * declares the components and permissions push needs, schedules wake-ups through AlarmManager or
 * JobScheduler, holds a wake lock, and posts notifications and broadcasts. Every member is static,
 * and every log tag, service name, permission and key comes from the string table the static
 * initializer builds, so that must run first.
 */
package cn.jiguang.device;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import cn.jiguang.core.Config;
import cn.jiguang.core.service.ComponentManager;
import cn.jiguang.data.AppInfo;
import cn.jiguang.data.ConnectionState;
import cn.jiguang.data.DeviceConfig;
import cn.jiguang.core.manager.ComponentRegistry;
import cn.jiguang.core.manager.WakeLockManager;
import cn.jiguang.cache.PushStateManager;
import cn.jiguang.log.Logger2;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.PushJobService;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceInfo {
    /**
     * Permissions that checkPushSetup only warns about when they are not granted; the warning
     * carries an extra suffix that the recommended list's warning does not.
     */
    private static final ArrayList<String> optionalPermissions;
    /**
     * Permissions that checkPushSetup warns about when missing, without failing the check.
     */
    private static final ArrayList<String> recommendedPermissions;
    /**
     * Permissions that must all be granted for checkPushSetup to return true; while push is
     * enabled, checkPushSetup appends the package-derived permission to this list on every call.
     */
    private static final ArrayList<String> requiredPermissions;
    /**
     * Records which store supplied the last ID returned by getDeviceUniqueId, as the matching
     * IdSource constant minus one; it keeps 1 until that method first runs.
     */
    public static int sourceType = 1;

    /**
     * Receiver registered at runtime by registerPushReceiver; a non-null value makes
     * registerPushReceiver return at once, and unregisterPushReceiver clears it after a successful
     * unregister.
     */
    private static PushReceiver pushReceiver;
    /**
     * Prefixes that isValidId rejects: an ID equal to any entry, or starting with one, is not
     * accepted as a device ID.
     */
    private static List<String> excludedNames;
    /**
     * Decoded string table of 179 entries, filled once in the static initializer; every index used
     * in this class points into it, so entries must stay in their slots.
     */
    private static final String[] strings;
    /**
     * Wall-clock millis when acquireWakeLock last acquired the lock; releaseWakeLock subtracts it
     * to log how long the lock was held, then sets it back to 0.
     */
    private static long wakeLockAcquireTime;

    /**
     * Fallback for sendBroadcastSafely when the implicit broadcast throws, and it acts only for
     * the action in strings[132]. It resolves the receivers that match the intent and sends each
     * one its own explicit copy addressed by component inside this package; any other action is
     * ignored.
     */
    private static void broadcastToReceivers(Context context, Intent intent, String permission) {
        String action = intent.getAction();
        if (strings[132].equals(action)) {
            List<String> receiverNames = getReceiverNames(context, intent, null);
            if (!receiverNames.isEmpty()) {
                Iterator<String> iterator = receiverNames.iterator();
                while (iterator.hasNext()) {
                    String receiverName = iterator.next();
                    try {
                        // Each receiver gets a clone, so setting its component leaves the caller's
                        // intent and the other copies unchanged.
                        Intent newIntent = (Intent) intent.clone();
                        newIntent.setComponent(new ComponentName(context.getPackageName(), receiverName));
                        if (TextUtils.isEmpty(null)) {
                            context.sendBroadcast(newIntent);
                        } else {
                            context.sendBroadcast(newIntent, null);
                        }
                    } catch (Exception e) {
                        // A failure for one receiver is logged with the action, and the loop goes
                        // on to the rest.
                        Logger2.ww(strings[2], new StringBuilder(strings[131]).append(e.getMessage()).append(strings[133]).append(action).toString());
                    }
                }
            } else {
                // No receiver resolved the intent, so nothing is sent and only a warning is
                // logged.
                Logger2.ww(strings[2], new StringBuilder(strings[134]).append(action).toString());
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null
     * manager, a missing permission or any other exception gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(strings[37])).getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Asks the package manager to resolve an explicit intent for cls; an empty result means the
     * service is not declared for this app. Any Throwable is logged and counts as not registered.
     */
    private static boolean isServiceRegistered(Context context, Class<?> cls) {
        boolean registered = true;
        try {
            boolean isEmpty = context.getPackageManager().queryIntentServices(new Intent(context, cls), 0).isEmpty();
            if (isEmpty) {
                registered = false;
            }
            return registered;
        } catch (Throwable th) {
            Logger2.ww(strings[2], new StringBuilder(strings[178]).append(th.getMessage()).toString());
            return false;
        }
    }

    /**
     * Checks whether the permission is granted to this app's own package. A null context or an
     * empty name throws inside the same try, so the caller sees false rather than an exception.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            if (context == null || TextUtils.isEmpty(permission)) {
                throw new IllegalArgumentException(strings[18]);
            } else if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Packs three version parts into one int as major shifted 16, minor shifted 8, plus patch;
     * parts 3, 1 and 2 give 196608 + 256 + 2 = 196866. Fewer than three parts or a non-numeric
     * part throws, since nothing is caught, and a minor part of 256 adds the same amount as one
     * more major.
     */
    public static int parseVersionCode(String versionString) {
        String[] parts = versionString.split(strings[34]);
        return (Integer.parseInt(parts[0]) << 16) + (Integer.parseInt(parts[1]) << 8) + Integer.parseInt(parts[2]);
    }

    /**
     * Walks every interface in enumeration order and returns the first address that is IPv4 and
     * not loopback, so IPv6 addresses are skipped; no match or an exception gives "".
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
            Logger2.w(strings[2], strings[11]);
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the active network's type name, joined with its subtype name when that is not empty; no
     * active network, a null type name or an exception returns strings[36] instead.
     */
    public static String getNetworkType(Context context) {
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(strings[37])).getActiveNetworkInfo();
            if (networkInfo == null) {
                return strings[36];
            }
            String typeName = networkInfo.getTypeName();
            String subtypeName = networkInfo.getSubtypeName();
            if (typeName == null) {
                return strings[36];
            }
            return !StringUtils2.isEmpty(subtypeName) ? typeName + "" + subtypeName : typeName;
        } catch (Exception e) {
            e.printStackTrace();
            return strings[36];
        }
    }

    /**
     * Tries the WifiManager address first, which getWifiMacAddress only supplies below Android M,
     * then scans the network interfaces; defaultValue is returned when both come back empty.
     */
    public static String getMacAddress2(Context context, String defaultValue) {
        String macAddress = getWifiMacAddress(context);
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getMacFromInterfaces(context);
        }
        return !TextUtils.isEmpty(macAddress) ? macAddress : defaultValue;
    }

    /**
     * Digests the lower-cased MAC plus Build.MODEL, the same input getMacFromInterfaces hashes to
     * compare with AppInfo.getHashedMac. No MAC, or any exception, gives null.
     */
    public static String getHashedMac(Context context) {
        try {
            String macAddress = getMacAddress2(context, "");
            if (macAddress == null) {
                return null;
            }
            if (macAddress.equals("")) {
                return null;
            }
            Logger2.i(strings[2], new StringBuilder(strings[176]).append(macAddress).toString());
            // Lower-casing first makes upper- and lower-case forms of the same address give one
            // digest.
            return digestHex(macAddress.toLowerCase() + Build.MODEL);
        } catch (Exception e) {
            Logger2.i(strings[2], "", e);
            return null;
        }
    }

    /**
     * Reads the SIM serial only when strings[61] is granted; otherwise, or when the call throws,
     * fallback is returned. A null from TelephonyManager is passed through unchanged.
     */
    public static String getSimSerial(Context context, String fallback) {
        try {
            if (hasPermission(context, strings[61])) {
                return ((TelephonyManager) context.getSystemService(strings[60])).getSimSerialNumber();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }

    /**
     * True only when the external storage state string equals strings[62]; any other state is
     * logged and reported as not ready.
     */
    private static boolean checkExternalStorage() {
        boolean isReady = Environment.getExternalStorageState().equals(strings[62]);
        if (!isReady) {
            Logger2.d(strings[2], strings[63]);
        }
        return isReady;
    }

    /**
     * Accepts an ID only if it is non-empty, at least 10 characters long, and neither equals nor
     * starts with any excludedNames entry; a 9-character ID is rejected before the list is
     * checked.
     */
    private static boolean isValidId(String id) {
        if (StringUtils2.isEmpty(id)) {
            return false;
        }
        if (id.length() < 10) {
            return false;
        }
        for (int i = 0; i < excludedNames.size(); i++) {
            if (id.equals(excludedNames.get(i))) {
                return false;
            }
            if (id.startsWith(excludedNames.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Passing a null receiver returns the current sticky intent for strings[145] without
     * subscribing to later broadcasts. The strings[143] extra is returned only when the
     * strings[144] extra is 2 or 5; a null context, a failed registration or any other status
     * gives -1.
     */
    public static int getStickyExtra(Context context) {
        if (context == null) {
            return -1;
        }
        Intent stickyIntent = null;
        try {
            stickyIntent = context.registerReceiver(null, new IntentFilter(strings[145]));
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stickyIntent == null) {
            return -1;
        }
        int status = stickyIntent.getIntExtra(strings[144], -1);
        if (!((status == 2) || (status == 5))) {
            return -1;
        }
        return stickyIntent.getIntExtra(strings[143], -1);
    }

    /**
     * Appends strings[83] to the external storage root; when the root cannot be read, the
     * exception is swallowed and null comes back.
     */
    private static String getExternalStoragePath() {
        String externalDir = null;
        try {
            externalDir = Environment.getExternalStorageDirectory().getPath();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e2) {
        }
        if (!StringUtils2.isEmpty(externalDir)) {
            return externalDir + strings[83];
        }
        return externalDir;
    }

    /**
     * Reads the device ID from TelephonyManager behind the same strings[61] permission gate as
     * getSimSerial, returning fallback without it or on error.
     */
    public static String getImei(Context context, String fallback) {
        try {
            if (hasPermission(context, strings[61])) {
                return ((TelephonyManager) context.getSystemService(strings[60])).getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }

    /**
     * Writes deviceId as the only content of the ID file under the external path, creating the
     * directory if needed and replacing any existing file. It returns deviceId on success and null
     * on each failure path, so persistIdIfAllowed can pass the result straight back.
     */
    private static String saveIdToFile(String deviceId) {
        String externalPath = getExternalStoragePath();
        if (StringUtils2.isEmpty(externalPath)) {
            Logger2.e(strings[2], strings[129]);
            return null;
        }
        File dir = new File(externalPath);
        if (!dir.exists()) {
            try {
                dir.mkdir();
            } catch (Exception exception) {
                Logger2.i(strings[2], strings[125], exception);
            }
        }
        // getIdFilePath rebuilds the same path, so a null here stops the write before any file is
        // touched.
        if (StringUtils2.isEmpty(getIdFilePath())) {
            Logger2.ee(strings[2], strings[128]);
            return null;
        }
        File idFile = new File(externalPath + strings[126]);
        // An existing file is deleted before being created anew; a SecurityException while
        // deleting abandons the write.
        if (idFile.exists()) {
            try {
                idFile.delete();
            } catch (SecurityException e) {
                return null;
            }
        }
        try {
            idFile.createNewFile();
        } catch (IOException exception2) {
            Logger2.i(strings[2], strings[68], exception2);
            return null;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(idFile);
            // getBytes uses the platform default charset, so readIdFromFile reads it back the same
            // way only on the same device.
            outputStream.write(deviceId.getBytes());
            outputStream.flush();
            Logger2.i(strings[2], strings[130]);
            return deviceId;
        } catch (IOException exception22) {
            Logger2.i(strings[2], strings[127], exception22);
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e3) {
                }
            }
        }
    }

    /**
     * Tests the ID against three patterns in a fixed order, and the first match wins, so an ID
     * matching both strings[136] and strings[138] is type 0. Empty or unmatched IDs are also type
     * 0, which validateAppConfig reads as having no comparable ID.
     */
    private static int classifyIdType(String id) {
        String typeZeroPattern = strings[136];
        String typeOnePattern = strings[138];
        String typeTwoPattern = strings[137];
        if (StringUtils2.isEmpty(id)) {
            Logger2.w(strings[2], strings[141]);
            return 0;
        } else if (Pattern.matches(typeZeroPattern, id)) {
            Logger2.i(strings[2], strings[139]);
            return 0;
        } else if (Pattern.matches(typeOnePattern, id)) {
            Logger2.i(strings[2], strings[140]);
            return 1;
        } else if (Pattern.matches(typeTwoPattern, id)) {
            Logger2.i(strings[2], strings[135]);
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Shared path for saveIdToFile and readIdFromFile; null whenever getExternalStoragePath is
     * null.
     */
    private static String getIdFilePath() {
        String externalPath = getExternalStoragePath();
        if (externalPath == null) {
            return null;
        }
        return externalPath + strings[126];
    }

    /**
     * Returns the UDID cached in AppInfo if it passes isValidId. Otherwise it resolves a new one
     * and caches it, so later calls skip the telephony, settings and file lookups.
     */
    public static String getStoredId(Context context) {
        String storedId = AppInfo.getUdid(context);
        if (!StringUtils2.isEmpty(storedId) && isValidId(storedId)) {
            return storedId;
        }
        String resolvedId = resolveDeviceId(context);
        AppInfo.setUdid(context, resolvedId);
        return resolvedId;
    }

    /**
     * Lookup order is the cached value in preferences, then getOrCreateUuid when storage is not
     * ready, then AppInfo's stored ID, then the file-backed generateStoredId. getOrCreateUuid
     * writes to the same preference file and key checked first here, so a UUID made once is
     * returned on every later call.
     */
    private static String loadDeviceId(Context context) {
        Logger2.d(strings[2], strings[123]);
        String cachedId = context.getSharedPreferences(strings[9], Context.MODE_PRIVATE).getString(strings[10], null);
        if (!StringUtils2.isEmpty(cachedId)) {
            return cachedId;
        }
        if (!checkExternalStorage()) {
            return getOrCreateUuid(context);
        }
        cachedId = AppInfo.getStoredId(context);
        if (TextUtils.isEmpty(cachedId)) {
            // From Android M on, the file route needs both strings[41] and strings[40] granted at
            // runtime; without them a preference UUID is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasPermission(context, strings[41]) || !hasPermission(context, strings[40])) {
                    return getOrCreateUuid(context);
                }
            }
            return generateStoredId(context);
        }
        return cachedId;
    }

    /**
     * Reads the subscriber ID behind the strings[61] permission gate, returning defaultValue
     * without it or on error.
     */
    public static String getImsi(Context context, String defaultValue) {
        try {
            if (hasPermission(context, strings[61])) {
                return ((TelephonyManager) context.getSystemService(strings[60])).getSubscriberId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Returns the first line of the ID file. A missing path, a missing or empty file, or any read
     * error gives null; the error is swallowed without logging.
     */
    private static String readIdFromFile() {
        String idFilePath = getIdFilePath();
        if (StringUtils2.isEmpty(idFilePath)) {
            Logger2.ee(strings[2], strings[128]);
            return null;
        }
        File f = new File(idFilePath);
        if (f.exists()) {
            try {
                ArrayList<String> lines = FileUtils.readLines(new FileInputStream(f));
                if (lines.size() > 0) {
                    String readDeviceId = lines.get(0);
                    Logger2.i(strings[2], new StringBuilder(strings[142]).append(readDeviceId).toString());
                    return readDeviceId;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Reads strings[124] from Settings.Secure; an exception gives "", while an unset key gives the
     * null Settings returns.
     */
    public static String getSecureId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), strings[124]);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes a non-empty ID to the same three stores getDeviceUniqueId reads: system settings, the
     * external file when permitted, and the in-memory DeviceConfig cache. An empty or null ID
     * changes nothing.
     */
    public static void saveId(Context context, String id) {
        if (!StringUtils2.isEmpty(id)) {
            saveIdToSettings(context, id);
            persistIdIfAllowed(context, id);
            DeviceConfig.setDeviceId(id);
        }
    }

    /**
     * Takes the first ID found in the memory cache, system settings, or the external file, else
     * generates one. Whatever is found is copied into the stores it did not come from, so the next
     * call stops at the memory cache, and sourceType records the winning source.
     */
    public static String getDeviceUniqueId(Context context) {
        String randomUuid;
        String secureId;
        String deviceConfigId = DeviceConfig.getDeviceId();
        if (!StringUtils2.isEmpty(deviceConfigId)) {
            sourceType = IdSource.CACHE - 1;
            return deviceConfigId;
        }
        // deviceConfigId is empty at this point, so it only acts as the fallback when settings
        // cannot be read.
        String settingsId = getIdFromSettings(context, deviceConfigId);
        if (StringUtils2.isEmpty(settingsId)) {
            String externalId = null;
            // The file is read only when storage is ready and strings[41] is granted, and from
            // Android M on strings[40] as well.
            if (!checkExternalStorage()) {
                Logger2.e(strings[2], strings[39]);
            } else if (hasPermission(context, strings[41])) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    externalId = readIdFromFile();
                } else if (hasPermission(context, strings[41]) && hasPermission(context, strings[40])) {
                    externalId = readIdFromFile();
                }
            }
            if (StringUtils2.isEmpty(externalId)) {
                String imei = "";
                // The telephony ID is part of the hash input only below Android M; from M on that
                // part stays "".
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    imei = getImei(context, externalId);
                }
                secureId = getSecureId(context);
                String mac = getMacAddress2(context, "");
                randomUuid = UUID.randomUUID().toString();
                // The random UUID makes each generated ID differ even when the device traits are
                // all empty, so the ID cannot be rebuilt from those traits once lost.
                String compound = imei + secureId + mac + randomUuid;
                String hashedId = digestHex(compound);
                // digestHex returns "" when the digest algorithm is unavailable; the raw UUID is
                // then used as the ID.
                if (StringUtils2.isEmpty(hashedId)) {
                    hashedId = randomUuid;
                }
                DeviceConfig.setDeviceId(hashedId);
                sourceType = IdSource.GENERATED - 1;
                saveIdToSettings(context, hashedId);
                persistIdIfAllowed(context, hashedId);
                return hashedId;
            }
            // An ID read from the file is copied to settings and memory but not written back to
            // the file it came from.
            sourceType = IdSource.EXTERNAL_FILE - 1;
            saveIdToSettings(context, externalId);
            DeviceConfig.setDeviceId(externalId);
            return externalId;
        }
        // An ID from settings is also written to the external file when storage and permissions
        // allow it.
        sourceType = IdSource.SETTINGS - 1;
        persistIdIfAllowed(context, settingsId);
        DeviceConfig.setDeviceId(settingsId);
        return settingsId;
    }

    /**
     * Checks that the permission is declared, meaning a PermissionInfo exists, rather than
     * granted. Unlike hasPermission, invalid arguments throw before the try and reach the caller;
     * a lookup failure is logged and returns false.
     */
    private static boolean hasPermissionDefined(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException(strings[18]);
        }
        try {
            context.getPackageManager().getPermissionInfo(permission, PackageManager.GET_META_DATA);
            return true;
        } catch (Throwable th) {
            Logger2.ww(strings[2], new StringBuilder(strings[19]).append(th.getMessage()).toString());
            return false;
        }
    }

    /**
     * The interval is AppInfo.getAlarmInterval seconds times 1000; 290 seconds gives 290000 ms, so
     * the alarm fires 290000 ms after now. Type 0 is RTC_WAKEUP. From KitKat on, setWindow with a
     * zero-length window sets a single alarm that must be set again after it fires; older releases
     * get an inexact repeating alarm at the same interval.
     */
    public static void scheduleAlarm(Context context) {
        Logger2.d(strings[2], strings[148]);
        long triggerInterval = AppInfo.getAlarmInterval() * 1000;
        long triggerAtTime = System.currentTimeMillis() + triggerInterval;
        Logger2.i(strings[2], new StringBuilder(strings[146]).append(triggerInterval).append(strings[149]).toString());
        // Request code 0 and the AlarmReceiver component make this PendingIntent equal to the one
        // cancelAlarm builds, so a new schedule replaces the old one and cancelAlarm can find it.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
        AlarmManager am = (AlarmManager) context.getSystemService(strings[147]);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setWindow(0, triggerAtTime, 0L, pIntent);
            } else {
                am.setInexactRepeating(0, triggerAtTime, triggerInterval, pIntent);
            }
        } catch (Exception e) {
            Logger2.ww(strings[2], new StringBuilder(strings[150]).append(e.getMessage()).toString());
        }
    }

    /**
     * True when a receiver with this class name is declared for this package in the manifest; any
     * lookup failure is logged and returns false.
     */
    private static boolean isReceiverDeclared(Context context, String name) {
        try {
            context.getPackageManager().getReceiverInfo(new ComponentName(context.getPackageName(), name), PackageManager.GET_META_DATA);
            return true;
        } catch (Throwable th) {
            Logger2.ww(strings[2], new StringBuilder(strings[92]).append(th.getMessage()).toString());
            return false;
        }
    }

    /**
     * Writes the ID file only when storage is ready and strings[41] is granted, and from Android M
     * on only when strings[40] is also granted. It returns saveIdToFile's result, or null when the
     * write is skipped.
     */
    private static String persistIdIfAllowed(Context context, String id) {
        if (!checkExternalStorage()) {
            return null;
        }
        if (!hasPermission(context, strings[41])) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return saveIdToFile(id);
        }
        if (!hasPermission(context, strings[41])) {
            return null;
        }
        if (hasPermission(context, strings[40])) {
            return saveIdToFile(id);
        }
        return null;
    }

    /**
     * Android N and later only; schedules job 123 for PushJobService with network type 1,
     * NETWORK_TYPE_ANY, and returns whether scheduling succeeded.
     */
    public static boolean scheduleJobWithNetwork(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        return scheduleJob(context, new JobInfo.Builder(123, new ComponentName(context, PushJobService.class)).setRequiredNetworkType(1).build());
    }

    /**
     * Reads key strings[21] from Settings.System only when strings[22] is granted; without it, or
     * if the read throws, fallback is returned.
     */
    private static String getIdFromSettings(Context context, String fallback) {
        if (hasPermission(context, strings[22])) {
            try {
                return Settings.System.getString(context.getContentResolver(), strings[21]);
            } catch (Exception e) {
                Logger2.e(strings[2], strings[20]);
                return fallback;
            }
        }
        return fallback;
    }

    /**
     * Lollipop and later only, and strings[35] must be granted. Schedules job 124 needing network
     * type 2, NETWORK_TYPE_UNMETERED, persisted across reboots.
     */
    public static boolean scheduleJobPersisted(Context context) {
        int networkType = 2;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        if (!hasPermission(context, strings[35])) {
            return false;
        }
        return scheduleJob(context, new JobInfo.Builder(124, new ComponentName(context, PushJobService.class)).setRequiredNetworkType(networkType).setPersisted(true).build());
    }

    /**
     * Unlike isNetworkConnected, nothing is caught here, so an exception from getActiveNetworkInfo
     * reaches the caller; a null manager is logged and gives null.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(strings[37]);
        if (connectivityManager != null) {
            return connectivityManager.getActiveNetworkInfo();
        }
        Logger2.w(strings[2], strings[175]);
        return null;
    }

    /**
     * Returns id only when Settings.System.putString reports success; without strings[22], on a
     * false result or on an exception, it returns null. resetState passes "" through here to blank
     * the stored value.
     */
    private static String saveIdToSettings(Context context, String id) {
        if (hasPermission(context, strings[22])) {
            try {
                if (Settings.System.putString(context.getContentResolver(), strings[21], id)) {
                    return id;
                }
            } catch (Exception e) {
                Logger2.e(strings[2], strings[64]);
            }
        }
        return null;
    }

    /**
     * The PendingIntent equals the one scheduleAlarm registers (same request code and component),
     * which is what lets AlarmManager match and cancel it.
     */
    public static void cancelAlarm(Context context) {
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
        try {
            ((AlarmManager) context.getSystemService(strings[147])).cancel(pIntent);
        } catch (Exception e) {
            Logger2.w(strings[2], strings[177]);
        }
    }

    /**
     * True when the service's declared process name contains the package name, so the default
     * process and named sub-processes both match. An undeclared service gives false, and a
     * NullPointerException, such as from a null process name, is logged and gives false.
     */
    private static boolean isServiceInProcess(Context context, String serviceName) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context.getPackageName(), serviceName);
        boolean inProcess = false;
        try {
            ServiceInfo serviceInfo = packageManager.getServiceInfo(componentName, PackageManager.GET_META_DATA);
            Logger2.v(strings[2], new StringBuilder(strings[84]).append(serviceInfo.processName).toString());
            if (serviceInfo.processName.contains(context.getPackageName() + "")) {
                inProcess = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NullPointerException e2) {
            Logger2.v(strings[2], new StringBuilder(strings[85]).append(serviceName).toString());
            return inProcess;
        }
        return inProcess;
    }

    /**
     * Releases any lock held before, then creates a partial wake lock (level 1) that is not
     * reference counted, so a single release frees it however often it was acquired. It is stored
     * in WakeLockManager so that releaseWakeLock finds the same instance, and it has no timeout.
     */
    public static void acquireWakeLock(Context context) {
        releaseWakeLock();
        try {
            PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService(strings[89])).newWakeLock(1, Config.tagPrefix + strings[91]);
            wakeLock.setReferenceCounted(false);
            WakeLockManager.getInstance().setWakeLock(wakeLock);
            if (WakeLockManager.getInstance().getWakeLock().isHeld()) {
                Logger2.v(strings[2], strings[87]);
                return;
            }
            WakeLockManager.getInstance().getWakeLock().acquire();
            // Stored so releaseWakeLock can log how long the lock was held.
            wakeLockAcquireTime = System.currentTimeMillis();
            Logger2.v(strings[2], strings[88]);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger2.d(strings[2], strings[86]);
        } catch (Exception e2) {
            e2.printStackTrace();
            Logger2.d(strings[2], strings[90]);
        }
    }

    /**
     * Prefers the value in DeviceConfig; otherwise reads meta-data key strings[107] from the
     * application's manifest entry. Bundle.getString gives null when that entry is missing or not
     * a string, and a missing package leaves null as well.
     */
    public static String getMetaDataValue(Context context) {
        String metaValue = DeviceConfig.getConfiguredValue();
        if (StringUtils2.isEmpty(metaValue)) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (!(appInfo == null || appInfo.metaData == null)) {
                    metaValue = appInfo.metaData.getString(strings[107]);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return metaValue;
    }

    /**
     * Compares the saved snapshot (telephony ID, secure ID, MAC) with current values and clears
     * the device ID when they disagree. If either telephony ID is type 0, the secure ID and MAC
     * decide. Types 1 and 2 crossed are accepted. Equal types with different IDs fall back to the
     * secure ID and MAC, while equal IDs also need equal secure IDs. For example, both type 1 with
     * the same ID but different secure IDs leaves result false and calls resetState.
     */
    public static void validateAppConfig(Context context) {
        ConnectionState config = AppInfo.getDeviceSnapshot();
        if (config.isEmpty()) {
            Logger2.i(strings[2], strings[166]);
            return;
        }
        String expectedId = config.getImei();
        String expectedSecureId = config.getSecureId();
        String expectedMac = config.getMac();
        String currentId = getImei(context, "");
        String currentSecureId = getSecureId(context);
        // Empty current values become a single space, so verifyCredentials never calls equals on a
        // null current string.
        if (StringUtils2.isEmpty(currentSecureId)) {
            currentSecureId = " ";
        }
        String currentMac = getMacAddress2(context, "");
        if (StringUtils2.isEmpty(currentMac)) {
            currentMac = " ";
        }
        int expectedType = classifyIdType(expectedId);
        int currentType = classifyIdType(currentId);
        boolean result = false;
        if (expectedType == 0 || currentType == 0) {
            result = verifyCredentials(currentSecureId, expectedSecureId, currentMac, expectedMac);
        } else {
            if ((expectedType == 1 && currentType == 2) || (expectedType == 2 && currentType == 1)) {
                result = true;
            }
            if (expectedType == currentType) {
                if (!currentId.equals(expectedId)) {
                    result = verifyCredentials(currentSecureId, expectedSecureId, currentMac, expectedMac);
                } else if (currentId.equals(expectedId) && currentSecureId.equals(expectedSecureId)) {
                    Logger2.i(strings[2], strings[165]);
                    result = true;
                } else {
                    Logger2.i(strings[2], strings[164]);
                }
            }
        }
        if (!result) {
            resetState(context);
        }
    }

    /**
     * Clears the memory cache and writes "" to the settings and file copies, so the next
     * getDeviceUniqueId call must find a non-empty ID elsewhere or make a new one;
     * ComponentRegistry is reset as well.
     */
    public static void resetState(Context context) {
        Logger2.d(strings[2], strings[12]);
        DeviceConfig.clearDeviceId();
        saveIdToSettings(context, "");
        persistIdIfAllowed(context, "");
        ComponentRegistry.getInstance().reset(context);
    }

    /**
     * Returns false only when the strings[80] manifest value equals strings[78], the strings[77]
     * value is non-empty, and the strings[79] value starts with strings[82]; every other
     * combination returns true.
     */
    public static boolean isAppAllowed(Context context) {
        String mainValue = ManifestReader.read(context, strings[80]);
        Logger2.d(strings[2], new StringBuilder(strings[76]).append(mainValue).toString());
        String extraValue = ManifestReader.read(context, strings[77]);
        if (!TextUtils.isEmpty(mainValue) && strings[78].equals(mainValue) && !TextUtils.isEmpty(extraValue)) {
            String checkValue = ManifestReader.read(context, strings[79]);
            if (!TextUtils.isEmpty(checkValue) && checkValue.startsWith(strings[82])) {
                Logger2.w(strings[2], strings[81]);
                return false;
            }
        }
        return true;
    }

    /**
     * Diagonal in inches is sqrt((width/xdpi)^2 + (height/ydpi)^2). An Activity supplies the
     * display's real size from Jelly Bean MR1 on; other contexts use DisplayMetrics. For 1080 x
     * 1920 px at 440 dpi both ways: 2.4545^2 + 4.3636^2 = 6.03 + 19.04 = 25.07, whose square root
     * is about 5.0 inches.
     */
    public static double getScreenDiagonal(Context context) {
        DisplayMetrics metrics;
        Point size = new Point();
        boolean isActivity = context instanceof Activity;
        if (isActivity) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                display.getSize(size);
            } else {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }
            Logger2.d(strings[2], new StringBuilder(strings[162]).append(size.x).append(strings[161]).append(size.y).toString());
        }
        metrics = context.getResources().getDisplayMetrics();
        Logger2.d(strings[2], new StringBuilder(strings[160]).append(metrics.xdpi).append(strings[159]).append(metrics.ydpi).toString());
        double xSquared;
        int height;
        if (isActivity) {
            // size.x is an int and xdpi a float, so the division is done in floating point.
            xSquared = Math.pow(size.x / metrics.xdpi, 2.0d);
            height = size.y;
        } else {
            Logger2.d(strings[2], new StringBuilder(strings[158]).append(metrics.widthPixels).append(strings[157]).append(metrics.heightPixels).toString());
            xSquared = Math.pow(metrics.widthPixels / metrics.xdpi, 2.0d);
            height = metrics.heightPixels;
        }
        double diagonalInches = Math.sqrt(xSquared + Math.pow(height / metrics.ydpi, 2.0d));
        Logger2.d(strings[2], new StringBuilder(strings[163]).append(diagonalInches).toString());
        return diagonalInches;
    }

    /**
     * True exactly when PushService is declared, checked with the same manifest query as
     * isServiceRegistered.
     */
    public static boolean isPushServiceAvailable(Context context) {
        if (!isServiceRegistered(context, PushService.class)) {
            return false;
        }
        return true;
    }

    /**
     * Returns false at the first hard failure and true once every required check passes. With push
     * enabled it also has side effects: it sets Config.serviceProcessMatched and
     * Config.jobSchedulerEnabled, enables receivers, may register pushReceiver at runtime, and
     * appends the package permission to requiredPermissions. With push disabled it goes straight
     * to the permission lists.
     */
    public static boolean checkPushSetup(Context context) {
        boolean doCheck;
        Logger2.dd(strings[2], strings[53]);
        if (PushStateManager.getInstance().isPushEnabled()) {
            if (isServiceRegistered(context, PushService.class)) {
                doCheck = true;
            } else {
                Logger2.ee(strings[2], new StringBuilder(strings[44]).append(PushService.class.getCanonicalName()).toString());
                doCheck = false;
            }
            if (!doCheck) {
                return false;
            }
            if (isServiceInProcess(context, PushService.class.getCanonicalName())) {
                Logger2.v(strings[2], strings[50]);
                Config.serviceProcessMatched = true;
            } else {
                Logger2.v(strings[2], strings[47]);
                Config.serviceProcessMatched = false;
            }
            // This call schedules job 123 as well as testing for it. scheduleJob still sees the
            // earlier value of Config.jobSchedulerEnabled, so the flag's old value decides whether
            // the job-service declaration is checked.
            if (scheduleJobWithNetwork(context)) {
                Logger2.v(strings[2], strings[59]);
                Config.jobSchedulerEnabled = true;
            } else {
                Logger2.v(strings[2], strings[51]);
                Config.jobSchedulerEnabled = false;
            }
            // Resolves the implicit action strings[52]; no matching service makes the whole setup
            // check fail.
            if (!isServiceAvailable(context, strings[52], false)) {
                Logger2.ee(strings[2], strings[48]);
                return false;
            }
            // When DeviceConfig allows it, receivers are enabled first so the manifest queries
            // that follow can resolve them.
            if (!DeviceConfig.skipReceiverCheck()) {
                ComponentManager.setReceiversEnabled(context, true);
                if (!isReceiverRegistered(context, AlarmReceiver.class)) {
                    Logger2.ee(strings[2], new StringBuilder(strings[56]).append(AlarmReceiver.class.getCanonicalName()).toString());
                    return false;
                }
                if (!isReceiverRegistered(context, PushReceiver.class)) {
                    Logger2.ee(strings[2], new StringBuilder(strings[56]).append(PushReceiver.class.getCanonicalName()).toString());
                    // A PushReceiver missing from the manifest is tolerated if registering it at
                    // runtime succeeds.
                    if (!registerPushReceiver(context)) {
                        return false;
                    }
                }
                if (hasReceiver(context, PushReceiver.class.getCanonicalName(), strings[43])) {
                    Logger2.ww(strings[2], strings[46]);
                }
            }
            // The package-specific permission must be declared in the manifest here, and after it
            // is appended, the required loop also checks that it is granted.
            String permission = context.getPackageName() + strings[55];
            if (!hasPermissionDefined(context, permission)) {
                Logger2.ee(strings[2], new StringBuilder(strings[42]).append(permission).toString());
                return false;
            }
            requiredPermissions.add(permission);
        }
        for (String requiredPermission : requiredPermissions) {
            if (!hasPermission(context.getApplicationContext(), requiredPermission)) {
                Logger2.ee(strings[2], new StringBuilder(strings[58]).append(requiredPermission).toString());
                return false;
            }
        }
        // Below Android M these two permissions are hard requirements; from M on they are granted
        // at runtime and are not checked here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!hasPermission(context.getApplicationContext(), strings[41])) {
                Logger2.ee(strings[2], strings[57]);
                return false;
            }
            if (!hasPermission(context.getApplicationContext(), strings[22])) {
                Logger2.ee(strings[2], strings[45]);
                return false;
            }
        }
        // Missing recommended and optional permissions are only logged, and do not change the
        // result.
        for (String recommendedPermission : recommendedPermissions) {
            if (!hasPermission(context.getApplicationContext(), recommendedPermission)) {
                Logger2.w(strings[2], new StringBuilder(strings[54]).append(recommendedPermission).toString());
            }
        }
        for (String optionalPermission : optionalPermissions) {
            if (!hasPermission(context.getApplicationContext(), optionalPermission)) {
                Logger2.w(strings[2], new StringBuilder(strings[54]).append(optionalPermission).append(strings[49]).toString());
            }
        }
        return true;
    }

    /**
     * Unregisters only a receiver that was registered at runtime and is not also declared in the
     * manifest. The field is cleared only after a successful unregister, so a failure leaves it
     * set.
     */
    public static void unregisterPushReceiver(Context context) {
        if (pushReceiver != null && !isReceiverDeclared(context, PushReceiver.class.getCanonicalName())) {
            try {
                context.unregisterReceiver(pushReceiver);
                pushReceiver = null;
            } catch (Exception e) {
                Logger2.e(strings[2], e.getMessage());
            }
        }
    }

    /**
     * Returns "" from Android M on or without strings[120]; otherwise returns the WifiManager
     * connection address, or "" when that call throws.
     */
    private static String getWifiMacAddress(Context context) {
        String macAddress = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return macAddress;
        }
        if (!hasPermission(context, strings[120])) {
            return macAddress;
        }
        try {
            macAddress = ((WifiManager) context.getSystemService(strings[117])).getConnectionInfo().getMacAddress();
            Logger2.d(strings[2], new StringBuilder(strings[118]).append(macAddress).toString());
            return macAddress;
        } catch (Exception e) {
            Logger2.d(strings[2], strings[119], e);
            return macAddress;
        }
    }

    /**
     * Scans for the interface named strings[173] and builds its address by formatting each
     * hardware byte with strings[169], then removes the final character of the joined text. When
     * Wi-Fi is not reported enabled, including when strings[120] is missing, the address is kept
     * only if its digest with Build.MODEL equals AppInfo.getHashedMac; otherwise "" is returned.
     */
    private static String getMacFromInterfaces(Context context) {
        String macAddress = "";
        boolean wifiEnabled = false;
        String hashed;
        if (hasPermission(context, strings[120])) {
            wifiEnabled = ((WifiManager) context.getSystemService(strings[117])).isWifiEnabled();
        }
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                // The first matching interface with a non-empty hardware address ends the scan; a
                // matching one with no address is skipped.
                if (strings[173].equalsIgnoreCase(ni.getName())) {
                    byte[] hwaddr = ni.getHardwareAddress();
                    if (!(hwaddr == null || hwaddr.length == 0)) {
                        StringBuilder sb = new StringBuilder();
                        int length = hwaddr.length;
                        for (int i = 0; i < length; i++) {
                            sb.append(String.format(strings[169], new Object[]{Byte.valueOf(hwaddr[i])}));
                        }
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        macAddress = sb.toString();
                        Logger2.d(strings[2], new StringBuilder(strings[171]).append(macAddress).toString());
                        break;
                    }
                }
            }
        } catch (Exception exception) {
            Logger2.d(strings[2], strings[170], exception);
        }
        boolean matches;
        if (!wifiEnabled) {
            hashed = AppInfo.getHashedMac();
            if (TextUtils.isEmpty(hashed) || TextUtils.isEmpty(macAddress)) {
                matches = false;
            } else {
                matches = hashed.equals(digestHex(macAddress.toLowerCase() + Build.MODEL));
            }
            if (matches) {
                Logger2.d(strings[2], new StringBuilder(strings[168]).append(macAddress).toString());
                return macAddress;
            }
            Logger2.d(strings[2], new StringBuilder(strings[172]).append(macAddress).toString());
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * Flag 64 is GET_SIGNATURES. It returns true when any signing certificate's subject equals the
     * principal built from strings[74], or its subject name contains all three required fields.
     * Certificates are checked in order, and any error at all gives false.
     */
    private static boolean isSignedByDeveloper(Context context) {
        boolean matched;
        String developerIssuer = strings[74];
        try {
            X500Principal developerPrincipal = new X500Principal(developerIssuer);
            String[] requiredFields = new String[]{strings[73], strings[71], strings[72]};
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
            CertificateFactory cf = CertificateFactory.getInstance(strings[75]);
            matched = false;
            for (int i = 0; i < signatures.length; i++) {
                X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(signatures[i].toByteArray()));
                matched = cert.getSubjectX500Principal().equals(developerPrincipal);
                if (matched) {
                    return matched;
                }
                String name = null;
                try {
                    name = cert.getSubjectX500Principal().getName();
                } catch (Exception e) {
                }
                if (name != null && name.contains(requiredFields[0]) && name.contains(requiredFields[1]) && name.contains(requiredFields[2])) {
                    return true;
                }
            }
            return matched;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Tries candidates in order of preference: the telephony ID, the secure ID (valid and not
     * equal, ignoring case, to strings[6]), the hashed MAC, and last the value from loadDeviceId.
     * A null from loadDeviceId becomes a single space. An exception among the first steps is
     * logged and falls through to loadDeviceId, which runs outside the try.
     */
    private static String resolveDeviceId(Context context) {
        try {
            String imei = getImei(context, "");
            if (isValidId(imei)) {
                return imei;
            }
            String secureId = getSecureId(context);
            if (!(StringUtils2.isEmpty(secureId) || !isValidId(secureId) || strings[6].equals(secureId.toLowerCase(Locale.getDefault())))) {
                return secureId;
            }
            String hashedMac = getHashedMac(context);
            if (StringUtils2.isEmpty(hashedMac) || !isValidId(hashedMac)) {
                String generatedId = loadDeviceId(context);
                return generatedId == null ? " " : generatedId;
            }
            return hashedMac;
        } catch (Exception e) {
            Logger2.i(strings[2], "", e);
        }
        return loadDeviceId(context);
    }

    /**
     * Lollipop and later only. While Config.jobSchedulerEnabled is false, it first checks that
     * PushJobService is declared and protected by permission strings[152]. JobScheduler.schedule
     * returns 1 on success and 0 on failure, so only a positive result counts; scheduling an
     * existing job ID replaces that job.
     */
    private static boolean scheduleJob(Context context, JobInfo jobInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        if (context == null || jobInfo == null) {
            return false;
        }
        if (!Config.jobSchedulerEnabled) {
            try {
                ServiceInfo serviceInfo = context.getPackageManager().getServiceInfo(new ComponentName(context.getPackageName(), PushJobService.class.getName()), PackageManager.GET_META_DATA);
                if (serviceInfo == null) {
                    Logger2.v(strings[2], new StringBuilder(strings[44]).append(PushJobService.class.getName()).toString());
                    return false;
                } else if (!strings[152].equals(serviceInfo.permission)) {
                    String className = PushJobService.class.getName();
                    Logger2.v(strings[2], new StringBuilder(className).append(strings[153]).toString());
                    return false;
                }
            } catch (Throwable th) {
                Logger2.v(strings[2], new StringBuilder(strings[44]).append(PushJobService.class.getName()).toString());
                return false;
            }
        }
        try {
            int jobId = ((JobScheduler) context.getSystemService(strings[156])).schedule(jobInfo);
            if (jobId > 0) {
                return true;
            }
            Logger2.v(strings[2], new StringBuilder(strings[155]).append(jobInfo.getId()).append(strings[151]).append(jobId).toString());
            return false;
        } catch (Exception e) {
            Logger2.v(strings[2], new StringBuilder(strings[155]).append(jobInfo.getId()).append(strings[154]).append(e.getLocalizedMessage()).toString());
            return false;
        }
    }

    /**
     * Masks to the low 8 bits, so (byte) -1 gives 255 and (byte) 0x80 gives 128.
     */
    public static int toUnsignedInt(byte value) {
        return value & 255;
    }

    /**
     * Joins the width and height in pixels into one string; strings[0] when the metrics are null.
     */
    public static String getScreenSize(Context mContext) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        if (dm == null) {
            return strings[0];
        }
        return dm.widthPixels + "" + dm.heightPixels;
    }

    /**
     * Builds one record from the OS version, model, a manifest value, device name, app version,
     * deviceId, a source flag and the screen size, with a strings[27] separator after each of the
     * first seven fields. Empty fields become a single space so each field keeps its position.
     */
    public static String getDeviceInfo(Context mContext, String deviceId) {
        int sourceFlag = 0;
        String Version_os = Build.VERSION.RELEASE + "" + Integer.toString(Build.VERSION.SDK_INT);
        String Model = Build.MODEL;
        String manifestValue = ManifestReader.readWithDefault(mContext, strings[30], strings[29]);
        String OS = Build.DEVICE;
        Model = TextUtils.isEmpty(Model) ? " " : Model;
        OS = TextUtils.isEmpty(OS) ? " " : OS;
        manifestValue = TextUtils.isEmpty(manifestValue) ? " " : manifestValue;
        String versionValue = AppInfo.getVersion(" ");
        StringBuilder strDevicesInfo = new StringBuilder().append(Version_os).append(strings[27]).append(Model).append(strings[27]).append(manifestValue).append(strings[27]).append(OS).append(strings[27]).append(versionValue).append(strings[27]).append(deviceId).append(strings[27]);
        String sourcedir = mContext.getApplicationInfo().sourceDir;
        if (StringUtils2.isEmpty(sourcedir)) {
            Logger2.e(strings[2], strings[33]);
        } else {
            Logger2.d(strings[2], new StringBuilder(strings[32]).append(sourcedir).toString());
            // The source flag is 1 when the APK path starts with strings[28], and 0 otherwise; a
            // path matching neither prefix is also logged.
            if (sourcedir.startsWith(strings[28])) {
                sourceFlag = 1;
            } else if (!sourcedir.startsWith(strings[26])) {
                Logger2.i(strings[2], strings[31]);
            }
        }
        return strDevicesInfo.append(sourceFlag).append(strings[27]).append(getScreenSize(mContext)).toString();
    }

    public static String digestHex(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(strings[23]);
            char[] charArray = str.toCharArray();
            byte[] byteArray = new byte[charArray.length];
            for (int i = 0; i < charArray.length; i++) {
                byteArray[i] = (byte) charArray[i];
            }
            byte[] digestBytes = messageDigest.digest(byteArray);
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < digestBytes.length; i++) {
                int val = digestBytes[i] & 255;
                if (val < 16) {
                    hexValue.append("");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (Exception e) {
            Logger2.d(strings[2], strings[25]);
            return "";
        }
    }

    /**
     * Same hex encoding as digestHex, but the caller's bytes are hashed as they are.
     */
    public static String digestHexBytes(byte[] bytes) {
        try {
            byte[] digestBytes = MessageDigest.getInstance(strings[23]).digest(bytes);
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < digestBytes.length; i++) {
                int val = digestBytes[i] & 255;
                if (val < 16) {
                    hexValue.append("");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (Exception e) {
            Logger2.d(strings[2], strings[25]);
            return "";
        }
    }

    /**
     * Collects the class names of receivers that resolve the intent. With a non-empty permission,
     * it keeps only receivers whose package holds that permission; nameless entries are skipped,
     * and any exception returns whatever was collected so far.
     */
    private static List<String> getReceiverNames(Context context, Intent intent, String permission) {
        List<String> receiverNames = new ArrayList<>();
        try {
            List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            PackageManager packageManager = context.getPackageManager();
            for (ResolveInfo info : receivers) {
                if (info.activityInfo != null) {
                    String receiverName = info.activityInfo.name;
                    if (!TextUtils.isEmpty(receiverName)) {
                        boolean allowed = true;
                        if (!TextUtils.isEmpty(permission)) {
                            if (packageManager.checkPermission(permission, info.activityInfo.packageName) != PackageManager.PERMISSION_GRANTED) {
                                allowed = false;
                            }
                        }
                        if (allowed) {
                            receiverNames.add(receiverName);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return receiverNames;
    }

    /**
     * Examines exactly the first four entries, keeping their order in the result; an array shorter
     * than four throws ArrayIndexOutOfBoundsException, and extra entries are ignored.
     */
    public static List<String> getMissingPermissions(Context context, String[] permissions) {
        List<String> missingPermissions = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            String permission = permissions[i];
            if (!hasPermission(context, permission)) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions;
    }

    /**
     * Returns null for a null or empty value; otherwise an object holding the value, the key and
     * AppInfo's timestamp under keys strings[122], strings[94] and strings[121].
     */
    public static JSONObject buildPayload(String key, String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put(strings[122], value);
            payload.put(strings[94], key);
            payload.put(strings[121], AppInfo.getTimestamp());
            return payload;
        } catch (Exception e) {
            Logger2.e(strings[2], e.getMessage());
            return null;
        }
    }

    /**
     * Same layout as buildPayload with a JSONArray value; a null or zero-length array gives null.
     */
    public static JSONObject buildArrayPayload(String key, JSONArray value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put(strings[122], value);
            payload.put(strings[94], key);
            payload.put(strings[121], AppInfo.getTimestamp());
            return payload;
        } catch (Exception e) {
            Logger2.e(strings[2], e.getMessage());
            return null;
        }
    }

    /**
     * Releases the lock stored by acquireWakeLock if it is held, logs how long it was held, and
     * resets the start time. A lock that is not held is only logged, and every exception is
     * caught.
     */
    public static void releaseWakeLock() {
        try {
            PowerManager.WakeLock wakeLock = WakeLockManager.getInstance().getWakeLock();
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    try {
                        wakeLock.release();
                        long timeGap = System.currentTimeMillis() - wakeLockAcquireTime;
                        wakeLockAcquireTime = 0;
                        Logger2.v(strings[2], new StringBuilder(strings[15]).append(timeGap).toString());
                    } catch (RuntimeException e) {
                        Logger2.d(strings[2], strings[14], e);
                    }
                } else {
                    Logger2.v(strings[2], strings[13]);
                }
            }
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
            Logger2.d(strings[2], strings[16]);
        } catch (Exception e3) {
            e3.printStackTrace();
            Logger2.d(strings[2], strings[17]);
        }
    }

    /**
     * Acts only when isSignedByDeveloper passes. If PushReceiver is declared, it posts an ongoing
     * notification (flags 34 = FLAG_ONGOING_EVENT 2 | FLAG_NO_CLEAR 32) whose tap broadcasts the
     * text back to PushReceiver. Otherwise it posts a toast on the main looper. The notification
     * ID is the text's hashCode, so the same text replaces the earlier notification.
     */
    public static void showNotification(Context context, String notification, int intExtra) {
        String noticeSender = strings[103];
        if (isSignedByDeveloper(context)) {
            if (isReceiverRegistered(context, PushReceiver.class)) {
                Logger2.d(strings[2], strings[100]);
                Intent pushReceiverIntent = new Intent(context, PushReceiver.class);
                pushReceiverIntent.setAction(strings[93]);
                pushReceiverIntent.putExtra(strings[104], true);
                pushReceiverIntent.putExtra(strings[98], notification);
                pushReceiverIntent.putExtra(strings[94], -1);
                // FLAG_UPDATE_CURRENT with request code 0 makes the extras of this intent replace
                // those of an earlier pending intent for PushReceiver.
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, pushReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationManager nm = (NotificationManager) context.getSystemService(strings[97]);
                int small_icon_id;
                try {
                    small_icon_id = context.getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), 0).icon;
                } catch (Exception e) {
                    Logger2.ii(strings[2], strings[99], e);
                    // The app icon is read from the application info; if that lookup fails, a
                    // system share icon is used so the notification still has a small icon.
                    small_icon_id = android.R.drawable.ic_menu_share;
                }
                Notification n = null;
                String noticeTitle = strings[95];
                long when = System.currentTimeMillis();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    n = new Notification.Builder(context.getApplicationContext()).setContentTitle(noticeTitle).setContentText(noticeSender).setContentIntent(pi).setSmallIcon(small_icon_id).setTicker(notification).setWhen(when).getNotification();
                    n.flags = 34;
                } else {
                    n = new Notification(small_icon_id, notification, when);
                    n.flags = 34;
                    try {
                        // Below Honeycomb the builder is missing, so a method named strings[96] on
                        // class strings[102] is found by reflection and invoked on the
                        // notification; a failure there is only printed.
                        Method deprecatedMethod = Class.forName(strings[102]).getDeclaredMethod(strings[96], new Class[]{Context.class, CharSequence.class, CharSequence.class, PendingIntent.class});
                        deprecatedMethod.invoke(n, new Object[]{context, noticeTitle, noticeSender, pi});
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
                if (n != null) {
                    nm.notify(notification.hashCode(), n);
                    return;
                }
                return;
            }
            new Handler(Looper.getMainLooper()).post(new NoticeToast(context, notification));
            return;
        }
        Logger2.v(strings[2], strings[101]);
    }

    /**
     * Null extras are logged and nothing is sent. The caller's bundle is changed in place to add
     * the DeviceConfig value under strings[4]. The package name is added as a category, so only
     * receivers whose filters list that category match. If sending throws, broadcastToReceivers
     * retries with explicit per-receiver intents.
     */
    public static void sendBroadcastSafely(Context context, String action, Bundle extras) {
        if (extras == null) {
            Logger2.ee(strings[2], strings[1]);
            return;
        }
        Intent intent = new Intent(action);
        try {
            extras.putString(strings[4], DeviceConfig.getConfiguredValue());
            intent.putExtras(extras);
            intent.addCategory(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Throwable th) {
            Logger2.ww(strings[2], new StringBuilder(strings[5]).append(th.getMessage()).append(strings[3]).append(action).toString());
            broadcastToReceivers(context, intent, null);
        }
    }

    /**
     * With a null key, the bundle carries only the value that sendBroadcastSafely adds.
     */
    public static void sendBroadcast(Context context, String action, String key, String value) {
        Bundle extras = new Bundle();
        if (key != null) {
            extras.putString(key, value);
        }
        sendBroadcastSafely(context, action, extras);
    }

    /**
     * True when an explicit intent for cls resolves to at least one declared receiver; a failed
     * query is logged and returns false.
     */
    private static boolean isReceiverRegistered(Context context, Class<?> cls) {
        boolean registered = true;
        try {
            boolean isEmpty = context.getPackageManager().queryBroadcastReceivers(new Intent(context, cls), 0).isEmpty();
            if (isEmpty) {
                registered = false;
            }
            return registered;
        } catch (Throwable th) {
            Logger2.ww(strings[2], new StringBuilder(strings[174]).append(th.getMessage()).toString());
            return false;
        }
    }

    /**
     * Restricts resolution to this package and returns true on the first resolved receiver whose
     * class name equals receiverName; errors are logged and give false.
     */
    private static boolean hasReceiver(Context context, String receiverName, String action) {
        try {
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                if (info.activityInfo != null && info.activityInfo.name.equals(receiverName)) {
                    return true;
                }
            }
        } catch (Throwable th) {
            Logger2.ww(strings[2], new StringBuilder(strings[167]).append(th.getMessage()).toString());
        }
        return false;
    }

    /**
     * Resolves an implicit intent for the action; an empty result or any Throwable gives false.
     */
    private static boolean isServiceAvailable(Context context, String action, boolean isPush) {
        boolean available = true;
        try {
            boolean isEmpty = context.getPackageManager().queryIntentServices(new Intent(action), 0).isEmpty();
            if (isEmpty) {
                available = false;
            }
            return available;
        } catch (Throwable th) {
            Logger2.ww(strings[2], new StringBuilder(strings[38]).append(th.getMessage()).toString());
            return false;
        }
    }

    /**
     * If either MAC is empty, equal secure IDs alone decide. Otherwise both the secure IDs must be
     * equal and the MACs equal ignoring case, so a MAC in upper case still matches the same MAC in
     * lower case.
     */
    private static boolean verifyCredentials(String currentSecureId, String expectedSecureId, String currentMac, String expectedMac) {
        if (StringUtils2.isEmpty(currentMac) || StringUtils2.isEmpty(expectedMac)) {
            return currentSecureId.equals(expectedSecureId);
        }
        if (currentSecureId.equals(expectedSecureId) && currentMac.equalsIgnoreCase(expectedMac)) {
            Logger2.i(strings[2], strings[105]);
            return true;
        }
        Logger2.i(strings[2], strings[106]);
        return false;
    }

    /**
     * Reads file strings[8] line by line, and for each line containing strings[7] appends a
     * trimmed part of that line. All matches are joined with nothing between them, and a missing
     * file or an IOException gives what was gathered so far, "" at most.
     */
    public static String readHardwareSerial() {
        StringBuffer stringBuffer = new StringBuffer();
        File serialFile = new File(strings[8]);
        if (serialFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(new File(strings[8])));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    } else if (line.contains(strings[7])) {
                        int p = line.indexOf("");
                        if (p >= 0 && p < line.length() - 1) {
                            stringBuffer.append(line.substring(p + 1).trim());
                        }
                    }
                }
                reader.close();
            } catch (IOException e) {
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Unlike digestHex, it encodes the text with charset strings[24] before hashing, so characters
     * above 0xFF are not truncated; an unsupported charset or algorithm gives "".
     */
    public static String digestHexEncoded(String s) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(strings[23]);
            byte[] bytes = messageDigest.digest(s.getBytes(strings[24]));
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                int val = bytes[i] & 255;
                if (val < 16) {
                    hexString.append("");
                }
                hexString.append(Integer.toHexString(val));
            }
            return hexString.toString();
        } catch (Exception e) {
            Logger2.d(strings[2], strings[25]);
            return "";
        }
    }

    /**
     * Creates a random UUID on first use and stores it under the same preference file and key that
     * loadDeviceId checks first. commit writes synchronously, so the value is on disk before it is
     * returned.
     */
    private static String getOrCreateUuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(strings[9], Context.MODE_PRIVATE);
        String uuid = preferences.getString(strings[10], null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(strings[10], uuid);
            editor.commit();
        }
        return uuid;
    }

    /**
     * Returns true at once if a receiver is already registered. Otherwise one PushReceiver
     * instance is registered for several filters, and the strings[112] filter is added only while
     * Config.jobSchedulerEnabled is false. Both package filters need data scheme strings[113] to
     * match, and the last filter has priority 1000 and this package's name as its category.
     */
    private static boolean registerPushReceiver(Context context) {
        String tag = strings[2];
        String message = strings[114];
        Logger2.i(tag, message);
        if (pushReceiver != null) {
            Logger2.dd(strings[2], strings[116]);
            return true;
        }
        try {
            pushReceiver = new PushReceiver();
            context.registerReceiver(pushReceiver, new IntentFilter(strings[110]));
            if (!Config.jobSchedulerEnabled) {
                context.registerReceiver(pushReceiver, new IntentFilter(strings[112]));
            }
            IntentFilter packageIntentFilter = new IntentFilter(strings[111]);
            packageIntentFilter.addDataScheme(strings[113]);
            IntentFilter replacedFilter = new IntentFilter(strings[108]);
            replacedFilter.addDataScheme(strings[113]);
            context.registerReceiver(pushReceiver, packageIntentFilter);
            context.registerReceiver(pushReceiver, replacedFilter);
            IntentFilter registrationIntentFilter = new IntentFilter(strings[109]);
            registrationIntentFilter.setPriority(1000);
            registrationIntentFilter.addCategory(context.getPackageName());
            context.registerReceiver(pushReceiver, registrationIntentFilter);
            return true;
        } catch (Exception e) {
            tag = strings[2];
            message = new StringBuilder(strings[115]).append(e.getMessage()).toString();
            Logger2.ww(tag, message);
            return false;
        }
    }

    static {
        // Decodes each table entry into a 179-slot array, then fills excludedNames and the three
        // permission lists, so these must all be ready before any method runs. The optional list
        // also reuses strings[120], the permission the MAC lookups check.
        String[] encodedStrings = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        String[] decodedStrings = new String[179];
        for (int index = 0; index < encodedStrings.length; index++) {
            decodedStrings[index] = decode(encodedStrings[index]);
        }
        strings = decodedStrings;
        excludedNames = new ArrayList<>();
        excludedNames.add(decode(""));
        excludedNames.add(decode(""));
        excludedNames.add(decode(""));
        excludedNames.add(decode(""));
        wakeLockAcquireTime = 0L;
        requiredPermissions = new ArrayList<>();
        recommendedPermissions = new ArrayList<>();
        requiredPermissions.add(decode(""));
        requiredPermissions.add(decode(""));
        requiredPermissions.add(decode(""));
        recommendedPermissions.add(decode(""));
        recommendedPermissions.add(decode(""));
        optionalPermissions = new ArrayList<>();
        optionalPermissions.add(decode(""));
        optionalPermissions.add(decode(""));
        optionalPermissions.add(decode(""));
        optionalPermissions.add(strings[120]);
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        // The key value applied at position i is chosen by i mod 5, so index 7 uses the third
        // value. Applying XOR again with the same key restores the input, and intern makes equal
        // decoded strings share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char xorValue;
            switch (i % 5) {
                case 0:
                    xorValue = 2;
                    break;
                case 1:
                    xorValue = 37;
                    break;
                case 2:
                    xorValue = 53;
                    break;
                case 3:
                    xorValue = 62;
                    break;
                default:
                    xorValue = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xorValue);
        }
        return new String(chars).intern();
    }

    /**
     * Returns the first line of the file at the external path plus strings[67] when that file
     * exists and is not empty, caching it in AppInfo. Otherwise a new ID is made, cached in
     * AppInfo, and written to the file when a path exists. Write failures are only logged, and the
     * new ID is returned anyway.
     */
    private static String generateStoredId(Context context) {
        String externalStoragePath = getExternalStoragePath();
        String storedIdPath = externalStoragePath == null ? null : externalStoragePath + strings[67];
        File storedIdFile = !StringUtils2.isEmpty(storedIdPath) ? new File(storedIdPath) : null;
        try {
            if (storedIdFile != null && storedIdFile.exists()) {
                ArrayList<String> list = FileUtils.readLines(new FileInputStream(storedIdFile));
                if (list.size() > 0) {
                    String fileId = list.get(0);
                    AppInfo.setStoredId(context, fileId);
                    Logger2.i(strings[2], new StringBuilder(strings[66]).append(fileId).toString());
                    return fileId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The new ID comes from StringUtils2.hash applied to a name-based UUID of the current
        // millisecond count as text, so it depends only on the time it was made.
        String newDeviceId = StringUtils2.hash(UUID.nameUUIDFromBytes(("" + System.currentTimeMillis()).getBytes()).toString());
        AppInfo.setStoredId(context, newDeviceId);
        try {
            if (storedIdFile == null) {
                Logger2.e(strings[2], strings[70]);
                return newDeviceId;
            }
            storedIdFile.createNewFile();
        } catch (IOException exception) {
            Logger2.i(strings[2], strings[68], exception);
            return newDeviceId;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(storedIdFile);
            fileOutputStream.write(newDeviceId.getBytes());
            fileOutputStream.flush();
            Logger2.i(strings[2], strings[65]);
        } catch (IOException exception2) {
            Logger2.i(strings[2], strings[69], exception2);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {
                }
            }
        }
        return newDeviceId;
    }

    // Names the callers use for the members above.
    public static String getAppKey(Context context) {
        // Both key getters return the same value from getMetaDataValue.
        return getMetaDataValue(context);
    }

    public static String getMetaAppKey(Context context) {
        return getMetaDataValue(context);
    }

    public static String getDeviceId(Context context) {
        return getDeviceUniqueId(context);
    }

    public static String getDeviceKey(Context context) {
        return getStoredId(context);
    }

    public static String getDisplayInfo(Context context) {
        return getScreenSize(context);
    }

    public static String getHardwareName() {
        return readHardwareSerial();
    }

    public static String hash(String s) {
        return digestHex(s);
    }

    public static String md5(byte[] bytes) {
        return digestHexBytes(bytes);
    }

    public static String md5(String s) {
        // getBytes uses the platform default charset, whereas md5Hex encodes with charset
        // strings[24].
        return digestHexBytes(s.getBytes());
    }

    public static String md5Hex(String s) {
        return digestHexEncoded(s);
    }

    public static int parseVersion(String versionString) {
        return parseVersionCode(versionString);
    }

    public static void saveDeviceId(Context context, String id) {
        saveId(context, id);
    }

    public static void sendAction(Context context, String action, Bundle extras) {
        sendBroadcastSafely(context, action, extras);
    }

    public static void notifyError(Context context, String notification, int intExtra) {
        showNotification(context, notification, intExtra);
    }

    public static void putString(Context context, String prefsName, String key, String value) {
        // commit writes synchronously, and its success result is ignored.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getSystemProperty(String key, String defaultValue) {
        // Reads Java system properties, not Android build properties; getBuildProperty reads
        // those.
        return System.getProperty(key, defaultValue);
    }

    public static String getBuildProperty(String key, String defaultValue) {
        try {
            // Calls the hidden android.os.SystemProperties.get through reflection; any failure,
            // including the class or method being absent, returns defaultValue.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}

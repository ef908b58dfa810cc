/*
 * Builds the head map sent with HTTP requests from device, app, account, location and time data,
 * and adds a MAC digest when a session key is configured. getHead is synchronized and refills one
 * static Head, so every caller gets the same object and each call clears what the last call wrote.
 * getInvite and setInvite follow one rule: use the saved account body, and fall back to the config
 * preferences when it is missing.
 */
package com.daldavan.chongqinghandline.http.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.model.Head;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;

import java.util.List;

public class RequestHeaderUtils {
    private static LocationManager locationManager;
    public static Head head;

    private RequestHeaderUtils(){

    };

    public static synchronized Head getHead(Context context){

        Location location = null;
        // Permission is checked on the application context; without either location permission the
        // head gets empty latitude and longitude.
        if (ActivityCompat.checkSelfPermission(PekingApplication.getPekingAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(PekingApplication.getPekingAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }
            List<String> providers = locationManager.getProviders(true);
            String locationProvider = null;
            // GPS is preferred over the network provider; the last known fix may still be null,
            // which also leads to empty coordinates.
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                locationProvider = LocationManager.GPS_PROVIDER;
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                locationProvider = LocationManager.NETWORK_PROVIDER;
            }

            if (locationProvider != null) {
                location = locationManager.getLastKnownLocation(locationProvider);
            }
        }

        if (head == null) {
            head = new Head();
        }
        head.clear();
        head.put("platform", "android");

        String app_name = ResLoader.getString(R.string.app_name);
        app_name = app_name.replace("头条","");
        head.put("area", app_name);

        head.put("version", Utils.getVersionName());

        String deviceId = Utils.getDeviceId();
        head.put("deviceId",deviceId);
        long timestamp = System.currentTimeMillis();
        // The value is in seconds, not milliseconds, and the MAC below uses the same second count.
        head.put("timestamp", "" + (timestamp / 1000));
        String userId = "0";
        if(null!=PrefController.getAccount()&&null!=PrefController.getAccount().getBody()){
            userId =PrefController.getAccount().getBody().userId;
        }
        head.put("userId", userId);
        String mobilePhoneNum = "0";
        if(!StringUtils.isEmpty(Utils.getPhoneNum())){
            mobilePhoneNum = Utils.getPhoneNum();
        }
        head.put("phoneNumber", mobilePhoneNum);
        if (location != null) {
            head.put("latitude", location.getLatitude());
            head.put("longitude", location.getLongitude());
        } else {
            // Coordinates go in as doubles when known but as empty strings otherwise, so readers
            // of the map must handle both types.
            head.put("latitude", "");
            head.put("longitude", "");
        }

        head.put("brand", Build.BRAND);
        head.put("model", Build.MODEL);
        String invite = getInvite();
        head.put("invite", invite);

        try{
            String secret_key = PrefController.getConfig().getBody().sessionK;

            if(null!=secret_key){
                // Example: at 2345678901 seconds, the front part is 678901 plus the first five
                // deviceId characters, and the latter part is 2345, then the session key, then the
                // rest of the deviceId. A deviceId shorter than five characters or a missing
                // config throws here; the exception is caught, so the head goes out without a MAC.
                String secret_front_str =((timestamp/1000)%1000000)+deviceId.substring(0,5);
                String secret_latter_str =((timestamp/1000)/1000000)+secret_key+deviceId.substring(5);
                String mac =Utils.MD5(secret_front_str+secret_latter_str);

                head.put("MAC",mac );
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return head;
    }

    public static String getInvite(){
        String invite = "";
        try {
            invite = PrefController.getAccount().getBody().invite;
        } catch (Exception e) {
            invite = PrefController.loadParam("config", "invite");
        }
        return invite;
    }

    /**
     * Writes to the in-memory account body when one exists and otherwise to the config
     * preferences; it never writes both.
     */
    public static void setInvite(String invite) {
        try {
            PrefController.getAccount().getBody().invite = invite;
        } catch (Exception e) {
            PrefController.storageParam("config", "invite", invite);
        }
    }

    /**
     * 检查用户类别
     * @param type 用户类别
     */
    public static boolean checkUserType(String type) {
        // Only "1" or "2" count; null and any other value return false.
        if ("1".equals(type) || "2".equals(type)) {
            return true;
        }

        return false;
    }
}

/*
 * Stores and reads the device location in PreferenceManager under the keys below. Coordinates are
 * kept as decimal text, and the address parts are those AMapResponseHandler saves from the server
 * reply. Every method is static and goes to the preferences on each call, so the latest write wins
 * everywhere. getLocation and getPictureVideoLocation build display text by joining stored parts,
 * and they drop the province when it contains any of five listed names.
 */
package com.bralefen.sdk.hjbase.location;

import com.bralefen.sdk.hjbase.utils.PreferenceManager;

public class Location {
    public static final String LOCATION_PROVINCE = "Location_province";
    public static final String LOCATION_CITY = "Location_city";
    public static final String LOCATION_LOC = "Location_loc";
    public static final String LNG = "lng";
    public static final String LAT = "lat";
    public static final String LOCATION_DISTRICT = "Location_district";
    public static final String LOCATION_DETAIL = "Location_detail";

    /**
     * String.valueOf keeps the double's full text, for example 116.397 becomes "116.397", which
     * getLongtitude parses back.
     */
    public static void setLongtitude(double longtitude) {
        PreferenceManager.setString(LNG, String.valueOf(longtitude));
    }

    public static void setLatitude(double latitude) {
        PreferenceManager.setString(LAT, String.valueOf(latitude));
    }

    /**
     * If parsing throws for any reason, such as text that isn't a number, the catch swallows it
     * and 0 is returned, so a result of 0 can't be told apart from a stored 0.
     */
    public static double getLongtitude() {
        String longtitude = PreferenceManager.getString(LNG);
        double longtitudeDouble = 0;
        try {
            longtitudeDouble = java.lang.Double.valueOf(longtitude);
        } catch (Exception e) {

        }
        return longtitudeDouble;
    }

    /**
     * Uses the same parsing and the same 0 fallback as getLongtitude, but reads the LAT key.
     */
    public static double getLatitude() {
        String latitude = PreferenceManager.getString(LAT);
        double latitudeDouble = 0;
        try {
            latitudeDouble = java.lang.Double.valueOf(latitude);
        } catch (Exception e) {

        }
        return latitudeDouble;
    }

    /**
     * AMapResponseHandler calls this with the reply's province, city, district and location, in
     * that order, and each part goes under its own key.
     */
    public static void setLocations(String province, String city, String district, String loc) {

        PreferenceManager.setString(LOCATION_PROVINCE, province);
        PreferenceManager.setString(LOCATION_CITY, city);
        PreferenceManager.setString(LOCATION_DISTRICT, district);
        PreferenceManager.setString(LOCATION_LOC, loc);
    }

    public static void setLocationDetail(String detail) {
        PreferenceManager.setString(LOCATION_DETAIL, detail);
    }

    public static String getLocation() {
        String province = PreferenceManager.getString(LOCATION_PROVINCE);
        String city = PreferenceManager.getString(LOCATION_CITY);
        String district = PreferenceManager.getString(LOCATION_DISTRICT);
        String loc = PreferenceManager.getString(LOCATION_LOC);

        // When the province contains any of the five listed names it is dropped, so the text
        // starts at the city; otherwise the parts "P", "C", "D" and "L" give "PCDL".
        if(province.contains("北京") || province.contains("深圳") || province.contains("上海") || province.contains("重庆") || province.contains("天津")){
            province = "";
        }

        return province + city + district + loc;
    }

    public static String getLocationProvince() {
        return PreferenceManager.getString(LOCATION_PROVINCE);
    }

    public static String getLocationCity() {
        return PreferenceManager.getString(LOCATION_CITY);
    }

    public static String getLocationDistrict() {
        return PreferenceManager.getString(LOCATION_DISTRICT);
    }

    public static String getLocationLoc() {
        return PreferenceManager.getString(LOCATION_LOC);
    }

    public static String getLocationDetail() {
        return PreferenceManager.getString(LOCATION_DETAIL);
    }

    /**
     * Works like getLocation but joins only the province and the city, with the same rule for
     * dropping the province.
     */
    public static String getPictureVideoLocation() {

        String province = PreferenceManager.getString(LOCATION_PROVINCE);
        String city = PreferenceManager.getString(LOCATION_CITY);

        if (province.contains("北京") || province.contains("深圳") || province.contains("上海") || province.contains("重庆") || province.contains("天津")) {
            province = "";
        }

        return province + city;
    }
}

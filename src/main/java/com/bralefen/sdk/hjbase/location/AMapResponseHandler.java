/*
 * Handles the server's reply to AMap.start by writing its address fields through Location and then
 * calling the map's listener, if one was set; failures are ignored.
 */
package com.bralefen.sdk.hjbase.location;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

class AMapResponseHandler implements ModelRequestListener<LocationInfo> {
    final AMap map;

    AMapResponseHandler(AMap map){
        this.map = map;
    }
    @Override
    public void onResponse(LocationInfo result) {
        updateLocation(result);
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg) {
    }

    /**
     * Values are stored before onChange runs, so the listener reads the new values through
     * Location's getters.
     */
    public void updateLocation(LocationInfo result){
        Location.setLocations(result.province, result.city, result.district,result.location);
        Location.setLocationDetail(result.address);
        if(map.listener != null){
            map.listener.onChange();
        }
    }
}

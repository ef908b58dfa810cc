/*
 * Saves a coordinate pair locally, then asks the server to turn it into address parts.
 * AMapResponseHandler stores the reply and then notifies the ILocationChange listener given to the
 * constructor.
 */
package com.bralefen.sdk.hjbase.location;

import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;

public class AMap {
    ILocationChange listener;

    public AMap(ILocationChange listener) {
        this.listener = listener;
    }

    /**
     * The coordinates are saved before the request is sent, so they are updated even if the
     * request fails.
     */
    public void start(double latitude, double longitude) {
        Location.setLongtitude(longitude);
        Location.setLatitude(latitude);
        ModelRequest req = new ModelRequest<LocationInfo>(
                HttpConstant.Other.location,
                new AMapResponseHandler(this));
        req.addPostParameter("lng", Double.valueOf(longitude).toString());
        req.addPostParameter("lat", Double.valueOf(latitude).toString());
        HttpClient.addRequest(req);
    }
}

/*
 * Location content built from coordinates, a scale and an address; only the address has a getter.
 */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class LocationContent extends MessageContent {
    private double latitude;
    private double longitude;
    private int scale;
    private String label;

    public LocationContent(double latitude, double longitude, int scale, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.scale = scale;
        // The address argument is kept in label, which getAddress returns.
        this.label = address;
    }

    public String getAddress() {
        return label;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.location;
    }
}

/*
 * Callback that AMapResponseHandler calls after new location fields are stored.
 */
package com.bralefen.sdk.hjbase.location;

public interface ILocationChange {
    public void onChange();
}

/*
 * Callback contract through which implementers receive Android Message objects.
 */
package com.bralefen.sdk.hjbase.utils;

import android.os.Message;

public interface IHandler {

    void handleMessage(Message msg);

}

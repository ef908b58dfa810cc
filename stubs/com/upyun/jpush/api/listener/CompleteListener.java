// Replacement for the upload result listener of the Upyun SDK copy shaded into the IM SDK.
package com.upyun.jpush.api.listener;

public interface CompleteListener {
    void result(boolean isComplete, int result, String msg);
}

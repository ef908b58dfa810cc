/*
 * Callback through which a rotation angle is pushed, together with x and y.
 */
package com.bralefen.sdk.liveinteract.ui;

public interface ISizeChange {
    void setRotate(float x, float y, float r);
}

/*
 * Callback contract with a single no-argument, no-result method, timerTaskRun.
 */
package com.bralefen.sdk.hjbase.utils;

public interface ITimerTask {

    void timerTaskRun();

}

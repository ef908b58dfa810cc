/*
 * Callbacks around opening the player and around each play and pause call.
 */
package com.interf;

/**
 * PlayerController 的控制回调：打开结果，播放/暂停前后
 */
public interface PlayerControlListener {

    void onInit(int result);

    void beforePlay(int value);

    void afterPlay(int value);

    void beforePause(int value);

    void afterPause(int value);
}

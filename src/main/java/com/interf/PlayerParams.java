package com.interf;

/**
 * UIPlayer.createPlayer 的控制回调，与 PlayerControlListener 同一类型
 */
public interface PlayerParams extends PlayerControlListener {
}

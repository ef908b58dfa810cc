package com.interf;

/**
 * RecordManager 传给 UIPlayer.createPlayer 的控制回调，与 PlayerParams 同一类型
 */
public interface CtrlListener extends PlayerParams {
}

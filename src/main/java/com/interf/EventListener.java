package com.interf;

/**
 * 传给 UIPlayer.createPlayer 的控制回调（RecordPlayer、TransformController），与 PlayerParams 同一类型
 */
public interface EventListener extends PlayerParams {
}

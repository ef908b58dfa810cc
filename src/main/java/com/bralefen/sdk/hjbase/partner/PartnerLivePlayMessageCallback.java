package com.bralefen.sdk.hjbase.partner;

/**
 * 第三方自绘视频播放消息回调接口。
 */
public interface PartnerLivePlayMessageCallback extends PartnerCustomMessageCallback {
	/**
	 * SDK请求创建直播播放通道时被调用，用于开发者自绘内容接收各种整型枚举消息。
	 * @param initInfo 初始化参数
	 * @param channel 消息通道对象
	 */
	void onCreateLivePlayChannel(PartnerInitInfo initInfo, PartnerMsgChannel channel);
	/**
	 * SDK请求创建直播回放通道时被调用，用于开发者自绘内容接收各种整型枚举消息。
	 * @param initInfo 初始化参数
	 * @param channel 消息通道对象
	 */
	void onCreateReplayChannel(PartnerInitInfo initInfo, PartnerMsgChannel channel);
}

package com.bralefen.sdk.hjbase.partner;

/**
 * 第三方自绘视频直播消息回调接口。
 */
public interface PartnerLiveMessageCallback extends PartnerCustomMessageCallback {
	/**
	 * SDK请求创建直播通道时被调用，用于开发者自绘内容接收各种整型枚举消息。
	 * @param initInfo 初始化参数
	 * @param channel 消息通道对象
	 */
	void onCreateLiveChannel(PartnerInitInfo initInfo, PartnerMsgChannel channel);
	
}

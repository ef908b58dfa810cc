package com.bralefen.sdk.hjbase.partner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.sdk.hjbase.env.PartnerCallback;

/**
 * 第三方自定义消息处理回调接口。
 * 需要第三方实现该接口完成相应工作，包括视频直播过程中弹出自定义消息，接收SDK内部发出的消息。
 */
public interface PartnerCustomMessageCallback extends PartnerCallback {
	/**
	 * SDK请求创建一个第三方自绘界面的View时被调用。
	 * @param activity 直播界面的宿主Activity
	 * @param msgContainer 承载消息的容器View
	 * @return 自绘的View
	 */
	View onGetPartnerCustomizedView(Activity activity, ViewGroup msgContainer);
	/**
	 * 子类收到SDK发送过来的消息。
	 * @param message 消息内容
	 */
	void onGetSDKMessage(PartnerMessage message);
	/**
	 * 销毁消息通道。
	 */
	void onDestroyChannel();
}

/*
 * Shows a share dialog that sends a page link to WeChat chat, WeChat Moments or Weibo, and turns
 * Weibo share results into toasts. oneKeyShare adds user and device query parameters to the URL
 * and wires the three dialog buttons. The WeChat buttons hand off to WXShare at once. The Weibo
 * button fetches the image on a background thread, then builds a text-plus-image message and sends
 * it through the application's Weibo share handler along with any stored access token.
 */
package com.daldavan.chongqinghandline.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *
 * @Description 分享工具类
 */
public class ShareUtils implements IWeiboHandler.Response {

	/**
	 * imgUrl, title and text go to every channel, while the Weibo channel sends only title and URL
	 * as text.
	 */
	public static void oneKeyShare(final Context context, final String imgUrl, final String title,
                                   final String text, String url){
		
		if (!StringUtils.isEmpty(url)) {
			
			// A URL without "?" gets "?&uid=…", and one that already has a query gets "&uid=…"
			// appended. uid is "0" when no account is stored. The same mood=wx tag is added for
			// every channel.
			url = url + ((url.indexOf("?") == -1)? "?" : "")+ "&uid=" + (PrefController
                    .getAccount() == null ? "0":PrefController.getAccount().getBody()
                    .userId)+ "&did="+Utils.getDeviceId() + "&mood=" + "wx";
		} else {
			url = "";
		}


		Dialog dialog = DialogUtils.createShareDialog(context);

		dialog.show();

		// Final copies let the click listeners capture the dialog and the rewritten URL.
		final Dialog finalDialog = dialog;
        final String finalUrl = url;
        dialog.findViewById(R.id.llWeiBo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The Weibo text reads title, then "#<app name>APP#", then the URL.
				getBitMapFromUrl(context, title +"#" + context.getString(R.string.app_name) + "APP#" + finalUrl, imgUrl);

				finalDialog.dismiss();
			}
		});

		dialog.findViewById(R.id.llWeChat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Chat session scene, while the Moments button below uses the timeline scene with
				// the same content.
				WXShare.wechatShare(SendMessageToWX.Req.WXSceneSession,
                        finalUrl, title, text, imgUrl);

				finalDialog.dismiss();
			}
		});

		dialog.findViewById(R.id.llWeChatMoments).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				WXShare.wechatShare(SendMessageToWX.Req.WXSceneTimeline,
                        finalUrl, title, text, imgUrl);
				finalDialog.dismiss();
			}
		});
	}

	/**
	 * Does network I/O on a new thread so the UI thread is not blocked. Any failure is only
	 * printed, and no share is sent.
	 */
	private static void getBitMapFromUrl(final Context context, final String text, final String imaUrl) {

				new Thread(new Runnable() {
					@Override
					public void run() {

						InputStream in = null;
						HttpURLConnection urlConn = null;

						try {

							Bitmap bp;

							// A blank image URL falls back to the app launcher icon.
							if (StringUtils.isEmpty(imaUrl)){

								bp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

							}else {

								urlConn = (HttpURLConnection)(new URL(imaUrl)).
										openConnection();


								in = urlConn.getInputStream();

								bp = BitmapFactory.decodeStream(in);
							}

							// The bitmap is scaled by WXShare.zoomBitmap before being attached.
							// The send happens on this worker thread.
							sendMultiMessage(context, text, WXShare.zoomBitmap(bp));

						} catch (Exception e) {

							e.printStackTrace();

						}finally {

							// The stream and connection are released whether or not the download
							// succeeded.
							if (in != null){

								try {

									in.close();

								} catch (IOException e) {
									e.printStackTrace();
								}

							}
							if (urlConn != null) {

								urlConn.disconnect();
							}
						}
					}
				}).start();
	}

    /**
     * Builds a text-and-image Weibo message and sends it with the stored token, or "" when none is
     * saved.
     */
    private static void sendMultiMessage(final Context mContext, String text, Bitmap bp) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		TextObject textObject = new TextObject();
		textObject.text = text;
        weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();

        imageObject.setImageObject(bp);
        weiboMessage.imageObject = imageObject;

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        AuthInfo authInfo = PekingApplication.getWeibo();

        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);

        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        
	    try {
	    	// mContext must be an Activity; otherwise the cast throws, is caught below, and
	    	// nothing is shown.
	    	PekingApplication.getWeiboShare().sendRequest( (Activity)
	        		mContext, request,authInfo,token,new WeiboAuthListener() {
	                @Override
	                public void onWeiboException( WeiboException e ) {

	                }
	                @Override
	                public void onComplete( Bundle bundle ) {
	                    try {
							ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"分享成功！");
	                        // On success, the token returned in the bundle replaces the stored one
	                        // for later shares.
	                        Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
	                        AccessTokenKeeper.writeAccessToken(mContext, newToken);
	                    } catch ( Exception e ) {
	                        e.printStackTrace();
	                    }
	                }
	    
	                @Override
	                public void onCancel() {
						ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"取消分享！");

	                }
	            } );
	    } catch ( Exception e ) {
	        e.printStackTrace();
	    }
	}
	    
	/**
	 * Maps Weibo result codes 0, 1 and 2 to success, cancel and failure toasts. Other codes and a
	 * null response show nothing.
	 */
	@Override
	public void onResponse( BaseResponse baseResp ) {
	    if ( baseResp != null ) {
	        // 0：成功 1：取消 2：失败
	        switch ( baseResp.errCode ) {

            case 0:
				ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"分享成功！");
	            break;
	        case 1:
				ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"取消分享！");
	            break;
	        case 2:
				ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"分享失败！");
	            break;
	        }
	    }
	}
	    
	    
}

/*
 * Sends a webpage link to WeChat with a thumbnail whose JPEG encoding is shrunk to at most 32 KB.
 * The public entry stores the share fields in static state, then gets the image. An empty URL uses
 * the launcher icon on the calling thread. Otherwise the image is downloaded on a new thread, and
 * the fields are restored under the class lock before sending. The private overload builds the
 * request from those statics.
 */
package com.daldavan.chongqinghandline.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WXShare {

	private static int shareFlag;
	private static String shareWebPager;
	private static String shareTitle;
	private static String shareDesc;

	/**
	 * @param shareWebPager 是分享新闻详情的网址 
	 */
	public static synchronized void wechatShare(int shareFlag, final String shareWebPager, String shareTitle, String shareDesc, String imgUrl) {

		System.out.println("link=====================================>> " + shareWebPager);
		WXShare.shareFlag = shareFlag;
		WXShare.shareWebPager = shareWebPager;
		WXShare.shareTitle = shareTitle;
		WXShare.shareDesc = shareDesc;

		getBitMapFromUrl(imgUrl);

	}

	private static void wechatShare(Bitmap bit) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareWebPager;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = shareDesc;

		msg.setThumbImage(bit);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		// Any flag other than the session scene, timeline included, is sent to the timeline.
		if (shareFlag == SendMessageToWX.Req.WXSceneSession) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		PekingApplication.getIWXAPI().sendReq(req);
	}

	/**
	 * 取分享用的缩略图, 缩放到不超过 32KB
	 */
	private static void getBitMapFromUrl(final String imgUrl) {

		if (StringUtils.isEmpty(imgUrl)) {
			Bitmap bmp = BitmapFactory.decodeResource(PekingApplication.getPekingAppContext().getResources(), R.mipmap.ic_launcher);
			// 缩放 图片
			Bitmap thumbBmp = zoomBitmap(bmp);
			wechatShare(thumbBmp);

		} else {
			// Snapshots are needed because another share call may overwrite the statics before the
			// download finishes.
			final int flag = shareFlag;
			final String webPager = shareWebPager;
			final String title = shareTitle;
			final String desc = shareDesc;
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection conn = null;
					InputStream is = null;

					try {
						conn = (HttpURLConnection) new URL(imgUrl).openConnection();
						is = conn.getInputStream();
						Bitmap bmp = BitmapFactory.decodeStream(is);
						// 缩放 图片
						Bitmap thumbBmp = zoomBitmap(bmp);
						synchronized (WXShare.class) {
							shareFlag = flag;
							shareWebPager = webPager;
							shareTitle = title;
							shareDesc = desc;
							wechatShare(thumbBmp);
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (conn != null) {
							conn.disconnect();
						}
					}

				}
			}).start();
		}

	}

	/**
	 * 改变图片大小
	 */
	public static Bitmap zoomBitmap(Bitmap src) {
		// 大小为 32 KB
		int shareSize = 32 * 1024;
		float scale = 0;
		Bitmap thumbBmp = null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		boolean fitsShareSize = false;
		/**
		 * src.compress(CompressFormat) 只是影响输出文件大小,bitmap依然是原来大小,不影响内存大小
		 */
		src.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		byte[] csrcomp = baos.toByteArray();
		int flagTempSize = csrcomp.length;
		// Pixel count grows with the square of the scale, so the root of the size ratio is used: a
		// 128 KB JPEG gives sqrt(32768/131072) = 0.5, halving each side. A JPEG already below 32
		// KB gives a scale above 1 and is enlarged.
		scale = (float) Math.sqrt(32.0f * 1024 / flagTempSize);

		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);

		thumbBmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		// Reset so the byte count covers only the new encoding.
		baos.reset();
		thumbBmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);

		// Each pass shrinks each side to 0.9, about 19% fewer pixels, until the encoding is at
		// most 32768 bytes; the result is returned through src.
		while (!fitsShareSize) {
			if (baos.toByteArray().length > shareSize) {
				System.out.println(baos.toByteArray().length);
				matrix.setScale(0.9f, 0.9f);
				thumbBmp = Bitmap.createBitmap(thumbBmp, 0, 0, thumbBmp.getWidth(), thumbBmp.getHeight(), matrix, true);
				baos.reset();
				thumbBmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
			} else {
				fitsShareSize = true;
				src = thumbBmp;
			}
		}

		return src;
	}
}

/*
 * Turns an encrypted response into a BaseBean subclass. The text is decrypted by ResponseDecoder,
 * the "data" object is mapped by GsonHelper and also kept raw in data, and the top-level status
 * fields are copied onto the bean.
 */
package com.bralefen.sdk.hjbase.network.utils;

import com.bralefen.sdk.hjbase.base.BaseBean;

import org.json.JSONObject;

public class JsonResponseParser<T> {

	public <T extends BaseBean> T parse(String response, Class<? extends T> beanClass) {
		try {
			String decrypt = ResponseDecoder.decrypt(response);
			T beanObj = null;
			JSONObject json = new JSONObject(decrypt);
			JSONObject dataJson = json.optJSONObject("data");
			if (null != dataJson) {
				beanObj = GsonHelper.fromJson(beanClass, dataJson.toString());
				beanObj.data = dataJson.toString();
			}
			// Without a "data" object the bean comes from its no-argument constructor, so the
			// status fields still reach the caller; any decrypt or JSON failure makes parse return
			// null.
			if (null == beanObj) {
				beanObj = beanClass.newInstance();
			}

			beanObj.errno = json.optInt("errno");
			beanObj.errmsg = json.optString("errmsg");
			beanObj.time = json.optLong("time");
			beanObj.consume = json.optInt("consume");
			beanObj.md5 = json.optString("md5");
			return beanObj;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

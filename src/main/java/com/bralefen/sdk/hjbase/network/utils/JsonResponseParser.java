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
			JSONObject jOobj = new JSONObject(decrypt);
			JSONObject jDataObj = jOobj.optJSONObject("data");
			if (null != jDataObj) {
				beanObj = GsonHelper.fromJson(beanClass, jDataObj.toString());
				beanObj.data = jDataObj.toString();
			}
			// Without a "data" object the bean comes from its no-argument constructor, so the
			// status fields still reach the caller; any decrypt or JSON failure makes parse return
			// null.
			if (null == beanObj) {
				beanObj = beanClass.newInstance();
			}

			beanObj.errno = jOobj.optInt("errno");
			beanObj.errmsg = jOobj.optString("errmsg");
			beanObj.time = jOobj.optLong("time");
			beanObj.consume = jOobj.optInt("consume");
			beanObj.md5 = jOobj.optString("md5");
			return beanObj;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

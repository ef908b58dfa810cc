/*
 * Turns a server response about one red packet into a DialogPackageInfoBean. The raw string first
 * goes through ResponseDecoder and is then read as JSON. Its "data" object holds the packet
 * fields, an optional "uid_hb" object with the caller's own amount, and a "receivers" array that
 * becomes DialogPackageUser entries. Top-level errno, errmsg and consume are copied afterwards.
 * Any exception, including a missing required key, is printed and yields null, so callers must
 * check for null.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

import java.util.ArrayList;

import com.bralefen.sdk.hjbase.network.parser.ResponseDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogPackageInfoParser
{
	public DialogPackageInfoParser()
	{
	}

	public static DialogPackageInfoBean parseInfo(String response)
	{
		try
		{
			// The JSON constructor receives the decoded text, not the raw response.
			String result = ResponseDecoder.decode(response);

			JSONObject jsonObject = new JSONObject(result);
			// optJSONObject gives null when "data" is absent; the next getInt then throws, the
			// catch below handles it, and the method returns null.
			JSONObject jsonObjectData = jsonObject.optJSONObject("data");

			DialogPackageInfoBean packageInfoBean = new DialogPackageInfoBean();
			packageInfoBean.amount = jsonObjectData.getInt("amount");
			packageInfoBean.comment = jsonObjectData.getString("comment");
			packageInfoBean.reshare = jsonObjectData.getInt("reshare");
			packageInfoBean.sender = jsonObjectData.getString("sender");
			packageInfoBean.shares = jsonObjectData.getInt("shares");
			packageInfoBean.status = jsonObjectData.getInt("status");
			packageInfoBean.time = jsonObjectData.getInt("time");
			packageInfoBean.ts_id = jsonObjectData.getString("ts_id");
			// mamountself is set only when uid_hb exists and contains "amount"; otherwise it keeps
			// the bean's default value.
			if (jsonObjectData.has("uid_hb"))
			{
				JSONObject jsonObjectSelf = jsonObjectData.getJSONObject("uid_hb");
				if (jsonObjectSelf != null && jsonObjectSelf.has("amount"))
				{
					packageInfoBean.mamountself = jsonObjectSelf.getInt("amount");
				}

			}

			// getJSONArray throws when "receivers" is missing, so that key is required; an empty
			// array leaves an empty but non-null list.
			JSONArray jsonArray = jsonObjectData.getJSONArray("receivers");
			packageInfoBean.receivers = new ArrayList<DialogPackageUser>();
			JSONObject jsonObjectUser;
			if (jsonArray != null && jsonArray.length() > 0)
			{
				for (int i = 0; i < jsonArray.length(); i++)
				{
					// Each receiver needs all five keys. One missing key aborts the whole parse
					// and returns null rather than a partial list.
					jsonObjectUser = jsonArray.getJSONObject(i);
					DialogPackageUser puser = new DialogPackageUser();
					puser.amount = jsonObjectUser.getInt("amount");
					puser.icon = jsonObjectUser.getString("icon");
					puser.nickname = jsonObjectUser.getString("nickname");
					puser.t_uid = jsonObjectUser.getString("t_uid");
					puser.t_comment = jsonObjectUser.getString("t_comment");
					packageInfoBean.receivers.add(puser);
				}
			}

			// The opt getters give 0 or an empty string for missing top-level keys instead of
			// failing.
			packageInfoBean.errno = jsonObject.optInt("errno");
			packageInfoBean.errmsg = jsonObject.optString("errmsg");
			if (!jsonObjectData.has("time"))
			{
				packageInfoBean.time = jsonObject.optLong("time");
			}
			packageInfoBean.consume = jsonObject.optInt("consume");
			return packageInfoBean;
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

}

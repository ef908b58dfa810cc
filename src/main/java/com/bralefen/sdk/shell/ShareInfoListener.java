/*
 * Completes a share content request. On success it sets the bean's url from relateId and authorId,
 * fills the placeholders of the returned title and content templates, and hands the bean to the
 * partner callback. Failures pass on only their code and message.
 */
package com.bralefen.sdk.shell;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.FeedHttpManager;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.user.bean.ShareContentBean;

final class ShareInfoListener implements ModelRequestListener<ShareContentBean> {
  final PartnerResultCallback callback;
  final String relateId;
  final String authorId;
  final String authorNick;
  final String title;

  ShareInfoListener(PartnerResultCallback callback, String relateId, String authorId,
      String authorNick, String title) {
    this.callback = callback;
    this.relateId = relateId;
    this.authorId = authorId;
    this.authorNick = authorNick;
    this.title = title;
  }

  @Override
  public void onFailure(HttpError error, int errorCode, String message) {
    if (this.callback != null)
      this.callback.onFailure(errorCode, message);
  }

  @Override
  public void onResponse(ShareContentBean bean) {
    // With no callback set, the bean is left untouched.
    if (this.callback != null) {
      FeedHttpManager.getInstance();
      bean.url = FeedHttpManager.buildLiveShareUrl(this.relateId, this.authorId);
      // A missing nickname or title becomes an empty string, so placeholders are removed rather
      // than filled with "null": content "{nickname} is live: {title}" with nickname "Host" and a
      // null title gives "Host is live: ".
      String nickname = this.authorNick;
      if (TextUtils.isEmpty(this.authorNick))
        nickname = "";
      String titleText = this.title;
      if (TextUtils.isEmpty(this.title))
        titleText = "";
      // fill the share template placeholders
      if (!TextUtils.isEmpty(bean.title))
        bean.title = bean.title.replace("{nickname}", nickname);
      // The title template only gets {nickname}; the content template gets both {nickname} and
      // {title}.
      if (!TextUtils.isEmpty(bean.content)) {
        bean.content = bean.content.replace("{nickname}", nickname);
        bean.content = bean.content.replace("{title}", titleText);
      }
      this.callback.onSuccess(bean);
    }
  }
}

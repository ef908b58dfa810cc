/*
 * Click handler that reads the AuthorViewHolder from the clicked view's tag. It passes the
 * holder's AuthorBean to the adapter's listener when the uid is non-empty and under 20 characters,
 * and otherwise shows a short toast.
 */
package com.bralefen.sdk.liveinteract.ui;

import android.text.TextUtils;
import android.view.View;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;

class AuthorItemClickListener implements View.OnClickListener {

    final AuthorListAdapter adapter;

    AuthorItemClickListener(AuthorListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        AuthorListAdapter.AuthorViewHolder holder = (AuthorListAdapter.AuthorViewHolder) v.getTag();
        AuthorBean bean = holder.author;
        // Nothing happens when no author is bound or no listener is set.
        if (bean == null) return;
        if (this.adapter.listener != null) {
            if (!TextUtils.isEmpty(bean.uid) && bean.uid.length() < 20) {
                this.adapter.listener.onAuthorClick(bean);
            } else {
                ToastUtils.showShort(adapter.context, "这是游客");
            }
        }
    }
}

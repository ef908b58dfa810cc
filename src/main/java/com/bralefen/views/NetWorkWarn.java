/*
 * Checks the network once, while the object is built, and decides whether the caller may go on.
 * With no connection it shows a toast and calls no listener. On a mobile connection with the SDK
 * warning flag set, it shows a confirm dialog whose buttons lead to onContinue or onCancel. In
 * every other case it calls onContinue right away. All of this happens inside the constructor, so
 * creating the object is the call.
 */
package com.bralefen.views;

import android.content.Context;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.NetworkUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.hjbase.env.SDKCore;

public class NetWorkWarn implements KeepProguard{

    private Context mContext;
    /**
     * Kept for the dialog callbacks, which fire after the constructor has returned. It may be
     * null, so each use checks it first.
     */
    ContinueListener mListener;

    public interface ContinueListener extends KeepProguard {
        public void onContinue();

        public void onCancel();
    }

    /**
     * Builds the texts from resource ids, substituting the text of contentId into the traffic
     * prompt string. With a null context nothing is shown and the listener is never called.
     */
    public NetWorkWarn(Context context, int contentId, int okId, ContinueListener listener) {
        if (context != null) {
            String warning = context.getString(R.string.hj_ui_traffic_warning);
            String content = context.getString(contentId);
            content = context.getString(R.string.hj_ui_traffic_prompt, content);
            String ok = context.getString(okId);
            String cancel = context.getString(R.string.hj_ui_traffic_cancel);
            init(context, warning, content, ok, cancel, listener);
        }
    }

    public NetWorkWarn(Context context, String warning, String content, String ok,
            String cancel, ContinueListener listener) {
        init(context, warning, content, ok, cancel, listener);
    }

    private void init(Context context, String warnning, String content, String ok, String cancel,
            ContinueListener listener) {
        mContext = context;
        mListener = listener;
        // No connection means only a toast; neither listener method fires.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtils.showShort(context, R.string.hj_ui_network_disabled);
        } else if (NetworkUtils.isNetworkConnected(mContext)
                && NetworkUtils.isMobileConnected(mContext)
                && SDKCore.getInstance().isShowNetworkWarn) {
            showDialog(warnning, content, ok, cancel);
        } else if(mListener != null) {
            mListener.onContinue();
        }
    }

    private void showDialog(String warnning, String content, String ok, String cancel) {
        CustomDialog mDialog = new CustomDialog(mContext);
        mDialog.setTitle(warnning);
        mDialog.setContent(content);
        mDialog.setCancelText(cancel);
        mDialog.setOkText(ok);
        mDialog.setOnClickListener(new CustomDialog.OnClickListener() {

            @Override
            public void onClickCancel() {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }

            @Override
            public void onCLickOk() {
                if (mListener != null) {
                    mListener.onContinue();
                }
            }

            @Override
            public void Trigger(Object result) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        mDialog.show();
    }
}

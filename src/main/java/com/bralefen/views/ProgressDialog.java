/*
 * Wraps a Dialog that shows a loading message. The Dialog is built on the first show and reused
 * after that, using the cancel settings stored in the fields. release drops it, so the next show
 * builds a fresh one. Whenever the Dialog is dismissed, the stored listener's onClick is called.
 */
package com.bralefen.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.liveinteract.gift.callback.GiftClickListener;

public class ProgressDialog {

    private Dialog mDialog;
    private Context mContext;
    private TextView mLoadingText;
    /**
     * By default neither the back key nor an outside touch closes it. These flags are applied when
     * the Dialog is built and again by SetModeDisappear.
     */
    private boolean bCancelable = false;
    private boolean bTouchDisappear = false;
    
    GiftClickListener mListener;
    
    public ProgressDialog(Context context) {
        mContext = context;
    }

    public void show() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.hj_ui_dialog_dim_style);
            mDialog.setContentView(R.layout.hj_ui_live_interact_progress_view);
            mDialog.setCancelable(bCancelable);
            mDialog.setCanceledOnTouchOutside(bTouchDisappear);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(mListener!=null){
                        mListener.onClick();
                    }
                }
                
            });
            // Set to the default loading text each time the Dialog is built. Calling setText
            // before the first show has no effect, because mLoadingText is still null then.
            mLoadingText = (TextView) mDialog.findViewById(R.id.dlg_text_info);
            mLoadingText.setText(R.string.hj_ui_text_loading_later);
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
    
    public void release(){
        dismiss();
        mDialog = null;
        mLoadingText = null;
    }

    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }

    public void setText(String text) {
        if (mLoadingText != null) {
            mLoadingText.setText(text);
        }
    }
    
    /**
     * Can be called before or after show: the flags are kept for the next build and also pushed to
     * an existing Dialog. The listener replaces any earlier one, and null turns the dismiss
     * callback off.
     */
    public void SetModeDisappear(boolean cancelable, boolean touchoutsidecancel, GiftClickListener loistener){
        bCancelable = cancelable;
        bTouchDisappear = touchoutsidecancel;
        mListener = loistener;
        if (mDialog != null) {
            mDialog.setCancelable(bCancelable);
            mDialog.setCanceledOnTouchOutside(bTouchDisappear);
        }
    }
}

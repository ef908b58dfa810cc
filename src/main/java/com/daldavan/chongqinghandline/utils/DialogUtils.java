/*
 * Builds Dialogs from layout resources through create. create removes the title, clears the window
 * background, sizes the window as a bottom sheet or a centered box, and wires any dlg_cancel view
 * to dismiss. The named builders choose a layout and placement and sometimes fill the title,
 * message or hint; callers find the other views and add their handlers. The progress dialog is
 * built separately.
 */
package com.daldavan.chongqinghandline.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;

/**
 * 各种对话框; 调用方用findViewById取布局里的控件
 */
public class DialogUtils {

    private DialogUtils() {
    }

    /**
     * @param bottom true时贴底部全宽显示, 否则居中(屏宽的85%)
     */
    private static Dialog create(Context context, int layoutId, boolean bottom) {
        final Dialog dialog = new Dialog(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        Window window = dialog.getWindow();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (bottom) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // On a 1080-pixel-wide screen the box is 918 pixels wide; the int cast drops any
            // fraction.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Layouts without a dlg_cancel view skip this.
        View cancel = dialog.findViewById(R.id.dlg_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(dismissListener(dialog));
        }
        return dialog;
    }

    private static View.OnClickListener dismissListener(final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
    }

    private static Dialog createMessageDialog(Context context, int layoutId, String title, String msg) {
        // The layout must hold TextViews with the ids dlg_title and dlg_message, or the cast or
        // setText fails.
        Dialog dialog = create(context, layoutId, false);
        ((TextView) dialog.findViewById(R.id.dlg_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dlg_message)).setText(msg);
        return dialog;
    }

    /**
     * btnLeft默认关闭对话框, btnRight由调用方设置
     */
    public static Dialog createTwoBtnDialog(Context context, String title, String msg) {
        Dialog dialog = createMessageDialog(context, R.layout.dialog_two_btn, title, msg);
        // Both buttons start out dismissing the dialog. A caller's setOnClickListener on btnRight
        // replaces this, since a view keeps one click listener, so that handler must dismiss the
        // dialog itself if it should close.
        dialog.findViewById(R.id.btnLeft).setOnClickListener(dismissListener(dialog));
        dialog.findViewById(R.id.btnRight).setOnClickListener(dismissListener(dialog));
        return dialog;
    }

    public static Dialog createOneBtnDialog(Context context, String title, String msg) {
        Dialog dialog = createMessageDialog(context, R.layout.dialog_one_btn, title, msg);
        // The single button just closes the dialog.
        dialog.findViewById(R.id.dlg_ok).setOnClickListener(dismissListener(dialog));
        return dialog;
    }

    /**
     * 拍照(tvGetPhoto) / 相册(tvChoosePic) / 取消
     */
    public static Dialog createChoosePicDialog(Context context) {
        return create(context, R.layout.dialog_choose_pic, true);
    }

    /**
     * 单个滚轮: wvWheel, 确定 tvWheelConfrim
     */
    public static Dialog createWheelChooseDialog(Context context) {
        return create(context, R.layout.dialog_wheel_choose, true);
    }

    /**
     * 两个滚轮: wvvWheel_one, wvvWheel_two, 重置 tvReset, 确定 tvConfrim
     */
    public static Dialog createDoubleChooseDialog(Context context) {
        return create(context, R.layout.dialog_double_choose, true);
    }

    /**
     * 三个滚轮(年月日): wvvWheelThree_one/two/three, 取消 tvCancel, 确定 tvConfrim
     */
    public static Dialog createThreeChooseDialog(Context context) {
        return create(context, R.layout.dialog_three_choose, true);
    }

    /**
     * 评论框: etComment, 发送 btnSend; 显示时弹出键盘
     */
    public static Dialog createWriteCommentDialog(Context context) {
        Dialog dialog = create(context, R.layout.dialog_write_comment, true);
        // STATE_VISIBLE opens the keyboard when the window gains focus. ADJUST_RESIZE shrinks the
        // window so the bottom-placed comment box stays above the keyboard.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    /**
     * 邀请码: etPhone, 确定 btnConfirm, 关闭 ivClose
     */
    public static Dialog createWriteInviteDialog(Context context) {
        return create(context, R.layout.dialog_write_invite, false);
    }

    /**
     * 活动报名: etPhone, etMail, etComment(地址), 提交 btnConfirm
     */
    public static Dialog createJoinActive(Context context) {
        return create(context, R.layout.dialog_join_active, false);
    }

    /**
     * 分享: llWeChat, llWeChatMoments, llWeiBo
     */
    public static Dialog createShareDialog(Context context) {
        return create(context, R.layout.dialog_share, true);
    }

    /**
     * 输入框: reason_et(提示hint), 确定 btn_confirm
     */
    public static Dialog createEditDialog(Context context, String title, String hint) {
        // Uses dlg_title like the message dialogs but has no message; the hint goes into the
        // reason_et field.
        Dialog dialog = create(context, R.layout.dialog_edit, false);
        ((TextView) dialog.findViewById(R.id.dlg_title)).setText(title);
        ((EditText) dialog.findViewById(R.id.reason_et)).setHint(hint);
        return dialog;
    }

    public static Dialog createProgressDiolog(Context context) {
        // Skips create, so it keeps the default window size and has no dlg_cancel hook. Touches
        // outside do not close it, but setCancelable is not called, so the back key still can.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

/*
 * Dialog base with a shared style, whose window is sized when the dialog is created.
 * initDialogAttrs runs after super.onCreate, so it applies after subclasses have set their content
 * in their constructors. By default the window is centered at 80% of screen width, e.g. 864 px on
 * a 1080 px screen, and its height follows the content. Subclasses override initDialogAttrs to
 * change this.
 */
package com.bralefen.sdk.hjbaseui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.bralefen.sdk.base.R;

/**
 * SDK 通用对话框：统一的样式，窗口属性由 initDialogAttrs 设置，子类可覆盖（如登录框全屏）
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context, R.style.hj_ui_dialog_common_style);
    }

    /**
     * 子类在构造时 setContentView，浮动窗口此时会被重设为 WRAP_CONTENT，所以窗口属性在创建时设置
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialogAttrs(getContext());
    }

    /**
     * 默认：居中，宽度为屏幕宽度的 80%，高度随内容
     */
    protected void initDialogAttrs(Context context) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }
}

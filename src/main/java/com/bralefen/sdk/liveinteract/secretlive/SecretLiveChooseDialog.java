/*
 * Bottom-style chooser for how a live session is restricted: password, ticket, level, public, or
 * cancel. A tap on any registered view runs onClick, which may open a sub-dialog, and then always
 * closes this chooser. Each sub-dialog is created on first use, kept in a field and reused on
 * later taps. Its listener receives this chooser, and the choice is reported through the
 * SelectLiveCallBack that callers set.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

public class SecretLiveChooseDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private TextView passwordView;
    private TextView ticketView;
    private TextView levelView;
    private TextView publicLiveView;
    private TextView cancelView;
    private Context context = null;


    private LevelChooseDialog levelDialog = null;
    private PasswordInputDialog passwordDialog = null;
    private TicketInputDialog ticketDialog = null;
    /**
     * Null until setSelectLiveCallBack is called; a public-live tap with no callback only closes
     * the dialog.
     */
    SelectLiveCallBack callBack = null;

    public SecretLiveChooseDialog(Context context) {
        super(context, R.style.hj_ui_dialog_popup_style);
        this.context = context;
        setContentView(R.layout.hj_ui_live_interact_popup_secret_live_choose);
        rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
        passwordView = (TextView) findViewById(R.id.tv_password);
        ticketView = (TextView) findViewById(R.id.tv_ticket);
        levelView = (TextView) findViewById(R.id.tv_level);
        publicLiveView = (TextView) findViewById(R.id.tv_public_live);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        setCanceledOnTouchOutside(true);

        // The window width is forced to the full screen width in pixels, so the popup spans the
        // display regardless of the layout's own width.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 获取屏幕宽度
        int width = getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        lp.width = width;// 宽度
        dialogWindow.setAttributes(lp);
        // The root layout and cancel view have no branch in onClick, so tapping them only reaches
        // the final dismiss, like tapping outside.
        rootLayout.setOnClickListener(this);
        passwordView.setOnClickListener(this);
        ticketView.setOnClickListener(this);
        publicLiveView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        levelView.setOnClickListener(this);

    }

    public void setSelectLiveCallBack(SelectLiveCallBack callback) {
        this.callBack = callback;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_level) {
            if (levelDialog == null) {
                initLevelDialog();
            }
            levelDialog.show();
        } else if (id == R.id.tv_public_live) {
            if (callBack != null) {
                callBack.selectNormal();
            }
        } else if (id == R.id.tv_password) {
            if (passwordDialog == null) {
                initPasswordDialog();
            }
            passwordDialog.show();
        } else if (id == R.id.tv_ticket) {
            if (ticketDialog == null) {
                initTicketDialog();
            }
            ticketDialog.show();
        }
        // This runs after every branch, so the chooser closes even when a sub-dialog has just been
        // shown on top of it.
        dismiss();
    }

    /**
     * The listener is built with this chooser so the level choice can be routed back through it;
     * the same pattern is used for password and ticket.
     */
    private void initLevelDialog() {
        levelDialog = new LevelChooseDialog(context);
        levelDialog.setListener(new LevelSelectListener(this));
    }

    private void initPasswordDialog() {
        passwordDialog = new PasswordInputDialog(context);
        passwordDialog.setListener(new PasswordSelectListener(this));
    }

    private void initTicketDialog() {
        ticketDialog = new TicketInputDialog(context);
        ticketDialog.setListener(new TicketSelectListener(this));
    }

    /**
     * Choices reported to the caller: public live, a ticket value, a password string, or a level.
     */
    public interface SelectLiveCallBack{
        void selectNormal();
        void selectTicket(int ticket);
        void selectPassword(String password);
        void selectLevel(int level);
    }
}

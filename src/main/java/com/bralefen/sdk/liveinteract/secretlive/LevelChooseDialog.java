/*
 * Popup dialog that offers the levels 5, 10, 15 and 20 and hands the chosen one to a LevelListener
 * set through setListener. The constructor inflates the layout, stretches the window to the screen
 * width and registers the dialog as click handler for the root layout, each level view and the
 * cancel view. Every click, whatever its target, dismisses the dialog, and a level is reported
 * only when a listener is set.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

public class LevelChooseDialog extends BaseDialog implements View.OnClickListener {
    private RelativeLayout layoutRoot;
    private TextView levelFiveView;
    private TextView levelTenView;
    private TextView levelFifteenView;
    private TextView levelTwentyView;
    private TextView cancelView;
    private LevelListener listener = null;

    public LevelChooseDialog(Context context) {
        super(context, R.style.hj_ui_dialog_popup_style);

        // 设置dialog内容view
        setContentView(R.layout.hj_ui_live_interact_popup_secret_level_choose);
        layoutRoot = (RelativeLayout) findViewById(R.id.layout_root);
        levelFiveView = (TextView) findViewById(R.id.tv_level_five);
        levelTenView = (TextView) findViewById(R.id.tv_level_ten);
        levelFifteenView = (TextView) findViewById(R.id.tv_level_fifteen);
        levelTwentyView = (TextView) findViewById(R.id.tv_level_twenty);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        setCanceledOnTouchOutside(true);

        // 设置window宽度为屏幕宽度
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width comes from the application's display metrics, so on a 1080-pixel-wide screen the
        // dialog is 1080 pixels wide.
        lp.width = getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setAttributes(lp);
        // The root layout is a click target too, so a tap on it dismisses the dialog without
        // reporting a level.
        layoutRoot.setOnClickListener(this);
        levelFiveView.setOnClickListener(this);
        levelTenView.setOnClickListener(this);
        levelFifteenView.setOnClickListener(this);
        levelTwentyView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener, or on a cancel or root click, nothing is reported, but the dismiss
        // below still runs.
        if (listener != null) {
            int id = v.getId();
            if (id == R.id.tv_level_five) {
                listener.onLevelSelected(5);
            } else if (id == R.id.tv_level_ten) {
                listener.onLevelSelected(10);
            } else if (id == R.id.tv_level_fifteen) {
                listener.onLevelSelected(15);
            } else if (id == R.id.tv_level_twenty) {
                listener.onLevelSelected(20);
            } else if (id == R.id.tv_cancel) {

            }
        }
        dismiss();
    }

    public void setListener(LevelListener listener) {
        this.listener = listener;
    }

    public interface LevelListener {
        void onLevelSelected(int level);
    }
}

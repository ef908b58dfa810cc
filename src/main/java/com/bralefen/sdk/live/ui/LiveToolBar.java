/*
 * Two-page toolbar inflated into itself once its XML inflation finishes. Navigation buttons flip
 * which group is visible. The share, comment, mute and hide buttons forward to a LiveToolCallback.
 * The share button's visibility comes from an SDK UI flag, and setMute swaps the mute button's
 * look.
 */
package com.bralefen.sdk.live.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.live.R;

public class LiveToolBar extends RelativeLayout implements View.OnClickListener {

    private View firstGroup;
    private View secondGroup;
    private Button muteButton;

    /**
     * May be null; clicks on the action buttons are silently dropped until setListener is called.
     */
    private LiveToolCallback listener;

    /**
     * Only the XML constructor exists, so the bar must be inflated from a layout, where
     * onFinishInflate then builds its contents.
     */
    public LiveToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(LiveToolCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are found only after this inflate, so every field below is set here. setMute
        // before inflation would find muteButton null.
        LayoutInflater.from(getContext()).inflate(R.layout.hj_ui_live_interact_tool_bar, this);
        firstGroup = findViewById(R.id.first_group);
        secondGroup = findViewById(R.id.second_group);
        // The first group starts visible. The second is INVISIBLE rather than GONE, so it keeps
        // its layout space while hidden.
        firstGroup.setVisibility(View.VISIBLE);
        secondGroup.setVisibility(View.INVISIBLE);

        findViewById(R.id.btn_to_second_group).setOnClickListener(this);
        findViewById(R.id.btn_to_first_group).setOnClickListener(this);

        View btn = findViewById(R.id.btn_share);
        btn.setOnClickListener(this);
        // Shown only when the SDK's show-share-button flag is set; otherwise it is GONE and takes
        // no space.
        btn.setVisibility(SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_SHARE_BUTTON) ? View.VISIBLE : View.GONE);

        findViewById(R.id.btn_show_comment).setOnClickListener(this);
        muteButton = (Button) findViewById(R.id.btn_mute);
        muteButton.setOnClickListener(this);

        findViewById(R.id.btn_hide).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The two navigation buttons are handled locally; the four action
        // buttons each reach the listener only when one is set.
        int i = v.getId();
        if (i == R.id.btn_to_second_group) {
            firstGroup.setVisibility(View.INVISIBLE);
            secondGroup.setVisibility(View.VISIBLE);
        } else if (i == R.id.btn_to_first_group) {
            firstGroup.setVisibility(View.VISIBLE);
            secondGroup.setVisibility(View.INVISIBLE);
        } else if (i == R.id.btn_share) {
            if (listener != null) {
                // The cast requires the button's context to be an Activity.
                listener.share((Activity) v.getContext());
            }
        } else if (i == R.id.btn_show_comment) {
            if (listener != null) {
                listener.onCommentClick();
            }
        } else if (i == R.id.btn_mute) {
            if (listener != null) {
                listener.onMuteClick();
            }
        } else if (i == R.id.btn_hide) {
            if (listener != null) {
                listener.onHideComment();
            }
        }
    }

    /**
     * Chooses the "op" selector when muted and the normal one otherwise. Only the background
     * changes; no mute state is stored here.
     */
    public void setMute(boolean mute) {
        muteButton.setBackgroundResource(mute ? R.drawable.hj_ui_btn_live_mute_op_new_selector : R.drawable.hj_ui_btn_live_mute_new_selector);
    }
}

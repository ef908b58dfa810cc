/*
 * A RelativeLayout that inflates a red-packet header showing the sender's nickname, the packet
 * comment, the amount this user received and a luck icon for random-type packets. bind stores a
 * ChatBean and a DialogPackageInfoBean and then calls refresh, which fills the views only once
 * both are present. setShown(false) hides every text view and turns off the luck icon for all
 * later refreshes, which lets the view act as an invisible placeholder.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.imchat.push.bean.RedBean;

public class DialogHeadView extends RelativeLayout {
    private Context context;
    private LayoutInflater inflater;

    private TextView usernameView;
    private TextView descView;
    private TextView numView;
    private TextView huajiaodouView;
    private TextView luckIconView;
    /**
     * setShown(false) clears this flag and nothing here sets it back, so later refreshes keep the
     * luck icon hidden.
     */
    private boolean luckEnabled = true;

    private ChatBean chatBean;
    private DialogPackageInfoBean packageInfo;

    public DialogHeadView(Context context) {
        super(context);
        // Every constructor goes through init, so the child views exist before bind or setShown is
        // called.
        init(context);
    }

    public DialogHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Stores both beans and redraws at once, so later calls to refresh reuse what was stored here.
     */
    public void bind(ChatBean chatBean, DialogPackageInfoBean packageInfo) {
        this.chatBean = chatBean;
        this.packageInfo = packageInfo;
        refresh();
    }

    private void init(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // The layout is inflated with this view as its root, so the findViewById calls below
        // search its children.
        inflater.inflate(R.layout.hj_ui_live_interact_dialog_list_header, this);
        usernameView = (TextView) findViewById(R.id.head_tv_username);
        descView = (TextView) findViewById(R.id.head_tv_desc);
        numView = (TextView) findViewById(R.id.head_num);
        huajiaodouView = (TextView) findViewById(R.id.head_huajiaodou);
        luckIconView = (TextView) findViewById(R.id.tv_luck_icon);
    }

    /**
     * Only false has an effect: all five text views become INVISIBLE, which keeps their layout
     * space, and luckEnabled is cleared.
     */
    public void setShown(boolean shown) {
        if (!shown) {
            usernameView.setVisibility(View.INVISIBLE);
            descView.setVisibility(View.INVISIBLE);
            numView.setVisibility(View.INVISIBLE);
            huajiaodouView.setVisibility(View.INVISIBLE);
            luckIconView.setVisibility(View.INVISIBLE);
            luckEnabled = false;
        }
    }

    /**
     * Returns without changes until bind has supplied both beans.
     */
    public void refresh() {
        if (packageInfo == null || chatBean == null) {
            return;
        }
        // A zero or negative own amount hides both amount views with GONE, which frees their
        // space. Nothing in refresh makes them visible again for a later positive amount.
        if (packageInfo.mamountself <= 0) {
            huajiaodouView.setVisibility(View.GONE);
            numView.setVisibility(View.GONE);
        }
        // chatBean.sender and chatBean.redBean are dereferenced directly, so both must be
        // non-null.
        usernameView.setText(chatBean.sender.nickname);
        descView.setText(chatBean.redBean.comment);
        numView.setText(String.valueOf(packageInfo.mamountself));
        // The icon shows only for RedBean.TYPE_RANDOM packets while luckEnabled holds. Otherwise
        // INVISIBLE keeps its space so the layout does not shift.
        if (chatBean.redBean.type == RedBean.TYPE_RANDOM && luckEnabled) {
            luckIconView.setVisibility(View.VISIBLE);
        } else {
            luckIconView.setVisibility(View.INVISIBLE);
        }
    }
}

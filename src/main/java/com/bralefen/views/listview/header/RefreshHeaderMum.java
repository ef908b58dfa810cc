/*
 * Shows a pull-to-refresh list header whose visible height follows the user's drag, swapping
 * between three images as the refresh state changes. initView inflates the layout once and keeps
 * references to its images, tip texts and loading animation, which every later call relies on. The
 * inherited state machine drives this class: updateHeaderHeight changes the height and can move
 * the state between normal and ready, and each action_* callback then sets image visibility,
 * animation and status text for that transition. setVisiableHeight owns the container and bottom
 * spacer sizes, so all height changes go through it.
 */
package com.bralefen.views.listview.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

/**
 * Header view for pull-to-refresh lists; extends AbsRefreshHeader and relies on its state checks,
 * height field and normal-height value.
 */
public class RefreshHeaderMum extends AbsRefreshHeader {

    private Context mContext = null;

    protected LinearLayout container = null;

    private ImageView mNormalImg = null;
    private ImageView mReadyImg = null;
    private ImageView mRefreshImg = null;


    /**
     * Spacer below the images that absorbs any height beyond the normal header height, so the
     * images keep their size while the header is pulled further.
     */
    private View bottomView = null;

    /**
     * True when the latest setVisiableHeight call shrank or kept the height, false when it grew;
     * read only within that same call.
     */
    private boolean isReduceHeaderHeight = false;

    /**
     * Layout params are fetched once and then reused, so each resize only changes the height and
     * sets them back.
     */
    private LinearLayout.LayoutParams containerParams = null;
    private LinearLayout.LayoutParams bottomParams = null;

    private LinearLayout tipsLayout = null;
    private TextView tipsStatusTv = null;
    private TextView tipsContentTv = null;

    /**
     * Loading animation taken from the refresh image's background; started when refreshing begins
     * and stopped on every transition out of it.
     */
    private AnimationDrawable animationDrawable = null;

    public RefreshHeaderMum(Context context) {
        super(context);
        initView(context);
    }

    public RefreshHeaderMum(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshHeaderMum(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void setShowTips(boolean show) {
        if (show) {
            tipsLayout.setVisibility(View.VISIBLE);
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public TextView getTipsStatusTv() {
        return tipsStatusTv;
    }

    @Override
    public TextView getTipsContentTv() {
        return tipsContentTv;
    }

    /**
     * Must run before any other method, since every other method uses the views it looks up here.
     */
    private void initView(Context context) {
        mContext = context;
        // Inflating with a null root gives the view no layout params, so they are set explicitly
        // on the next line; setVisiableHeight later casts them to LinearLayout.LayoutParams.
        container = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.hj_ui_listview_header, null);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mNormalImg = (ImageView) container.findViewById(R.id.img_normal);
        mRefreshImg = (ImageView) container.findViewById(R.id.img_refresh);
        mReadyImg = (ImageView) container.findViewById(R.id.img_ready);

        bottomView = container.findViewById(R.id.view_bottom);

        tipsLayout = (LinearLayout) container.findViewById(R.id.layout_tips);
        tipsStatusTv = (TextView) container.findViewById(R.id.tv_status);
        tipsContentTv = (TextView) container.findViewById(R.id.tv_tips);
        tipsLayout.setVisibility(View.GONE);

        mNormalImg.setBackgroundResource(R.drawable.hj_ui_refresh_loading_11);
        mReadyImg.setBackgroundResource(R.drawable.hj_ui_refresh_loading_12);

        // The cast on the next line only works if this drawable resource is an animation list.
        mRefreshImg.setBackgroundResource(R.drawable.hj_ui_refresh_loading_anim);
        animationDrawable = (AnimationDrawable) mRefreshImg.getBackground();

        addView(container);

        // Bottom gravity anchors the container to the bottom edge, so a partly revealed header
        // shows its lower part first.
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public void updateHeaderHeight(int offset) {
        if (offset == 0) {
            return;
        }

        if (!isStateFinish()) {
            /* 刷新中时高度限制在正常高度与两倍正常高度之间 */
            if (isStateRefresh()) {
                if (offset > 0) {
                    setVisiableHeight(Math.min(getHeaderNormalHeight() * 2, getVisiableHeight() + offset));
                } else {
                    setVisiableHeight(Math.max(getHeaderNormalHeight(), getVisiableHeight() + offset));
                }
                return;
            }

            // The offset is clamped first rather than the result, so the state checks below see
            // the clamped height.
            if (getVisiableHeight() + offset >= getHeaderNormalHeight() * 2) {
                offset = getHeaderNormalHeight() * 2 - getVisiableHeight();
            } else if (getVisiableHeight() + offset <= 0) {
                offset = -getVisiableHeight();
            }
            setVisiableHeight(getVisiableHeight() + offset);
            if (isStateNormal()) {
                if (getVisiableHeight() >= getHeaderNormalHeight()) {
                    setStateReady();
                }
            } else if (isStateReady()) {
                if (getVisiableHeight() < getHeaderNormalHeight()) {
                    setStateNormal();
                }
            }
        }
    }

    @Override
    public void setVisiableHeight(int height) {
        if (height < 0 || container == null) {
            return;
        }

        if (this.height == height) {
            return;
        }

        /** 记录container高度是否在变小 */
        if (getVisiableHeight() < height) {
            isReduceHeaderHeight = false;
        } else {
            isReduceHeaderHeight = true;
        }

        this.height = height;

        if (containerParams == null) {
            containerParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        }
        containerParams.height = this.height;
        container.setLayoutParams(containerParams);

        // Any height above normal goes to the spacer: height 160 with normal 100 gives the spacer
        // 60.
        if (this.height >= getHeaderNormalHeight()) {
            if (bottomParams == null) {
                bottomParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
            }
            bottomParams.height = this.height - getHeaderNormalHeight();
            bottomView.setLayoutParams(bottomParams);
        }

        // The branch above does not run below normal height, so without this reset a fast shrink
        // from, say, 180 to 90 would leave the spacer at its old 80.
        if (isReduceHeaderHeight) {
            /** 高度小于等于正常高度时，bottomView高度归零 */
            if (this.height <= getHeaderNormalHeight()) {
                if (bottomParams == null) {
                    bottomParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
                }
                if (bottomParams.height > 0) {
                    bottomParams.height = 0;
                    bottomView.setLayoutParams(bottomParams);
                }
            }
        }
    }

    @Override
    public void action_normal_to_ready() {
        mNormalImg.setVisibility(View.INVISIBLE);
        mReadyImg.setVisibility(View.VISIBLE);
        mRefreshImg.setVisibility(View.INVISIBLE);
        animationDrawable.stop();
        tipsStatusTv.setText("\u677e\u5f00\u5237\u65b0");
    }

    @Override
    public void action_normal_to_refresh() {
        // Records when refreshing started in the inherited beginMillis, as action_ready_to_refresh
        // also does.
        beginMillis = System.currentTimeMillis();
        mNormalImg.setVisibility(View.INVISIBLE);
        mReadyImg.setVisibility(View.INVISIBLE);
        mRefreshImg.setVisibility(View.VISIBLE);
        animationDrawable.start();
        tipsStatusTv.setText("\u5237\u65b0\u4e2d");
    }

    @Override
    public void action_ready_to_refresh() {
        beginMillis = System.currentTimeMillis();
        mNormalImg.setVisibility(View.INVISIBLE);
        mReadyImg.setVisibility(View.INVISIBLE);
        mRefreshImg.setVisibility(View.VISIBLE);
        animationDrawable.start();
        tipsStatusTv.setText("\u5237\u65b0\u4e2d");

    }

    @Override
    public void action_ready_to_normal() {
        mNormalImg.setVisibility(View.VISIBLE);
        mReadyImg.setVisibility(View.INVISIBLE);
        mRefreshImg.setVisibility(View.INVISIBLE);
        tipsStatusTv.setText("\u4e0b\u62c9\u5237\u65b0");
    }

    @Override
    public void action_refresh_to_success() {
        mNormalImg.setVisibility(View.INVISIBLE);
        mReadyImg.setVisibility(View.INVISIBLE);
        mRefreshImg.setVisibility(View.VISIBLE);
        animationDrawable.stop();
        tipsStatusTv.setText("\u5237\u65b0\u4e2d");
    }

    @Override
    public void action_refresh_to_failed() {
        mNormalImg.setVisibility(View.INVISIBLE);
        mReadyImg.setVisibility(View.INVISIBLE);
        mRefreshImg.setVisibility(View.VISIBLE);
        animationDrawable.stop();
        tipsStatusTv.setText("\u5237\u65b0\u4e2d");

    }

    @Override
    public void action_refresh_to_normal() {
        mNormalImg.setVisibility(View.VISIBLE);
        mReadyImg.setVisibility(View.INVISIBLE);
        mRefreshImg.setVisibility(View.INVISIBLE);
        animationDrawable.stop();
    }

    @Override
    public void action_success_to_normal() {
        mNormalImg.setVisibility(View.VISIBLE);
        mReadyImg.setVisibility(View.INVISIBLE);
        mRefreshImg.setVisibility(View.INVISIBLE);
        animationDrawable.stop();
        tipsStatusTv.setText("\u4e0b\u62c9\u5237\u65b0");
    }

    @Override
    public void action_failed_to_normal() {
        mNormalImg.setVisibility(View.VISIBLE);
        mReadyImg.setVisibility(View.INVISIBLE);
        mRefreshImg.setVisibility(View.INVISIBLE);
        animationDrawable.stop();
        tipsStatusTv.setText("\u4e0b\u62c9\u5237\u65b0");
    }

}

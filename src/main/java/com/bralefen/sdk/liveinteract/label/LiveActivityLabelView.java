/*
 * Shows up to two clickable activity label images for a live room, stacked vertically. The host
 * sets the author uid and live id, then getInformation sends a request whose listener fills
 * labelBean, sets labelLoaded and chooses the visible images; reset clears this state for reuse.
 * Visibility combines the host's showEnabled switch with whether labels have loaded, and tapping
 * an image opens its label's url.
 */
package com.bralefen.sdk.liveinteract.label;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjbaseui.dispatch.ActivityH5Inner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveActivityLabelView extends LinearLayout implements View.OnClickListener {

    /**
     * 直播间标签
     */
    ImageView labelOneImage;
    ImageView labelTwoImage;
    /**
     * Read by the request listener to detect stale replies; while it is empty getInformation sends
     * nothing.
     */
    String authorUid = "";
    private String liveId = "";
    boolean showEnabled = true;

    /**
     * Set by the request listener once a non-empty list arrives and cleared by reset.
     */
    boolean labelLoaded = false;


    public LiveActivityLabelView(Context context) {
        super(context);
        initView(context);
    }

    public LiveActivityLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public LiveActivityLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Builds both image children in code at the dimension-resource size, with a 15 dp gap above
     * the second; they start GONE and share this view as click listener, which tells them apart by
     * id.
     */
    public void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        labelOneImage = new ImageView(context);
        labelTwoImage = new ImageView(context);
        labelOneImage.setId(com.bralefen.sdk.base.R.id.name_live_label_one);
        labelTwoImage.setId(com.bralefen.sdk.base.R.id.name_live_label_two);
        labelOneImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        labelTwoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Resources resources = getResources();
        int imageWidth = resources.getDimensionPixelSize(com.bralefen.sdk.base.R.dimen.hj_ui_live_activity_image_width);
        int imageHeight = resources.getDimensionPixelSize(com.bralefen.sdk.base.R.dimen.hj_ui_live_activity_image_height);
        LinearLayout.LayoutParams lp = new LayoutParams(imageWidth, imageHeight);
        addView(labelOneImage, lp);
        // A fresh LayoutParams is needed because the first one now belongs to labelOneImage and
        // changing it would add the margin there too.
        lp = new LayoutParams(imageWidth, imageHeight);
        lp.topMargin = DensityUtil.dip2px(context, 15);
        addView(labelTwoImage, lp);
        labelOneImage.setVisibility(View.GONE);
        labelTwoImage.setVisibility(View.GONE);
        labelOneImage.setOnClickListener(this);
        labelTwoImage.setOnClickListener(this);
    }


    public void init() {
        reset();
    }

    /**
     * Clearing authorUid also makes any reply still in flight stale, because it no longer matches
     * the listener's captured author.
     */
    public void reset() {
        authorUid = "";
        liveId = "";
        labelLoaded = false;
        setVisibility(View.GONE);
        labelBean = null;
        forceSingle = false;
    }

    /**
     * In label test mode the given uid is ignored and a fixed test uid is stored.
     */
    public void setAuchorUid(String authorUid) {
        if (SDKCore.getInstance().isEnableLabelTest()) {
            this.authorUid = "12345678";
        } else {
            this.authorUid = authorUid;
        }
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }


    /**
     * False always hides the view; true shows it only once labels have loaded.
     */
    public void setVisiableShow(boolean enable) {
        showEnabled = enable;
        if (!showEnabled) {
            setVisibility(View.GONE);
        } else {
            if (labelLoaded) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
        }
    }

    boolean forceSingle = false;

    /**
     * Sends nothing unless the author, the live id and the SDK's activity-label UI flag are all
     * set.
     */
    public void getInformation(boolean forceSingle) {
        if (TextUtils.isEmpty(authorUid) || TextUtils.isEmpty(liveId)) {
            LogUtils.d("ywl", "information=null");
            return;
        }
        if (!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_ACTIVITY_LABEL)) {
            LogUtils.d("ywl", "information=null");
            return;
        }
        this.forceSingle = forceSingle;
        // Captured now so the reply can be compared with whatever authorUid holds when it arrives.
        String requestAuthor = authorUid;
        Map<String, String> params = new HashMap<>();
        params.put("author", authorUid);
        params.put("relateid", liveId + "");
        String url = HttpUtils.formatUrlByMethod(HttpConstant.ACTIVITY.LiveIconLabel, params);
        HttpClient.addRequest(new ModelRequest<>(0, (url), new LiveActivityLabelRequestListener(this, requestAuthor)));
    }

    LiveActivityLabelListBean labelBean = null;

    /**
     * The first image opens the label at index 0 and the second the label at index 1; the size
     * checks skip the second image when only one label exists.
     */
    @Override
    public void onClick(View v) {
        if (isUnavailable()) {
            return;
        }
        if (labelBean == null || labelBean.list == null || labelBean.list.size() == 0) {
            return;
        }
        List<LiveActivityLabelBean> tempList = labelBean.list;
        if (v.getId() == R.id.name_live_label_one) {
            if (tempList.size() > 0) {
                LiveActivityLabelBean tempBean = tempList.get(0);
                if (SDKCore.isDebugMode()) {
                    LogUtils.d("BRALEFEN_DEBUG", "start H5 url=" + tempBean.url);
                }
                openLabelUrl(tempBean.url, tempBean.image);
                EventAgentWrapper.onLiveBusiness(AppConfig.getAppContext(), tempBean.url);
            }
        } else if (v.getId() == R.id.name_live_label_two) {
            if (tempList.size() > 1) {
                LiveActivityLabelBean tempBean = tempList.get(1);
                if (SDKCore.isDebugMode()) {
                    LogUtils.d("BRALEFEN_DEBUG", "start H5 url=" + tempBean.url);
                }
                openLabelUrl(tempBean.url, tempBean.image);
                EventAgentWrapper.onLiveBusiness(AppConfig.getAppContext(), tempBean.url);
            }
        }
    }

    /**
     * 打开标签的跳转地址：bralefen 协议直接跳转，http 地址附加参数后在内置 H5 打开
     *
     * @param url   目标地址
     * @param image 标签图片地址，未使用
     */
    private void openLabelUrl(String url, String image) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A URL with the app's scheme prefix goes to the system as a VIEW intent and a toast
        // replaces any launch failure; URLs with neither prefix open nothing.
        if (url.startsWith("bralefen")) {
            try {
                Intent hua_intent = new Intent(Intent.ACTION_VIEW);
                hua_intent.setData(Uri.parse(url));
                getContext().startActivity(hua_intent);
            } catch (Exception e) {
                ToastUtils.showShort(AppConfig.getAppContext(), "跳转失败");
            }
        } else if (url.startsWith("http")) {
            StringBuilder temp = new StringBuilder(url);
            if (!url.contains("?")) {
                temp.append("?");
            }
            temp.append("&authorId=" + authorUid);
            temp.append("&liveId=" + liveId);
            temp.append("&userId=" + UserUtils.getUserId());
            LogUtils.d("ywl", temp.toString());
            LogUtils.d("BRALEFEN_DEBUG", "checklabel url=" + temp.toString());
            ActivityH5Inner.launch(getContext(), temp.toString(), null);
        }
    }

    /**
     * Non-activity contexts count as available; only a missing context or a finishing activity
     * returns true.
     */
    final boolean isUnavailable() {
        Context context = getContext();
        if (context == null) return true;
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }
}

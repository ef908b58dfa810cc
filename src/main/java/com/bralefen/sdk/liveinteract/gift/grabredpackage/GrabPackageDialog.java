/*
 * A DialogFragment that shows a red packet in one of three stages: STAGE_PRE with an open button,
 * STAGE_ALL with a finished notice and a link to view others, and STAGE_LIST with the receiver
 * list. onCreateView binds the views, reads the ChatBean, the package details and the stage from
 * its arguments, fills in the sender info and applies the stage. The open button and the
 * view-others link each post a paged request through GrabResponseListener, which clears the
 * requesting flag and passes parsed details back to showReceivers. showReceivers appends unseen
 * receivers between a fixed first row and an end row, rebinds both headers and switches to
 * STAGE_LIST.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.base.BitmapUtils;
import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.SecurityPostStringRequest;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.makeramen.roundedimageview4hj.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrabPackageDialog extends DialogFragment implements View.OnClickListener {
    /**已领取到领取状态已经消失*/
    public static final int STAGE_ALL = 2902;
    /**可以领取的状态*/
    public static final int STAGE_PRE = 0;
    /**返回列表*/
    public static final int STAGE_LIST= 2903;

    View closeLayout;
    Button closeButton;
    View preLayout;

    Button openButton;
    TextView preDesc;
    TextView preUsername;
    RoundedImageView preUserHead;
    TextView finishText;
    View viewOthersLayout;

    View detailLayout;
    TextView titleText;
    RoundedImageView headUserHead;
    DialogHeadView headView;
    DialogHeadView listHeaderView;
    ListView detailListView;
    /**
     * The summary row, always at index 0 of items.
     */
    DialogListItem firstItem;
    /**
     * The end row. It is created once and reused, so removeEndItem can find it by identity and it
     * always sits last.
     */
    DialogListItem endItem;

    /**
     * Shared with the adapter by reference. It is ordered as firstItem, then the receivers, then
     * endItem, and that order is what lets requestDetail work out its paging offset.
     */
    ArrayList<DialogListItem> items;
    /**
     * Uids already shown, so overlapping pages or repeated responses do not add duplicate rows.
     */
    ArrayList<String> receiverUids;

    ReceiverListAdapter adapter;

    ChatBean chatBean;
    DialogPackageInfoBean packageInfo;
    /**
     * The default stage when no arguments bundle is given.
     */
    int mode = STAGE_ALL;

    /**
     * Created on the first open tap and reused after that.
     */
    private RotateAnimation rotateAnimation;

    /**
     * Set when the spin starts, so repeated taps on the open button do not restart the animation.
     */
    boolean animating = false;
    /**
     * Set before each request and cleared by GrabResponseListener, so only one detail request is
     * in flight at a time.
     */
    boolean requesting = false;

    public GrabPackageDialog(){
        // The style is set in the constructor so it is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME,R.style.hj_ui_GrabPackageDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. bindViews must run first because readArguments may call
        // showReceivers, which uses items, the adapter and both headers. fillHeader needs the
        // chatBean that readArguments loads.
        View contentView = inflater.inflate(R.layout.hj_ui_live_interact_layout_dialog_comment, container, false);
        bindViews(contentView);
        readArguments(getArguments());
        fillHeader();
        applyMode(mode);
        return contentView;
    }

    private void readArguments(Bundle args) {
        if (args == null) {
            return;
        }
        // "packageinfo" holds the ChatBean and "packagedetail" holds the details. A missing "type"
        // reads as 0, which is STAGE_PRE.
        chatBean = args.getParcelable("packageinfo");
        packageInfo = args.getParcelable("packagedetail");
        mode = args.getInt("type");
        // Details passed in are shown only when the dialog opens in list mode.
        if (packageInfo != null && mode == STAGE_LIST) {
            showReceivers(packageInfo.receivers);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private void bindViews(View v) {
        if (v == null) {
            return;
        }
        // View lookups assume this content layout. Every field below is used without a null check.
        closeButton = (Button) v.findViewById(R.id.btn_close);
        closeLayout = v.findViewById(R.id.layout_close);

        //准备页面
        openButton = (Button) v.findViewById(R.id.pre_btn_open);
        preLayout = v.findViewById(R.id.layout_Page_Pre);
        preDesc = (TextView) v.findViewById(R.id.pre_tv_desc);
        preUsername = (TextView) v.findViewById(R.id.pre_tv_username);
        viewOthersLayout = v.findViewById(R.id.layout_Viewothers);
        finishText = (TextView) v.findViewById(R.id.pre_tv_finish);

        //领取列表
        detailListView = (ListView) v.findViewById(R.id.detail_listview);
        preUserHead = (RoundedImageView) v.findViewById(R.id.pre_user_head);
        headUserHead = (RoundedImageView) v.findViewById(R.id.head_user_head);
        detailLayout = v.findViewById(R.id.layout_Page_detail);
        headView = (DialogHeadView) v.findViewById(R.id.layout_head);
        titleText = (TextView) v.findViewById(R.id.head_title);
        // The floating title stays hidden until the list scrolls past its header, as
        // TitleScrollListener decides.
        titleText.setVisibility(View.INVISIBLE);

        // Seeding with the first row and then the end row means an empty list still shows the
        // summary row and the end row.
        items = new ArrayList<>();
        receiverUids = new ArrayList<>();
        firstItem = new DialogListItem();
        firstItem.type = ReceiverListAdapter.TYPE_FIRST_ITEM;
        items.add(firstItem);

        addEndItem();
        // This second header is hidden with setShown(false) but still takes the header's height at
        // the top of the list. List position 0 is therefore this view, and firstItem sits at
        // position 1.
        listHeaderView = new DialogHeadView(getActivity());
        listHeaderView.setShown(false);
        // The header is added before setAdapter, which older ListView versions require.
        detailListView.addHeaderView(listHeaderView);
        adapter = new ReceiverListAdapter(items, getActivity());
        detailListView.setAdapter(adapter);

        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        viewOthersLayout.setOnClickListener(this);

        detailListView.setOnScrollListener(new TitleScrollListener());

    }

    /**
     * This assumes the arguments supplied a ChatBean. chatBean, its sender and its redBean are
     * dereferenced directly.
     */
    private void fillHeader() {
        ImageLoader.getInstance().displayImage(chatBean.sender.avatar, preUserHead, BitmapUtils.getHeaderImageOptions());
        ImageLoader.getInstance().displayImage(chatBean.sender.avatar, headUserHead, BitmapUtils.getHeaderImageOptions());
        preUsername.setText(chatBean.sender.nickname);
        preDesc.setText(chatBean.redBean.comment);
    }


    @Override
    public void onClick(View v) {
        // Either close view dismisses the dialog. The view-others link only requests details,
        // while the open button also starts the spin before requesting.
        int id = v.getId();
        if (id == R.id.layout_close || id == R.id.btn_close) {
            dismiss();
        } else if (id == R.id.layout_Viewothers) {
            requestDetail();
        } else if (id == R.id.pre_btn_open) {
            startRotate();
            requestDetail();
        }
    }

    /**
     * Posts the sender uid and packet ts_id together with a paging window (start and length 100)
     * to the red-packet endpoint. The response comes back through GrabResponseListener.
     */
    private void requestDetail(){
        if(chatBean == null){
            return;
        }
        if(requesting){
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("f",AppConstants.ES_FROM);

        String url = HttpUtils.formatUrlByMethod(HttpConstant.WALLET.getRedPacket, params);
        SecurityPostStringRequest request = new SecurityPostStringRequest(url, new GrabResponseListener(this));
        request.addSecurityPostParameter("sender",chatBean.sender.uid);
        request.addSecurityPostParameter("ts_id",chatBean.redBean.tsId);
        // items also holds the first and end rows, so size minus 2 is the number of receivers
        // already loaded. For example, the first row, 5 receivers and the end row give 7 items and
        // start 5, while the initial 2 items give start 0.
        int start = items.size()-2;
        if(start <= 0){
            start = 0;
        }
        request.addSecurityPostParameter("start",String.valueOf(start));
        request.addSecurityPostParameter("length","100");

        // The flag is set only after the request is fully built, just before it is queued.
        requesting = true;
        HttpClient.addRequest(request);

    }

    /**
     * Switches between the prepare page and the detail page. STAGE_LIST shows the detail page and
     * the list. STAGE_PRE shows the prepare page with the description and the open button.
     * STAGE_ALL shows the prepare page with the finished text and the view-others link instead.
     * The close button is visible in every stage, and any other value leaves visibility unchanged.
     */
    private void applyMode(int mode){
        switch (mode){
            case STAGE_LIST:
                detailLayout.setVisibility(View.VISIBLE);
                preLayout.setVisibility(View.INVISIBLE);

                closeButton.setVisibility(View.VISIBLE);
                finishText.setVisibility(View.INVISIBLE);
                viewOthersLayout.setVisibility(View.INVISIBLE);

                preDesc.setVisibility(View.INVISIBLE);
                openButton.setVisibility(View.INVISIBLE);
                preUsername.setVisibility(View.INVISIBLE);
                detailListView.setVisibility(View.VISIBLE);
                preUserHead.setVisibility(View.INVISIBLE);
                break;
            case STAGE_PRE:
                detailLayout.setVisibility(View.INVISIBLE);
                preLayout.setVisibility(View.VISIBLE);

                closeButton.setVisibility(View.VISIBLE);
                finishText.setVisibility(View.INVISIBLE);
                viewOthersLayout.setVisibility(View.INVISIBLE);

                preDesc.setVisibility(View.VISIBLE);
                openButton.setVisibility(View.VISIBLE);
                preUsername.setVisibility(View.VISIBLE);
                detailListView.setVisibility(View.INVISIBLE);
                preUserHead.setVisibility(View.VISIBLE);

                break;
            case STAGE_ALL:
                detailLayout.setVisibility(View.INVISIBLE);
                preLayout.setVisibility(View.VISIBLE);

                closeButton.setVisibility(View.VISIBLE);
                finishText.setVisibility(View.VISIBLE);
                viewOthersLayout.setVisibility(View.VISIBLE);

                preDesc.setVisibility(View.INVISIBLE);
                openButton.setVisibility(View.INVISIBLE);
                preUsername.setVisibility(View.VISIBLE);
                detailListView.setVisibility(View.INVISIBLE);
                preUserHead.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * A null or empty page returns before anything changes, so the dialog stays in its current
     * stage. Because the summary is built from packageInfo, packageInfo must be set before this is
     * called with receivers.
     */
    public void showReceivers(List<DialogPackageUser> receivers){
        if(receivers == null || receivers.size() <= 0){
            return;
        }

        // The end row comes off before appending and goes back on afterwards, so it stays last.
        removeEndItem();
        for (int i = 0; i < receivers.size(); i++) {
            DialogPackageUser u = receivers.get(i);
            // A user is skipped if their t_uid is already listed, whether from an earlier page or
            // from this same page.
            if(!receiverUids.contains(u.t_uid)) {
                DialogListItem item = new DialogListItem();
                item.type = ReceiverListAdapter.TYPE_NORMAL_ITEM;
                item.user = u;
                items.add(item);
                receiverUids.add(u.t_uid);
            }
        }
        addEndItem();
        adapter.notifyDataSetChanged();

        // Both headers are rebound so the fixed header and the hidden list header reflect the
        // latest packageInfo.
        headView.bind(chatBean, packageInfo);
        listHeaderView.bind(chatBean,packageInfo);

        // For example, shares 10 and amount 500 give "10个红包,共500花椒豆". The same text goes to the
        // first row and to the floating title.
        String summary = String.valueOf(packageInfo.shares) + "个红包,共" + String.valueOf(packageInfo.amount) + "花椒豆";
        adapter.setSummary(summary);
        titleText.setText(summary);

        applyMode(STAGE_LIST);
    }

    /**
     * Must be paired with addEndItem so endItem appears exactly once, at the end.
     */
    public void removeEndItem(){
        if(items.contains(endItem)){
            items.remove(endItem);
        }
    }

    public void addEndItem(){
        // Created lazily and then reused. addEndItem itself adds without checking, so a call that
        // does not follow removeEndItem would add the row a second time.
        if(endItem == null){
            endItem = new DialogListItem();
            endItem.type = ReceiverListAdapter.TYPE_END_ITEM;
        }
        items.add(endItem);
    }

    public class TitleScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // firstVisibleItem counts the list header as 0, so the title appears once that header
            // has scrolled off the top.
            if(firstVisibleItem >= 1){
                titleText.setVisibility(View.VISIBLE);
            }else{
                titleText.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void startRotate() {
        if(animating){
            return;
        }
        animating = true;
        // The pivot is the button's center, taken from its size at tap time.
        float pivotX = openButton.getWidth() / 2f;
        float pivotY = openButton.getHeight() / 2f;
        if(rotateAnimation == null){
            rotateAnimation = new RotateAnimation(0, 360f, pivotX, pivotY, 0, false);
        }
        // Each turn takes 800 ms and repeats without end, so the button keeps spinning while the
        // request runs.
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        openButton.startAnimation(rotateAnimation);
    }

}

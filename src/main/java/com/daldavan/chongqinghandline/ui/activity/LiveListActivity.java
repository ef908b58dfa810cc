/*
 * Shows a two-group expandable list of live streams and configures the Bralefen live SDK used to
 * watch or broadcast them. onCreate registers SDK callbacks for sharing, playback channels,
 * recording and broadcasting, hides most SDK overlay views, and binds LiveAdapter to a SparseArray
 * whose keys 1 and 2 hold streams with status "1" and "2". The list is fetched with POST method
 * code 3 in pages of 10. mOffsetId is the listId of the last item received, and null means start
 * over. Starting and ending a broadcast each send a record request, codes 1 and 2. Tapping a child
 * looks up its feed info through the SDK and opens playback.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.LiveAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.LiveModel;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.ShareUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.PullToRefreshLayout;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.pullableview.PullableExpandableListView;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjbase.partner.PartnerInitInfo;
import com.bralefen.sdk.hjbase.partner.PartnerLiveMessageCallback;
import com.bralefen.sdk.hjbase.partner.PartnerLivePlayMessageCallback;
import com.bralefen.sdk.hjbase.partner.PartnerMessage;
import com.bralefen.sdk.hjbase.partner.PartnerMsgChannel;
import com.bralefen.sdk.hjbaseui.dispatch.ActivityH5Inner;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.imchat.push.callback.PushCallback;
import com.bralefen.sdk.live.HJLiveSDK;
import com.bralefen.sdk.liveplay.HJLivePlaySDK;
import com.bralefen.sdk.liveplay.record.RecordActionCallback;
import com.bralefen.sdk.liveplay.record.core.RecordData;
import com.bralefen.sdk.shell.HJSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class LiveListActivity extends BaseActivity implements PushCallback,ExpandableListView.OnChildClickListener {

    private static final String TAG = "LiveListActivity";
    /**
     * 远程占位布局
     */
    private RelativeLayout remoteLayout;
    /**
     * 互动的监听器
     */

    private PartnerMsgChannel mLiveChannel;
    /**
     * Set while a live or replay playback channel exists and cleared when the SDK destroys it.
     */
    private PartnerMsgChannel mLivePlayChannel;

    /**
     * Time of the most recent first-page load, set in onSuccess.
     */
    public long mLastTime;
    /**
     * 定时操作
     */
    private Subscription mSubscription;

    private PullToRefreshLayout refreshLayout;
    private PullableExpandableListView lvZhiBoExpandable;
    /**
     * Keys are stream status values 1 and 2. Group position 0 maps to key 1, so onChildClick adds
     * 1 to the group index.
     */
    private SparseArray<List<LiveModel.LiveBean>> ListSparseArray;

    //翻页id
    private String mOffsetId = null;

    private LiveAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_zhibo, null);
        addToBase(view);

        // Registers this activity as the refresh listener and as the click listener for btn_live.
        initAction(1, "直播广场");

        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshLayout);
        lvZhiBoExpandable = (PullableExpandableListView) view.findViewById(R.id.lvZhiBoExpandable);
        refreshLayout.setOnRefreshListener(this);
        view.findViewById(R.id.btn_live).setOnClickListener(this);

        // A zero cache color hint keeps the list background from being replaced by a solid color
        // while scrolling.
        lvZhiBoExpandable.setCacheColorHint(0);

        HJSDK.UI.setShareActionCallback(new ShareActionCallback() {
            @Override
            public void onCustomShare(Activity ctx, Bundle params, PartnerResultCallback<Object> callback) {
                // Passes the image, title, description and video URL from the SDK bundle to the
                // app's own share flow.
                ShareUtils.oneKeyShare(ctx, params.getString("imageUrl"), params.getString("title"), params.getString("desc"), params.getString("videoUrl"));

                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, GsonUtil.GsonString(params));
                try {
                    // Waits one second, then reports success to the SDK; an interrupt skips the
                    // success call.
                    Thread.sleep(1000);
                    callback.onSuccess(null);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCustomH5Share(Activity ctx, Bundle params, PartnerResultCallback<Object> callback) {
                // H5 shares only show the bundle as JSON in a toast before reporting success the
                // same way.
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "调用第三方H5分享\n" + GsonUtil.GsonString(params));
                try {
                    Thread.sleep(1000);
                    callback.onSuccess(null);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        HJLivePlaySDK.setPartnerMessageCallback(new PartnerLivePlayMessageCallback() {

            @Override
            public void onCreateLivePlayChannel(PartnerInitInfo liveInfo, PartnerMsgChannel liveChannel) {
                // Live and replay channels share one field, so whichever was created last is the
                // one kept.
                mLivePlayChannel = liveChannel;
            }

            @Override
            public void onCreateReplayChannel(PartnerInitInfo liveInfo, PartnerMsgChannel replayChannel) {
                mLivePlayChannel = replayChannel;
            }

            @Override
            public void onDestroyChannel() {
                mLivePlayChannel = null;
            }

            @Override
            public void onGetSDKMessage(PartnerMessage sdkMessage) {
            }

            @Override
            public View onGetPartnerCustomizedView(Activity ctx, ViewGroup rootView) {
                // Inflated without attaching, because the SDK adds the returned view to rootView
                // itself.
                remoteLayout = (RelativeLayout) LayoutInflater.from(ctx).inflate(R.layout.liveplay_remote_layout, rootView, false);
                TextView tvTitle = (TextView) remoteLayout.findViewById(R.id.tv_remote_title);
                tvTitle.setText("正在直播");
                // Clicks on the overlay title go to this activity's onClick.
                tvTitle.setOnClickListener(LiveListActivity.this);
                return remoteLayout;
            }

        });

        HJLivePlaySDK.Record.setRecordActionCallback(new RecordActionCallback() {
            @Override
            public void onRecordComplete(RecordData data) {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "小视频录制完成");
            }

            @Override
            public void onShowRecordList(String replayId, int audience) {
                // A count of zero or less shows the empty-list toast instead of the list message.
                if (audience <= 0) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "还没有录制的小视频，快来抢沙发~");
                } else {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "展示小视频列表~");
                }
            }
        });

        HJLiveSDK.setPartnerMessageCallback(new PartnerLiveMessageCallback() {
            // Remembered from onCreateLiveChannel so that onDestroyChannel can report the same
            // liveId.
            private PartnerInitInfo liveInfo;

            @Override
            public void onCreateLiveChannel(PartnerInitInfo liveInfo, PartnerMsgChannel liveChannel) {
                this.liveInfo = liveInfo;
                Log.d("HJLiveSDK", "PartnerInitInfo=" + GsonUtil.GsonString(liveInfo) + "=PartnerMsgChannel=" + liveChannel);
                mLiveChannel = liveChannel;

                //创建直播间
                Body baseParam = new Body();
                baseParam.put("liveId", liveInfo.relatedId);
                // Status "1" records the stream as started, with the heartbeat time in Unix
                // seconds.
                baseParam.put("status", "1");
                baseParam.put("heartbeatTime", (System.currentTimeMillis() / 1000) + "");
                BaseModel baseModel = new BaseModel(baseParam);
                // Request code 1; onSuccess only handles code 3, so this response is not parsed.
                OKHttpClient.doPost("http://api.news.example/bralefenApi/record_bralefen.php", baseModel, LiveListActivity.this, 1);

                mSubscription = Observable.interval(1, 10, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                    }
                });
            }

            @Override
            public void onGetSDKMessage(PartnerMessage sdkMessage) {
            }

            @Override
            public void onDestroyChannel() {
                //销毁直播间
                if (this.liveInfo != null) {
                    Body baseParam = new Body();
                    baseParam.put("liveId", liveInfo.relatedId);
                    // Status "2" records the end of the broadcast, again with a time in Unix
                    // seconds, under request code 2.
                    baseParam.put("status", "2");
                    baseParam.put("endTime ", (System.currentTimeMillis() / 1000) + "");
                    BaseModel baseModel = new BaseModel(baseParam);
                    OKHttpClient.doPost("http://api.news.example/bralefenApi/record_bralefen.php", baseModel, LiveListActivity.this, 2);
                }

                // Stops the interval started with the channel so it does not keep running after
                // the broadcast.
                if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                    mSubscription.unsubscribe();
                }
                mLiveChannel = null;
            }

            @Override
            public View onGetPartnerCustomizedView(Activity ctx, ViewGroup rootView) {
                remoteLayout = (RelativeLayout) LayoutInflater.from(ctx).inflate(R.layout.liveplay_remote_layout, rootView, false);
                TextView tvTitle = (TextView) remoteLayout.findViewById(R.id.tv_remote_title);
                tvTitle.setText("显示回放");
                tvTitle.setOnClickListener(LiveListActivity.this);
                return remoteLayout;
            }
        });

        // Hides the gift, pocket, share, label, red-pack and playback comment views from the SDK
        // screens.
        HJSDK.UI.setViewShow(HJSDK.UI.UI_GIFT_VIEW, false);
        HJSDK.UI.setViewShow(HJSDK.UI.UI_POCKET_VIEW, false);
        HJSDK.UI.setViewShow(HJSDK.UI.UI_SHARE_BUTTON, false);
        HJSDK.UI.setViewShow(HJSDK.UI.UI_ACTIVITY_LABEL, false);
        HJSDK.UI.setViewShow(HJSDK.UI.UI_RED_PACK_COMMENT, false);
        HJSDK.UI.setViewShow(HJSDK.UI.UI_COMMENT_VIEW_IN_LIVEPLAY, false);

        HJSDK.UI.setViewShow(HJSDK.UI.UI_FOLLOW_VIEW, false);
        HJSDK.UI.setViewShow(HJSDK.UI.UI_AUDIENCE_LIST_VIEW, false);
        HJSDK.UI.setViewShow(HJSDK.UI.UI_ANCHOR_VIEW, false);

        // The close button and the replay controls are the only overlay items left visible.
        HJSDK.UI.setViewShow(HJSDK.UI.UI_CLOSE_BTN, true);
        HJSDK.UI.setViewShow(HJSDK.UI.UI_ClEAR_SCREEN_BTN, false);

        HJSDK.UI.setViewShow(HJSDK.UI.UI_REPLAY_PLAY_CONTROL, true);
        HJSDK.UI.setViewShow(HJSDK.UI.UI_REPLAY_FAVORITE_BTN, false);

        ListSparseArray = new SparseArray<>();
        // Both groups must exist before the adapter is built, because onSuccess and onChildClick
        // call get(1) and get(2) without null checks.
        ListSparseArray.put(1,new ArrayList<LiveModel.LiveBean>());
        ListSparseArray.put(2,new ArrayList<LiveModel.LiveBean>());

        adapter = new LiveAdapter(this,ListSparseArray);
        lvZhiBoExpandable.setAdapter(adapter);
        lvZhiBoExpandable.setOnChildClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every return to the screen reloads from the first page, so the list reflects
                    // current stream states.
                    mOffsetId = null;
                    getListData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPush(int what, Object obj) {
        // Push messages are only logged; nothing here reacts to them.
        LogUtils.d(TAG, "onPush:what:", what + ":obj:", obj);
    }

    private void getListData() {
        showProgressDialog();
        Body body = new Body();
        // A null listId asks for the first page; otherwise the server continues after this id.
        body.put("listId", mOffsetId);
        body.put("count", 10);
        BaseModel model = new BaseModel(body);
        OKHttpClient.doPost("http://api.news.example/bralefenApi/list_bralefen.php", model, this,  3);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_live) {
            // 我要直播: the SDK's go-live entry, with the phone's last known location when there is one.
            Location location = Utils.getLocation();
            HJSDK.Live.startLive(this, location != null ? String.valueOf(location.getLatitude()) : null,
                    location != null ? String.valueOf(location.getLongitude()) : null);
            return;
        }
        super.onClick(v);
    }

    private void goToWeb(FocusInfo info) {
        ActivityH5Inner.launch(this, "http://www.bralefen.com/", info.author.getFirstRowDes());
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        super.onRefresh(pullToRefreshLayout);
        mOffsetId = null;
        getListData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        super.onLoadMore(pullToRefreshLayout);
        getListData();
    }

    @Override
    public void onSuccess(String response, int method) {
        super.onSuccess(response, method);
        LogUtils.d(TAG,response);
        LiveModel liveModel;
        switch (method) {
            case 3:
                try {
                    // Indicators and the dialog are cleared before the isFinishing check, so they
                    // close even if the screen is leaving.
                    dismissProgressDialog();
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    if (isFinishing()) {
                        return;
                    }
                    liveModel = GsonUtil.GsonToBean(response, LiveModel.class);
                    List<LiveModel.LiveBean> body = liveModel.getBody();
                    // An empty or null offset marks a first-page response, which empties both
                    // groups before the new items are added.
                    if (TextUtils.isEmpty(mOffsetId)) {
                        mLastTime = System.currentTimeMillis();
                        ListSparseArray.get(1).clear();
                        ListSparseArray.get(2).clear();
                    }

                    if (body != null && body.size() > 0) {
                        for (LiveModel.LiveBean bean:body){
                            // Beans with a status other than "1" or "2" are not shown.
                            if ("1".equals(bean.getStatus())){
                                ListSparseArray.get(1).add(bean);
                            }else if ("2".equals(bean.getStatus())){
                                ListSparseArray.get(2).add(bean);
                            }
                        }
                        // The cursor comes from the last bean in the raw page, even if that bean
                        // was not shown because of its status.
                        mOffsetId = body.get(body.size() - 1).getListId();
                    } else {
                        // An empty page leaves mOffsetId as it was and only shows a "no more data"
                        // toast.
                        Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }

                    adapter.notifyDataSetChanged();
                    // Re-expands every group after each update so the children stay visible.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        lvZhiBoExpandable.expandGroup(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(Exception e, int method) {
        super.onError(e, method);
        switch (method){
            case 3:
                // On failure, the refresh and load-more indicators are closed so that pulling can
                // start again.
                refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                dismissProgressDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Also unsubscribes here in case the SDK never called onDestroyChannel before the
            // activity was destroyed.
            if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
            mSubscription = null;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Maps the group index to its SparseArray key, fetches feed info for the stream's liveId,
        // and opens playback only if the lookup succeeds.
        HJSDK.Square.getFeedInfo(ListSparseArray.get(groupPosition + 1).get(childPosition).getLiveId(), new PartnerResultCallback<FocusInfo>() {

            @Override
            public void onSuccess(FocusInfo data) {
                HJSDK.LivePlay.watchLive(LiveListActivity.this, data.getContentBundle());
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
        // Returning false reports the click as not consumed to ExpandableListView.
        return false;
    }
}

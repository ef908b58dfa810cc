/*
 * Screen that shows a paged list of video entries tied to one relateid passed in the intent, with
 * a user header and an optional summary footer. onCreate builds the views and sends the first
 * request. loadMoments sends each page request, and MomentRefreshListener triggers reloads and
 * next pages. MomentResponseListener writes offset, more, items, headBean and footBean back into
 * this activity and pushes them into MomentAdapter. The loading flag set here and cleared by the
 * response listener keeps refreshes from overlapping.
 */
package com.bralefen.sdk.liveplay.record.moment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bralefen.base.BaseActivity;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.record.bean.MomentBean;
import com.bralefen.sdk.liveplay.record.bean.MomentFootBean;
import com.bralefen.sdk.liveplay.record.bean.MomentHeadBean;
import com.bralefen.sdk.liveplay.record.bean.MomentItemBean;
import com.bralefen.sdk.user.UserState;
import com.bralefen.sdk.user.bean.UserBean;
import com.bralefen.views.TopBarView;
import com.bralefen.views.common.ViewEmpty;
import com.bralefen.views.listview.RefreshAbsListView;
import com.bralefen.views.listview.RefreshListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentActivity extends BaseActivity implements View.OnClickListener {
    public static final String SHOW_MOMENT_FOOTER = "showMomentFooter";

    View loadingView;
    ViewEmpty emptyView;
    RefreshListView listView;

    View errorView;

    MomentAdapter adapter;
    /**
     * Paging cursor returned by the server; "0" means first page, and replies for offset "0"
     * replace the list instead of appending to it.
     */
    String offset = "0";
    /**
     * 1 when the server reported more pages; footer refresh loads the next page only then.
     */
    int more = 0;

    /**
     * The same list instance is handed to the adapter, so clearing or appending here changes what
     * the adapter shows once it is notified.
     */
    ArrayList<MomentItemBean> items = new ArrayList<>();
    MomentHeadBean headBean;
    MomentFootBean footBean;
    private String relateId;//客户端传递进来的参数
    /**
     * True from loadMoments until the response listener handles the reply; refresh gestures are
     * ignored meanwhile.
     */
    boolean loading = false;
    private String from;
    /**
     * Read from the SHOW_MOMENT_FOOTER extra with a default of true; when false the footer summary
     * is never passed to the adapter on load.
     */
    boolean showFooter = true;
    private TopBarView topBar;

    private RefreshAbsListView.OnRefreshListener refreshListener = new MomentRefreshListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_ui_moment_activity);
        // Registered before the relateid check, so the early-finish path also reaches onDestroy,
        // which unregisters.
        EventBusManager.getEventBus().register(this);
        // Any exception while reading extras is swallowed; relateId then stays null and the screen
        // closes below.
        try {
            Intent intent = getIntent();
            this.relateId = intent.getStringExtra("relateid");
            this.showFooter = intent.getBooleanExtra(SHOW_MOMENT_FOOTER, showFooter);
            this.from = intent.getStringExtra("from");
        } catch (Exception e) {
        }
        // Without a relateid there is nothing to request, so the activity closes before any view
        // is set up.
        if (TextUtils.isEmpty(relateId)) {
            finish();
            return;
        }
        topBar = (TopBarView) findViewById(R.id.moment_top_bar);
        topBar.setText(R.string.hj_ui_liveplay_moment);
        loadingView = findViewById(R.id.loading_view);

        errorView = findViewById(R.id.error_view);
        errorView.setOnClickListener(this);
        errorView.setVisibility(View.GONE);

        emptyView = (ViewEmpty) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);

        listView = (RefreshListView) findViewById(R.id.listview);
        listView.setHeaderRefreshEnable(true);
        listView.setFooterRefreshEnable(true);
        listView.setFootLoadingText("");
        listView.setOnRefreshListener(refreshListener);
        adapter = new MomentAdapter(this, from);
        listView.setAdapter(adapter);

        loadingView.setVisibility(View.VISIBLE);
        loadMoments(offset);
    }

    /**
     * Each request gets its own MomentResponseListener carrying this offset, which is how the
     * reply knows whether it is a first page.
     */
    final void loadMoments(String offset) {
        ModelRequest request = new ModelRequest<MomentBean>(HttpConstant.FEED.MOMENT_LIST, new MomentResponseListener(this, offset));
        request.addGetParameter("relateid", relateId);
        request.addGetParameter("offset", String.valueOf(offset));
        HttpClient.addRequest(request);
        loading = true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.error_view) {
            reloadMoments();
        }
    }

    /**
     * Retry from the error view: resets paging to the first page, clears items and the footer, and
     * hides the list until onMomentLoaded shows it again.
     */
    private void reloadMoments() {
        listView.setVisibility(View.GONE);

        offset = "0";
        more = 1;
        footBean = null;
        items.clear();
        if (showFooter) {
            adapter.setFoot(footBean);
        }
        loadingView.setVisibility(View.VISIBLE);
        loadMoments(offset);
    }

    /**
     * Handles follow results. A failure shows the server message or a generic toast; success marks
     * the header user as followed and rebinds the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean newBean) {
        if (newBean.type == UserState.FOLLOW) {
            if (newBean.errno != 0) {
                if (TextUtils.isEmpty(newBean.errmsg)) {
                    ToastUtils.showShort(this, R.string.hj_ui_operate_failed);
                } else {
                    ToastUtils.showShort(this, newBean.errmsg);
                }
            } else {
                if (headBean != null && headBean.userInfo != null) {
                    headBean.userInfo.followed = true;
                    adapter.setHead(headBean);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getEventBus().unregister(this);
        super.onDestroy();
    }
}

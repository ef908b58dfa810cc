/*
 * Shows one author's duration ranking as a paged list with loading, error and empty states.
 * Creation reads the author uid from the arguments and builds the views, then onViewCreated starts
 * a first refresh. requestRank posts the offset and author, and DurationRankRequestListener writes
 * back loading, offset, hasMore and items before picking which state view to show. RefreshListener
 * drives pull-to-refresh and load-more through the same requestRank, and the shared loading flag
 * keeps a second request from starting while one is in flight.
 */
package com.bralefen.sdk.liveinteract.ranklist.DurationRank;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.DensityUtil;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.liveinteract.ranklist.BaseRankFragment;
import com.bralefen.views.listview.RefreshListView;

import java.util.ArrayList;

public class DurationRankFragment extends BaseRankFragment implements View.OnClickListener {
    private static final String TAG = "a";
    private Context activity;
    private View loadingView;
    private View errorView;
    private View emptyView;

    RefreshListView listView;

    public DurationRankAdapter adapter;

    /**
     * Offset sent with the next page request; reset to 0 on refresh and replaced by the server's
     * value after each response.
     */
    int offset = 0;
    private int pageSize = 40;
    /**
     * Rows gathered across pages; the adapter keeps its own copy, so changes here reach the list
     * only through adapter.setItems.
     */
    ArrayList<RankDurationItemBean> items = new ArrayList<>();

    private String uid;
    /**
     * True while a request is in flight; set in requestRank and cleared by the request listener on
     * success or failure.
     */
    boolean loading;
    boolean hasMore = true;

    private View rootView;

    public static DurationRankFragment newInstance(String uid) {
        DurationRankFragment fragment = new DurationRankFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        Bundle bd = getArguments();
        // Without a uid no view is built and null is returned, so initViews never runs.
        uid = bd != null ? bd.getString("uid") : null;
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        rootView = inflater.inflate(R.layout.hj_ui_live_interact_fragment_host_rank_list_view, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    private void initViews(View rootView) {
        listView = rootView.findViewById(R.id.list_view);
        loadingView = rootView.findViewById(R.id.focus_loading_view);
        errorView = rootView.findViewById(R.id.focus_network_error_view);
        emptyView = rootView.findViewById(R.id.focus_empty_view);
        ((TextView)rootView.findViewById(R.id.jump_follow_text)).setText("快来成为ta的守护");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.findViewById(R.id.jump_follow_text).getLayoutParams();
        params.setMargins(0, DensityUtil.dip2px(AppConfig.getAppContext(), 17), 0, 0);
        rootView.findViewById(R.id.jump_follow_text).setLayoutParams(params);
        ((ImageView) rootView.findViewById(R.id.empty_iv)).setImageResource(R.drawable.hj_ui_host_rank_list_empty_icon);
        errorView.setOnClickListener(this);
        rootView.findViewById(R.id.jump_follow_btn).setVisibility(View.GONE);//gone"跳转关注"按钮
        // The empty score title leaves the adapter's title text views blank for this ranking.
        adapter = new DurationRankAdapter(activity, items, "");
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new RefreshListener(this));
    }

    public void refresh() {
        // Shows the loading view first, then asks for page one.
        showLoading();
        requestRank(true);
    }

    void requestRank(boolean isRefresh) {
        // Enabled before the loading check, so the footer is re-enabled even when this call is
        // dropped as a duplicate.
        listView.setFooterRefreshEnable(true);
        if (loading) {
            return;
        }
        loading = true;
        ModelRequest request = new ModelRequest<>(1, HttpConstant.RANK.getAuthorRank, new DurationRankRequestListener(this, isRefresh));
        // A refresh always starts from offset 0; a load-more sends the offset that the last
        // response returned.
        if (isRefresh)
            offset = 0;
        request.addPostParameter("offset", "" + offset);
        request.addPostParameter("author", uid);
        HttpClient.addRequest(request);
    }

    /**
     * The footer offers load-more while hasMore is true and shows the no-more state otherwise.
     */
    final void updateFooterState() {
        if (hasMore) {
            listView.setFooterRefreshEnable(true);
            listView.setFooterRefreshNoMore(false);
        } else {
            listView.setFooterRefreshEnable(false);
            listView.setFooterRefreshNoMore(true);
        }
    }

    final void showList() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    final void showError() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    final void showEmpty() {
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Tapping the error view retries from page one.
        if (v.getId() == R.id.focus_network_error_view) {
            refresh();
        }
    }

    @Override
    public void updateFollowState(String userId, boolean followed) {
        // Nothing to update before the first page has arrived.
        if (adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty())
            return;
        ArrayList<RankDurationItemBean> userBeans = adapter.getItems();
        for (int i = 0; i < userBeans.size(); i++) {
            RankDurationItemBean rankItemBean = userBeans.get(i);
            if (rankItemBean == null || rankItemBean.userinfo == null)
                continue;
            AuthorBean user = rankItemBean.userinfo;
            // Matches every row with this uid, so a user listed twice is updated in both rows;
            // rows already in the requested state are not redrawn.
            if (TextUtils.equals(user.uid, userId) && user.followed != followed) {
                user.followed = followed;
                adapter.notifyDataSetChanged();
            }
        }
    }
}

/*
 * Shows the share ranking for one author, whose uid comes from the fragment arguments.
 * requestRankList posts a paged request. ShareRankResponseListener then fills rankList and
 * switches between the loading, list, empty and error views. FragmentRefreshListener drives
 * reloads and next pages from pull gestures. offset, hasMore and loading are shared with both
 * listeners and carry paging state between calls.
 */
package com.bralefen.sdk.liveinteract.ranklist.ShareRank;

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

public class ShareRankFragment extends BaseRankFragment implements View.OnClickListener {
    RefreshListView listView;

    /**
     * Offset sent with the next request. It is reset to 0 on a refresh and otherwise taken from
     * the server's last response.
     */
    int offset = 0;

    private int pageSize = 40;

    public ShareRankAdapter adapter;
    /**
     * Set from each response's more flag. It gates footer loading and the automatic follow-up
     * request.
     */
    boolean hasMore = true;
    /**
     * True while a request is in flight. The response listener clears it on both success and
     * failure.
     */
    boolean loading;
    /**
     * The list handed to the adapter. Responses clear and append to this same list.
     */
    ArrayList<RankShareItemBean> rankList = new ArrayList<>();

    /**
     * Stores the author uid in the arguments, where onCreateView reads it back.
     */
    public static ShareRankFragment newInstance(String uid) {
        ShareRankFragment fragment = new ShareRankFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    private Context context;

    private String uid;

    private View rootView;

    private View loadingView;

    private View errorView;

    private View emptyView;

    private static final String TAG = "a";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        Bundle bundle = getArguments();
        uid = bundle != null ? bundle.getString("uid") : null;
        // With no uid no view is created, so the platform skips onViewCreated and no request is
        // ever sent.
        if (TextUtils.isEmpty(uid))
            return null;
        rootView = inflater.inflate(R.layout.hj_ui_live_interact_fragment_host_rank_list_view, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshData();
    }

    private void initViews(View rootView) {
        listView = (RefreshListView) rootView.findViewById(R.id.list_view);

        loadingView = rootView.findViewById(R.id.focus_loading_view);

        errorView = rootView.findViewById(R.id.focus_network_error_view);

        emptyView = rootView.findViewById(R.id.focus_empty_view);
        TextView emptyText = (TextView) rootView.findViewById(R.id.jump_follow_text);
        emptyText.setText("快来成为ta的守护");
        LinearLayout.LayoutParams emptyTextParams = (LinearLayout.LayoutParams) emptyText.getLayoutParams();
        emptyTextParams.setMargins(0, DensityUtil.dip2px(AppConfig.getAppContext(), 17), 0, 0);
        emptyText.setLayoutParams(emptyTextParams);

        ImageView emptyIv = (ImageView) rootView.findViewById(R.id.empty_iv);
        emptyIv.setImageResource(R.drawable.hj_ui_host_rank_list_empty_icon);

        errorView.setOnClickListener(this);
        rootView.findViewById(R.id.jump_follow_btn).setVisibility(View.GONE);

        // The adapter is given rankList, and the response listener later passes that same list
        // back to setItems.
        adapter = new ShareRankAdapter(context, rankList, "次");
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new FragmentRefreshListener(this));
    }

    /**
     * Shows the loading view and reloads from the first page. It runs on creation and when the
     * error view is tapped.
     */
    public void refreshData() {
        showLoading();
        requestRankList(true);
    }

    void requestRankList(boolean refresh) {
        listView.setFooterRefreshEnable(true);
        // Only one request runs at a time, and a call made while loading is dropped whatever its
        // refresh flag.
        if (loading) return;
        loading = true;
        ModelRequest request = new ModelRequest(1,
                HttpConstant.RANK.getShareRank, new ShareRankResponseListener(this, refresh));
        // The reset must come before the offset parameter is added, so that a refresh always asks
        // from 0.
        if (refresh)
            offset = 0;
        request.addPostParameter("offset", offset + "");
        request.addPostParameter("author", uid);
        HttpClient.addRequest(request);
    }

    /**
     * Footer loading is enabled and the no-more marker is hidden exactly when hasMore is true.
     */
    final void updateFooter() {
        if (hasMore) {
            listView.setFooterRefreshEnable(true);
            listView.setFooterRefreshNoMore(false);
        } else {
            listView.setFooterRefreshEnable(false);
            listView.setFooterRefreshNoMore(true);
        }
    }

    /**
     * Each show method makes one of the four views visible and hides the other three.
     */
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
        int id = v.getId();
        // Tapping the error view retries the full load.
        if (id == R.id.focus_network_error_view) {
            refreshData();
        }
    }

    @Override
    public void updateFollowState(String uid, boolean followed) {
        if (adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty()) {
            return;
        }
        ArrayList<RankShareItemBean> rankSharItemList = adapter.getItems();
        for (int i = 0; i < rankSharItemList.size(); i++) {
            RankShareItemBean itemBean = rankSharItemList.get(i);
            if (itemBean == null) {
                continue;
            }
            AuthorBean authorBean = itemBean.userInfo;
            if (authorBean == null) {
                continue;
            }
            // Only entries whose follow state actually changes trigger a redraw. Every matching
            // entry is updated, so a uid listed twice is changed in both places.
            if (TextUtils.equals(authorBean.uid, uid) && authorBean.followed != followed) {
                authorBean.followed = followed;
                adapter.notifyDataSetChanged();
            }
        }
    }
}

/*
 * Shows the gift rank list for the user whose uid arrives in the arguments, paging through a
 * secured POST request. refresh shows the loading view and requests from offset 0. The response
 * listener then fills the shared rankList, sets offset and hasMore from the server, and switches
 * between the content, empty and error views. RankGiftRefreshListener drives pull-to-refresh and
 * load-more through requestData. The loading flag keeps at most one request in flight, and the
 * response listener clears it.
 */
package com.bralefen.sdk.liveinteract.ranklist.GiftRank;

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
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.SecurityPostModelRequest;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.liveinteract.ranklist.BaseRankFragment;
import com.bralefen.views.listview.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RankGiftFragment extends BaseRankFragment implements View.OnClickListener {
    private static final String TAG = "a";

    private Context context;

    private String uid;

    private View rootView;

    /**
     * Package-private so the refresh and response listeners can finish its header and footer
     * animations.
     */
    RefreshListView listView;

    private View loadingView;
    private View networkErrorView;
    private View emptyView;

    public RankGiftAdapter adapter;

    /**
     * The uid is the ranked user's id and must be a decimal integer string, since requestData
     * parses it as an int.
     */
    public static RankGiftFragment newInstance(String uid) {
        RankGiftFragment fragment = new RankGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Paging cursor sent with each request. It is reset to 0 on refresh and replaced by the offset
     * the server returns.
     */
    int offset = 0;

    private int pageSize = 40;
    /**
     * Mirrors the server's more flag. It decides whether load-more sends a request or just stops
     * the footer.
     */
    boolean hasMore = true;

    /**
     * The same list instance is handed to the adapter. The response listener clears it on refresh
     * and appends each page to it.
     */
    ArrayList<RankGiftItemBean> rankList = new ArrayList<>();

    /**
     * Set by requestData and cleared by the response listener on success or failure. While it is
     * true, further requests are dropped.
     */
    boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        Bundle bundle = getArguments();
        uid = bundle != null ? bundle.getString("uid") : null;

        // With no uid no view is built; Fragment calls onViewCreated only for a non-null view, so
        // no request is sent.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }

        rootView = inflater.inflate(R.layout.hj_ui_live_interact_fragment_host_rank_list_view,
                container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after initViews has bound listView and the state views, which
        // requestData and the show methods use.
        refresh();
    }

    private void initViews(View rootView) {
        listView = (RefreshListView) rootView.findViewById(R.id.list_view);

        loadingView = rootView.findViewById(R.id.focus_loading_view);
        networkErrorView = rootView.findViewById(R.id.focus_network_error_view);
        emptyView = rootView.findViewById(R.id.focus_empty_view);
        // Reuses the shared empty-state layout, overriding its prompt text and icon and hiding its
        // follow button.
        TextView focusListJumpFollowText = (TextView) rootView.findViewById(R.id.jump_follow_text);
        focusListJumpFollowText.setText("快来成为ta的守护");
        // The cast assumes the prompt's parent is a LinearLayout; another parent type would throw
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) focusListJumpFollowText.getLayoutParams();
        layoutParams.setMargins(0, DensityUtil.dip2px(AppConfig.getAppContext(), 17), 0, 0);
        focusListJumpFollowText.setLayoutParams(layoutParams);
        ImageView focusListEmptyIv = (ImageView) rootView.findViewById(R.id.empty_iv);
        focusListEmptyIv.setImageResource(R.drawable.hj_ui_host_rank_list_empty_icon);
        networkErrorView.setOnClickListener(this);
        rootView.findViewById(R.id.jump_follow_btn).setVisibility(View.GONE);
        // The third argument is the score unit string handed to RankListAdapter.
        adapter = new RankGiftAdapter(context, rankList,"花椒币");
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new RankGiftRefreshListener(this));
    }

    public void refresh() {
        showLoading();
        requestData(true);
    }

    void requestData(final boolean refresh) {
        // The footer is re-enabled even when the call is dropped by the loading check below.
        listView.setFooterRefreshEnable(true);
        if(loading){
            return;
        }

        loading = true;
        Map<String, String> map = new HashMap<>();
        map.put("f", AppConstants.ES_FROM);
        // Builds the disGiftSend endpoint URL with the "f" source parameter added.
        String url = HttpUtils.formatUrlByMethod(HttpConstant.RANK.disGiftSend, map);

        SecurityPostModelRequest<RankGiftDataBean> request = new SecurityPostModelRequest<>(url,
                new RankGiftResponseListener(this, refresh));

        // Resetting before the parameter is added makes a refresh always ask for the first page.
        if (refresh) {
            offset = 0;
        }

        request.addSecurityPostParameter("offset", offset);
        // Integer.parseInt throws NumberFormatException if uid is not a decimal int.
        request.addSecurityPostParameter("feed_uid", Integer.parseInt(uid));
        // When no user is logged in, 0 is sent as the viewer uid.
        request.addSecurityPostParameter("uid", TextUtils.isEmpty(UserUtils.getUserId()) ? 0 : Integer.parseInt(UserUtils.getUserId()));
        request.addSecurityPostParameter("token", UserUtils.getUserToken());
        HttpClient.addRequest(request);
    }


    /**
     * With more pages the footer can load; otherwise it is disabled and shows its no-more state.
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
     * Each show method makes exactly one of the four views visible and hides the other three.
     */
    final void showContent() {
        loadingView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    final void showNetworkError() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        listView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    final void showEmpty() {
        listView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the error view retries from the first page.
        if (id == R.id.focus_network_error_view) {
            refresh();
        }
    }

    @Override
    public void updateFollowState(String followUid, boolean follow) {
        // Sets isFollowed on every item whose uid matches and whose state differs, refreshing the
        // adapter after each change; items already in the right state cause no redraw.
        if (adapter != null && adapter.getItems() != null && !adapter.getItems().isEmpty()) {
            ArrayList<RankGiftItemBean> data = adapter.getItems();
            for (int i = 0; i < data.size(); i++) {
                RankGiftItemBean item = data.get(i);
                if (TextUtils.equals(item.uid, followUid) && item.isFollowed != follow) {
                    item.isFollowed = follow;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}

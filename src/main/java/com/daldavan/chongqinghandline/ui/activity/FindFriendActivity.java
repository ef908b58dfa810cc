/*
 * Lists users on one of two screens, chosen by the "titleType" extra. Type 0 shows a banner
 * header, a button that opens the search screen and a side drawer of filters; type 1 shows a text
 * box that searches by user name or phone. Both screens put their criteria into the shared body
 * and send it with the same paged list request. The begin cursor drives paging: "0" asks for the
 * first page and clears the list, and each result moves it to the last returned userId. Filter
 * choices stay in the FilterAdapter grids inside llFriendFilter until the drawer's search button
 * copies them into body, and replies come back in onSuccess and onError under request code 0 for
 * banners and 1 for the list.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.FilterAdapter;
import com.daldavan.chongqinghandline.adapter.FriendListAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.FreeBannerModel;
import com.daldavan.chongqinghandline.model.FriendListModel;
import com.daldavan.chongqinghandline.model.NewsModel;
import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.ui.activity.profile.ProfileInfoActivity;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.RecyclerBanner;
import com.daldavan.chongqinghandline.utils.widget.gridview.OtherGridView;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FindFriendActivity extends BaseActivity implements AdapterView.OnItemClickListener
{

    private static final String TAG = "FindFriendActivity";
    /**
     * Rows behind the list adapter; onSuccess clears and refills them, and list clicks index into
     * them directly.
     */
    private ArrayList<UserModel.BodyBean> friendList;
    private FriendListAdapter adapter;
    private EditText etSearch;
    private ListView mListView;
    private PullToRefreshLayout refreshLayout;
    private ImageView ivClear;
    private RecyclerBanner mBanner;
    private LinearLayout llFriendFilter;
    /**
     * Banner entries from the last successful banner reply; each such reply replaces the whole
     * list.
     */
    private List<RecyclerBanner.BannerEntity> imageUrls = new ArrayList<>();
    /**
     * Paging cursor sent as beginNum: "0" means a fresh first page, otherwise it holds the userId
     * of the last user received. Text search, filter search and pull-to-refresh each reset it.
     */
    private String begin = "0";
    /**
     * Maps each filter label in keys to its option array; inflateFilter fills it.
     */
    private ArrayMap<String, String[]> filter = new ArrayMap<>();
    /**
     * Filter group labels. Their order matters, because onClick uses indexes 2, 4 and 6 to send
     * option text instead of option positions; the same strings also become grid tags and the
     * adapter types matched in onClick's switch.
     */
    private String[] keys = {"性别", "年龄", "单位性质", "个人月收入", "学历", "兴趣爱好", "地域"};
    /**
     * Request parameters shared by every list request: the search text, the filter values and the
     * paging fields.
     */
    private Body body;
    private DrawerLayout rootView;
    /**
     * 0 for the banner-and-filter screen, 1 for the search screen; it also decides whether list
     * positions are shifted by a header row.
     */
    private int titleType;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        body = new Body();
        titleType = getIntent().getIntExtra("titleType", 0);
        friendList = new ArrayList<>();
        adapter = new FriendListAdapter(this, R.layout.list_item_friend, friendList);
        rootView = (DrawerLayout) LayoutInflater.from(this).inflate(R.layout.activity_find_friend, null);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        mListView = (ListView) rootView.findViewById(R.id.lv_friends);
        llFriendFilter = (LinearLayout) rootView.findViewById(R.id.ll_friend_filter);
        LinearLayout llActSearch = (LinearLayout) rootView.findViewById(R.id.ll_act_search);
        addToBase(rootView);
        // Mode 0 builds the header, banner and filter drawer; mode 1 only wires the search box and
        // its clear button.
        switch (titleType) {
            case 0:
                initAction(3, "青春有约", getIntent().getStringExtra(ACTIVITY_FROM), "个人资料");
                View headerView = LayoutInflater.from(this).inflate(R.layout.list_head_youth, null);
                headerView.findViewById(R.id.ll_youth_select).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.ll_precision).setOnClickListener(this);
                headerView.findViewById(R.id.ll_filter).setOnClickListener(this);
                mBanner = (RecyclerBanner) headerView.findViewById(R.id.rb_banner);
                // Added as a header, this view takes list position 0, which onItemClick corrects
                // for.
                mListView.addHeaderView(headerView);
                mBanner.setOnPagerClickListener(new RecyclerBanner.OnPagerClickListener()
                {
                    @Override public void onClick(int position, RecyclerBanner.BannerEntity bannerEntity)
                    {
                        // The cast relies on the banner being filled with FreeBannerModel pics in
                        // onSuccess.
                        FreeBannerModel.FreeBannerBody.BannerPic pic = (FreeBannerModel.FreeBannerBody.BannerPic) bannerEntity;
                        // An empty openClass falls back to "1", so the dispatch helper always
                        // receives a value.
                        if (TextUtils.isEmpty(pic.openClass)) {
                            pic.openClass = "1";
                        }
                        // Copies the banner fields into a news item, so the shared dispatch helper
                        // can open a banner the same way it opens a news entry.
                        NewsModel.NewsBody.BaseNews base = new NewsModel().new NewsBody().new BaseNews();
                        base.newsId = pic.id;
                        base.newsTitle = pic.title;
                        base.detailLink = pic.link;
                        base.picUrl = pic.getUrl();
                        base.activePic = base.picUrl;
                        base.newsPic = pic.newsPic;
                        base.activeCloseTime = pic.activeCloseTime;
                        base.noSub = pic.noSub;
                        base.newsId = pic.id;
                        base.content = pic.content;
                        base.comment = pic.comment;
                        Utils.switchToActivityInOpenClass(pic.openClass, -1, base, null, FindFriendActivity.this);
                    }
                });
                llActSearch.setVisibility(View.GONE);
                refreshLayout.findViewById(R.id.head_view).setVisibility(View.VISIBLE);

                TextView tvReset = (TextView) rootView.findViewById(R.id.tv_filter_reset);
                TextView tvSearch = (TextView) rootView.findViewById(R.id.tv_filter_search);
                tvReset.setOnClickListener(this);
                tvSearch.setOnClickListener(this);
                // Builds the drawer's filter groups after its reset and search buttons are wired.
                inflateFilter();
                break;
            case 1:
                initAction(1, "添加朋友", getIntent().getStringExtra(ACTIVITY_FROM));
                llActSearch.setVisibility(View.VISIBLE);
                etSearch = (EditText) rootView.findViewById(R.id.etSearch);
                etSearch.setHint("搜索用户名/手机号");
                ivClear = (ImageView) rootView.findViewById(R.id.ivClear);
                ivClear.setOnClickListener(this);
                refreshLayout.findViewById(R.id.head_view).setVisibility(View.INVISIBLE);
                etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
                {
                    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                    {
                        // Only the keyboard's search action starts a query: the cursor restarts at
                        // "0", the list scrolls to the top and the trimmed text goes into body as
                        // objName.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            begin = "0";
                            mListView.setSelection(0);
                            body.put("objName", etSearch.getText().toString().trim());
                            getListResponse();
                            return true;
                        } else {
                            // Returning false leaves other editor actions to the default handling.
                            return false;
                        }
                    }
                });
                etSearch.addTextChangedListener(new TextWatcher()
                {
                    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override public void onTextChanged(CharSequence s, int start, int before, int count)
                    {

                    }

                    // The clear button shows only while the box has text; it is hidden again once
                    // the text becomes empty.
                    @Override public void afterTextChanged(Editable s)
                    {
                        if (etSearch.getText().length() > 0)
                            ivClear.setVisibility(View.VISIBLE);
                        else
                            ivClear.setVisibility(View.GONE);
                    }
                });
                break;
        }
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // Only mode 0 loads data at start; mode 1 waits for the first search.
        if (titleType == 0) {
            getBannerData();
            getListResponse();
        }

        // Seeds the filter values in body. The drawer's search writes these same keys again, plus
        // education, in the comma format built in onClick.
        body.put("sex", "0");
        body.put("age", "0");
        body.put("interest", "0");
        body.put("area", "全部");
        body.put("unitNature", "");
        body.put("income", "");
    }

    /**
     * For each label, in keys order, adds a header row and then its option grid, so
     * llFriendFilter's children alternate header and grid. onClick finds the grids by type and
     * identifies each one by its adapter type, not by child index.
     */
    private void inflateFilter()
    {
        filter.clear();
        filter.put(keys[0], ResLoader.getStringArray(R.array.gender_type));
        filter.put(keys[1], ResLoader.getStringArray(R.array.age_type));
        filter.put(keys[2], ResLoader.getStringArray(R.array.unit_nature_type));
        filter.put(keys[3], ResLoader.getStringArray(R.array.income_type));
        filter.put(keys[4], ResLoader.getStringArray(R.array.edu_type));
        filter.put(keys[5], ResLoader.getStringArray(R.array.interest_type));
        filter.put(keys[6], ResLoader.getStringArray(R.array.active_area_type));

        for (int i = 0; i < keys.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_expand_group, null);
            TextView tvKey = (TextView) view.findViewById(R.id.tv_group_content);
            // The first group has no spacer above it.
            if (i == 0) {
                view.findViewById(R.id.view_space).setVisibility(View.GONE);
            }
            final ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
            tvKey.setText(keys[i]);
            llFriendFilter.addView(view);

            final OtherGridView otherGridView = new OtherGridView(this);
            otherGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            otherGridView.setTag(keys[i]);
            otherGridView.setPadding(Utils.dip2px(10), Utils.dip2px(20), Utils.dip2px(10), Utils.dip2px(10));
            otherGridView.setHorizontalSpacing(Utils.dip2px(10));
            otherGridView.setVerticalSpacing(Utils.dip2px(10));
            // The unit-nature and income groups get two columns; every other group gets three.
            if ("单位性质".equals(keys[i]) || "个人月收入".equals(keys[i]))
                otherGridView.setNumColumns(2);
            else
                otherGridView.setNumColumns(3);
            otherGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            String[] filterItem = filter.get(keys[i]);
            FilterAdapter filterAdapter = new FilterAdapter(this, R.layout.item_filter, filterItem);
            filterAdapter.setAdapterType(keys[i]);
            otherGridView.setAdapter(filterAdapter);
            ivArrow.setVisibility(View.VISIBLE);
            // Tapping a header toggles its grid between visible and gone and flips the arrow.
            // Grids start visible as created.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    switch (otherGridView.getVisibility()) {
                        case View.VISIBLE:
                            otherGridView.setVisibility(View.GONE);
                            ivArrow.setImageResource(R.drawable.ic_keyboard_arrow_down);
                            break;
                        case View.GONE:
                            otherGridView.setVisibility(View.VISIBLE);
                            ivArrow.setImageResource(R.drawable.ic_keyboard_arrow_up);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Option taps reach onItemClick, which hands the tapped position to that grid's
            // adapter.
            otherGridView.setOnItemClickListener(this);
            llFriendFilter.addView(otherGridView);
        }
    }

    @Override public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivClear:
                // ivClear is wired only in mode 1, where etSearch is also set.
                etSearch.setText(null);
                break;
            case R.id.tv_filter_reset:
                // Reset puts every grid's check position back to 0 and redraws it; body keeps its
                // old values until search is pressed.
                for (int i = 0; i < llFriendFilter.getChildCount(); i++) {
                    View view = llFriendFilter.getChildAt(i);
                    if (view instanceof OtherGridView) {
                        OtherGridView gridView = (OtherGridView) view;
                        FilterAdapter filterAdapter = (FilterAdapter) gridView.getAdapter();
                        filterAdapter.setCheckPosition(0);
                        filterAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.tv_filter_search:
                // Closes the drawer and restarts paging from the first page before the filters are
                // read.
                rootView.closeDrawer(Gravity.END);
                begin = "0";
                for (int i = 0; i < llFriendFilter.getChildCount(); i++) {
                    View view = llFriendFilter.getChildAt(i);
                    if (view instanceof OtherGridView) {
                        OtherGridView gridView = (OtherGridView) view;
                        FilterAdapter filterAdapter = (FilterAdapter) gridView.getAdapter();
                        String adapterType = filterAdapter.getAdapterType();
                        List<Integer> choiseList = filterAdapter.getChoiseList();
                        String[] channelList = filterAdapter.getChannelList();
                        StringBuilder s = new StringBuilder();
                        // Builds a comma-led list from the grid's chosen positions. For example,
                        // age choices [2, 3] give ",2,3", which becomes "2,3"; for unit nature,
                        // education and area the option text is appended instead. Positions
                        // outside the option array are skipped.
                        for (int j = 0; j < choiseList.size(); j++) {
                            int position = choiseList.get(j);
                            // Choosing position 0 appends a lone comma and stops the loop, so this
                            // group is sent as an empty string and any later choices in it are
                            // ignored.
                            if (position == 0) {
                                s.append(",");
                                break;
                            } else if (position > 0 && position < channelList.length)
                                if (keys[2].equals(adapterType) || keys[4].equals(adapterType) || keys[6].equals(adapterType))
                                    s.append("," + channelList[position]);
                                else
                                    s.append("," + position);
                        }
                        // Drops the leading comma.
                        s.deleteCharAt(0);
                        // Maps the group label to the request key it fills.
                        if (!TextUtils.isEmpty(adapterType)) {
                            switch (adapterType) {
                                case "性别":
                                    body.put("sex", s.toString());
                                    break;
                                case "年龄":
                                    body.put("age", s.toString());
                                    break;
                                case "学历":
                                    body.put("education", s.toString());
                                    break;
                                case "兴趣爱好":
                                    body.put("interest", s.toString());
                                    break;
                                case "地域":
                                    body.put("area", s.toString());
                                    break;
                                case "单位性质":
                                    body.put("unitNature", s.toString());
                                    break;
                                case "个人月收入":
                                    body.put("income", s.toString());
                                    break;
                            }
                        }
                    }
                }
                // Sends the list request with all the filter values just written.
                getListResponse();
                break;
            case R.id.ll_filter:
                // Toggles the drawer at the end edge.
                if (rootView.isDrawerOpen(Gravity.END))
                    rootView.closeDrawer(Gravity.END);
                else
                    rootView.openDrawer(Gravity.END);
                break;
            // Opens a second copy of this activity in search mode (titleType 1).
            case R.id.ll_precision:
                Intent intent = new Intent(this, FindFriendActivity.class)
                        .putExtra(BaseActivity.ACTIVITY_FROM, "青春有约")
                        .putExtra("titleType", 1);
                startActivity(intent);
                break;
            // The right title button, given the "个人资料" label in mode 0, opens the profile screen.
            case R.id.tvRight:
                startActivity(new Intent(this, ProfileInfoActivity.class)
                        .putExtra(BaseActivity.ACTIVITY_FROM, "青春有约"));
                break;
        }
    }

    /**
     * The banner request uses its own Body with typeId 30, so the shared list parameters are
     * untouched; its reply comes back as code 0.
     */
    private void getBannerData()
    {
        Body body = new Body();
        body.put("typeId", 30);
        BaseModel baseModel = new BaseModel(body);
        OKHttpClient.doPost("http://portal.example/getPicList.php", baseModel, this, 0);
    }

    /**
     * Asks for a page of 10 users starting after the cursor and replies as code 1. The progress
     * dialog shown here is dismissed in onSuccess or onError.
     */
    public void getListResponse()
    {
        showProgressDialog();
        body.put("beginNum", begin);
        body.put("amount", "10");
        BaseModel baseModel = new BaseModel(body);
        OKHttpClient.doPost("http://portal.example/getQCuser.php", baseModel, this, 1);
    }

    @Override public void onSuccess(String response, int requestCode)
    {
        super.onSuccess(response, requestCode);
        try {
            // Ends both the refresh and load-more indicators whichever request finished; failures
            // here are only logged.
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (requestCode) {
            case 0:
                try {
                    FreeBannerModel freeBannerModel = GsonUtil.GsonToBean(response, FreeBannerModel.class);
                    // Only error_code 0 replaces the banner contents; any other reply leaves the
                    // old banner in place.
                    if (freeBannerModel.getHead().error_code == 0) {
                        imageUrls.clear();
                        imageUrls.addAll(freeBannerModel.getBody().pics);
                        mBanner.setDatas(imageUrls);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    // A fresh search or refresh replaces the rows, while a load-more keeps them
                    // and appends.
                    if ("0".equals(begin)) friendList.clear();
                    try {
                        final Gson gson = new Gson();
                        FriendListModel friendListModel = gson.fromJson(response, FriendListModel.class);
                        List<UserModel.BodyBean> userList = friendListModel.getBody().getUserlist();
                        if (userList != null && userList.size() != 0) {
                            // Moves the cursor for the next load-more. If a page ends with userId
                            // "57", the next request sends beginNum "57".
                            begin = userList.get(userList.size() - 1).userId;
                            for (UserModel.BodyBean bean : userList) {
                                // Users without a userName fall back to their nickName, so every
                                // row has a name to show.
                                if (TextUtils.isEmpty(bean.userName))
                                    bean.userName = bean.nickName;
                            }
                            friendList.addAll(userList);
                        } else
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "暂时没有您想找的人");
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    } catch (Exception e) {
                        // A reply that fails to parse shows the same toast as an empty page.
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "暂时没有您想找的人");
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                break;
        }
        try {
            // Runs after banner replies as well as list replies.
            dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onError(Exception e, int requestCode)
    {
        super.onError(e, requestCode);
        // Only list requests show the progress dialog, so only their failures dismiss it.
        if (requestCode == 1) dismissProgressDialog();
        try {
            // Stops the pull indicators even on failure, so the user can pull again.
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
    {
        super.onRefresh(pullToRefreshLayout);
        begin = "0";
        // mBanner is set only in mode 0, so the search screen reloads just the list.
        if (mBanner != null) getBannerData();
        getListResponse();
    }

    @Override public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout)
    {
        super.onLoadMore(pullToRefreshLayout);
        // Continues from the cursor left by the last non-empty page.
        getListResponse();
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Filter grids and the user list share this listener; a grid tap only passes the position
        // to that grid's adapter.
        if (parent.getAdapter() instanceof FilterAdapter) {
            ((FilterAdapter) parent.getAdapter()).setCheckPosition(position);
        } else if (mListView.equals(parent)) {
            // In mode 0, tapping the header gives position -1; friendList.get then throws, and the
            // catch below only logs it.
            try {
                // the banner header takes the first list position
                if (titleType == 0) position--;
                startActivity(
                        new Intent(FindFriendActivity.this, ProfileInfoActivity.class)
                                .putExtra("userModel", friendList.get(position)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Builds the home news screen: a tab strip and a ViewPager kept in step, one pull-to-refresh news
 * list per user channel, a banner header on channel "0", a floating must-read button and an
 * invite-code dialog. Changing the tab sets typeId and moves the pager. Selecting a page moves the
 * tab and calls clickRefPos, which scrolls that list to the top and reloads it unless
 * fromActivityResult is set. getNewsResponse posts the list request (id 0), and for channel "0"
 * also the banner request (id 1). onSuccess merges the reply into the current page's list, caches
 * up to 50 items and stores the paging cursor. initTab must run before initPager because initPager
 * walks the channels that initTab loads.
 */
package com.daldavan.chongqinghandline.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.Contants;
import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.HomePagerAdapter;
import com.daldavan.chongqinghandline.adapter.NewsAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;
import com.daldavan.chongqinghandline.model.FreeBannerModel;
import com.daldavan.chongqinghandline.model.NewsModel;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.ui.activity.ChannelAdminActivity;
import com.daldavan.chongqinghandline.ui.activity.FindFriendActivity;
import com.daldavan.chongqinghandline.ui.activity.InformationActivity;
import com.daldavan.chongqinghandline.ui.activity.SearchActivity;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.FloatDragView;
import com.daldavan.chongqinghandline.utils.widget.RecyclerBanner;
import com.daldavan.chongqinghandline.utils.widget.gridview.Channel;
import com.daldavan.chongqinghandline.utils.widget.gridview.bean.ChannelManage;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.utils.DisplayUtils;
import com.umeng.analytics.MobclickAgent;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseHandlerFragment implements View.OnClickListener {
    public static final int REQUEST_CODE_CLICK_ITEM = 102;
    private ViewPager vpHome;
    private ImageView ivAddChannel;
    private FragmentTabHost tabHost;
    private HorizontalScrollView hsvTag;
    private View home;
    /**
     * viewList, refreshLayouts, adapters and newsList are parallel lists that initPager fills in
     * channel order, so index i in each belongs to pager page i and tab i; onSuccess and onError
     * rely on that to pick the right list by the current index.
     */
    private List<View> viewList;
    private List<PullToRefreshLayout> refreshLayouts;
    private List<NewsAdapter> adapters;
    private List<List<NewsModel.NewsBody.BaseNews>> newsList;
    private List<Channel> channels;

    /**
     * Channel id of the selected tab, set from Contants.GET_NEWS_TYPE on each tab change; it is
     * sent as typeId and keys both the cached list and the page counter.
     */
    private String typeId = "0";
    /**
     * Paging state shared by every channel: page drives getNewsList, and beginNum (the newsCTime
     * of the last held item) is the cursor for getList and getVideoList; refreshListData resets
     * them to 1 and 0.
     */
    private int page = 1;
    private long beginNum = 0;
    /**
     * Endpoint kind chosen by the last getNewsResponse call; onSuccess reads it, so a reply is
     * handled with whatever kind was set most recently.
     */
    private String urlLike = "";
    /**
     * Banner entries shared with homeBanner; the id 1 reply refills this same list in place and
     * hands it back to the banner.
     */
    private List<RecyclerBanner.BannerEntity> imageUrls = new ArrayList<>();
    private Dialog writeInviteDialog;
    private EditText etPhone;
    private RecyclerBanner homeBanner;
    /**
     * Static across instances: the first page-one getNewsList reply that finds items already held
     * only sets this flag, and later ones show the new-count toast, so the first refresh after the
     * class loads stays silent.
     */
    public static boolean isShowToast;
    private FloatDragView fvMustRead;
    /**
     * Tab index returned by ChannelAdminActivity; onResume switches to it after rebuilding the
     * pages and then resets it to 0.
     */
    private int selTab = 0;
    /**
     * onResume rebuilds the tabs and pages only while this flag is true, and clears it at once so
     * the rebuild runs a single time per change.
     */
    public static boolean changeTab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept in home, so the setup and the first request run once per
        // fragment instance and later calls return the same view; getNewsResponse comes last
        // because it reads vpHome.
        if (home == null) {
            home = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, container,
                    false);
            init();
            initTab();
            initPager();
            getNewsResponse();
        }
        return home;
    }

    private void init() {
        // The invite dialog is built once here; its close and confirm buttons are both routed
        // through onClick by view id.
        writeInviteDialog = DialogUtils.createWriteInviteDialog(getActivity());
        ImageView ivClose = (ImageView) writeInviteDialog.findViewById(R.id.ivClose);
        etPhone = (EditText) writeInviteDialog.findViewById(R.id.etPhone);
        Button btnConfirm = (Button) writeInviteDialog.findViewById(R.id.btnConfirm);
        ivClose.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        hsvTag = (HorizontalScrollView) home.findViewById(R.id.hsvTag);
        tabHost = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
        // The tabs host EmptyFragment (see initTab), so the tab strip only selects a channel while
        // the ViewPager shows the content.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.frame);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Stops any playing video so it does not keep running under the channel being
                // left.
                JCVideoPlayer.releaseAllVideos();
                // typeId is updated before the pager moves, so the reload that onPageSelected
                // triggers through clickRefPos asks for the new channel; the tab id is the channel
                // name set in initTab.
                typeId = Contants.GET_NEWS_TYPE.get(tabId);
                vpHome.setCurrentItem(tabHost.getCurrentTab());
                View view = tabHost.getTabWidget().getChildTabViewAt(tabHost.getCurrentTab());
                // Centres the chosen tab in the strip: with getLeft 600, a 1080 px screen and a
                // 180 px tab, scroll = 600 - (1080 - 180) / 2 = 150.
                int scroll = view.getLeft() - (DisplayUtils.getWidth() - view.getWidth()) / 2;
                hsvTag.smoothScrollTo(scroll, 0);
            }
        });
        ivAddChannel = (ImageView) home.findViewById(R.id.ivAddChannel);
        ivAddChannel.setOnClickListener(this);
        vpHome = (ViewPager) home.findViewById(R.id.vpHome);
        vpHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears the new-items toast from the page being left.
                ToastCtrl.getInstance().cancelTopToast();
                // A page change made by the user is not a return from another activity, so the
                // flag is cleared to let clickRefPos reload.
                fromActivityResult = false;
                // The pager and tab listeners call each other, but each setter does nothing when
                // the index is already current, so the exchange stops after one round.
                tabHost.setCurrentTab(position);
                clickRefPos();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds one page per channel in the order of channels, so channels must already be loaded.
     */
    private void initPager() {
        viewList = new ArrayList<>();
        refreshLayouts = new ArrayList<>();
        adapters = new ArrayList<>();
        newsList = new ArrayList<>();
        // A single banner header is inflated and added only to the channel "0" list.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.home_banner, null);
        homeBanner = (RecyclerBanner) headView.findViewById(R.id.home_banner);
        homeBanner.setOnPagerClickListener(new RecyclerBanner.OnPagerClickListener() {
            @Override
            public void onClick(int position, RecyclerBanner.BannerEntity banner) {
                FreeBannerModel.FreeBannerBody.BannerPic entity = (FreeBannerModel.FreeBannerBody
                        .BannerPic) banner;
                // An empty openClass is defaulted to "1" before the banner opens its target.
                if (TextUtils.isEmpty(entity.openClass)) {
                    entity.openClass = "1";
                }
                Utils.switchBannerToActivity(getActivity(), entity);
            }
        });
        headView.findViewById(R.id.ll_news_header).setVisibility(View.VISIBLE);
        // imageUrls may still be empty here; the id 1 reply fills it later.
        homeBanner.setDatas(imageUrls);
        headView.findViewById(R.id.llQCYY).setOnClickListener(HomeFragment.this);
        headView.findViewById(R.id.llBJZB).setOnClickListener(HomeFragment.this);
        headView.findViewById(R.id.llYRCF).setOnClickListener(HomeFragment.this);
        headView.findViewById(R.id.llZFMF).setOnClickListener(HomeFragment.this);
        headView.findViewById(R.id.llXLBG).setOnClickListener(HomeFragment.this);
        headView.findViewById(R.id.llQZJY).setOnClickListener(HomeFragment.this);
        for (Channel item : channels) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_pager, null);
            final List<NewsModel.NewsBody.BaseNews> newsList1 = new ArrayList<>();
            // Channels not in USE_GET_LIST start with the list cached by onSuccess under
            // "home_news" plus the channel id; getList channels start empty and are never cached.
            if (!Contants.USE_GET_LIST.contains(item.getChannel_id())) {
                Object object = PrefController.loadObject2("home_news", "home_news" +
                        item.getChannel_id());

                if (object != null) {
                    newsList1.addAll((List<NewsModel.NewsBody.BaseNews>) object);
                }
            }
            // The adapter shares newsList1 with newsList, so onSuccess edits this list in place
            // and then calls notifyDataSetChanged.
            final NewsAdapter adapter = new NewsAdapter(getActivity(), R.layout.list_item_news,
                    newsList1);
            adapter.setType(item.getChannel_id());
            adapters.add(adapter);
            newsList.add(newsList1);
            PullToRefreshLayout refreshLayout = (PullToRefreshLayout) view.findViewById(R
                    .id.refreshLayout);
            ListView lvHome = (ListView) view.findViewById(R.id.lvHome);
            // These two lookups target views of home, not of the page, so every pass through the
            // loop sets the same listener and field again.
            home.findViewById(R.id.iv_close_must_read).setOnClickListener(this);
            fvMustRead = (FloatDragView) home.findViewById(R.id.fv_must_read);
            fvMustRead.setOnFloatClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SearchActivity.class).putExtra
                            ("listType", SearchActivity.MUST_READ));
                }
            });

            // The fragment takes pull-down and load-more events for every page, through onRefresh
            // and onLoadMore.
            refreshLayout.setOnRefreshListener(this);
            refreshLayouts.add(refreshLayout);
            if (!Contants.USE_GET_LIST.contains(item.getChannel_id())) {
                // Only non-getList channels get the callback through which the adapter can call
                // clickRefPos.
                adapter.setClickRefListener(new ClickRefPos() {
                    @Override
                    public void clickCallBack() {
                        clickRefPos();
                    }
                });
                if (item.getChannel_id().equals("0")) {
                    lvHome.addHeaderView(headView);
                }
            }
            lvHome.setAdapter(adapter);
            lvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The check uses the selected tab's typeId; taps on channel "1" open
                        // nothing.
                        if (!"1".equals(typeId)) {
                            // 推荐栏目带有头部视图
                            if ("0".equals(typeId)) {
                                // The banner header takes row 0 on channel "0", so row 1 maps to
                                // newsList1 index 0; a tap on the header itself gives -1, whose
                                // get throws and is swallowed by the catch below.
                                position--;
                            }
                            NewsModel.NewsBody.BaseNews news = newsList1.get(position);
                            // Items without a detailLink are not opened.
                            if (StringUtils.isEmpty(news.detailLink)) {
                                return;
                            }
                            if (TextUtils.isEmpty(news.openClass)) {
                                news.openClass = "1";
                            }

                            Utils.switchToDetail(getActivity(), news, HomeFragment.this);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            viewList.add(view);
        }
        // Pages are handed over in channel order, matching the tab order built in initTab.
        HomePagerAdapter adapter = new HomePagerAdapter(viewList);
        vpHome.setAdapter(adapter);
    }

    /**
     * Called when a page is selected and from the adapter callback: it scrolls the visible page's
     * list to the top and then reloads the selected channel.
     */
    public void clickRefPos() {
        //滑到顶部
        try {
            // getPrimaryItem is the page the pager shows now; any failure in the lookup is printed
            // and the reload still runs.
            ListView lvHome = (ListView) ((HomePagerAdapter) vpHome.getAdapter()).getPrimaryItem()
                    .findViewById(R.id
                            .lvHome);
            lvHome.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // While the flag set by onActivityResult is on, only the scroll happens; onPageSelected
        // and the delayed tab switch in onResume clear it first.
        if(fromActivityResult){
            LogUtils.d("clickRefPos", "fromActivityResult==true dont refreshListData");

            return;
        }
        refreshListData();
    }

    private void getNewsResponse() {
        ((BaseActivity) getActivity()).showProgressDialog();
        Body body = new Body();
        body.put("typeId", typeId);
        String url = "http://api.example/";
        // The getList endpoint is used only when the stored config has entries; otherwise the base
        // address is used, which matches none of the three endpoint checks below.
        if (PrefController.getConfig().getBody().config.size() > 0) {
            url = "http://api.example/" + "getList.php";
        }
        // getList and getVideoList page by the beginNum cursor with 10 items per request;
        // getNewsList pages by number and, for channel "0" with a signed-in account, adds the
        // user's read tags.
        if (url.contains("getList")) {
            urlLike = "getList";
            body.put("beginNum", beginNum);
            body.put("amount", 10);
        } else if (url.contains("getNewsList")) {
            urlLike = "getNewsList";
            body.put("typeId", typeId);
            body.put("page", page);
            if ("0".equals(typeId) && PrefController.getAccount() != null) {
                String tags = PrefController.getUserReadTagString(PrefController.getAccount()
                        .getBody().userId, 4);
                if (!TextUtils.isEmpty(tags)) {
                    body.put("tags", tags);
                }

            }
        } else if (url.contains("getVideoList")) {
            urlLike = "getVideoList";
            body.put("beginNum", beginNum);
            body.put("amount", 10);
        }
        // The banner reply comes back as id 1 and is fetched on each channel "0" reload and
        // load-more.
        if ("0".equals(typeId)) {
            OKHttpClient.doPost("http://api.example/getPicList.php", new BaseModel(body), this, 1);
        }
        // a list that comes after the user moved to another tab is that tab's no more (the new tab asks for its own)
        final int tab = vpHome.getCurrentItem();
        // Request id 0 routes the reply to the list branch of onSuccess; errors are always passed
        // on, whatever tab is current.
        OKHttpClient.doPost(url, new BaseModel(body), new PekingStringCallBack() {
            @Override
            public void onSuccess(String response, int id) {
                if (tab == vpHome.getCurrentItem()) {
                    HomeFragment.this.onSuccess(response, id);
                }
            }

            @Override
            public void onError(Exception e, int id) {
                HomeFragment.this.onError(e, id);
            }
        }, 0);

    }

    /**
     * Inflates a tab indicator showing the channel name.
     */
    private View initTabView(String name) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_empty, null);
        TextView tvName = (TextView) view.findViewById(R.id.tabName);
        tvName.setText(name);
        return view;
    }

    @Override
    public void onSuccess(String response, int id) {
        super.onSuccess(response, id);
        try {
            ((BaseActivity) getActivity()).dismissProgressDialog();
            // Both the refresh and load-more indicators of the current tab are stopped for every
            // reply id, including the banner reply.
            refreshLayouts.get(tabHost.getCurrentTab()).refreshFinish(PullToRefreshLayout.SUCCEED);
            refreshLayouts.get(tabHost.getCurrentTab()).loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (id) {
            case 0:
                try {
                    // The reply is merged into the current page, which getNewsResponse has checked
                    // is the page that sent the request.
                    NewsAdapter adapter = adapters.get(vpHome.getCurrentItem());
                    List<NewsModel.NewsBody.BaseNews> newsList1 = newsList.get(vpHome
                            .getCurrentItem());
                    NewsModel model = new Gson().fromJson(response, NewsModel.class);
                    adapter.setUrlLike(urlLike);
                    try {
                        // Each new item takes the readTime of the reply body.
                        for (NewsModel.NewsBody.BaseNews news : model.getBody().news) {
                            news.readTime = model.getBody().readTime;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //adShow为1时, 将mood==2和mood==3的新闻移除
                    try {
                        // This filter runs on the items already held, before the new ones are
                        // merged; a null adShow throws here and is caught.
                        if (model.getBody().adShow.equals("1")) {
                            Iterator<NewsModel.NewsBody.BaseNews> newsIterator = newsList1
                                    .iterator();
                            while (newsIterator.hasNext()) {
                                NewsModel.NewsBody.BaseNews news = newsIterator.next();
                                if (news.mood.equals("2") || news.mood.equals("3")) {
                                    newsIterator.remove();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // page is 1 only on the first load or after refreshListData; onLoadMore always
                    // sets it to at least 2, because the stored counter starts at 1 and only
                    // grows.
                    if (page == 1) {
                        //如果列表已有数据, 则显示新内容数目提示
                        if (urlLike.equals("getNewsList") && newsList1.size() > 0) {
                            try {
                                // The toast shows the size of this reply's news list.
                                if (isShowToast) {
                                    ToastCtrl.getInstance().showTopToast("又为您推荐了" +
                                                    model.getBody().news.size() + "篇新内容",
                                            R.style
                                                    .Lite_Animation_Toast);
                                } else {
                                    isShowToast = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        try {
                            // The adapter is told whether this reply carries pinned items.
                            if (model.getBody().topIds != null && model.getBody().topIds.size()
                                    > 0) {
                                adapter.setIsHasTop(true);
                            } else {
                                adapter.setIsHasTop(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //使用getList的栏目, 先清空newsList
                        if (Contants.USE_GET_LIST.contains(typeId)) {
                            newsList1.clear();
                        }

                        //如果顶部第一条新闻id和返回的第一条相同,则移除原置顶新闻,避免显示2个相同标题新闻
                        try {
                            // adapter.getTopIds still holds the previous reply's ids here, since
                            // setTopIds comes later. For example, with 2 old pinned ids and a
                            // matching first newsId, the first two held items are removed before
                            // the new ones go in front.
                            if (newsList1.size() != 0 && newsList1.get(0).newsId.equals(model
                                    .getBody().news.get(0).newsId)) {
                                for (int i = 0; i < adapter.getTopIds().size(); i++) {
                                    newsList1.remove(0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //设置刷新条目数
                        adapter.setRefPos(model.getBody().news.size());
                        adapter.setTopIds(model.getBody().topIds);
                        // New items go in front of the held ones, so the newest reply is at the
                        // top.
                        newsList1.addAll(0, model.getBody().news);
                    } else {
                        // On load-more the readTime of each new item is derived from the last held
                        // item, which stays the same during the loop: a last readTime of 1000
                        // gives 940, 880 or 820 for each item, chosen at random.
                        if (!urlLike.equalsIgnoreCase("getList")) {
                            try {
                                for (NewsModel.NewsBody.BaseNews news : model.getBody().news) {
                                    news.readTime = (Long.parseLong(newsList1.get(newsList1.size() -
                                            1).readTime) - (new Random().nextInt(3) + 1) * 60) + "";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        newsList1.addAll(model.getBody().news);
                    }
                    //只缓存前50条
                    if (!Contants.USE_GET_LIST.contains(typeId)) {
                        if (newsList1.size() > 50) {
                            List<NewsModel.NewsBody.BaseNews> newsList2 = new ArrayList<>();

                            for (int i = 0; i < 50; i++) {
                                newsList2.add(newsList1.get(i));
                            }
                            PrefController.storageObject(newsList2, "home_news", "home_news" +
                                    typeId);
                        } else {
                            PrefController.storageObject(newsList1, "home_news", "home_news" +
                                    typeId);
                        }
                    }
                    try {
                        // The last item's newsCTime becomes the cursor for the next getList or
                        // getVideoList page; if it does not parse, the previous cursor is kept.
                        beginNum = Long.parseLong(newsList1.get(newsList1.size() - 1).newsCTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            // The banner reply replaces all entries, and the banner is given the list again.
            case 1:
                try {
                    imageUrls.clear();
                    imageUrls.addAll(GsonUtil.GsonToBean(response, FreeBannerModel.class)
                            .getBody().pics);
                    homeBanner.setDatas(imageUrls);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Loads the user's channels and rebuilds the tabs; clearAllTabs keeps a rebuild from onResume
     * from duplicating them.
     */
    private void initTab() {
        channels = ChannelManage.getManage().getUserChannel("1");
        // The tab host is 60 dp per channel, so for example 8 channels give 480 dp, which the
        // hsvTag strip scrolls.
        tabHost.getLayoutParams().width = Utils.dip2px(60) * channels.size();
        tabHost.clearAllTabs();
        for (Channel item : channels) {
            tabHost.addTab(tabHost.newTabSpec(item.getName()).setIndicator(initTabView(item
                    .getName())), EmptyFragment.class, null);
        }
    }

    /**
     * Starts the selected channel from the top and raises its stored page counter by one.
     */
    private void refreshListData() {
        page = 1;
        beginNum = 0;
        // The counter key is typeId followed by the user id, or by nothing when signed out: typeId
        // "3" and user "42" give key "342", and a stored value of 1 (the default) becomes 2.
        PrefController.sharedPref("Peking_cache").edit().putInt(typeId + "" + (PrefController
                .getAccount
                () != null ?
                PrefController.getAccount().getBody().userId : ""), PrefController.sharedPref
                ("Peking_cache").getInt(typeId + "" + (PrefController.getAccount() != null ?
                        PrefController.getAccount().getBody().userId : ""), 1) + 1).apply();
        getNewsResponse();

    }

    @Override
    public void onResume() {
        super.onResume();
        //接收到修改栏目事件时, 才进行更栏目处理
        if (changeTab) {
            changeTab = false;
            initTab();
            initPager();
            // The switch is delayed by 100 ms and clears fromActivityResult first, so the page
            // change it causes reloads the selected channel.
            if (selTab != 0) {
                // 延迟100ms切换到选中的栏目
                    new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fromActivityResult=false;
                        tabHost.setCurrentTab(selTab);
                        selTab=0;
                    }
                },100);

            }
        }
        // The floating must-read button restarts its motion each time the screen resumes while it
        // is shown.
        if (fvMustRead.getVisibility() == View.VISIBLE) {
            fvMustRead.startMoving();
        }
    }

    @Override
    public void onError(Exception e, int id) {
        super.onError(e, id);
        try {
            // Stops both indicators on the current tab, as onSuccess does, so a failed pull or
            // load-more does not keep spinning.
            refreshLayouts.get(tabHost.getCurrentTab()).refreshFinish(PullToRefreshLayout.SUCCEED);
            refreshLayouts.get(tabHost.getCurrentTab()).loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment does not take the back press.
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {
        super.onRefresh(view);
        // A pull-down always reloads from the first page.
        refreshListData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        super.onLoadMore(view);
        // Reads the shared counter for this channel and user (default 1), adds one, stores it back
        // and asks for that page: a stored 2 gives page 3, and 3 is stored.
        page = PrefController.sharedPref("Peking_cache").getInt(typeId + "" + (PrefController.getAccount() !=
                null ?
                PrefController.getAccount().getBody().userId : ""), 1);
        page++;
        PrefController.sharedPref("Peking_cache").edit().putInt(typeId + "" + (PrefController.getAccount() != null ?
                PrefController.getAccount().getBody().userId : ""), page).apply();

        getNewsResponse();
    }

    /**
     * Callback handed to each non-getList NewsAdapter so that the adapter can run clickRefPos.
     */
    public interface ClickRefPos {
        void clickCallBack();
    }

    @Override
    public void onPause() {
        // Ends the analytics page, then releases videos so none keep playing off screen.
        MobclickAgent.onPageEnd("首页");
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The must-read button appears only when the stored config carries a must entry; otherwise
        // it is hidden.
        if (PrefController.getConfig().getBody().must != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 首页必读 每天关闭后当天不再显示
                    long time = System.currentTimeMillis();
                    try {
                        String firstWorkTime = PrefController.loadParam("config", "first_work_time");
                        if (firstWorkTime != null && firstWorkTime.matches("[0-9]+")) {
                            // Rounds local time down to a multiple of Utils.oneDay and converts it
                            // back to epoch time; when Utils.oneDay is one day in milliseconds
                            // this is today's local midnight.
                            long startTimeToday = time - (time + TimeZone.getDefault().getOffset(time)) % Utils.oneDay;
                            // The button stays hidden only when it was last shown after today's
                            // start and the user has closed it since; otherwise the time is stored
                            // again, the close flag is reset and the button is shown.
                            if (Long.parseLong(firstWorkTime) - startTimeToday > 0 &&
                                    PrefController.loadBooleanParam("config",
                                            "close_must_read",
                                            false)) {
                                return;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PrefController.storageParam("config", "first_work_time", time + "");
                    PrefController.storageParam("config", "close_must_read", false);
                    fvMustRead.setVisibility(View.VISIBLE);
                    fvMustRead.startMoving();
                }
            });
        } else {
            fvMustRead.setVisibility(View.GONE);
        }
    }

    /**
     * Static flag set on every activity result; clickRefPos skips its reload while it is true.
     */
    public static boolean fromActivityResult;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is set for every request code and result, before the result is checked.
        fromActivityResult= true;
        if (resultCode == Activity.RESULT_OK) {
            try {

               // A null data intent throws here and is caught, leaving selTab unchanged.
               selTab=data.getIntExtra("selTab",0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_must_read:
                fvMustRead.stopMoving();
                fvMustRead.setVisibility(View.GONE);
                // The stored flag makes onActivityCreated keep the button hidden for the rest of
                // the day.
                PrefController.storageParam("config", "close_must_read", true);
                break;
            case R.id.ivClose:
                writeInviteDialog.dismiss();
                break;
            case R.id.btnConfirm:
                Body body = new Body();
                // The text currently in the phone field is sent as the invite code.
                body.put("invite", etPhone.getText().toString());
                OKHttpClient.doPost("http://api.example/setInvite.php", new BaseModel(body), new
                        PekingStringCallBack() {
                            @Override
                            public void onSuccess(String response, int id) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    // Only error_code 0 stores the code and closes the dialog; any
                                    // other code leaves the dialog open for another try.
                                    if (object.getJSONObject("head").getInt("error_code") == 0) {
                                        PrefController.storageParam("config", "invite",
                                                etPhone.getText().toString());
                                        writeInviteDialog.dismiss();
                                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,
                                                "修改成功");

                                    } else {
                                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,
                                                "邀请码确认失败，请重试");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A reply that cannot be parsed goes to onError, which shows
                                    // the failure toast and closes the dialog.
                                    onError(e, id);
                                }
                            }

                            @Override
                            public void onError(Exception e, int id) {
                                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "邀请码确认失败，请稍后再试");
                                writeInviteDialog.dismiss();
                            }
                        }, 2);
                break;
            case R.id.ivAddChannel:
                // Opens channel management with request code 101; onActivityResult then takes the
                // selected tab index from the result.
                startActivityForResult(new Intent(getActivity(), ChannelAdminActivity.class),
                        101);
                break;
            case R.id.llQCYY:
                // Opens the friend screen only if the user passes the login check.
                if (Utils.checkLogin(getActivity(), "请您先登录!")) {
                    startActivity(new Intent(getActivity(), FindFriendActivity.class)
                            .putExtra("titleType", 0));
                }
                break;
            case R.id.llBJZB:
                // Each header entry opens InformationActivity with its own type number.
                startActivity(new Intent(getActivity(), InformationActivity.class)
                        .putExtra("type", 1));
                break;
            case R.id.llYRCF:
                startActivity(new Intent(getActivity(), InformationActivity.class)
                        .putExtra("type", 2));

                break;
            case R.id.llZFMF:
                startActivity(new Intent(getActivity(), InformationActivity.class)
                        .putExtra("type", 3));

                break;
            case R.id.llXLBG:
                startActivity(new Intent(getActivity(), InformationActivity.class)
                        .putExtra("type", 4));
                break;
            case R.id.llQZJY:
                startActivity(new Intent(getActivity(), InformationActivity.class)
                        .putExtra("type", 6));
                break;
            case R.id.llXQJY:
                startActivity(new Intent(getActivity(), InformationActivity.class)
                        .putExtra("type", 5));
                break;
        }
    }
}

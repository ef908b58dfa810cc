/*
 * Shows a paged, pull-to-refresh list of posts for one of six categories, chosen by the "type"
 * intent extra, with a banner carousel in the list header. onCreate builds the views, then starts
 * two independent POST requests. Their responses come back through onSuccess with method code 0
 * for the banner and 1 for the list. The field beginNum carries paging state between requests. It
 * is reset to 0 by pull-to-refresh and advanced to the cTime of the last received item after each
 * non-empty page. The action button does not open a form: it stores the category in
 * HomeActivity.typeId and closes this screen.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.InformationAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.FreeBannerModel;
import com.daldavan.chongqinghandline.model.InformationModel;
import com.daldavan.chongqinghandline.model.NewsModel;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.CustomTextView;
import com.daldavan.chongqinghandline.utils.widget.RecyclerBanner;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends BaseActivity {

    private View view;

    private ListView lvInformation;
    private PullToRefreshLayout refreshLayout;

    private InformationAdapter adapter;
    private List<InformationModel.InformationBody.InformationInfo> infos;

    private CustomTextView btnBao;
    /**
     * Category from the "type" intent extra, defaulting to 1. Values 1 to 6 pick the title and
     * button text, and the value is also sent in both requests.
     */
    private int typeId = 1;
    /**
     * Paging cursor: 0 asks for the first page, otherwise it holds the cTime of the last item
     * already shown.
     */
    private long beginNum = 0;

    private RecyclerBanner mBanner;
    /**
     * The one list handed to the banner; responses refill it in place rather than replacing it.
     */
    private List<RecyclerBanner.BannerEntity> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String act = "";
        typeId = getIntent().getIntExtra("type",1);

        // init must run before the switch because it is what assigns btnBao.
        init();
        switch (typeId){
            case 1:
                act = "败家直播";
                btnBao.setText("我要直播");
                break;
            case 2:
                act = "约人吃饭";
                btnBao.setText("我要约饭");
                break;
            case 3:
                act = "租房买房";
                btnBao.setText("我要租房");
                break;
            case 4:
                act = "闲聊八卦";
                btnBao.setText("我要爆料");
                break;
            case 5:
                act = "相亲交友";
                btnBao.setText("我要交友");
                break;
            case 6:
                act = "亲子教育";
                btnBao.setText("我要发帖");
                break;
        }
        // A typeId outside 1 to 6 matches no case, so the title stays empty and the button keeps
        // its layout text.
        initAction(1, act,"首页");
        getBannerResponse();
        getInformationInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the banner carousel when the screen is visible; onStop pauses it again.
        mBanner.setPlaying(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBanner.setPlaying(false);
    }

    private void init(){
        view = LayoutInflater.from(this).inflate(R.layout.activity_info,null);
        addToBase(view);
        refreshLayout = (PullToRefreshLayout)view.findViewById(R.id.refreshLayout);
        lvInformation = (ListView)view.findViewById(R.id.lv_info);
        btnBao = (CustomTextView)view.findViewById(R.id.ctv_next_to_do);
        btnBao.setVisibility(View.VISIBLE);

        refreshLayout.setOnRefreshListener(this);
        btnBao.setOnClickListener(this);

        View headView = LayoutInflater.from(this).inflate(R.layout.list_head_youth,null);
        headView.findViewById(R.id.ll_youth_select).setVisibility(View.GONE);
        mBanner = (RecyclerBanner) headView.findViewById(R.id.rb_banner);
        lvInformation.addHeaderView(headView);
        // Binds the still-empty list so the banner has data before the first response arrives.
        mBanner.setDatas(imageUrls);

        mBanner.setOnPagerClickListener(new RecyclerBanner.OnPagerClickListener() {
            @Override
            public void onClick(int pos, RecyclerBanner.BannerEntity bannerEntity) {
                // The cast holds because the banner is only ever filled from FreeBannerModel pics
                // in onSuccess.
                FreeBannerModel.FreeBannerBody.BannerPic bannerPic = (FreeBannerModel.FreeBannerBody.BannerPic) bannerEntity;
                if (TextUtils.isEmpty(bannerPic.openClass)){
                    // An empty openClass defaults to "1", and the default is written back into the
                    // banner object itself.
                    bannerPic.openClass = "1";
                }
                NewsModel newsModel = new NewsModel();
                // NewsBody and BaseNews are inner classes, so each must be created from an
                // instance of its outer class.
                NewsModel.NewsBody newsBody = newsModel.new NewsBody();
                NewsModel.NewsBody.BaseNews baseNews = newsBody.new BaseNews();
                baseNews.newsId = bannerPic.id;
                baseNews.newsTitle = bannerPic.title;
                baseNews.detailLink = bannerPic.link;
                baseNews.picUrl = baseNews.activePic = bannerPic.getUrl();
                baseNews.newsPic = bannerPic.newsPic;
                baseNews.activeCloseTime = bannerPic.activeCloseTime;
                baseNews.noSub = bannerPic.noSub;
                baseNews.newsId = bannerPic.id;
                baseNews.content = bannerPic.content;
                baseNews.comment = bannerPic.comment;
                // Copies the banner fields into a news item so the shared openClass dispatcher can
                // open it like any other article.
                Utils.switchToActivityInOpenClass(bannerPic.openClass, -1, baseNews, null, InformationActivity.this);
            }
        });

        infos = new ArrayList<>();
        adapter = new InformationAdapter(this,R.layout.list_item_foot_print,infos);
        lvInformation.setAdapter(adapter);
    }

    private void getBannerResponse() {
        Body body = new Body();
        // 轮播图分类 id 由当前类型换算而来
        body.put("typeId",30 == typeId ? typeId: typeId + 45);
        BaseModel model = new BaseModel(body);
        OKHttpClient.doPost("http://api.news.example/getPicList.php", model, this, 0);
    }

    private void getInformationInfo(){
        showProgressDialog();
        Body body = new Body();
        body.put("typeId",typeId);
        body.put("beginNum",beginNum);
        // Page size of 10 items per request.
        body.put("amount",10);
        BaseModel model = new BaseModel(body);
        OKHttpClient.doPost("http://api.news.example/getInfoList.php",model,this,1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() ==  R.id.ctv_next_to_do){
            // Hands the category back to HomeActivity and finishes, returning there instead of
            // opening a new screen.
            HomeActivity.typeId = typeId;
            finish();
        }
    }

    @Override
    public void onSuccess(String resp, int method) {
        super.onSuccess(resp, method);
        FreeBannerModel freeBannerModel;
        InformationModel infoModel;
        switch (method) {
            case 0:
                try {
                    freeBannerModel = GsonUtil.GsonToBean(resp, FreeBannerModel.class);
                    // The banner is replaced only when the response header reports error_code 0;
                    // otherwise the current images stay.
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
                    // Both indicators are closed in their own try, so a failure there cannot stop
                    // the list update below.
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    dismissProgressDialog();
                    infoModel = new Gson().fromJson(resp, InformationModel.class);
                    // A first-page response replaces the list; later pages are appended.
                    if (beginNum == 0) {
                        infos.clear();
                    }
                    if (infoModel.getBody().info != null && infoModel.getBody().info.size() != 0) {
                        infos.addAll(infoModel.getBody().info);
                        // The next request continues after this item's cTime. An empty page leaves
                        // beginNum unchanged, so the next load-more sends the same cursor.
                        beginNum = Long.parseLong(infos.get(infos.size()-1).cTime);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                } finally {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onError(Exception e, int method) {
        super.onError(e, method);
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        super.onRefresh(pullToRefreshLayout);
        // Resetting the cursor makes onSuccess clear the list before adding the new first page.
        beginNum = 0;
        getInformationInfo();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        super.onLoadMore(pullToRefreshLayout);
        // Sends the current beginNum, so the request continues after the last item shown.
        getInformationInfo();
    }
}

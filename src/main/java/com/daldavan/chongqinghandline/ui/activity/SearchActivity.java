/*
 * Shows a news list in one of two modes, chosen by the "listType" intent extra: a keyword search,
 * or a "must read" list whose channel and endpoint come from the stored config. init builds the
 * views and either wires up the search box or loads the must-read list at once. getResponse posts
 * the request, and onSuccess parses the reply into the shared news list that backs the adapter.
 * beginNum and page hold the paging state across calls: refresh and a new search reset them,
 * load-more reuses them, and onSuccess advances them. The accelerometer listener is registered in
 * onResume and removed in onPause.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.NewsAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.ChannelConfigModel;
import com.daldavan.chongqinghandline.model.NewsModel;
import com.daldavan.chongqinghandline.model.SearchNewsModel;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */

public class SearchActivity extends BaseActivity {

    /**
     * listType is compared with this value; any other value, including the default 0, selects
     * search mode.
     */
    public static final int MUST_READ = 3;
    private EditText etSearch;
    private ImageView ivClear,ivSearchClose;
    // 标记若干ms之内，只能执行一次请求
    private boolean requestPending = false;

    private NewsAdapter adapter;

    /**
     * Backing list shared with the adapter. onSuccess clears it when beginNum is 0 and appends to
     * it otherwise, and item clicks index into it by position.
     */
    private List<NewsModel.NewsBody.BaseNews> news;
    // 3，必读；其他，搜索
    private int listType;
    private ListView lvNews;
    /**
     * 重力感应，用于视频自动全屏
     */
    private SensorManager sensorManager;
    /**
     * Created in init, registered for the accelerometer in onResume and unregistered in onPause.
     */
    private JCVideoPlayer.JCAutoFullscreenListener sensorEventListener;
    private ChannelConfigModel.ChannelConfig.ChnConfig mustRead;//必读列表
    /**
     * 0 marks a fresh request, so onSuccess clears old results. After a non-empty reply it holds
     * the last item's newsCTime. Only the getList endpoint sends it.
     */
    private long beginNum = 0;
    /**
     * Advanced after every reply with error_code 0, even an empty one. Search and getVideoList
     * send it as "beginNum", while getNewsList sends it as "page".
     */
    private int page = 1;//请求的分页
    /**
     * 可下拉刷新的布局
     */
    private PullToRefreshLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 对于搜索，有两个必须的参数： typeId 频道id、words搜索关键词
     * 对于必读，也有两个必须的参数：typeId,iFace :新闻检索接口
     */
    private void getResponse() {
        if (listType != MUST_READ) {
            // A second call within 500 ms sends nothing, but still ends the refresh and load-more
            // spinners so the pull gesture is not left hanging.
            if (requestPending) {
                try {
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return;
            }
            // The flag is set before the delayed reset is posted, so a search at 0 ms followed by
            // a pull at 300 ms yields just one request.
            requestPending = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 500ms后才允许再次请求
                    requestPending = false;
                }
            }, 500);
            // 打开对话框
            showProgressDialog();

            Body body = new Body();
            body.put("typeId","1");//新闻频道写死为1
            body.put("beginNum",page);
            body.put("amount",10);//每页请求10条
            // The keyword is read from the box at call time, so an empty box still sends a
            // request.
            body.put("words",etSearch.getText().toString());
            OKHttpClient.doPost("http://api.news.example/searchListSphinx.php", new BaseModel(body),this, 0);
        }else {
            // When the config has no must-read entry, no request is made. Must-read requests are
            // not throttled.
            if (mustRead != null) {
                showProgressDialog();
                Body body = new Body();
                body.put("typeId", mustRead.channelId);
                // Paging parameters depend on which name the iFace-built URL contains, checked in
                // this order. For example, "getVideoList" sends page as beginNum plus amount 10,
                // and an iFace matching none of the three sends only typeId.
                String url = "http://api.news.example/"+mustRead.iFace+".php";
                System.out.println("url =====>> "+url);
                if (url.contains("getList")) {
                    body.put("beginNum", beginNum);
                    body.put("amount", 10);
                } else if (url.contains("getNewsList")) {
                    body.put("typeId", mustRead.channelId);
                    body.put("page",page);
                } else if (url.contains("getVideoList")){
                    body.put("beginNum", page);
                    body.put("amount",10);
                }
                OKHttpClient.doPost(url, new BaseModel(body), this, 0);
            }
        }
    }

    private void init() {
        // A missing extra gives 0, which means search mode.
        listType = getIntent().getIntExtra("listType", 0);

        // 从XML加载布局
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_search, null);

        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        LinearLayout ll = (LinearLayout)rootView.findViewById(R.id.ll_act_search);
        lvNews = (ListView)rootView.findViewById(R.id.lvNews);

        addToBase(rootView);

        // Search mode shows the search bar and close icon and waits for input. Must-read mode
        // hides the bar and loads at once.
        if(listType != MUST_READ){
            initAction(-1,null);
            ll.setVisibility(View.VISIBLE);
            etSearch = (EditText) rootView.findViewById(R.id.etSearch);
            ivClear = (ImageView) rootView.findViewById(R.id.ivClear);
            ivSearchClose = (ImageView) rootView.findViewById(R.id.iv_search_close);
            ivSearchClose.setVisibility(View.VISIBLE);
            ivClear.setOnClickListener(this);
            ivSearchClose.setOnClickListener(this);
            // The search key or Enter starts a new search from the first page and scrolls the list
            // to the top before requesting.
            etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // 判断是否是搜索键或回车键
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        // 新的搜索，请求要从头开始
                        beginNum = 0;
                        page = 1;
                        lvNews.setSelection(0);
                        getResponse();
                        return true;
                    }
                    return false;
                }
            });

            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear button is visible only while the box holds text.
                    if (etSearch.getText().length() > 0) {
                        ivClear.setVisibility(View.VISIBLE);
                    } else {
                        ivClear.setVisibility(View.GONE);
                    }
                }
            });

            // 上一页传过来的数据
            String str = getIntent().getStringExtra("search_content");
            // A query passed in from the previous screen fills the box and starts the search
            // immediately.
            if (!TextUtils.isEmpty(str)) {
                etSearch.setText(str);
                getResponse();
            }
        }else {//必读
            // Taken from the stored config and may be null. The title then falls back to an empty
            // string.
            mustRead = PrefController.getConfig().getBody().must;
            if (mustRead != null) {
                initAction(1,mustRead.channelName,"首页");
            }else {
                initAction(1,"","首页");
            }
            ll.setVisibility(View.GONE);
            getResponse();
        }

        // The list and adapter are created after the mode-specific setup, and every later reply
        // fills this same list.
        news = new ArrayList<>();
        adapter = new NewsAdapter(SearchActivity.this, R.layout.list_item_news, news);
        adapter.setType("");
        lvNews.setAdapter(adapter);
        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    NewsModel.NewsBody.BaseNews item = news.get(position);
                    // An empty openClass defaults to "1" and is written back onto the item, so
                    // later clicks on it skip this step.
                    if (StringUtils.isEmpty(item.openClass)) {
                        item.openClass = "1";
                    }
                    Utils.switchToActivityInOpenClass(item.openClass,position,item,null,SearchActivity.this);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        sensorEventListener = new JCVideoPlayer.JCAutoFullscreenListener();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Clearing the text fires the TextWatcher, which hides ivClear.
            case R.id.ivClear:
                etSearch.setText(null);
                break;
            // Videos are released before the screen closes so playback does not continue after it.
            case R.id.iv_search_close:
                JCVideoPlayer.releaseAllVideos();
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // The auto-fullscreen listener is registered only while the screen is in the foreground.
        Sensor accelerometerSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener,
                accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The listener is unregistered and videos are released so neither keeps running while the
        // screen is hidden.
        sensorManager.unregisterListener(sensorEventListener);
        JCVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    @Override
    public void onSuccess(String result, int flag) {
        super.onSuccess(result, flag);
        try {
            // The dialog and spinners are closed before parsing, so they end even when parsing
            // fails below.
            dismissProgressDialog();
            try {
                refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }catch (Exception e){
                e.printStackTrace();
            }
            // A fresh request (refresh or new search) replaces old results instead of appending to
            // them.
            if (beginNum == 0) {
                news.clear();
                adapter.notifyDataSetChanged();
            }
            Gson gson = new Gson();
            SearchNewsModel model = gson.fromJson(result, SearchNewsModel.class);
            // error_code 0 appends the news and advances paging. 404 only redraws the list, and
            // any other code leaves it untouched.
            if (model.getHead().error_code == 0) {
                List<NewsModel.NewsBody.BaseNews> localNews = model.getBody().news;
                if (localNews != null && localNews.size() > 0) {
                    // 添加至列表List
                    news.addAll(localNews);
                    try {
                        // If the last item's newsCTime is "1500000000", beginNum becomes
                        // 1500000000: the next getList call sends it, and the next reply is
                        // appended, not used to clear the list. A non-numeric value keeps the
                        // previous beginNum.
                        beginNum = Long.parseLong(news.get(news.size() - 1).newsCTime);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Incremented even when the reply had no items, so repeated load-more keeps
                // stepping forward.
                page++;
                // 刷新ListView
                adapter.notifyDataSetChanged();
            }else if (404 == model.getHead().error_code){
                adapter.notifyDataSetChanged();
            }
            // After a clear with no results, or any reply that leaves the list empty, the user is
            // told there is no data, worded by mode.
            if (news.size() == 0) {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,MUST_READ == listType ? "暂无相关的数据" : "暂无您搜索的数据");
            }
        } catch (JsonSyntaxException e) {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,MUST_READ == listType ? "暂无相关的数据" : "暂无您搜索的数据");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception ex, int flag) {
        super.onError(ex, flag);
        try {
            // On error only the spinners stop. Paging state is unchanged, so the next load-more
            // asks for the same page again.
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        // Resetting both counters makes the next reply clear the list and restart from the first
        // page.
        beginNum = 0;
        page = 1;
        getResponse();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        // Counters are left as onSuccess set them, so the reply is appended after the current
        // items.
        getResponse();
    }
}

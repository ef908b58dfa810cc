/*
 * Lists the user's saved items in three categories, pages them from a server, and deletes the
 * marked ones with one request each. The radio group picks the category, which sets both the type
 * sent to the server and the adapter's display mode. getCollectResponse posts a page request keyed
 * by beginNum, and onSuccess with code 0x00 replaces or extends the rows and moves beginNum on.
 * The title's right button toggles delete mode; leaving it starts removeCollect, which sends one
 * request per marked item and is advanced by onSuccess with code 0x01 until it reloads the first
 * page. All requests use OKHttpClient with this activity as the callback.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.CollectAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.CollectModel;
import com.daldavan.chongqinghandline.model.FreeListModel;
import com.daldavan.chongqinghandline.ui.activity.ActiveDetailActivity;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.PullToRefreshLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity {
    private RadioGroup rgCollect;
    private PullToRefreshLayout refreshLayout;
    private ListView lvCollect;
    private TextView tvEmpty;
    private List<CollectModel.CollectBody.Collect> list;
    private CollectAdapter adapter;
    /**
     * Category sent to the server: "1", "2" or "3"; onItemClick opens details only for "1" and
     * "2".
     */
    private String type = "1";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(3,"收藏","我的","编辑");
        init();
        getCollectResponse();
    }

    private void init() {
        View collectView = LayoutInflater.from(this).inflate(R.layout.activity_collect, null);
        rgCollect = (RadioGroup) collectView.findViewById(R.id.rgCollect);
        refreshLayout = (PullToRefreshLayout) collectView.findViewById(R.id.refreshLayout);
        // This activity is the listener, so pulling down runs onRefresh and pulling up runs
        // onLoadMore.
        refreshLayout.setOnRefreshListener(this);
        lvCollect = (ListView) collectView.findViewById(R.id.lvCollect);
        tvEmpty = (TextView) collectView.findViewById(R.id.tvEmpty);
        tvEmpty.setText("您还没有收藏过新闻");
        addToBase(collectView);

        rgCollect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes final int id) {
                // Switching category leaves edit mode and empties the rows at once; the reload is
                // posted 100 ms later on the base handler.
                isEdit = false;
                tvRight.setText("编辑");
                list.clear();
                adapter.notifyDataSetChanged();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting the cursor makes the response clear the rows and start at the
                        // first page of the new category.
                        beginNum = 0L;
                        switch (id) {
                            case R.id.rbNews:
                                type = "1";
                                adapter.setType(0);
                                tvEmpty.setText("您还没有收藏过新闻");
                                break;
                            case R.id.rbActive:
                                type = "2";
                                adapter.setType(1);
                                tvEmpty.setText("您还没有收藏过活动");
                                break;
                            case R.id.rbDiscolse:
                                type = "3";
                                adapter.setType(2);
                                tvEmpty.setText("您还没有收藏过爆料");
                                break;

                        }
                        getCollectResponse();
                    }
                }, 100);
            }
        });

        list = new ArrayList<>();
        adapter = new CollectAdapter(this, R.layout.list_item_collect, list);
        lvCollect.setAdapter(adapter);
        lvCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Each row's llNewsOne view holds its Collect as tag. A news item opens with
                    // the whole Collect, an activity is copied into a FreeActive first, and any
                    // failure here is only printed.
                    if (type.equals("1")) {
                        startActivity(new Intent(CollectActivity.this, NewsDetailActivity.class)
                                .putExtra("title", "收藏")
                                .putExtra("collect", (CollectModel.CollectBody.Collect) view.findViewById(R.id.llNewsOne).getTag()));
                    } else if (type.equals("2")) {
                        CollectModel.CollectBody.Collect collect = (CollectModel.CollectBody.Collect) view.findViewById(R.id.llNewsOne).getTag();
                        // The nested inner classes need outer instances, hence the chained new
                        // calls.
                        FreeListModel.FreeListBody.FreeActive activity = new FreeListModel().new FreeListBody().new FreeActive();
                        activity.activeId = collect.id;
                        // A missing first picture leaves activePic unset instead of stopping the
                        // whole navigation.
                        try {
                            activity.activePic = collect.picurl.get(0);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        activity.activeTitle = collect.title;
                        activity.content = collect.content;
                        activity.detailLink = collect.detailLink;
                        activity.activeCloseTime = collect.closeTime;
                        startActivity(new Intent(CollectActivity.this, ActiveDetailActivity.class)
                                .putExtra("active", activity));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Paging cursor: 0 asks for the first page, and after a non-empty page it becomes the cTime of
     * the last row, so if the last row's cTime is 1500 the next request sends 1500.
     */
    private long beginNum = 0L;

    private void getCollectResponse() {
        showProgressDialog();
        Body body = new Body();
        body.put("type", type);
        body.put("beginNum",beginNum);
        // Asks for 10 items per page.
        body.put("amount", "10");
        OKHttpClient.doPost("http://news.example/getCollectList.php", new BaseModel(body), this, 0x00);
    }

    private boolean isEdit = false;
    /**
     * Index within removeCollect of the item whose delete request is in flight.
     */
    private int remove = 0;
    /**
     * Holds the list being deleted for the whole batch; a non-null value means a batch is running.
     */
    private List<CollectModel.CollectBody.Collect> removeCollect;
    /**
     * Deletes list item i, then waits for onSuccess to call again with i+1, or with -1 after the
     * last item. For three items the calls run 0, 1, 2, then -1, which clears the batch state and
     * reloads from the first page. A null or empty list just turns delete mode off with no
     * request.
     */
    private void removeCollect(List<CollectModel.CollectBody.Collect> list, int i) {
        if (list == null || list.size() == 0){
            adapter.setDelAble(false);
            return;
        }
        if (removeCollect == null){
            showProgressDialog();
            removeCollect = list;
        }
        if (i == -1){
            beginNum = 0L;
            remove = 0;
            removeCollect = null;
            getCollectResponse();
            return;
        }
        remove = i;
        Body body = new Body();
        body.put("type",type);
        body.put("optMood",2);
        body.put("infoId",list.get(i).id);
        OKHttpClient.doPost("http://news.example/setCollect.php",new BaseModel(body),this,0x01);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvRight:
                // In edit mode a tap submits the deletion starting at index 0 and restores the
                // label; otherwise it lets the adapter mark items for deletion.
                if (isEdit) {
                    tvRight.setText("编辑");
                    removeCollect(adapter.getRemoveList(),0);
                } else {
                    tvRight.setText("删除");
                    adapter.setDelAble(true);
                }
                isEdit = !isEdit;
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        switch (requestCode) {
            case 0x00:
                try {
                    // One request serves both refresh and load-more, so both indicators are ended.
                    adapter.setDelAble(false);
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }catch (Exception e){
                    e.printStackTrace();
                }

                dismissProgressDialog();
                try {
                    CollectModel model = new Gson().fromJson(result, CollectModel.class);
                    // A zero cursor means a refresh or category change, so old rows are dropped
                    // before the new page is added.
                    if (beginNum == 0L) {
                        list.clear();
                    }
                    if (model.getBody().lists != null && model.getBody().lists.size() != 0){
                        list.addAll(model.getBody().lists);
                        // cTime must parse as a long; if it does not, the catch below skips the
                        // visibility update and the adapter refresh.
                        beginNum = Long.parseLong(list.get(list.size() - 1).cTime);
                    }
                    // The whole refresh layout is hidden when there are no rows to show.
                    if (list == null || list.size() == 0){
                        refreshLayout.setVisibility(View.GONE);
                    }else {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 0x01:
                try {
                    // Moves the batch to the next index, or to -1 once remove+1 reaches the batch
                    // size.
                    removeCollect(removeCollect,(remove+1)<removeCollect.size()?(remove+1):-1);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(Exception e, int requestCode) {
        // Ends the pull indicators and delete mode; nothing here moves a deletion batch on, so a
        // failed delete request stops the walk.
        super.onError(e, requestCode);
        try {
            adapter.setDelAble(false);
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            e.printStackTrace();
        }catch (Exception e1){
            e1.printStackTrace();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        super.onRefresh(pullToRefreshLayout);
        adapter.setDelAble(false);
        // A refresh restarts from the first page; onLoadMore keeps the cursor and so appends the
        // next page.
        beginNum = 0L;
        getCollectResponse();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        super.onLoadMore(pullToRefreshLayout);
        adapter.setDelAble(false);
        getCollectResponse();
    }
}

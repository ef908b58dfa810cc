/*
 * Shows the stored account's footprint entries in a pull-to-refresh list and lets the user delete
 * the entries they select. Pages are fetched with request index 0, and beginNum serves as the
 * paging cursor. Deletions are posted one at a time with request index 1; each success in
 * onSuccess sends the next one until the first page is reloaded. The list field is given to the
 * adapter, filled in place by onSuccess and then shown with notifyDataSetChanged.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.InformationAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.InformationModel;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 0:foot_pring
 * 1:foot_pring_delete
 */
public class FootPrintActivity extends BaseActivity {
    private PullToRefreshLayout refreshLayout;
    private ListView lvFootPrint;
    private TextView tvEmpty;

    private InformationAdapter adapter;
    private List<InformationModel.InformationBody.InformationInfo> list;

    /**
     * Paging cursor: 0 asks for the first page and makes the next successful reply clear the list
     * first. After each non-empty page it holds the cTime of the last loaded item, parsed as a
     * long.
     */
    private long beginNum = 0;

    /**
     * True while the right title button is in delete mode; it flips on every tvRight click.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(3, "足迹", "我的", "编辑");

        init();
        getResponse();
    }

    private void init() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_foot_print, null);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshLayout);
        lvFootPrint = (ListView) view.findViewById(R.id.lvFootPrint);
        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);

        tvEmpty.setText("您还没有在这里留下足迹哦");

        refreshLayout.setOnRefreshListener(this);
        addToBase(view);

        list = new ArrayList<>();
        adapter = new InformationAdapter(this, R.layout.list_item_foot_print, list);
        adapter.setShowBottom(false);
        lvFootPrint.setAdapter(adapter);
    }

    private void getResponse() {
        showProgressDialog();

        // Asks for 10 items for the stored account, starting from beginNum; the reply arrives in
        // onSuccess or onError with index 0.
        Body body = new Body();
        body.put("userId", PrefController.getAccount().getBody().userId);
        body.put("beginNum", beginNum);
        body.put("amount", 10);
        OKHttpClient.doPost("http://api.example/getRevelation.php", new BaseModel(body), this, 0);
    }

    /**
     * These hold the selection being deleted and the index of the delete in flight; both are reset
     * when the chain finishes or a delete fails.
     */
    private List<InformationModel.InformationBody.InformationInfo> removeNews;//可删除列表
    private int remove = 0;//key

    /**
     * Deletes one entry per call, where key is the index in news, or -1 to finish. Only the first
     * call of a chain, while removeNews is null, shows the progress dialog and keeps the list;
     * later calls from onSuccess reuse it. Example with 3 selected: keys 0, 1 and 2 are posted in
     * turn. The third success passes -1, which resets the cursor and state and reloads the first
     * page.
     */
    public void removeFootPrint(List<InformationModel.InformationBody.InformationInfo> news, int key) {
        // A null or empty selection only turns off selection in the adapter and sends nothing.
        if (news == null || news.size() == 0) {
            adapter.setDelAble(false);
            return;
        } else {
            if (removeNews == null) {
                showProgressDialog();
                removeNews = news;
            }
        }

        if (key == -1) {
            beginNum = 0;
            remove = 0;
            removeNews = null;
            getResponse();
            return;
        } else {
            remove = key;
        }
        Body body = new Body();
        body.put("columns", news.get(key).columnId);
        body.put("subColumn", news.get(key).subcolumn);
        body.put("infoId", news.get(key).id);
        OKHttpClient.doPost("http://api.example/release_del.php", new BaseModel(body), this, 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The first click turns on selection in the adapter; the second click starts deleting the
        // adapter's selected items from index 0.
        if (v.getId() == R.id.tvRight) {
            if (isEdit) {
                tvRight.setText("编辑");
                removeFootPrint(adapter.getRemoveList(), 0);
            } else {
                tvRight.setText("删除");
                adapter.setDelAble(true);
            }
            isEdit = !isEdit;
        }
    }

    @Override
    public void onSuccess(String s, int index) {
        super.onSuccess(s, index);
        try {
            switch (index){
                case 0:
                    dismissProgressDialog();
                    // Exceptions from finishing the refresh and load-more indicators are only
                    // logged, so the reply is still parsed.
                    try {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapter.setDelAble(false);
                    try {
                        InformationModel model = GsonUtil.GsonToBean(s, InformationModel.class);
                        if (model.getHead().error_code == 0) {//成功
                            // A first-page reply replaces the list; any later page is appended.
                            if (beginNum == 0)
                                list.clear();
                            // An empty page leaves both the list and beginNum unchanged.
                            if (model.getBody().news == null || model.getBody().news.size() == 0) {
                            } else {
                                list.addAll(model.getBody().news);
                                beginNum = Long.parseLong(list.get(list.size() - 1).cTime);
                            }
                        } else {//失败
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, model.getHead().error_msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With no entries, the whole pull-to-refresh layout is hidden.
                    if (list == null || list.size() == 0)
                        refreshLayout.setVisibility(View.GONE);
                    else
                        refreshLayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    // delete the next selected item, or -1 once all are done
                    removeFootPrint(removeNews, remove + 1 < removeNews.size() ? remove + 1 : -1);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e, int index) {
        super.onError(e, index);
        // A failed delete ends the chain, and the remaining selected entries are not sent. Because
        // removeNews is cleared, the next removeFootPrint call starts a new chain.
        if (index == 1) {
            dismissProgressDialog();
            remove = 0;
            removeNews = null;
        }
        try {
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        super.onRefresh(pullToRefreshLayout);
        // A pull-down resets the cursor so that the reply replaces the list. Load-more below keeps
        // beginNum and so fetches the next page.
        beginNum = 0;
        getResponse();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        super.onLoadMore(pullToRefreshLayout);
        getResponse();
    }
}

/*
 * Shows a pull-to-refresh list of free activities, with a banner carousel and an area/time filter
 * in its list header, loaded page by page from a remote service. onCreateView builds the views
 * once and then resets the filters and sends the banner request (code 0) and the list request
 * (code 1). Replies come back through onSuccess and onError, which use the request code to tell
 * them apart. The list request reads the shared fields selectArea, secondIndex and begin, which
 * the filter dialog, refresh and paging update. begin works as a paging cursor: "0" means start
 * over, and any other value is the activeBeginTime of the last loaded item.
 */
package com.daldavan.chongqinghandline.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.FreeListAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.FreeBannerModel;
import com.daldavan.chongqinghandline.model.FreeListModel;
import com.daldavan.chongqinghandline.ui.activity.ActiveDetailActivity;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.RecyclerBanner;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.PullToRefreshLayout;
import com.daldavan.chongqinghandline.utils.widget.wheel.AbstractWheel;
import com.daldavan.chongqinghandline.utils.widget.wheel.OnWheelChangedListener;
import com.daldavan.chongqinghandline.utils.widget.wheel.adapter.ArrayWheelAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FreeFragment extends BaseHandlerFragment implements View.OnClickListener,AdapterView.OnItemClickListener,OnWheelChangedListener {
    private View free;
    private PullToRefreshLayout refreshLayout;
    private ListView lvFree;
    private FreeListAdapter adapter;
    /**
     * Backing list of the adapter; it is cleared only when a list reply arrives while begin is
     * "0", so load-more pages are appended.
     */
    private List<FreeListModel.FreeListBody.FreeActive> actives;
    private LinearLayout llArea;
    private LinearLayout llTime;
    private TextView tvArea;
    private TextView tvTime;
    private Dialog chooseDialog;
    private TextView tvReset;
    private TextView tvConfrim;
    private AbstractWheel wvvWheel_one;
    private AbstractWheel wvvWheel_two;
    private List<ImageView> imageViews;
    private int currentItem=0;
    private String[] areaArr;
    private String[] timeArr;
    /**
     * Area label sent as "area"; wheel one sets it from areaArr.
     */
    private String selectArea = "全部";
    private RecyclerBanner freeBanner;
    private List<RecyclerBanner.BannerEntity> banners;
    /**
     * Time filter sent as "sTime"; 5 means all and is chosen when wheel two is at position 0,
     * otherwise it is the wheel position itself, e.g. position 2 sends "2".
     */
    private int secondIndex = 5;
    /**
     * Paging cursor sent as "beginNum"; "0" asks for the first page.
     */
    private String begin="0";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept, so the dialog, wheels, header and adapter are set up only on
        // the first call; later calls only reset the filters and reload.
        if (free==null){
            free= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_free,null);
            refreshLayout= (PullToRefreshLayout) free.findViewById(R.id.refreshLayout);
            refreshLayout.setOnRefreshListener(this);
            lvFree= (ListView) free.findViewById(R.id.lvFree);

            // One dialog holds both wheels, and both header rows open it.
            chooseDialog=DialogUtils.createDoubleChooseDialog(getActivity());
            tvReset= (TextView) chooseDialog.findViewById(R.id.tvReset);
            tvConfrim= (TextView) chooseDialog.findViewById(R.id.tvConfrim);
            wvvWheel_one= (AbstractWheel) chooseDialog.findViewById(R.id.wvvWheel_one);
            wvvWheel_two= (AbstractWheel) chooseDialog.findViewById(R.id.wvvWheel_two);
            areaArr=ResLoader.getStringArray(R.array.active_area_type);
            timeArr=ResLoader.getStringArray(R.array.active_time_type);
            wvvWheel_one.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),areaArr));
            wvvWheel_two.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),timeArr));
            // Wheel changes update selectArea and secondIndex at once, before confirm; closing the
            // dialog without confirming still keeps them for the next request.
            wvvWheel_one.addChangingListener(this);
            wvvWheel_two.addChangingListener(this);

            tvReset.setOnClickListener(this);
            tvConfrim.setOnClickListener(this);

            init();
        }
        // Filter state and header labels are reset on every view creation so that the first page
        // is requested unfiltered.
        selectArea = "全部";
        secondIndex = 5;
        begin="0";
        tvArea.setText("全部");
        tvTime.setText("全部");
        lvFree.setSelection(0);
        getBannerResponse();
        getFreeListResponse();
        return free;
    }

    @Override
    public void onResume() {
        super.onResume();
        freeBanner.setPlaying(true);
    }

    @Override
    public void onStop() {
        freeBanner.setPlaying(false);
        super.onStop();
    }

    /**
     * Must run after lvFree is assigned, since it adds the header to that list and gives it its
     * adapter.
     */
    private void init() {
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.list_head_free,null);
        llArea= (LinearLayout) view.findViewById(R.id.llArea);
        llTime= (LinearLayout) view.findViewById(R.id.llTime);
        tvArea= (TextView) view.findViewById(R.id.tvArea);
        tvTime= (TextView) view.findViewById(R.id.tvTime);
        freeBanner = (RecyclerBanner) view.findViewById(R.id.free_banner);
        llArea.setOnClickListener(this);
        llTime.setOnClickListener(this);
        banners = new ArrayList<>();
        freeBanner.setDatas(banners);
        freeBanner.setOnPagerClickListener(new RecyclerBanner.OnPagerClickListener() {
            @Override
            public void onClick(int position, RecyclerBanner.BannerEntity bannerEntity) {
                // Banner entities are filled from the banner reply's pics in onSuccess, so each
                // one is cast to BannerPic here.
                FreeBannerModel.FreeBannerBody.BannerPic activity= (FreeBannerModel.FreeBannerBody.BannerPic) bannerEntity;
                // A banner with no openClass gets "2" before it is dispatched.
                if (TextUtils.isEmpty(activity.openClass)) {
                    activity.openClass = "2";
                }
                Utils.switchBannerToActivity(getActivity(), activity);
            }
        });

        // Adding the header before setAdapter puts it at list position 0, which onItemClick
        // offsets by one.
        lvFree.addHeaderView(view);

        actives=new ArrayList<>();
        adapter=new FreeListAdapter(getActivity(),R.layout.list_item_free,actives);
        lvFree.setAdapter(adapter);
        lvFree.setOnItemClickListener(this);
    }

    private void  getBannerResponse(){
        Body body = new Body();
        OKHttpClient.doPost("http://api.example/getActiveShow.php", new BaseModel(body), this,0);
    }
    private void getFreeListResponse() {
        ((BaseActivity)getActivity()).showProgressDialog();
        Body body = new Body();
        body.put("area",selectArea);
        body.put("sTime",secondIndex+"");
        // Sends an empty userId when no account is stored.
        body.put("userId", PrefController.getAccount()!=null?PrefController.getAccount().getBody().userId:"");
        body.put("typeId","0");
        // Pages are ten items long and start after the cursor in begin.
        body.put("beginNum",begin);
        body.put("amount","10");
        OKHttpClient.doPost("http://api.example/getActiveList.php", new BaseModel(body), this,1);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.llArea://地区
                chooseDialog.show();
                break;
            case R.id.llTime://时间
                chooseDialog.show();
                break;
            case R.id.tvReset:
                // Only moves both wheels back to their first items; nothing reloads until confirm.
                wvvWheel_one.setCurrentItem(0);
                wvvWheel_two.setCurrentItem(0);
                break;
            case R.id.tvConfrim:
                tvArea.setText(selectArea);
                // Position 0 of wheel two maps to 5, shown as "全部"; any other value is both the
                // wheel position and the timeArr index of its label.
                tvTime.setText(secondIndex==5?"全部":timeArr[secondIndex]);
                chooseDialog.dismiss();
                // With begin reset, the reply clears the list rather than appending to it.
                begin="0";
                getFreeListResponse();
                break;
        }
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        switch (wheel.getId()){
            case R.id.wvvWheel_one:
                // The wheel adapter was built from areaArr, so the wheel position indexes it
                // directly.
                this.selectArea = areaArr[newValue];
                break;
            case R.id.wvvWheel_two:
                if (newValue == 0) {
                    this.secondIndex = 5;
                } else {
                    this.secondIndex = newValue;
                }
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        try {
            switch (requestCode){
                case 0:
                    // The same list object is cleared, refilled and handed back to the banner.
                    banners.clear();
                    FreeBannerModel model= new Gson().fromJson(result,FreeBannerModel.class);
                    banners.addAll(model.getBody().pics);
                    freeBanner.setDatas(banners);
                    break;
                case 1:
                    FreeListModel listModel=new Gson().fromJson(result, FreeListModel.class);
                    // begin is read when the reply arrives, not when the request was sent, so a
                    // later change to begin affects how an earlier reply is applied.
                    if(begin.equals("0")){
                        actives.clear();
                    }
                    if (listModel.getBody().actives!=null&&listModel.getBody().actives.size()!=0){
                        // The cursor moves to the last item of this page: a page ending in an item
                        // with activeBeginTime T makes the next load-more send beginNum=T. An
                        // empty page leaves begin unchanged.
                        begin=listModel.getBody().actives.get(listModel.getBody().actives.size()-1).activeBeginTime;
                        actives.addAll(listModel.getBody().actives);
                    }
                    // The toast appears only when the whole list is empty, not when a load-more
                    // page adds nothing.
                    if (actives.size()==0){
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"暂无活动！");
                    }
                    adapter.notifyDataSetChanged();
                    // Wrapped separately so that a failure here still lets the progress dialog be
                    // dismissed instead of jumping to onError.
                    try {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    ((BaseActivity)getActivity()).dismissProgressDialog();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Parsing failures, such as a missing body, go through the same path as network
            // errors.
            onError(e, requestCode);
        }
    }

    @Override
    public void onError(Exception e, int requestCode) {
        super.onError(e, requestCode);
        // Only list requests show a progress dialog.
        if(requestCode==1){
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
        try {
            // Both pull states are finished as SUCCEED even on error, so the layout stops its
            // indicator.
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {//下拉刷新
        super.onRefresh(pullToRefreshLayout);
        // Pull-to-refresh restarts paging from the first page and reloads the banner.
        begin="0";
        getBannerResponse();
        getFreeListResponse();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {//加载更多
        super.onLoadMore(pullToRefreshLayout);
        // Keeps begin, so the request continues after the last loaded item.
        getFreeListResponse();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the header gives index -1; the resulting exception is caught here, so nothing
        // opens.
        try {
            // position 0 is the list header
            startActivity(new Intent(getActivity(), ActiveDetailActivity.class).putExtra("active",actives.get(position-1)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows a checklist of interests and lets the signed-in user change their own and save them as one
 * comma-separated string. The profile comes from the "userModel" intent extra or, if that is
 * absent, from the stored account. It counts as the user's own when its userId matches the stored
 * account's. Only in that case are the save button and item taps enabled, so other users'
 * interests are read-only. initData pre-checks the existing interests and clones the stored
 * account into `clone`, which the save posts with request code 0 and onSuccess stores.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.CheckAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.utils.RequestHeaderUtils;
import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class ModifyProfileInterestActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private CheckAdapter adapter;
    /**
     * Controls both the action bar type and whether list items respond to taps.
     */
    private boolean isOwnProfile;
    private UserModel.BodyBean userModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            userModel = (UserModel.BodyBean) getIntent().getSerializableExtra("userModel");
            if (userModel == null)
                userModel = PrefController.getAccount().getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no profile from either source, the login check runs and setup stops, so no list is
        // built.
        if (userModel == null) {
            Utils.checkLogin(this);
            return;
        }
        try {
            // Any failure here, such as a missing userId, falls back to a read-only view.
            isOwnProfile = userModel.userId.equals(PrefController.getAccount().getBody().userId);
        } catch (Exception e) {
            isOwnProfile = false;
            e.printStackTrace();
        }
        if (isOwnProfile) {
            initAction(3, "兴趣爱好", "个人资料", "保存");
        } else {
            initAction(1, "兴趣爱好", "个人资料");
        }
        // init must come first because initData marks checks through the adapter it creates.
        init();
        initData();
    }

    /**
     * A copy of the signed-in account, not of the viewed profile. The save writes the chosen
     * interests into it, and onSuccess stores it as the account.
     */
    private UserModel.BodyBean clone;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvRight:
                // Joins the checked interests with commas and no spaces. For example, ["a", "b"]
                // becomes "a,b", and no selection gives an empty string.
                StringBuilder sb = new StringBuilder();
                List<String> checkedInterests = adapter.getCheckPosition();
                for (int i = 0; i < checkedInterests.size(); i++) {
                    if (i != 0) {
                        sb.append(",");
                    }
                    sb.append(checkedInterests.get(i));

                }
                clone.interest = sb.toString();
                WeakHashMap map = new WeakHashMap();
                map.put("head", RequestHeaderUtils.getHead(this));
                map.put("body", clone);
                // The dialog is dismissed in onSuccess case 0.
                showProgressDialog();
                OKHttpClient.doPost("https://api.news-app.example/upUserInfo.php", GsonUtil.GsonString(map), this, 0);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        switch (requestCode) {
            case 0:
                dismissProgressDialog();
                try {
                    JSONObject head = Utils.toJson(result).getJSONObject("head");
                    if (head.getInt("error_code") == 0) {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "修改成功");
                        UserModel account = PrefController.getAccount();
                        account.setBody(clone);
                        PrefController.storageAccount(account);
                        finish();
                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, head.getString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "修改失败");
                }
                break;
        }

    }

    private void init() {

        View v = LayoutInflater.from(this).inflate(R.layout.activity_modify_interst, null);
        addToBase(v);
        mListView = (ListView) v.findViewById(R.id.lv_modify_interest);
        ArrayList<String> sports = new ArrayList<>(Arrays.asList(ResLoader.getStringArray(R.array.interest_type)));
        // The first entry of the interest_type array is dropped and is never offered as a choice.
        sports.remove(0);
        adapter = new CheckAdapter(this, R.layout.item_check, sports);
        mListView.setAdapter(adapter);
        // Without this listener, taps on items do nothing, which keeps other users' lists
        // read-only.
        if (isOwnProfile)
            mListView.setOnItemClickListener(this);
    }

    private void initData() {
        clone = PrefController.getAccount().getBody().clone();
        //勾选已有的兴趣
        String interest = userModel.interest;
        if (!TextUtils.isEmpty(interest)) {
            // Each comma-separated value is passed to the adapter as a string, the same form the
            // list items and the save use.
            String[] interests = interest.split(",");
            for (String s : interests) {
                adapter.setCheckPosition(s);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped item's own string to setCheckPosition, the same call initData uses to
        // pre-check stored interests.
        adapter.setCheckPosition(adapter.getDataList().get(position));
    }
}

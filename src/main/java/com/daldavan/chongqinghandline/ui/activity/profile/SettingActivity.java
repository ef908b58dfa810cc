/*
 * Builds the settings screen. It has a data-saving image switch stored in shared preferences, a
 * push switch driven by the JPush API, the installed version name, and rows that open other
 * profile screens or log the user out. init inflates the layout, wires each control from its
 * current state, then hands the view to the base activity. Row clicks all go to this activity's
 * onClick, which dispatches on the view id. Logout clears the stored account before calling the
 * server, and the screen closes whatever the reply.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.SlideSwitch;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class SettingActivity extends BaseActivity {
    private LinearLayout llModifyPwd;
    private LinearLayout llHeadLineFace;
    private LinearLayout llAboutUs;
    private LinearLayout llProtocol;
    private LinearLayout llLogout;
    private SlideSwitch ssTraffic;
    private SlideSwitch ssJpush;
    private TextView tvVersion;
    private TextView tvJpushTip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "设置", ResLoader.getString(R.string.profile));
        init();
    }

    private void init() {
        View viewLayout = LayoutInflater.from(this).inflate(R.layout.activity_setting, null);
        //列表
        llModifyPwd = (LinearLayout) viewLayout.findViewById(R.id.llModifyPwd);
        llHeadLineFace = (LinearLayout) viewLayout.findViewById(R.id.llHeadLineFace);
        llAboutUs = (LinearLayout) viewLayout.findViewById(R.id.llAboutUs);
        llProtocol = ((LinearLayout) viewLayout.findViewById(R.id.llProtocol));
        llLogout = (LinearLayout) viewLayout.findViewById(R.id.llLogout);
        ssTraffic = (SlideSwitch) viewLayout.findViewById(R.id.ssTraffic);
        ssJpush = (SlideSwitch) viewLayout.findViewById(R.id.ssJpush);
        tvVersion = ((TextView) viewLayout.findViewById(R.id.tvVersion));
        tvJpushTip = ((TextView) viewLayout.findViewById(R.id.tvJpushTip));
        //流量模式
        ssTraffic.setChecked(PrefController.sharedPref("Peking_cache")
                .getBoolean(PekingImageLoader.PROVINCIAL_TRAFFIC, false));
        // The switch above starts from the saved flag, or false when none is stored. This listener
        // writes each change back to the same file and key with commit, which writes
        // synchronously.
        ssTraffic.setOnChangeListener(new SlideSwitch.OnChangeListener() {
            @Override
            public void onChange(SlideSwitch obj, boolean status) {
                PrefController.sharedPref("Peking_cache").edit()
                        .putBoolean(PekingImageLoader.PROVINCIAL_TRAFFIC, status).commit();
            }
        });
        //消息推送
        try {
            // The switch shows push as on exactly when JPush reports it is not stopped, and the
            // tip appears only in the stopped state. Any exception from these calls is printed and
            // leaves both views at their layout defaults.
            ssJpush.setChecked(!JPushInterface.isPushStopped(this));
            tvJpushTip.setVisibility(JPushInterface.isPushStopped(this)
                    ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ssJpush.setOnChangeListener(new SlideSwitch.OnChangeListener() {
            @Override
            public void onChange(SlideSwitch obj, boolean status) {
                // status is the new switch position, with true meaning push is wanted. It equals
                // isPushStopped only when the request differs from the real state. For example,
                // switching on (true) while stopped (true) resumes push, and switching off (false)
                // while running (false) stops it. When the states already match, nothing happens.
                if (status == JPushInterface.isPushStopped(SettingActivity.this)) {
                    try {
                        if (status) {
                            JPushInterface.resumePush(PekingApplication.getPekingAppContext());
                        } else {
                            JPushInterface.stopPush(PekingApplication.getPekingAppContext());
                        }
                        // The tip is hidden after resuming and shown after stopping, mirroring the
                        // initial check. If a JPush call throws, the tip stays unchanged.
                        tvJpushTip.setVisibility(status ? View.GONE : View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //版本
        try {
            // Shows the installed package's versionName. A lookup failure is printed and the label
            // keeps its layout text.
            tvVersion.setText(getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //按钮监听
        llModifyPwd.setOnClickListener(this);
        // Like the row above, each of these passes this activity as its listener. Taps therefore
        // reach the onClick override below, which first lets BaseActivity handle them.
        llHeadLineFace.setOnClickListener(this);
        llAboutUs.setOnClickListener(this);
        llProtocol.setOnClickListener(this);
        llLogout.setOnClickListener(this);

        addToBase(viewLayout);
        //退出
        if (PrefController.getAccount() != null) {
            // The logout row is shown only when PrefController holds an account, and is gone
            // otherwise.
            llLogout.setVisibility(View.VISIBLE);
        } else {
            llLogout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llModifyPwd:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.llHeadLineFace:
                startActivity(new Intent(this, TTPageActivity.class).putExtra("type", 1));
                break;
            case R.id.llAboutUs:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.llProtocol:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            case R.id.llLogout:
                // A two-button confirm dialog; only its right button gets a handler here.
                final Dialog dialog = DialogUtils.createTwoBtnDialog(SettingActivity.this,
                        "确定退出？", "退出账号后，将不能进行抽取红包，发布爆料和评论等操作");
                dialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The account is cleared before the request starts, so the user is logged
                        // out locally even if the request fails.
                        PrefController.clearAccount();//删除账号密码
                        dialog.dismiss();

                        showProgressDialog();
                        // Both success and error dismiss the progress dialog and finish. The
                        // response body is never read, and the screen always closes once the call
                        // ends.
                        OKHttpClient.getInterestResponse(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                dismissProgressDialog();
                                finish();
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                dismissProgressDialog();
                                finish();
                            }
                        });
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    public void onSuccess(String response, int method) {
        super.onSuccess(response, method);
    }
}

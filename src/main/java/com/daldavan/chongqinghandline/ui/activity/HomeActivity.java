package com.daldavan.chongqinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.interfaces.BaseHandlerInterface;
import com.daldavan.chongqinghandline.ui.fragment.BaseHandlerFragment;
import com.daldavan.chongqinghandline.ui.fragment.DiscloseFragment;
import com.daldavan.chongqinghandline.ui.fragment.FreeFragment;
import com.daldavan.chongqinghandline.ui.fragment.HomeFragment;
import com.daldavan.chongqinghandline.ui.fragment.HomeRowsFragment;
import com.daldavan.chongqinghandline.utils.PekingPopupUtil;
import com.daldavan.chongqinghandline.utils.imgcrop.AppConstant;

import java.io.File;

/**
 * The main screen: a bottom bar switching between the news, free-activity, disclose, services and
 * mine pages (the last two are lists of rows opening the service and user screens), and a "+" that
 * opens the menu popup.
 * Back presses, cropped pictures and picture results go to the page shown.
 */
public class HomeActivity extends BaseActivity implements BaseHandlerInterface {

    /**
     * The plate the disclose page preselects; set by InformationActivity, reset by DiscloseFragment.
     */
    public static int typeId = -1;

    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_free, R.id.tab_disclose, R.id.tab_services, R.id.tab_mine};
    private final BaseHandlerFragment[] pages = {new HomeFragment(), new FreeFragment(), new DiscloseFragment(),
            HomeRowsFragment.of(R.layout.home_services), HomeRowsFragment.of(R.layout.home_mine)};
    private BaseHandlerFragment selectedFragment;
    private int shownTab = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(-1, getString(R.string.app_name));
        addToBase(LayoutInflater.from(this).inflate(R.layout.activity_home, null));
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.tab_menu).setOnClickListener(this);
        showTab(0);
    }

    @Override
    public void onBackPressed() {
        if (PekingPopupUtil.getMenuInstance().isShowing()) {
            PekingPopupUtil.getMenuInstance().close();
            return;
        }
        if (selectedFragment != null && selectedFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (typeId > -1) {
            showTab(2);
        }
    }

    private void showTab(int index) {
        if (index == shownTab && index != 2) {
            return;
        }
        shownTab = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(i == index ? 0xFFD32F2F : 0xFF333333);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.home_content, pages[index]).commitAllowingStateLoss();
    }

    @Override
    public void setSelectedFragment(BaseHandlerFragment fragment) {
        selectedFragment = fragment;
    }

    @Override
    public void refreshPic(File f) {
        if (selectedFragment != null) {
            selectedFragment.refreshPic(f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 0 to 2 come from the picture choosers and the cropper the pages start on this activity.
        if (selectedFragment != null && requestCode >= 0 && requestCode <= AppConstant.INTENT_CROP) {
            selectedFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The disclose page asks for the camera on this activity (ActivityCompat): the answer goes to the page shown.
        if (selectedFragment != null && (requestCode & 0xffff0000) == 0) {
            selectedFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                showTab(i);
                return;
            }
        }
        if (v.getId() == R.id.tab_menu) {
            PekingPopupUtil.getMenuInstance().showMenu(this, v);
            return;
        }
        if (v.getId() == R.id.ivActionLeft && selectedFragment != null && selectedFragment.onBackPressed()) {
            return;
        }
        super.onClick(v);
    }
}

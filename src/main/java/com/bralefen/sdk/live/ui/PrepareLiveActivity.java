/*
 * Pre-broadcast screen. It loads the hardware-encoder black and white lists, passes optional
 * coordinates from the intent to a PrepareLiveFragment, prepares beauty models and watches network
 * changes. configureHwEncoding combines partner settings, the OS version, camera 720p support, the
 * model lists and any past encoder exception into the static LiveConfig.useHardwareEncoder. It
 * reads the lists, so it must run after onCreate has loaded them.
 */
package com.bralefen.sdk.live.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.stream.BeautyModelManager;
import com.bralefen.sdk.network.NetworkChangeListener;
import com.bralefen.sdk.network.NetworkMonitor;

import java.util.Set;
import java.util.TreeSet;

public class PrepareLiveActivity extends BaseFragmentActivity implements NetworkChangeListener {

    private PrepareLiveFragment prepareFragment;

    /**
     * A remote blacklist equal to this value, in any case, disables hardware encoding for every
     * model.
     */
    public static final String NOT_USE_ALL_HW = "not_use_all_hw";
    public static final String SECRET_PARAM = "SECRET";
    /**
     * Both sets hold lowercased model names, since lookups use Build.MODEL lowercased.
     */
    private Set<String> hwBlackList = new TreeSet<>();
    private Set<String> hwWhiteList = new TreeSet<>();
    /**
     * Set by loadBlackList when the remote value is the disable-all marker.
     */
    boolean notUseAllHw = false;

    /**
     * Starts empty, so after loadBlackList it holds just the remote text.
     */
    private String hwBlackListText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_ui_live_activity_prepare_living);

        // Must run before configureHwEncoding, which reads notUseAllHw and both sets.
        loadBlackList();
        loadWhiteList();

        Intent intent = getIntent();
        prepareFragment = new PrepareLiveFragment();

        if(intent != null) {
            String lat = intent.getStringExtra("latitude");
            String lng = intent.getStringExtra("longitude");

            // Coordinates are passed on only when both strings are non-empty and both parse. For
            // "31.2" and "abc", the second valueOf throws, so the fragment gets no arguments at
            // all.
            if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                Double latitude = null;
                Double longitude = null;
                try {
                    latitude = Double.valueOf(lat);
                    longitude = Double.valueOf(lng);

                    Bundle args = new Bundle();
                    args.putDouble("latitude", latitude);
                    args.putDouble("longitude", longitude);
                    prepareFragment.setArguments(args);
                }catch (NumberFormatException e) {
                    LogUtils.printStackTrace(e);
                }
            }
        }

        prepareFragment.setListener(new PrepareLiveStartListener(this));
        getSupportFragmentManager().beginTransaction().replace(R.id.fg_root, prepareFragment).commit();

        // Called on each creation of the screen, before any live starts.
        BeautyModelManager.prepareModel();

        NetworkMonitor.getInstance().addNetworkChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        NetworkMonitor.getInstance().removeNetworkChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // The fragment is released before finishing, and back is always consumed.
            prepareFragment.release();
            finish();
            return true;
        }
        return false;
    }

    private void loadBlackList() {
        String blackListFromRemote = PreferenceManager.getNotUseHWBlackList();
        if (!TextUtils.isEmpty(blackListFromRemote)) {
            hwBlackListText += blackListFromRemote;
        }
        // The disable-all marker takes priority. Only otherwise is the text split into individual
        // models.
        if (!TextUtils.isEmpty(hwBlackListText) && hwBlackListText.equalsIgnoreCase(NOT_USE_ALL_HW)) {
            notUseAllHw = true;
        } else if (hwBlackList.size() == 0 && !TextUtils.isEmpty(hwBlackListText)) {
            // Comma-separated, each entry lowercased. "ABC-1,Model X" gives {"abc-1", "model x"}.
            // The size check keeps the set from being filled twice.
            String[] split = hwBlackListText.split(",");
            if (split.length > 0) {
                for (String item : split) {
                    hwBlackList.add(item.toLowerCase());//添加暂不支持的手机型号到黑名单中
                }
            }
        }
    }

    private void loadWhiteList(){
        // Entries are lowercased, like the blacklist, to match the lowercased Build.MODEL.
        hwWhiteList.add("MI 4LTE".toLowerCase());
        hwWhiteList.add("coolpad 8675".toLowerCase());
    }

    /**
     * Decides hardware encoding in order. A partner disable ends it at false. On API 21 and up it
     * starts true, then turns false for disable-all, no 720p camera support or a blacklisted
     * model. Below API 21 it is true only for a whitelisted model that is not also blacklisted.
     * Finally, any earlier recorded encoder exception forces false.
     */
    final void configureHwEncoding() {
        //不能使用硬件编码
        if (LiveConfig.hardwareCodingEnable == false) {
            LiveConfig.useHardwareEncoder = false;
            LogUtils.f("live", "not support hardware encoding, reason=partner disable");
            // Returning here skips the exception check, which could only turn the value off again.
            return;
        }
        //version >= 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LiveConfig.useHardwareEncoder = true;
            // Disable-all or missing 720p support wins before the per-model blacklist is
            // consulted.
            if (notUseAllHw || LiveConfig.cameraSupports720p == false) {
                LogUtils.f("live", "not support hardware encoding, reason=" + (notUseAllHw ? "black list all" : "camera not support"));
                LiveConfig.useHardwareEncoder = false;
            } else {
                String model = Build.MODEL.toLowerCase();
                if(hwBlackList.contains(model)){
                    //黑名单过滤
                    LogUtils.f("live", "not support hardware encoding, reason=black list");
                    LiveConfig.useHardwareEncoder = false;
                }
            }
        } else {
            //其他版本，白名单过滤
            LiveConfig.useHardwareEncoder = false;
            String model = Build.MODEL.toLowerCase();
            // On older versions the blacklist overrides the whitelist: a model on both lists stays
            // false.
            if (!hwBlackList.contains(model) && hwWhiteList.contains(model)) {
                LogUtils.f("live", "support hardware encoding, reason=version<22 && white list");
                LiveConfig.useHardwareEncoder = true;
            } else {
                LogUtils.f("live", "not support hardware encoding, reason=version<22 && not white list");
            }
        }
        //曾经出现硬件编码异常
        if (LiveConfig.useHardwareEncoder && PreferenceManager.GetHWException()) {
            LogUtils.f("live", "not support hardware encoding, reason=exception");
            LiveConfig.useHardwareEncoder = false;
        }
    }

    @Override
    public void onNetworkChange(int type) {
        // Same mapping as the live screen: 0 gives the disabled toast, 4 gives nothing, and any
        // other type gives the 3g toast.
        if (type == 0) {
            ToastUtils.showShort(this, R.string.hj_ui_network_disabled);
        }else if(type != 4) {
            ToastUtils.showShort(this, R.string.hj_ui_network_3g);
        }
    }
}

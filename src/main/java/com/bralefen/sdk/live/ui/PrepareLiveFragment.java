/*
 * Runs the pre-broadcast screen: a camera preview on a TextureView, a title box, a location toggle
 * and a secret-live choice, which startLive packs into a LiveParams for the DataListener. A
 * PrepareLiveManager built in onActivityCreated owns the session and preview; onResume and onPause
 * start and stop that preview, so it must exist first. PrepareLiveHandler does the delayed work on
 * this fragment's fields: session creation one second late in glasses mode, and auto-start with
 * retries in fast-live mode. SecretLiveSelectListener writes into the shared secretLive bean and
 * then calls refreshSecretLiveUi. PreviewSurfaceListener reports camera errors and starts the
 * preview when the surface first appears.
 */
package com.bralefen.sdk.live.ui;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.location.AMap;
import com.bralefen.sdk.hjbase.location.ILocationChange;
import com.bralefen.sdk.hjbase.location.Location;
import com.bralefen.sdk.hjbase.utils.GlobalFunctions;
import com.bralefen.sdk.hjbase.utils.Utils;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.data.PrepareLivingBean;
import com.bralefen.sdk.live.data.LiveParams;
import com.bralefen.sdk.live.prepare.PrepareLiveManager;
import com.bralefen.sdk.live.prepare.PreviewCallback;
import com.bralefen.sdk.liveinteract.secretlive.SecretLiveChooseDialog;
import com.bralefen.sdk.liveinteract.secretlive.bean.SecretLiveBean;
import com.bralefen.sdk.liveinteract.user.KickUserListManager;

public class PrepareLiveFragment extends Fragment implements View.OnClickListener, ILocationChange {

    private static final String TAG = "PrepareLiveFragment";

    /**
     * Argument key for the PrepareLivingBean, read in both onCreateView and onActivityCreated.
     */
    private static final String EXTRA_PREPARE_KEY= "intent_prepare_key";

    /**
     * PrepareLiveHandler switches on the literals 100 and 101, so these values must stay in step
     * with it.
     */
    private static final int MSG_CHECK_SN = 100;
    private static final int MSG_GLASSES_READY = 101;

    private TextureView textureView;
    private EditText titleInput;
    private ImageView locationIcon;
    private TextView locationText;
    private ImageView locationCloseIcon;
    private TextView secretLiveText;
    private Button startButton;

    // 定位默认开启
    private boolean locationEnabled = true;

    /**
     * Receives the LiveParams from startLive; while it is null a ready start only hides the
     * keyboard and may show the end-time toast.
     */
    private DataListener listener;

    /**
     * Package-private so PrepareLiveHandler and PreviewSurfaceListener can reach it; null until
     * onActivityCreated runs.
     */
    PrepareLiveManager liveController;
    /**
     * Its icon is swapped between lock and unlock by SecretLiveSelectListener.
     */
    ImageView lockImage;
    private PrepareLivingBean prepareBean;
    /**
     * 直播想配置数据
     */
    public SecretLiveBean secretLive = new SecretLiveBean(SecretLiveBean.SECRET_TYPE_NORMAL);

    /**
     * 当前重试的次数
     */
    int retryCount = 0;

    /**
     * 创建直播的入口
     */
    private Handler handler = new PrepareLiveHandler(PrepareLiveFragment.this);

    /**
     * Must be set before a start is triggered, either by the button or by the fast-live
     * auto-start.
     */
    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both coordinates default to -1 when missing; if either is -1, no AMap is started.
            Double latitude = getArguments().getDouble("latitude", -1);
            Double longitude = getArguments().getDouble("longitude", -1);
            if (latitude == -1 || longitude == -1) {
                return;
            }
            // This fragment is the ILocationChange receiver, so position updates come back through
            // onChange and refresh the location row.
            AMap aMap = new AMap(this);
            aMap.start(latitude, longitude);
        }
    }

    /**
     * Built at field initialisation so it already exists when onActivityCreated hands it to
     * PrepareLiveManager.
     */
    private final PreviewCallback controllerCallback = new PreviewSurfaceListener(PrepareLiveFragment.this);
    /**
     * Built lazily on the first tap of the secret-live row, then reused.
     */
    private SecretLiveChooseDialog secretLiveDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hj_ui_live_prepare_living, null);
        textureView = (TextureView) view.findViewById(R.id.texture_view);
        locationIcon = (ImageView) view.findViewById(R.id.img_location);
        locationText = (TextView) view.findViewById(R.id.tv_location);
        locationCloseIcon = (ImageView) view.findViewById(R.id.img_location_close);
        view.findViewById(R.id.layout_location).setOnClickListener(this);
        view.findViewById(R.id.img_mask).setOnClickListener(this);
        view.findViewById(R.id.img_close).setOnClickListener(this);
        view.findViewById(R.id.btn_begin_live).setOnClickListener(this);
        startButton = (Button) view.findViewById(R.id.btn_begin_live);
        titleInput = (EditText) view.findViewById(R.id.edit_title_input);
        View secretV = view.findViewById(R.id.layout_secret_live);//秘密直播
        secretV.setOnClickListener(this);
        secretLiveText = (TextView) view.findViewById(R.id.tv_secret_live);
        lockImage = (ImageView) view.findViewById(R.id.lock_image);
        if (getArguments() != null) {
            prepareBean = getArguments().getParcelable(EXTRA_PREPARE_KEY);
        }
        // The bean's title only becomes the hint. startLive reads getText(), so a user who types
        // nothing sends an empty content string.
        if(prepareBean != null && !TextUtils.isEmpty(prepareBean.getTitle())) {
            titleInput.setHint(prepareBean.getTitle());
        } else {
            titleInput.setHint(getString(R.string.hj_ui_live_live_title_hint));
        }
        //眼镜模式特殊处理，锁定横屏
        if (SDKCore.getInstance().isGlassesMode) {
            // After rotation, onConfigurationChanged restarts the preview when it sees landscape.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        //快速直播不显示特定UI
        if (LiveConfig.fastLive) {
            // These controls are hidden because in fast-live mode PrepareLiveHandler starts the
            // live through MSG_CHECK_SN, not the button.
            view.findViewById(R.id.prepare_upbar_layout).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.btn_begin_live).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.title_edit_layout).setVisibility(View.INVISIBLE);
            titleInput.setVisibility(View.INVISIBLE);
        }
        if (SDKCore.getInstance().showSecretLive) {
            secretV.setVisibility(View.VISIBLE);
        } else {
            secretV.setVisibility(View.GONE);
        }
        // A negative bottom margin pushes the preview past the parent's bottom edge. With a 24px
        // status bar it extends 24px further. Any failure, such as params that are not
        // RelativeLayout ones, is swallowed and the default margins stay.
        try {
            // 预览的底部外边距设为负的状态栏高度
            int statusbar = GlobalFunctions.getStatusBarHeight(getActivity());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textureView
                    .getLayoutParams();
            lp.setMargins(0, 0, 0, -statusbar);
            textureView.setLayoutParams(lp);
        } catch (Throwable e) {
        }
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending delayed session creation so it cannot run after the view is gone.
        // MSG_CHECK_SN is removed in onPause instead.
        if (SDKCore.getInstance().isGlassesMode) {
            handler.removeMessages(MSG_GLASSES_READY);
        }
    }

    /**
     * Set true by PrepareLiveHandler when the delayed session is created; while true,
     * onActivityCreated queues no further delayed creation.
     */
    boolean glassesReady = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            prepareBean = getArguments().getParcelable(EXTRA_PREPARE_KEY);
        }
        // A new manager is bound to the TextureView of the current view each time this runs.
        liveController = new PrepareLiveManager(this.getActivity(),
                controllerCallback, textureView);
        if (!SDKCore.getInstance().isGlassesMode) {
            liveController.createSession();
        } else {
            //眼镜模式下延时创建
            if (!glassesReady) {
                // In glasses mode the session is created one second later by message 101, not
                // here.
                handler.sendEmptyMessageDelayed(MSG_GLASSES_READY, 1000);
            }
        }
        // Needs the views from onCreateView, which runs before this callback.
        refreshLocationUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
        // Relies on liveController from onActivityCreated, which the fragment lifecycle runs
        // before onResume.
        liveController.startPreview();
        if (LiveConfig.fastLive) {
            // Each resume in fast-live mode schedules an auto-start check one second later.
            handler.sendEmptyMessageDelayed(MSG_CHECK_SN, 1000);
        }
    }


    @Override
    public void onPause() {
        // Cancels a pending auto-start so it cannot fire while paused with the preview stopped.
        handler.removeMessages(MSG_CHECK_SN);
        liveController.stopPreview();
        super.onPause();
    }

    /**
     * Lets the host report a user stop through the manager without closing the activity.
     */
    public void release() {
        liveController.reportUserStop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_location) {
            // XOR with true flips the flag on each tap.
            locationEnabled ^= true;
            Application application = getActivity().getApplication();
            if (locationEnabled) {
                ToastUtils.showShort(application,
                        getResources().getString(R.string.hj_ui_live_location_open));
            } else {
                ToastUtils.showShort(application,
                        getResources().getString(R.string.hj_ui_live_location_close));
            }
            refreshLocationUi();

        } else if (id == R.id.img_mask) {
            switchCamera();

        } else if (id == R.id.img_close) {
            // The keyboard is hidden and the stop is reported before the activity is finished.
            Utils.hideImm(titleInput);
            liveController.reportUserStop();
            getActivity().finish();

        } else if (id == R.id.btn_begin_live) {
            startLive();

        } else if (id == R.id.layout_secret_live) {
            if (secretLiveDialog == null) {
                initSecretLiveDialog();
            }
            secretLiveDialog.show();
        }
    }

    private void initSecretLiveDialog() {
        secretLiveDialog = new SecretLiveChooseDialog(getActivity());
        secretLiveDialog.setSelectLiveCallBack(new SecretLiveSelectListener(this));
    }

    /**
     * 更新秘密直播相关 UI
     */
    final void refreshSecretLiveUi() {
        // Normal type restores the default labels. Any other type gets the secret start label, and
        // an unknown type leaves secretLiveText as it was.
        if (secretLive.type == SecretLiveBean.SECRET_TYPE_NORMAL) {
            secretLiveText.setText(R.string.hj_ui_live_secret_live);
            startButton.setText(R.string.hj_ui_live_live_start);
        } else {
            if (secretLive.type == SecretLiveBean.SECRET_TYPE_PASSWORD) {
                secretLiveText.setText(R.string.hj_ui_live_secret_type_password);
            } else if (secretLive.type == SecretLiveBean.SECRET_TYPE_LEVEL) {
                secretLiveText.setText(R.string.hj_ui_live_secret_type_level);
            } else if(secretLive.type == SecretLiveBean.SECRET_TYPE_TICKET) {
                secretLiveText.setText(R.string.hj_ui_live_secret_type_ticket);
            }
            startButton.setText(R.string.hj_ui_live_secret_live_start);
        }
    }

    private void refreshLocationUi() {
        locationIcon.setSelected(locationEnabled);
        if (locationEnabled) {
            locationText.setVisibility(View.VISIBLE);
            locationCloseIcon.setVisibility(View.VISIBLE);
            String loc = Location.getPictureVideoLocation();

            // Falls back to the default location string when no location text is available,
            // whether null or empty.
            if (TextUtils.isEmpty(loc)) {
                loc = getString(R.string.hj_ui_live_location_default);
            }
            locationText.setText(loc);
        } else {
            locationText.setVisibility(View.GONE);
            locationCloseIcon.setVisibility(View.GONE);
        }
    }

    private void switchCamera() {
        liveController.switchCamera();
    }

    /**
     * 发起直播具体的参数实现
     */
    final void startLive() {
        // 隐藏输入法
        Utils.hideImm(titleInput);
        // Called by the start button and by PrepareLiveHandler's auto-start. If the session is not
        // ready, it asks for a new session and shows an error toast instead.
        if (liveController.isReadyToLive()) {
            if (prepareBean != null) {
                // An end time of 0 or less means no limit. When the end time has passed, only a
                // toast is shown and the flow carries on to build and send the params.
                if (prepareBean.getEndTime() > 0
                        && System.currentTimeMillis() >= prepareBean.getEndTime()) {
                    ToastUtils.showShort(getActivity().getApplication(),
                            getString(R.string.hj_ui_live_error_activity_end));
                }
            }

            if (listener != null) {
                LiveParams params = new LiveParams();
                params.content =  titleInput.getText().toString().trim();
                params.canRecord = true;
                params.sn = liveController.getSn();
                params.sessionId = liveController.getSessionId();
                params.canLocation = locationEnabled;
                // With location off, the default location string is sent, not an empty one;
                // canLocation false marks that case.
                params.location = locationEnabled ? Location.getLocation() : getString(R.string.hj_ui_live_location_default);
                params.userSign = liveController.getStreamUrl();

                // A topicId of 0 means no topic, both when the bean is missing and when it carries
                // 0.
                if (prepareBean != null && prepareBean.getTopicId() != 0) {
                    params.topicId = prepareBean.getTopicId();
                } else {
                    params.topicId = 0;
                }
                params.frontCamera = liveController.isFrontCamera();
                // This is the fragment's own bean reference, so later dialog choices change the
                // same object the listener received.
                params.secretLive = secretLive;// 直播相关配置
                listener.onDataLoaded(params);
                // The kick list is cleared only after the params have gone to the listener.
                KickUserListManager.getInstance().clear();
            }
        } else {
            // 可以创建连接了
            liveController.createSession();
            // Debug builds show the empty-sn message; release builds show the generic
            // network-disabled message.
            LogUtils.f("live", getString(R.string.hj_ui_live_error_sn_empty));
            ToastUtils.showShort(getActivity().getApplicationContext(), getString(
                    AppConfig.DEBUG ? R.string.hj_ui_live_error_sn_empty
                            : R.string.hj_ui_network_disabled));
        }
    }

    @Override
    public void onChange() {
        // Location callbacks can arrive after detach, and getString in refreshLocationUi needs an
        // attached fragment.
        if (!isAdded()) {
            return;
        }
        refreshLocationUi();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.d(TAG, "onConfigurationChanged  is landscape:" + (newConfig.orientation ==
                Configuration.ORIENTATION_LANDSCAPE));
        // Only a change to landscape restarts the preview, so the preview matches the landscape
        // lock set in glasses mode.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            liveController.stopPreview();
            liveController.startPreview();
        }
    }
}

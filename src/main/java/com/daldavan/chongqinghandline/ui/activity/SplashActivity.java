/*
 * Runs the launch screen: it asks for five runtime permissions one at a time, then registers a
 * push alias and starts a config request alongside either a first-launch sequence request or an
 * open-screen ad request. All replies come back through onSuccess or onError tagged by cmdid (2
 * for config, 1 for sequence, 0 for the ad), and three alreadyGet flags record which steps are
 * done. The config step sets its flag only after a follow-up interest fetch, and whichever of
 * config and ad, or config and sequence, finishes second opens HomeActivity or GuideActivity and
 * finishes this screen. The ad side ends by the per-second countdown, video completion, a
 * two-second fallback delay or failure.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;
import com.daldavan.chongqinghandline.model.ChannelConfigModel;
import com.daldavan.chongqinghandline.model.PromotionModel;
import com.daldavan.chongqinghandline.utils.ArithUtil;
import com.daldavan.chongqinghandline.utils.BitmapUtils;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.google.gson.Gson;
import com.bralefen.sdk.hjbase.utils.NumberUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SplashActivity extends Activity implements View.OnClickListener, PekingStringCallBack {

    /**
     * Request codes handed to requestPermissions; onRequestPermissionsResult does not read them
     * and goes by permissions[0] instead.
     */
    private static final int RP_WRITE = 2;
    private static final int RP_READ_PHONE_STATE = 3;
    private static final int RP_INTERNET = 4;
    private static final int RP_ACCESS_COARSE_LOCATION = 5;
    private static final int RP_ACCESS_FINE_LOCATION = 6;
    private RelativeLayout rlPromotion;
    private ImageView ivPromotion;
    private String userNum;
    private VideoView vvPromotion;
    private Dialog showDialog;
    private Handler handler = new Handler();
    private TextView tvTipsNum;
    /**
     * Completion flags for the three parallel steps; each finishing path sets its own flag and
     * then checks the partner flag, so the next screen opens exactly when the second of a pair
     * completes, whatever their order.
     */
    private boolean alreadyGetConfig = false;
    private boolean alreadyGetAd = false;
    private boolean alreadyGetSequence = false;
    /**
     * Seconds left on the skip counter; 4 is used when the ad reply gives no usable showTime.
     * Because the counter is shown down to 0 before it goes negative, a value of N keeps the ad
     * for about N+1 seconds.
     */
    int countDownNum = 4;
    /**
     * Taken from the ad reply; when it equals "3" the ad link is opened as given, otherwise it is
     * passed through Utils.addUriParams first.
     */
    private String openClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        rlPromotion = (RelativeLayout) findViewById(R.id.rlPromotion);
        ivPromotion = (ImageView) findViewById(R.id.ivPromotion);
        vvPromotion = (VideoView) findViewById(R.id.vvPromotion);
        // No playback controls, and the video surface is drawn above the window so it is not
        // hidden behind the layout.
        vvPromotion.setMediaController(null);
        vvPromotion.setZOrderOnTop(true);

        tvTipsNum = (TextView) findViewById(R.id.tvTipsNum);
        TextView tvTipWords = (TextView) findViewById(R.id.tv_tip_words);
        TextView tvEnIntro = (TextView) findViewById(R.id.tv_en_intro);
        // The slogan repeats the app name with a fixed suffix removed, so it reads the same across
        // builds whose names differ.
        String appName = getString(R.string.app_name).replace("头条", "");
        tvTipWords.setText(TextUtils.concat("爱", appName, "，就是", appName, "人"));
        tvEnIntro.setText(getString(R.string.intro, getString(R.string.pinyin)));
        // The banner height follows the first value from Utils.getScreenSize times 73 divided by
        // 50; for example 1000 gives 1460 after the int cast.
        rlPromotion.getLayoutParams().height = (int) ArithUtil.div(ArithUtil.mul(Utils.getScreenSize(this)[0],
                73.0), 50.0);
        ImageView ivAppIcon = (ImageView) findViewById(R.id.iv_app_icon);
        Bitmap iconBitmap = BitmapUtils.drawableToBitmap(Utils.getAppIcon(this, getPackageName()));
        Bitmap temBitmap = BitmapUtils.getRoundedCornerBitmap(iconBitmap, Utils.dip2px(10.0f));
        ivAppIcon.setImageBitmap(BitmapUtils.createReflectionImageWithOrigin(temBitmap,
                Utils.dip2px(10.0f)));
        iconBitmap.recycle();
        temBitmap.recycle();
        tvTipsNum.setOnClickListener(this);
        ivPromotion.setOnClickListener(this);

        // Network work starts only if every permission is already granted; otherwise a request is
        // pending and onRequestPermissionsResult resumes the same sequence.
        boolean needCheck = toCheckPermission();
        if (needCheck) {
            JPushInterface.setAlias(this, Utils.getDeviceId(), new TagAliasCallback() {
                @Override
                public void gotResult(int responseCode, String alias, Set<String> tags) {
                    System.out.println("=================>> " + alias);
                }
            });
            OKHttpClient.doPost("http://api.example/getConfig.php", new BaseModel(new Body()), this, 2);
            // The flag defaults to true, so a fresh install asks for a sequence and goes to the
            // guide; after case 1 stores false, later launches ask for the ad and go home.
            if (PrefController.sharedPref("Peking_cache").getBoolean("isFirst", true)) {
                OKHttpClient.doPost("http://api.example/getSequence.php", new BaseModel(new Body()), this, 1);
            } else {
                OKHttpClient.doPost("http://api.example/getOpenScreen.php", new BaseModel(new Body()), this, 0);
            }
        }
    }

    // Ticks once per second; when it runs out, the ad is done and home opens if the config is ready
    private void countDown() {
        // Stops the tick chain once the screen is leaving, since posted callbacks are not removed
        // from the handler.
        if (isFinishing())
            return;
        // Trace with 4: the texts 4, 3, 2, 1 and 0 appear at one-second steps, the value then
        // drops to -1, and this branch marks the ad over.
        if (countDownNum < 0) {
            alreadyGetAd = true;
            if (alreadyGetConfig) {
                startActivity(new Intent(this, HomeActivity.class));
                SplashActivity.this.finish();
            }
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countDownNum >= 0)
                    tvTipsNum.setText("跳过" + countDownNum);
                countDownNum--;
                countDown();
            }
        }, 1000);
    }

    /**
     * Checks permissions in a fixed order and requests only the first missing one, returning true
     * only when none is missing; each later one is requested after the previous result arrives.
     */
    private boolean toCheckPermission() {
        boolean needCheck = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            needCheck = false;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, RP_WRITE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            needCheck = false;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .READ_PHONE_STATE}, RP_READ_PHONE_STATE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            needCheck = false;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .INTERNET}, RP_INTERNET);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            needCheck = false;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .ACCESS_COARSE_LOCATION}, RP_ACCESS_COARSE_LOCATION);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            needCheck = false;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .ACCESS_FINE_LOCATION}, RP_ACCESS_FINE_LOCATION);
        }
        return needCheck;
    }

    /**
     * Maps the denied permission to a dialog title and a phrase for the message; a permission
     * outside the switch leaves tip null, and no dialog is shown.
     */
    private void showMyDialog(String per) {
        String tip = null;
        switch (per) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                tip = "SD卡读写权限缺少";
                per = "读写手机存储";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                tip = "查看手机状态权限缺少";
                per = "获取手机信息";
                break;
            case Manifest.permission.INTERNET:
                tip = "访问网络权限缺少";
                per = "访问网络权限";
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                tip = "访问位置权限缺少";
                per = "访问网络权限";
                break;
        }
        if (tip != null) {
            showDialog = DialogUtils.createTwoBtnDialog(this, tip, "应用的基础数据本地初始化时，需要" +
                    per + "权限，否则将无法正常使用本应用。\n 可通过'设置' -> '应用程序'->'权限设置'，重新设置应用权限 。");
            // Both dialog buttons route to this activity's onClick, which tells them apart by view
            // id.
            showDialog.findViewById(R.id.btnLeft).setOnClickListener(this);
            ((Button) showDialog.findViewById(R.id.btnLeft)).setText("退出应用");
            showDialog.findViewById(R.id.btnRight).setOnClickListener(this);
            ((Button) showDialog.findViewById(R.id.btnRight)).setText("继续");
            showDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String
            permissions[], @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is examined because each request asks for a single permission; an
        // empty result array, as on a cancelled request, falls to the else branch and checks
        // again, which asks for the same permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            showMyDialog(permissions[0]);
        } else {
            // On a grant this moves to the next missing permission, or starts the network requests
            // once all are granted.
            boolean needCheck = toCheckPermission();
            if (needCheck) {
                JPushInterface.setAlias(this, Utils.getDeviceId(), new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {
                        System.out.println("=================>> " + alias);
                    }
                });
                OKHttpClient.doPost("http://api.example/getConfig.php", new BaseModel(new Body()), this, 2);
                if (PrefController.sharedPref("Peking_cache").getBoolean("isFirst", true)) {
                    OKHttpClient.doPost("http://api.example/getSequence.php", new BaseModel(new Body()), this, 1);
                } else {
                    OKHttpClient.doPost("http://api.example/getOpenScreen.php", new BaseModel(new Body()), this, 0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTipsNum:
                // Skip does nothing until the config step is done, so home never opens without
                // stored channel config.
                if (alreadyGetConfig) {
                    startActivity(new Intent(this, HomeActivity.class));
                    finish();
                }
                break;
            case R.id.btnLeft:
                // Leaving from the dialog finishes the activity and then ends the process.
                showDialog.dismiss();
                finish();
                System.exit(0);
                break;
            case R.id.btnRight:
                showDialog.dismiss();
                // Continue re-runs the same check and request flow as onCreate, so a still-denied
                // permission is asked for again.
                boolean needCheck = toCheckPermission();
                if (needCheck) {
                    JPushInterface.setAlias(this, Utils.getDeviceId(), new TagAliasCallback() {
                        @Override
                        public void gotResult(int responseCode, String alias, Set<String> tags) {
                            System.out.println("=================>> " + alias);
                        }
                    });
                    OKHttpClient.doPost("http://api.example/getConfig.php", new BaseModel(new Body()), this, 2);
                    if (PrefController.sharedPref("Peking_cache").getBoolean("isFirst", true)) {
                        OKHttpClient.doPost("http://api.example/getSequence.php", new BaseModel(new Body()), this, 1);
                    } else {
                        OKHttpClient.doPost("http://api.example/getOpenScreen.php", new BaseModel(new Body()), this, 0);
                    }
                }
                break;
            case R.id.ivPromotion:
                // The tag holds the ad link set in case 0 of onSuccess; with no link the tap is
                // ignored.
                if (StringUtils.isEmpty((String) v.getTag())) {
                    return;
                }
                String uri = (String) v.getTag();
                if (!"3".equals(openClass))
                    uri = Utils.addUriParams(uri, false, "");
                startActivity(new Intent(this, WebADActivity.class).putExtra("url", uri));
                // Finishing here keeps Back from returning to the splash after the web ad.
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String response, int cmdid) {
        JSONObject jsonObject;
        try {
            switch (cmdid) {
                case 0:
                    PromotionModel promotionModel = GsonUtil.GsonToBean(response, PromotionModel.class);
                    // Any error code other than 0 falls to the else branch, which shows a default
                    // background and ends the ad wait after two seconds.
                    if (promotionModel.getHead().error_code == 0) {
                        rlPromotion.setVisibility(View.VISIBLE);
                        PromotionModel.PromotionBody body = promotionModel.getBody();
                        openClass = body.openClass;
                        // Type 1 is an image ad timed by the countdown; type 2 is a video ad ended
                        // either by the countdown or by playback completion, whichever comes
                        // first.
                        if (body.type == 1) {

                            // The current countdown value is passed as the second argument, so the
                            // default of 4 is kept in play when showTime cannot be used.
                            countDownNum = NumberUtils.parseInt(body.showTime, countDownNum);
                            tvTipsNum.setText("跳过" + countDownNum);
                            countDown();

                            vvPromotion.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage(body.imgUrl,
                                    ivPromotion, PekingImageLoader.getImageOptions(0));
                            ivPromotion.setTag(promotionModel.getBody().link);
                        } else if (body.type == 2) {
                            try {
                                // A bad showTime is caught and leaves the earlier countdown value
                                // unchanged.
                                countDownNum = Integer.parseInt(body.showTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The first text shows no number; the countdown fills one in on its
                            // first tick.
                            tvTipsNum.setText("跳过");
                            vvPromotion.setVisibility(View.VISIBLE);
                            vvPromotion.setTag(promotionModel.getBody().link);
                            vvPromotion.setVideoURI(Uri.parse(body.imgUrl));
                            vvPromotion.start();
                            countDown();
                            vvPromotion.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Returning false lets the touch pass on; a touch on a video
                                    // with no link does nothing.
                                    if (StringUtils.isEmpty((String) v.getTag())) {
                                        return false;
                                    }
                                    String uri = (String) v.getTag();
                                    if (!"3".equals(openClass))
                                        uri = Utils.addUriParams(uri, false, "");
                                    startActivity(new Intent(SplashActivity.this, WebADActivity.class).putExtra("url", uri));
                                    finish();
                                    return false;
                                }
                            });
                            vvPromotion.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    alreadyGetAd = true;
                                    if (alreadyGetConfig) {
                                        // Completion may come after the countdown or a tap has
                                        // already finished the screen, so HomeActivity is started
                                        // only while the screen is not finishing.
                                        if (!isFinishing()) {
                                            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                                            finish();
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // The fallback background comes from the manifest meta-data entry named
                        // OPEN_SCREEN_DRAWABLE.
                        int resId = Utils.getMetaDataInt(this, "OPEN_SCREEN_DRAWABLE");
                        findViewById(R.id.rl_root_view).setBackgroundResource(resId);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alreadyGetAd = true;
                                if (alreadyGetConfig) {
                                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                                    SplashActivity.this.finish();
                                }
                            }
                        }, 2000);
                    }
                    break;
                case 1:
                    // The sequence reply is read as raw JSON: head.error_code must be 0, and
                    // body.sequenceId is kept for the guide screen.
                    jsonObject = new JSONObject(response);
                    JSONObject head = jsonObject.getJSONObject("head");
                    if (head.getInt("error_code") == 0) {
                        jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        userNum = body.getString("sequenceId");
                        // commit writes synchronously, so the first-launch flag is cleared before
                        // this screen moves on.
                        PrefController.sharedPref("Peking_cache").edit().putBoolean("isFirst",
                                false).commit();
                        alreadyGetSequence = true;
                        // If the config step has not finished yet, onConfigReady opens the guide
                        // later by reading alreadyGetSequence.
                        if (alreadyGetConfig) {
                            startActivity(new Intent(this, GuideActivity.class).putExtra("num", userNum));
                            SplashActivity.this.finish();
                        }
                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, head.getString("error_msg"));
                    }
                    break;
                case 2:
                    ChannelConfigModel model = new Gson().fromJson(response, ChannelConfigModel.class);
                    if (model.getHead().error_code == 0) {
                        // The config is stored and the channel tags are saved under channel_names
                        // before the interest fetch, so both are in place when the next screen
                        // opens.
                        PrefController.storageConfig(model);
                        model.getBody().initChannel();
                        PrefController.storageObject(model.getBody().tags, "Peking_cache", "channel_names");
                        // Success and error both call onConfigReady, so a failed interest fetch
                        // does not hold up the launch.
                        OKHttpClient.getInterestResponse(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                System.out.println(s);
                                Utils.initChannel(s);
                                onConfigReady();
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                onConfigReady();
                            }
                        });
                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, model.getHead().error_msg);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cmdid == 0) {
                onAdFailed();
            }
        }
    }

    /** The ad couldn't be had: it counts as over, and home opens once the config is in. */
    private void onAdFailed() {
        alreadyGetAd = true;
        // isFinishing guards against the config path having already opened the next screen.
        if (alreadyGetConfig && !isFinishing()) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    /** The config step is over (the interests came or failed): home or the guide opens once the ad or sequence is in. */
    private void onConfigReady() {
        // Returns before setting the flag once the screen is finishing, so a late config reply
        // cannot start a second activity.
        if (isFinishing())
            return;
        alreadyGetConfig = true;
        // Only one of the ad and sequence requests is sent per launch, so at most one of these
        // branches can apply.
        if (alreadyGetAd) {
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            SplashActivity.this.finish();
        } else if (alreadyGetSequence) {
            startActivity(new Intent(SplashActivity.this, GuideActivity.class).putExtra("num", userNum));
            SplashActivity.this.finish();
        }
    }

    @Override
    public void onError(Exception e, int cmdid) {
        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "网络错误，数据加载失败");
        // Network failure on the ad request counts as the ad being over; for the config and
        // sequence requests only the toast is shown.
        if (cmdid == 0) {
            onAdFailed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped only while it is running, so the MediaPlayer does not keep going
        // after the screen closes.
        if (null != vvPromotion && vvPromotion.isPlaying())
            vvPromotion.stopPlayback();
    }
}

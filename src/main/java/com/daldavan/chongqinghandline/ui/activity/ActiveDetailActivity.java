/*
 * Shows an activity's web page in a WebView and adds native collecting, sharing and signing up
 * around it. onCreate takes either a FreeActive extra or a bare link, builds the views through
 * init and loads the link. Whenever a page whose host contains detail.portal.example starts with
 * an id query parameter, onPageStarted stores that id and link and posts the detail request and
 * the join check. All four posts return to onSuccess, told apart by their tag: 0 detail, 1 join
 * check, 2 collect toggle, 3 sign-up. The collect and sign-up posts send whatever detailId holds
 * at that moment.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.ActiveCheckJoin;
import com.daldavan.chongqinghandline.model.FreeListModel;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.ShareUtils;
import com.daldavan.chongqinghandline.utils.StringHelper;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.google.gson.Gson;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 描述：活动详情对应Activity
 */

public class ActiveDetailActivity extends BaseActivity {

    /**
     * Extra key used both to receive a bare link and to open a new copy of this screen for a
     * followed link.
     */
    private static final String DETAIL_LINK = "detailLink";
    private WebView wvNewsDetail;
    private String detailLink;
    /**
     * Collect state: 0 until the detail reply arrives, 1 when not collected so the next post
     * collects, 2 when collected so the next post cancels; it is sent as optMood in checkCollect.
     */
    private int optMoodCollect = 0;
    /**
     * Set once in onCreate from the first link; when true the back button asks before leaving
     * instead of stepping back through web history, and followed links load in place.
     */
    private boolean noBack = false;
    private Button btnJoin;
    /**
     * Reused for every image link; it is cleared first so the preview always receives exactly one
     * url at index 0.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    private Dialog closeDialog;
    /**
     * Close time in seconds, as the check in onSuccess multiplies it by 1000 before comparing it
     * with the current time in milliseconds.
     */
    private String activeCloseTime;

    private Dialog joinActiveDialog;
    private EditText etPhone;
    private EditText etMail;
    private EditText etComment;
    /**
     * Comes from the FreeActive extra or from the page URL's id parameter, and is sent as infoId
     * or actId by every post.
     */
    private String detailId;
    private ActiveCheckJoin join;
    private String detailIcon;
    private String detailTitle;
    private String detailContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent!= null) {
            // A FreeActive extra supplies id, link and close time; without one only the link is
            // known, and the id arrives later through onPageStarted.
            FreeListModel.FreeListBody.FreeActive active = (FreeListModel.FreeListBody.FreeActive) intent.getSerializableExtra("active");
            if (active != null) {
                this.detailId = active.activeId;
                this.detailLink = active.detailLink;
                activeCloseTime = active.activeCloseTime;
            }else {
                detailLink = intent.getStringExtra(DETAIL_LINK);
            }
            // init must run before loadUrl below, since it creates wvNewsDetail and the join
            // dialog.
            init();

            initAction(4, "活动详情", intent.getStringExtra(ACTIVITY_FROM), null, R.mipmap.ic_star_uncheck, R.mipmap.ic_forward);
            // The progress dialog shown here is hidden in onPageFinished once the first page has
            // loaded.
            showProgressDialog();
            noBack = Utils.isNoBack(detailLink);
            wvNewsDetail.loadUrl(Utils.addUriParams(detailLink, true, "2"));
        }
    }

    /**
     * 初始化相关值
     */
    private void init() {
        // The join dialog is built up front so the join-check reply can fill its fields before the
        // user ever opens it.
        joinActiveDialog = DialogUtils.createJoinActive(this);
        etPhone = (EditText) joinActiveDialog.findViewById(R.id.etPhone);
        etMail = (EditText) joinActiveDialog.findViewById(R.id.etMail);
        etComment = (EditText) joinActiveDialog.findViewById(R.id.etComment);
        // The confirm button routes to onClick, where the phone number is checked before the
        // sign-up post.
        joinActiveDialog.findViewById(R.id.btnConfirm).setOnClickListener(this);

        View baseView = LayoutInflater.from(this).inflate(R.layout.activity_active, null);
        wvNewsDetail = (WebView) baseView.findViewById(R.id.wvActive);
        btnJoin = (Button) baseView.findViewById(R.id.btnJoin);
        btnJoin.setOnClickListener(this);
        // 初始化webview
        initWebView();
        addToBase(baseView);
    }

    /**
     * 初始化详情信息
     * @param detailId 详情id
     */
    private void getNewsDetail(String detailId) {
        // The reply comes back to onSuccess with tag 0.
        Body param = new Body();
        param.put("type", "2");
        param.put("infoId", detailId);
        OKHttpClient.doPost("http://api.portal.example/getNewsDetails.php", new BaseModel(param), this, 0);
    }

    /**
     * 检查活动
     */
    public void checkJoin() {
        // The reply comes back with tag 1; it is also sent again after each sign-up so the form
        // shows the saved values.
        Body param = new Body();
        param.put("actId", detailId);
        OKHttpClient.doPost("http://api.portal.example/checkjoin.php", new BaseModel(param), this, 1);
    }

    /**
     * 用户或取消收藏
     */
    private void checkCollect() {
        // optMood is sent as it stands, so before the detail reply arrives it is still 0; the
        // reply comes back with tag 2.
        Body param = new Body();
        param.put("type", "2");
        param.put("optMood", optMoodCollect);
        param.put("infoId", detailId);
        OKHttpClient.doPost("http://api.portal.example/setCollect.php", new BaseModel(param), this, 2);
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        WebSettings settings = wvNewsDetail.getSettings();
        //开启数据库存储
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(getCacheDir() + "/actives");
        // 设置DOM storage启用
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods, here showShareDialog, to page
        // scripts under the name "Android".
        wvNewsDetail.addJavascriptInterface(this, "Android");
        //构建放大缩小按钮
        settings.setBuiltInZoomControls(true);

        wvNewsDetail.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every path returns true, so the WebView never follows a link by itself; pages
                // change only through view.loadUrl below or a new screen, and links rejected by
                // Utils.jumpUrl or not network urls are dropped.
                if (Utils.jumpUrl(url)){
                    if (URLUtil.isNetworkUrl(url)) {
                        Uri uri = null;
                        try {
                            uri = Uri.parse(new URL(url).toURI().toString());
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        // Images are recognised by suffix alone, so a url ending in ".JPG" in
                        // upper case is treated as a page.
                        if (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png") || url.endsWith(".gif")) {
                            picUrls.clear();
                            picUrls.add(url);
                            startActivity(new Intent(ActiveDetailActivity.this, PicturePreviewActivity.class).putExtra("image_index", 0)
                                    .putExtra("image_urls", picUrls));
                        } else {
                            // When this screen is not noBack and the new link is, the link opens
                            // in a new copy of this screen, whose own onCreate then sets noBack;
                            // otherwise it loads in place.
                            if (!noBack && Utils.isNoBack(url)) {
                                startActivity(new Intent(ActiveDetailActivity.this, ActiveDetailActivity.class).putExtra(DETAIL_LINK, url));
                            } else {
                                view.loadUrl(url);
                            }
                        }
                    }

                    return true;
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, including links loaded in place, so it also hides
                // the dialog shown before a sign-up if a page happens to finish first.
                dismissProgressDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("NewsDetailActivity", "shouldOverrideUrlLoading: " + url);
                if (URLUtil.isNetworkUrl(url)) {
                    Uri uri = null;
                    try {
                        // If the url cannot be turned into a URI, uri stays null and the detail
                        // checks below are skipped.
                        uri = Uri.parse(new URL(url).toURI().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The host is matched by substring; each matching page start with an id
                    // re-sends both requests, so moving to another detail page resets id, link,
                    // collect state and join form.
                    if (uri != null && uri.getHost() != null && uri.getHost().contains("detail.portal.example")) {
                        if (uri.getQueryParameter("id") != null) {
                            detailId = uri.getQueryParameter("id");
                            detailLink = url;
                            getNewsDetail(detailId);
                            checkJoin();
                        }
                    }
                }
                super.onPageStarted(view, url, favicon);
            }
        });
    }


    @JavascriptInterface
    public void showShareDialog(String title, String content, String link, String icon){
        ShareUtils.oneKeyShare(this,icon,title,content,link);
        Log.d("JavascriptInterface","showShareDialog:  arg1=="+title+" arg2=="+content+" arg3=="+link+" arg4=="+icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionLeft:
                // The confirm dialog is built once and kept; its right button reaches the btnRight
                // case, which finishes this screen.
                if (noBack) {
                    if (closeDialog == null) {
                        closeDialog = DialogUtils.createTwoBtnDialog(this, "温馨提示"
                                , "确定要离开当前页面吗?");
                        closeDialog.findViewById(R.id.btnRight).setOnClickListener(this);
                    }
                    closeDialog.show();
                } else {
                    if (wvNewsDetail.canGoBack()) {
                        wvNewsDetail.goBack();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.ivActionRightOne:
                // Nothing is sent unless Utils.checkLogin returns true.
                if (Utils.checkLogin(this)){
                    // 收藏先登录
                    checkCollect();
                }
                break;
            case R.id.ivActionRightTwo:
                // These share fields are filled by the detail reply, so before it arrives they are
                // null.
                ShareUtils.oneKeyShare(this, detailIcon
                , detailTitle, detailContent, detailLink);
                break;
            case R.id.btnRight:
                if (closeDialog != null) {
                    closeDialog.dismiss();
                }
                finish();
                break;
            case R.id.btnJoin:
                if (Utils.checkLogin(this)){
                    joinActiveDialog.show();
                }
                break;
            case R.id.btnConfirm:
                // The phone is checked as typed, while mail and address are only trimmed and never
                // checked.
                String phone = etPhone.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入电话号码");
                    return;
                }
                // An empty phone stops at the check above; a non-empty one must still pass
                // isPhoneNumber with true as its second argument.
                if (!StringHelper.getInstance().isPhoneNumber(phone, true)) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入正确的11位电话号码");
                    return;
                }
                // The dialog closes only after the phone passes, so a bad number leaves it open
                // for correction.
                joinActiveDialog.dismiss();
                Body param = new Body();
                param.put("actId", detailId);
                param.put("mobile", phone);
                param.put("eMail", etMail.getText().toString().trim());
                param.put("addr", etComment.getText().toString().trim());
                // This progress dialog is hidden in onSuccess case 3.
                showProgressDialog();
                OKHttpClient.doPost("http://api.portal.example/activeJoin.php",
                        new BaseModel(param), this, 3);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onSuccess(String response, int tag) {
        super.onSuccess(response, tag);
        try {
            // The head is parsed for every tag; a reply missing head, body or a required key lands
            // in the catch and is dropped.
            JSONObject head = new JSONObject(response).getJSONObject("head");
            switch (tag) {
                case 0:
                    JSONObject result = new JSONObject(response).getJSONObject("body");

                    if (head.getInt("error_code") == 0) {
                        // colectflag 0 means not collected, giving optMoodCollect 1 and an empty
                        // star; any other value gives 2 and a filled star.
                        if (result.getInt("colectflag") == 0) {
                            optMoodCollect = 1;
                            ivActionRightOne.setImageResource(R.mipmap.ic_star_uncheck);
                        } else {
                            optMoodCollect = 2;
                            ivActionRightOne.setImageResource(R.mipmap.ic_star_checked);
                        }

                        detailIcon = result.optString("detailIcon");
                        detailTitle = result.optString("detailTitle");
                        detailContent = result.optString("detailContent");

                        // The reply's close time replaces the one from the extra only when it is
                        // non-empty.
                        if (!TextUtils.isEmpty(result.optString("activeCloseTime"))) {
                            activeCloseTime = result.optString("activeCloseTime");
                        }

                        // noSub "1" hides the join button whatever the close time.
                        if ("1".equals(result.optString("noSub"))) {
                            btnJoin.setVisibility(View.GONE);
                        } else {
                            try {
                                // E.g. activeCloseTime "100" becomes 100000 ms, earlier than now,
                                // so the button is greyed, labelled ended and disabled; a later
                                // time shows it enabled, an exactly equal one hides it, and an
                                // empty or unparsable value throws in the next test and hides it
                                // in the catch.
                                if (!TextUtils.isEmpty(activeCloseTime) && (Long.parseLong(activeCloseTime) * 1000 < System.currentTimeMillis())) {
                                    btnJoin.setBackgroundColor(ResLoader.getColor(R.color.text_gray_light));
                                    btnJoin.setTextColor(ResLoader.getColor(R.color.white));
                                    btnJoin.setText("已结束");
                                    btnJoin.setEnabled(false);
                                    btnJoin.setVisibility(View.VISIBLE);
                                }else if (Long.parseLong(activeCloseTime) * 1000 > System.currentTimeMillis()){
                                    btnJoin.setVisibility(View.VISIBLE);
                                } else {
                                    btnJoin.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                btnJoin.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case 1:
                    // The whole reply is mapped by Gson and the form is prefilled without checking
                    // error_code.
                    join = new Gson().fromJson(response, ActiveCheckJoin.class);
                    etPhone.setText(join.getBody().mobile);
                    etMail.setText(join.getBody().email);
                    etComment.setText(join.getBody().addr);
                    break;
                case 2:
                    // On success the state flips, 1 to 2 with a filled star or otherwise to 1 with
                    // an empty one; a failed reply leaves state and star unchanged.
                    if (head.getInt("error_code") == 0) {
                        if (optMoodCollect == 1) {
                            optMoodCollect = 2;
                            ivActionRightOne.setImageResource(R.mipmap.ic_star_checked);
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "收藏成功！");
                        } else {
                            optMoodCollect = 1;
                            ivActionRightOne.setImageResource(R.mipmap.ic_star_uncheck);
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "取消收藏！");
                        }
                    }
                    break;
                case 3:
                    // The progress dialog is dismissed before the result is read, so it closes on
                    // failure too; checkJoin below then refreshes the form.
                    dismissProgressDialog();
                    if (head.getInt("error_code") == 0) {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, ResLoader.getString(R.string.sign_up_success));
                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, ResLoader.getString(R.string.sign_up_fail));
                    }
                    checkJoin();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

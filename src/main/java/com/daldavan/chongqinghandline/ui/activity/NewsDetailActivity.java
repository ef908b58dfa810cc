/*
 * Shows a news article in a WebView and wraps it with back, collect, comment and share controls.
 * onCreate takes the article data either from a serialized collect item or from a bare link extra,
 * then builds the views and starts loading the link. When the WebView starts a page on the news
 * host that carries a newsid query, getNewsDetail posts a request. Its reply (request code 0) sets
 * the collect state, the comment-count bubble, the visit count and whether commenting is open.
 * Collect toggling (code 1) and comment posting (code 2) use the same onSuccess/onError callbacks,
 * which tell the replies apart by request code. On leaving, the list position, comment count and
 * visit count go back to the caller as the result when it supplied clickPosition.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.CollectModel;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ShareUtils;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.shell.HJSDK;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity {
    private WebView wvNewsDetail;
    private TextView tvBubble;
    private ImageView ivCollect;
    private EditText etComment;

    /**
     * Three-state collect flag sent as optMood. It stays 0 until a detail reply arrives, and while
     * it is 0 a collect click is ignored. 1 means the next request collects and 2 means it
     * uncollects; a successful collect reply flips between the two.
     */
    private int optMoodCollect = 0;//1 收藏 2取消收藏 0 initial
    /**
     * -1 means the screen was opened without a list position, so closing it sets no result.
     */
    private int clickPosition = -1;
    private String detailIcon;
    private String detailComment;
    private int detailVisit;
    private String detailId, detailTitle, detailLink, detailContent;
    private Dialog writeCommentDialog, closeDialog;
    /**
     * Reused for single-image previews; it is cleared before each one so it never holds more than
     * the tapped image.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    private static final String DETAIL_LINK = "detailLink";
    /**
     * Stays false until a detail reply reports comments as open, so the write-comment entry only
     * shows a toast before then.
     */
    private boolean showCommentDialog = false;
    /**
     * Computed once from the initial link in initView. When true, the back action asks for
     * confirmation instead of walking WebView history, and links that would open a new detail
     * screen are loaded in place.
     */
    private boolean noBack = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            clickPosition = intent.getIntExtra("clickPosition", -1);
            CollectModel.CollectBody.Collect collect = (CollectModel.CollectBody.Collect) intent.getSerializableExtra("collect");
            if (collect != null) {
                // The first picture URL becomes the share icon; a missing or empty list leaves it
                // null.
                detailIcon = collect.picurl == null || collect.picurl.size() == 0 ? null : collect.picurl.get(0);
                detailVisit = collect.visit;
                detailId = collect.id;
                detailTitle = collect.title;
                detailLink = collect.detailLink;
                detailContent = collect.content;
                detailComment = collect.comment;
            } else{
                // Without a collect item only the link is known; the id, title, content and icon
                // come later from the detail reply.
                detailLink=intent.getStringExtra(DETAIL_LINK);
            }
            // initView must run before initWebView, because the WebView reference comes from the
            // layout inflated there. None of the three calls runs when there is no intent.
            initAction(1, "", intent.getStringExtra(ACTIVITY_FROM));
            initView();
            initWebView();
        }
    }

    private void initView() {
        // The dialog's send button is routed to onClick through the btnSend case.
        writeCommentDialog = DialogUtils.createWriteCommentDialog(this);
        etComment = (EditText) writeCommentDialog.findViewById(R.id.etComment);
        writeCommentDialog.findViewById(R.id.btnSend).setOnClickListener(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_news_detail, null);
        wvNewsDetail = (WebView) rootView.findViewById(R.id.wvNewsDetail);
        TextView tvWriteComment = (TextView) rootView.findViewById(R.id.tvWriteComment);
        ImageView ivComment = (ImageView) rootView.findViewById(R.id.ivComment);
        ivCollect = (ImageView) rootView.findViewById(R.id.ivCollect);
        ImageView ivShare = (ImageView) rootView.findViewById(R.id.ivShare);
        ivShare.setVisibility(View.GONE);
        tvBubble = (TextView) rootView.findViewById(R.id.tv_bubble);
        addToBase(rootView);
        tvWriteComment.setOnClickListener(this);
        ivComment.setOnClickListener(this);
        ivCollect.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        noBack = Utils.isNoBack(detailLink);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = wvNewsDetail.getSettings();
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        // Geolocation permission data is stored under the app cache directory.
        settings.setGeolocationDatabasePath(getCacheDir() + "/news");
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Exposes the @JavascriptInterface methods searchTag and showShareDialog to page scripts
        // as the global object Android.
        wvNewsDetail.addJavascriptInterface(this, "Android");
        settings.setBuiltInZoomControls(true);//缩放
        wvNewsDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // The prompt names the requesting origin and cannot be dismissed by cancelling.
                // The origin and WebView callback are handed to the Utils helper together with the
                // builder.
                Utils.answerLocationWith(new AlertDialog.Builder(NewsDetailActivity.this)
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setCancelable(false), origin, callback)
                        .show();
            }
        });


        wvNewsDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Log.d("setWebViewClient", "shouldOverrideUrlLoading: " + url);
                //打开超链接
                if (Utils.jumpUrl(url)) {
                    Uri uri = null;
                    try {
                        // Going through java.net.URL and toURI makes a malformed link throw here.
                        // That leaves uri null, so only the extension checks below apply.
                        uri = Uri.parse(new URL(url).toURI().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (uri != null && uri.getHost() != null && uri.getHost().contains("bralefen.com") && uri.getQueryParameter("liveid") != null) {
                        watchHJLivePlay(uri.getQueryParameter("liveid"));
                    } else if (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png") || url.endsWith(".gif")) {//打开图片预览
                        picUrls.clear();
                        picUrls.add(url);//单张
                        startActivity(new Intent(NewsDetailActivity.this, PicturePreviewActivity.class)
                                .putExtra("image_index", 0)
                                .putExtra("image_urls", picUrls));
                    } else if (!noBack && Utils.isNoBack(url)) {//新开页面
                        startActivity(new Intent(NewsDetailActivity.this, NewsDetailActivity.class).putExtra(DETAIL_LINK, url));
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page and closes whatever progress dialog is showing,
                // including the one shown before the first load.
                dismissProgressDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("NewsDetailActivity", "shouldOverrideUrlLoading: " + url);
                // Only http and https URLs are inspected.
                if (URLUtil.isNetworkUrl(url)) {
                    //打开超链接
                    Uri uri = null;
                    try {
                        uri = Uri.parse(new URL(url).toURI().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each page start on the news host with a newsid replaces detailId and
                    // detailLink and fetches the detail again. This way collect and comment
                    // actions target the article currently shown.
                    if (uri != null && uri.getHost() != null && uri.getHost().contains("title.newsportal.example") && uri.getQueryParameter("newsid") != null) {
                        detailId = uri.getQueryParameter("newsid");
                        detailLink = url;
                        getNewsDetail(detailId);
                    }
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        showProgressDialog();
        wvNewsDetail.loadUrl(Utils.addUriParams(detailLink, true, "1"));
    }

    /*
     * Get news detail
     */
    private void getNewsDetail(String newsId) {
        // Request code 0 routes the reply to the detail branch of onSuccess; all three requests
        // send type "1".
        Body body = new Body();
        body.put("type", "1");
        body.put("infoId", newsId);
        OKHttpClient.doPost("http://api.newsportal.example/getNewsDetails.php",
                new BaseModel(body), this, 0);
    }

    /*
     * set collect
     */
    private void checkCollect(String infoId) {
        Body body = new Body();
        body.put("type", "1");
        // Sends the current flag, meaning the action to perform; the reply handler then flips the
        // flag.
        body.put("optMood", optMoodCollect);
        body.put("infoId", infoId);
        OKHttpClient.doPost("http://api.newsportal.example/setCollect.php",
                new BaseModel(body), this, 1);
    }

    /*
     * post discuss
     */
    private void postDiscuss(String infoId) {
        Body body = new Body();
        body.put("type", "1");
        body.put("infoId", infoId);
        body.put("commentId", 0);
        // Reads the dialog text at call time, which is why btnSend clears the field only after
        // this call.
        body.put("content", etComment.getText().toString());
        OKHttpClient.doPost("http://api.newsportal.example/discuss.php",
                new BaseModel(body), this, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionLeft:
                // Back priority: confirmation dialog in no-back mode, then WebView history, then
                // closing the screen.
                if (noBack) {
                    if (closeDialog == null) {
                        closeDialog = DialogUtils.createTwoBtnDialog(this, "温馨提示", "确定要离开当前页面吗?");
                        closeDialog.findViewById(R.id.btnRight).setOnClickListener(this);
                    }
                    closeDialog.show();
                } else if (wvNewsDetail.canGoBack()) {
                    wvNewsDetail.goBack();
                } else {
                    // The extras carry the comment and visit values as last updated by a detail
                    // reply, so the calling list can refresh that row.
                    if (clickPosition > -1) {
                        Intent intent = new Intent();
                        intent.putExtra("clickPosition", clickPosition)
                                .putExtra("detailComment", detailComment)
                                .putExtra("detailVisit", detailVisit);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.tvWriteComment:
                if (showCommentDialog) {
                    if (Utils.checkLogin(this)) {
                        writeCommentDialog.show();
                    }
                } else {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "此功能暂不开放");
                }
                break;
            case R.id.ivCollect:
                // checkLogin is evaluated first, so a logged-out user is handled by it even before
                // the collect state is known.
                if (Utils.checkLogin(this) && optMoodCollect != 0) {
                    checkCollect(detailId);
                }
                break;
            case R.id.ivComment:
                startActivity(new Intent(NewsDetailActivity.this, CommentActivity.class)
                        .putExtra("infoId", detailId)
                        .putExtra("commentType", "1")
                        .putExtra("showCommentDialog", showCommentDialog));
                break;
            case R.id.ivShare:
                ShareUtils.oneKeyShare(NewsDetailActivity.this, detailIcon, detailTitle, detailContent, detailLink);
                break;
            case R.id.btnSend:
                if (StringUtils.isEmpty(etComment.getText().toString())) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请填写评论内容");
                } else {
                    // Must precede setText(null), since postDiscuss reads the comment text from
                    // the field.
                    postDiscuss(detailId);
                    etComment.setText(null);
                    writeCommentDialog.dismiss();
                    showProgressDialog();
                }
                break;
            // Confirmation button of the no-back dialog; it closes the screen with the same result
            // rules as the back action.
            case R.id.btnRight:
                closeDialog.dismiss();
                if (clickPosition > -1) {
                    Intent intent = new Intent();
                    intent.putExtra("clickPosition", clickPosition)
                            .putExtra("detailComment", detailComment)
                            .putExtra("detailVisit", detailVisit);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        try {
            // A reply without parseable JSON or a head object lands in the catch block, where only
            // a comment request is reported to the user.
            JSONObject head = new JSONObject(result).getJSONObject("head");
            switch (requestCode) {
                case 2://发表评论
                    if (head.getInt("error_code") == 0) {
                        dismissProgressDialog();
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "评论上传成功，审核中...");
                    } else {
                        dismissProgressDialog();
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "评论失败");
                    }
                    break;
                case 0:
                    JSONObject body = new JSONObject(result).getJSONObject("body");
                    if (head.getInt("error_code") == 0) {
                        // colectflag 0 means not yet collected, so the next click should collect
                        // (flag 1) and the star shows unchecked; any other value means collected
                        // (flag 2).
                        if (body.getInt("colectflag") == 0) {
                            optMoodCollect = 1;//点击收藏
                            ivCollect.setImageResource(R.mipmap.ic_star_uncheck);
                        } else {
                            optMoodCollect = 2;//取消收藏
                            ivCollect.setImageResource(R.mipmap.ic_star_checked);
                        }
                        //保存当前登录用户阅读标签
                        if (PrefController.getAccount() != null && !TextUtils.isEmpty(body.getString("tags"))) {
                            PrefController.storeUserReadTags(PrefController.getAccount().getBody().userId, body.getString("tags"));
                        }
                        try {
                            // A missing or non-numeric visit, such as "" or "1.5", throws
                            // NumberFormatException and resets the count to 0.
                            detailVisit = Integer.parseInt(body.optString("visit"));
                        } catch (NumberFormatException e) {
                            detailVisit = 0;
                            e.printStackTrace();
                        }
                        detailComment = body.optString("comment");
                        // The bubble shows only for a digit string other than "0". For example,
                        // "12" is shown, while "0", "" and "-1" are hidden.
                        if (TextUtils.isEmpty(detailComment) || "0".equals(detailComment) || !detailComment.matches("[0-9]+")) {
                            tvBubble.setVisibility(View.GONE);
                        } else {
                            tvBubble.setVisibility(View.VISIBLE);
                            tvBubble.setText(detailComment);
                        }
                        // Any value other than "close", including a missing key (optString gives
                        // ""), opens commenting.
                        showCommentDialog = !"close".equals(body.optString("comAvailable"));
                        detailIcon = body.optString("detailIcon");
                        detailTitle = body.optString("detailTitle");
                        detailContent = body.optString("detailContent");
                    }
                    break;
                case 1:
                    if (head.getInt("error_code") == 0) {
                        // The flag and star only flip when error_code is 0. For example, flag 1
                        // becomes 2 with a checked star and a success toast.
                        if (optMoodCollect == 1) {
                            optMoodCollect = 2;
                            ivCollect.setImageResource(R.mipmap.ic_star_checked);
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "收藏成功！");
                        } else {
                            optMoodCollect = 1;
                            ivCollect.setImageResource(R.mipmap.ic_star_uncheck);
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "取消收藏！");
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (requestCode == 2) {
                dismissProgressDialog();
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "评论失败");
            }
        }
    }

    @Override
    public void onError(Exception e, int requestCode) {
        super.onError(e, requestCode);
        // Only the comment request has a user-visible failure; it also closes the progress dialog
        // shown in btnSend.
        if (requestCode == 2) {
            dismissProgressDialog();
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "评论失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check matters because the delayed destroy task in onDestroy clears this field.
        if (wvNewsDetail != null) {
            wvNewsDetail.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wvNewsDetail != null) {
            wvNewsDetail.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wvNewsDetail != null) {
            try {
                wvNewsDetail.getSettings().setBuiltInZoomControls(true);
                wvNewsDetail.setVisibility(View.GONE);
                // Destruction is delayed by the platform zoom-controls timeout through the base
                // class handler, so it happens after any zoom controls shown for the WebView have
                // timed out. The view is hidden at once.
                long delayTime = ViewConfiguration.getZoomControlsTimeout();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            wvNewsDetail.destroy();
                            wvNewsDetail = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, delayTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by page scripts; an empty search string does nothing, otherwise SearchActivity opens
     * with the same slide animation pair.
     */
    @JavascriptInterface
    public void searchTag(String searchContent) {
        if (!TextUtils.isEmpty(searchContent)) {
            startActivity(new Intent(this, SearchActivity.class)
                    .putExtra("listType", 0)
                    .putExtra("search_content", searchContent));
            overridePendingTransition(R.anim.login_show_translate, R.anim.login_hide_translate);
        }
    }

    /**
     * HTML 中的javascript 调用showShareDialog(title,content,link,icon) 进行分享
     */
    @JavascriptInterface
    public void showShareDialog(String title, String content, String link, String icon) {
        // The share values come straight from the page script, unlike the ivShare path, which uses
        // the fields filled by the detail reply.
        ShareUtils.oneKeyShare(this, icon, title, content, link);
        Log.d("JavascriptInterface", "showShareDialog:  arg1==" + title + " arg2==" + content + " arg3==" + link + " arg4==" + icon);
    }

    private void watchHJLivePlay(String liveId) {
        // Asynchronous lookup of the live feed; on success its content bundle starts the live
        // player, and on failure only a toast is shown.
        HJSDK.Square.getFeedInfo(liveId, new PartnerResultCallback<FocusInfo>() {
            @Override
            public void onSuccess(FocusInfo focusInfo) {
                HJSDK.LivePlay.watchLive(NewsDetailActivity.this, focusInfo.getContentBundle());
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "您想看的直播暂时不见了,请稍后重试!");
            }
        });

    }
}

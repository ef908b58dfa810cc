/*
 * Drives one screen that switches between phone login, registration and password reset, and also
 * offers WeChat and Weibo sign-in. Every tap arrives in onClick, which uses loginType to decide
 * which form is shown and which fields are validated and posted. Network replies come back through
 * onSuccess, keyed by the request code passed to OKHttpClient: 0 for login or register, 1 for the
 * Weibo profile, 2 for a verification code and 3 for a password reset. A Weibo sign-in chains SDK
 * authorization, then a users/show lookup, then a login post whose reply takes the same code-0
 * path as a phone login. A successful code-0 reply stores the account through PrefController and
 * closes the screen, while a WeChat sign-in is checked in onResume by looking for a stored
 * account.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.http.utils.RequestHeaderUtils;
import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.CustomTextView;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;

/**
 * 登录activity
 */
public class LoginActivity extends BaseActivity {
    /**
     * Slide animations for the third-party panel; hide makes llThirdGroup GONE only when it ends
     * (see onCreate), so the panel stays visible while it slides out.
     */
    private Animation show;
    private Animation hide;
    /**
     * Fade in and out, used to cross-fade the login form and the shared register/reset form in
     * both directions.
     */
    private Animation loginShow;
    private Animation loginHide;
    private Animation registerShow;
    private Animation registerHide;
    //第三方登录是否隐藏
    private boolean isHide = true;


    //点击关闭
    private ImageView ivClose;

    //登录组合
    private LinearLayout llLogin;
    // 登录其他
    private LinearLayout llShowThird;//显示第三方登录图标
    private LinearLayout llThirdGroup;//第三方登录组合
    private LinearLayout llThird;//第三方登录内容
    private LinearLayout llWeChat;//微信登录
    private LinearLayout llSina;//新浪登录
    private CustomTextView btnLogin;//登录
    private EditText etPhoneNum;
    private EditText etPwd;
    private TextView tvGoRegister;//注册

    //注册组合
    private LinearLayout llRegister;
    /**
     * Register and reset share these fields; loginType decides which of them are shown and which
     * are read on submit.
     */
    private EditText etUserName;//用户名
    private EditText etPhoneNumReg;//注册手机
    private EditText etRegCode;//验证码
    private EditText etInvite;//邀請碼
    private EditText etPwdReg;
    private EditText etPwdRegAgain;//重复密码


    //公用
    private TextView tv_login_title;//标题：手机快捷登录，忘记密码，注册
    private TextView tvResetPwd;//重置密码
    private RelativeLayout rl_group_btn;//按钮组合
    /**
     * Disabled for 60 seconds by codeTimer after each code request, and re-enabled only in the
     * timer's onFinish.
     */
    private CustomTextView ctvRequestCode;//获取验证码

    //第三方登录参数
    private Oauth2AccessToken mAccessToken;
    /**
     * Created anew by each sinaLogin; onActivityResult forwards to it only when it is non-null.
     */
    private SsoHandler mSsoHandler;

    /**
     * Set just before the WeChat request is sent, so onResume can check for a stored account when
     * the user comes back; cleared on the next resume.
     */
    private boolean wechatLogin = false;//微信登录
    /**
     * Marks a Weibo sign-in in progress so that the code-0 reply tags the stored account; every
     * failure path resets it.
     */
    private boolean isThirdLogin = false;//第三方登录
    /**
     * Cancelled in onDestroy so its ticks stop updating the button after the activity is gone.
     */
    private CountDownTimer codeTimer;//验证码倒计时

    //登录类型：0为登录，1为注册，2为重置
    private int loginType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Animations are loaded before init wires up the click listeners, because onClick starts
        // them.
        show = AnimationUtils.loadAnimation(this, R.anim.third_show_translate);
        hide = AnimationUtils.loadAnimation(this, R.anim.third_hide_translate);
        loginShow = AnimationUtils.loadAnimation(this, R.anim.hj_ui_popup_alpha_in);
        loginHide = AnimationUtils.loadAnimation(this, R.anim.hj_ui_popup_alpha_out);
        registerShow = AnimationUtils.loadAnimation(this, R.anim.register_show_translate);
        registerHide = AnimationUtils.loadAnimation(this, R.anim.register_hide_translate);
        // The group is set GONE only after the slide-out finishes; hiding it at click time would
        // cut the animation short.
        hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                llThirdGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        initAction(-1, null);
        // init inflates and attaches the layout, and everything in onClick relies on the views it
        // binds.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning after a WeChat request. The flag is cleared first so later resumes do nothing.
        // If PrefController now holds an account, the screen closes with the same exit animation
        // as the close button; otherwise the user stays here.
        if (wechatLogin) {
            wechatLogin = false;
            if (PrefController.getAccount() != null) {
                finish();
                overridePendingTransition(0, R.anim.dialog_anim_exit_translate);
            }
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // Inflated without a parent and handed to addToBase, so every view is looked up on this
        // inflated tree.
        View viewReplace = LayoutInflater.from(this).inflate(R.layout.activity_login, null);
        llLogin = (LinearLayout) viewReplace.findViewById(R.id.llLogin);
        llRegister = (LinearLayout) viewReplace.findViewById(R.id.llRegister);
        ivClose = (ImageView) viewReplace.findViewById(R.id.ivClose);
        etPhoneNum = (EditText) viewReplace.findViewById(R.id.etPhoneNum);
        etPwd = (EditText) viewReplace.findViewById(R.id.etPwd);
        etUserName = (EditText) viewReplace.findViewById(R.id.etUserName);
        etPhoneNumReg = (EditText) viewReplace.findViewById(R.id.etPhoneNumReg);
        etPwdReg = (EditText) viewReplace.findViewById(R.id.etPwdReg);
        etRegCode = (EditText) viewReplace.findViewById(R.id.et_reg_code);
        etInvite=(EditText)viewReplace.findViewById(R.id.et_invite);
        // Prefilled from RequestHeaderUtils; the invite is sent with a registration and is also
        // attached to the account after a Weibo sign-in.
        etInvite.setText(RequestHeaderUtils.getInvite());
        etPwdRegAgain = (EditText) viewReplace.findViewById(R.id.etPwdRegAgain);
        btnLogin = (CustomTextView) viewReplace.findViewById(R.id.ctv_login);
        ctvRequestCode = (CustomTextView) viewReplace.findViewById(R.id.ctv_request_code);
        tvGoRegister = (TextView) viewReplace.findViewById(R.id.tvGoRegister);
        tvResetPwd = (TextView) viewReplace.findViewById(R.id.tv_reset_pwd);
        tv_login_title = (TextView) viewReplace.findViewById(R.id.tv_login_title);
        llShowThird = (LinearLayout) viewReplace.findViewById(R.id.llShowThird);
        llThird = (LinearLayout) viewReplace.findViewById(R.id.llThird);
        llThirdGroup = (LinearLayout) viewReplace.findViewById(R.id.llThirdGroup);
        llWeChat = (LinearLayout) viewReplace.findViewById(R.id.llWeChat);
        llSina = (LinearLayout) viewReplace.findViewById(R.id.llSina);
        rl_group_btn = (RelativeLayout) viewReplace.findViewById(R.id.rl_group_btn);
        addToBase(viewReplace);

        // All clickable views share this activity as their listener, and onClick dispatches on the
        // view id.
        ivClose.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvGoRegister.setOnClickListener(this);
        llShowThird.setOnClickListener(this);
        llWeChat.setOnClickListener(this);
        llSina.setOnClickListener(this);
        ctvRequestCode.setOnClickListener(this);
        tvResetPwd.setOnClickListener(this);
        // The starting state matches loginType 0 and isHide true: the login form is shown, and the
        // register/reset form and the third-party group are hidden.
        llThirdGroup.setVisibility(View.GONE);
        llLogin.setVisibility(View.VISIBLE);
        llRegister.setVisibility(View.GONE);
    }


    /**
     * 微信授权登录
     */
    private void weChatLogin() {
        // The flag is set before sendReq, so onResume can look for a stored account after the user
        // returns.
        wechatLogin = true;
        final SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope, and the state string is returned with WeChat's response.
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        PekingApplication.getIWXAPI().sendReq(req);
    }

    /**
     * 新浪授权登录
     */
    private void sinaLogin() {
        isThirdLogin = true;
        mSsoHandler = new SsoHandler(LoginActivity.this, PekingApplication.getWeibo());
        // The authorization result reaches this listener after onActivityResult passes it to the
        // handler.
        mSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(final Bundle values) {
                // The work runs on the UI thread because it shows toasts and starts a request
                // whose reply updates views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 从 Bundle 中解析 Token
                        mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                        // Only a valid session is saved and used. The users/show call takes the
                        // token and uid from the raw bundle, and its reply comes back to onSuccess
                        // as request code 1.
                        if (mAccessToken.isSessionValid()) {
                            //保存token
                            AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);
                            OKHttpClient.doGet("https://api.weibo.com/2/users/show.json?" + "access_token=" + values.getString("access_token") + "&uid=" + values.getString("uid"), LoginActivity.this, 1);
                        } else {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "授权失败！");
                            isThirdLogin = false;
                        }
                    }
                });

            }

            @Override
            public void onWeiboException(WeiboException e) {
                // Error and cancel both clear isThirdLogin, so a later phone login is not tagged
                // as third-party.
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "授权失败！");
                isThirdLogin = false;
            }

            @Override
            public void onCancel() {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "取消授权！");
                isThirdLogin = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weibo SSO returns through the activity result, and without this forwarding the listener
        // in sinaLogin would never fire.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivClose:// 关闭
                finish();
                overridePendingTransition(0, R.anim.dialog_anim_exit_translate);
                break;
            case R.id.llShowThird:// 显示第三方登录
                // isHide flips on each tap. show makes the group visible before it slides in, and
                // hide leaves the visibility change to the listener set in onCreate.
                if (isHide) {
                    llThird.startAnimation(show);
                    llThirdGroup.setVisibility(View.VISIBLE);
                    isHide = false;
                } else {
                    llThird.startAnimation(hide);
                    isHide = true;
                }
                break;
            case R.id.llWeChat:
                // 微信授权登录
                weChatLogin();
                break;
            case R.id.llSina:
                // 新浪授权登录
                sinaLogin();
                break;
            // The next two visibility changes run on every tap of this link, whatever the mode:
            // the shared form gets the register layout, with the user-name field shown and the
            // repeat-password field hidden. loginType then picks the direction: 0 goes to register
            // (1), while 1 and 2 go back to login (0).
            case R.id.tvGoRegister:
                // 注册
                etUserName.setVisibility(View.VISIBLE);
                etPwdRegAgain.setVisibility(View.GONE);
                switch (loginType) {
                    case 0:
                        // 登录-->注册
                        ObjectAnimator animatorO = ObjectAnimator.ofFloat(rl_group_btn, "translationY", Utils.dip2px(120));
                        animatorO.setDuration(200);
                        llThird.setVisibility(View.GONE);
                        llRegister.setVisibility(View.VISIBLE);
                        llLogin.setVisibility(View.GONE);
                        llLogin.startAnimation(loginHide);
                        llRegister.startAnimation(loginShow);
                        etInvite.setVisibility(View.VISIBLE);
                        tvGoRegister.setText("已有账号？去登录");
                        tv_login_title.setText("手机账号注册");
                        etPwdReg.setHint("请输入密码 （6-15位）");
                        tvGoRegister.setTextColor(ResLoader.getColor(R.color.text_gray_light));
                        btnLogin.setText("注册");
                        animatorO.start();
                        loginType = 1;
                        break;
                    case 2:
                        // 重置-->登录：先还原按钮位置，再切回登录
                        ObjectAnimator animatorTvReg = ObjectAnimator.ofFloat(tvGoRegister, "translationX", 0);
                        animatorTvReg.setDuration(200);
                        tvResetPwd.setVisibility(View.VISIBLE);
                        animatorTvReg.start();
                        // fall through
                    case 1:
                        // 注册-->登录
                        ObjectAnimator animator = ObjectAnimator.ofFloat(rl_group_btn, "translationY", 0);
                        animator.setDuration(200);
                        llThird.setVisibility(View.VISIBLE);
                        llLogin.startAnimation(loginShow);
                        llLogin.setVisibility(View.VISIBLE);
                        llRegister.startAnimation(loginHide);
                        llRegister.setVisibility(View.GONE);
                        tv_login_title.setText("手机快捷登录");
                        tvGoRegister.setText("没有账号？去注册");
                        tvGoRegister.setTextColor(ResLoader.getColor(R.color.text_red));
                        btnLogin.setText("登录");
                        animator.start();
                        loginType = 0;
                        break;
                    default:
                        break;
                }

                break;
            case R.id.tv_reset_pwd:
                // 重置密码
                ObjectAnimator animatorGroup = ObjectAnimator.ofFloat(rl_group_btn, "translationY", Utils.dip2px(80));
                animatorGroup.setDuration(200);
                etUserName.setVisibility(View.GONE);
                etPwdRegAgain.setVisibility(View.VISIBLE);
                // Moves the link sideways by half of what is left after its measured width is
                // subtracted from Utils.dip2px(315). For example, 945 px and 305 px give 320 px;
                // the return path animates it back to 0.
                ObjectAnimator animatorTv = ObjectAnimator.ofFloat(tvGoRegister, "translationX", (Utils.dip2px(315) - tvGoRegister.getMeasuredWidth()) / 2);
                animatorTv.setDuration(200);
                llThird.setVisibility(View.GONE);
                // The reset link stays hidden until the reset-to-login path (case 2 of the link
                // switch) shows it again.
                tvResetPwd.setVisibility(View.GONE);
                etInvite.setVisibility(View.GONE);
                llRegister.setVisibility(View.VISIBLE);
                llLogin.setVisibility(View.GONE);
                llLogin.startAnimation(loginHide);
                llRegister.startAnimation(loginShow);
                tv_login_title.setText("忘记密码");
                etPwdReg.setHint("请输入新密码");
                tvGoRegister.setText("已有账号？去登录");
                tvGoRegister.setTextColor(ResLoader.getColor(R.color.text_gray_light));
                btnLogin.setText("提交");
                animatorTv.start();
                animatorGroup.start();
                loginType = 2;
                break;
            // The same button submits whichever form loginType names. Each branch validates in
            // order and returns at the first failure with a toast, so no request is sent.
            case R.id.ctv_login://登录
                // 登录
                switch (loginType) {
                    case 0:
                        String phone = etPhoneNum.getText().toString();
                        String pwd = etPwd.getText().toString();
                        if (!Utils.checkPhoneNumber(phone)) {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入手机号");
                            return;
                        }
                        if (StringUtils.isEmpty(pwd)) {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入密码");
                            return;
                        }

                        Body loginBody = new Body();
                        loginBody.put("mobile", phone);
                        // In all three branches the password is passed through Utils.MD5 before it
                        // is posted.
                        loginBody.put("password", Utils.MD5(pwd));
                        // Request code 0 sends the reply to the UserModel branch of onSuccess.
                        OKHttpClient.doPost("https://server.example/login.php", new BaseModel(loginBody), this, 0);
                        break;
                    case 1:
                        //注册
                        String userName = etUserName.getText().toString();
                        String phoneReg = etPhoneNumReg.getText().toString().trim();
                        String pwdReg = etPwdReg.getText().toString();
                        String regCode = etRegCode.getText().toString().trim();
                        if (StringUtils.isEmpty(userName)) {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入用户名称");
                            return;
                        }
                        if (!Utils.checkPhoneNumber(phoneReg)) {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入手机号");
                            return;
                        }
                        if (StringUtils.isEmpty(pwdReg)) {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入密码");
                            return;
                        }
                        // The length is counted on the untrimmed text, so 6 and 15 characters pass
                        // and 5 or 16 are rejected.
                        if (pwdReg.length() < 6 || pwdReg.length() > 15) {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入6-15位密码");
                            return;
                        }
                        if (TextUtils.isEmpty(regCode)) {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入验证码");
                            return;
                        }
                        Body body = new Body();
                        body.put("mobile", phoneReg);
                        body.put("password", Utils.MD5(pwdReg));
                        body.put("userName", userName);
                        // The invite is optional; it is trimmed and sent even when empty.
                        body.put("invite", etInvite.getText().toString().trim());
                        body.put("verification", regCode);
                        // Registration also uses request code 0, so a successful register reply is
                        // stored as the account and closes the screen, the same as a login.
                        OKHttpClient.doPost("https://server.example/register.php", new BaseModel(body), this, 0);
                        break;
                    case 2:
                        //重置密码
                        String phoneRet = etPhoneNumReg.getText().toString().trim();
                        String pwdRet = etPwdReg.getText().toString();
                        String code = etRegCode.getText().toString().trim();
                        if (!Utils.checkPhoneNumber(phoneRet)) {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入手机号");
                            return;
                        }
                        if (StringUtils.isEmpty(pwdRet)) {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入密码");
                            return;
                        }
                        if (pwdRet.length() < 6 || pwdRet.length() > 15) {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入6-15位密码");
                            return;
                        }
                        if (!pwdRet.equals(etPwdRegAgain.getText().toString().trim())) {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "两次输入的密码不相同,请重新输入");
                            return;
                        }
                        if (TextUtils.isEmpty(code)) {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入验证码");
                            return;
                        }
                        Body body2 = new Body();
                        body2.put("mobile", phoneRet);
                        body2.put("password", Utils.MD5(pwdRet));
                        body2.put("verification", code);
                        // Code 3 sends the reply to the reset branch of onSuccess, which keeps the
                        // user on this screen.
                        OKHttpClient.doPost("https://server.example/takeBack.php", new BaseModel(body2), this, 3);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.ctv_request_code://发送验证码
                // The phone number is read from the register/reset field, so this works in both of
                // those modes.
                final String phone = etPhoneNumReg.getText().toString().trim();
                if (!Utils.checkPhoneNumber(phone)) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入手机号");
                    return;
                }
                Body body2 = new Body();
                body2.put("mobile", phone);
                OKHttpClient.doPost("https://server.example/getCode.php", new BaseModel(body2), this, 2);
                // The button is disabled as soon as the request is sent, not when it succeeds. A
                // server error reply shows a toast in onSuccess, but the countdown keeps running.
                ctvRequestCode.setEnabled(false);
                ctvRequestCode.setSolidColor(ResLoader.getColor(R.color.gray_light_line));
                // Runs 60 s in total and ticks every second. The label shows whole seconds left by
                // integer division, so 59,980 ms shows 59.
                codeTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        ctvRequestCode.setText(getResources().getString(R.string.get_code, millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        // Restores the red fill and a resend label; this is the only place the
                        // button is enabled again.
                        ctvRequestCode.setEnabled(true);
                        ctvRequestCode.setSolidColor(ResLoader.getColor(R.color.text_red));
                        ctvRequestCode.setText("重新发送");
                    }
                };
                codeTimer.start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        super.onSuccess(response, requestCode);
        try {
            // requestCode is the value passed to doGet or doPost. The outer catch instead uses
            // loginType to pick its message, so a parse failure is reported in the wording of the
            // current screen.
            switch (requestCode) {
                case 0:
                    UserModel userModel = new Gson().fromJson(response, UserModel.class);
                    // A missing head or body throws inside the try and lands in the outer catch.
                    if (userModel.getHead().error_code == 0) {
                        //登录成功
                        if (isThirdLogin) {
                            // Only for a Weibo sign-in is the body tagged as third-party and given
                            // the current invite text before it is stored.
                            userModel.getBody().isThirdLogin = isThirdLogin;
                            userModel.getBody().invite=etInvite.getText().toString().trim();
                        }
                        // Runs before the account is stored; storing the account and finish then
                        // close the screen.
                        OKHttpClient.getInterestResponse();
                        PrefController.storageAccount(userModel);
                        finish();
                        overridePendingTransition(0, R.anim.dialog_anim_exit_translate);
                    } else {
                        // A rejected login clears isThirdLogin and shows the server's error_msg,
                        // and the screen stays open.
                        isThirdLogin = false;
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, userModel.getHead().error_msg);
                    }
                    break;
                case 1:
                    Body body = new Body();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws if a field is missing. That is caught just below, which
                        // shows a login-failure toast and clears isThirdLogin.
                        body.put("microBlog", jsonObject.getString("idstr"));
                        body.put("headPic", jsonObject.getString("avatar_hd"));
                        body.put("userName", jsonObject.getString("name"));
                        String gen = jsonObject.getString("gender");
                        // Weibo gender letters map to sex codes: m gives 1, f gives 2 and n gives
                        // 3. Any other value leaves sex out of the body.
                        if (gen.equals("m")) {
                            body.put("sex", 1);
                        } else if (gen.equals("n")) {
                            body.put("sex", 3);
                        } else if (gen.equals("f")) {
                            body.put("sex", 2);
                        }
                        // The profile fields go to the same login endpoint with code 0, so the
                        // reply passes through the UserModel branch while isThirdLogin is still
                        // true.
                        OKHttpClient.doPost("https://server.example/login.php", new BaseModel(body), this, 0);
                    } catch (Exception e) {
                        isThirdLogin = false;
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "登录失败！");
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Only errors are reported for a code request; a success shows nothing because
                    // the countdown has already started.
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("head");
                    if (jsonObject.optInt("error_code") != 0) {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, jsonObject.optString("error_msg"));
                    }

                    break;
                case 3:
                    JSONObject jsonObject1 = new JSONObject(response).getJSONObject("head");
                    if (jsonObject1.optInt("error_code") != 0) {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, jsonObject1.optString("error_msg"));
                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "修改成功");
                        hideKeyboard(etPhoneNumReg);
                        hideKeyboard(etPwdReg);
                        hideKeyboard(etRegCode);
                        hideKeyboard(etPwdRegAgain);
                        etPhoneNumReg.setText("");
                        etPwdReg.setText("");
                        etRegCode.setText("");
                        etPwdRegAgain.setText("");
                    }
                    break;
            }
        } catch (Exception e) {
            switch (loginType) {
                case 0:
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "登录失败！");
                    break;
                case 1:
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "注册失败！");
                    break;
                case 2:
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "修改失败！");
                    break;
            }
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // The timer is null if no code was ever requested.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }
}

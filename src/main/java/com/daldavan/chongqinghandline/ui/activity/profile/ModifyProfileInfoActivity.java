/*
 * Lets the user edit one profile field, chosen by the "type" intent extra (0 when absent), and
 * sends the change to the server. onCreate maps the type to a title, a layout and the right-hand
 * button text, then init inflates that layout, binds its widgets and fills them from the stored
 * account. The two-option screens (sex, marital status) send an update as soon as a row is tapped,
 * while the text screens send it from the right-hand button. Each update clones the stored account
 * body into the shared `body` field, sends it, and onSuccess writes that same object back as the
 * stored account before finishing. Request code 0 is a profile update, 2 an invite-code update and
 * 3 a verification-code request.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.http.utils.RequestHeaderUtils;
import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.CustomTextView;

import java.util.Date;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 描述: 修改个人资料详情页
 */
public class ModifyProfileInfoActivity extends BaseActivity {
    /**
     * 修改的个人资料类型
     * 0 昵称, 1 性别, 2 简介, 5 婚姻状况, 6 电话号码, 7 邀请码, 8 身高, 9 体重, 10 QQ, 11 微信
     */
    private int infoType = 0;
    /**
     * 页面布局文件
     */
    @LayoutRes
    private int layoutRes = 0;
    private TextView tvBoy, tvGirl, tvSecret;
    private ImageView ivCheckBoy, ivCheckGirl, ivCheckSecret;
    private LinearLayout llBoy, llGirl, llSecret;
    private EditText etNickname, etIntroduce;
    private CustomTextView ctvRequestCode;
    private EditText etRegCode;
    private ImageView ivClear;
    private int year;
    private int month;
    private int day;
    /**
     * Holds the clone sent by the latest profile update. onSuccess for request code 0 stores this
     * exact object as the account body, so it must stay the sent object until the response
     * arrives.
     */
    private UserModel.BodyBean body;
    /**
     * Drives the 60-second cooldown on the verification-code button. It is cancelled when the code
     * request fails and in onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extra, the type defaults to 0, which opens the nickname editor.
        infoType = getIntent().getIntExtra("type", 0);
        String title = "";
        String rTx = "";
        // Only two layouts are used. Types 1 and 5 share the choice layout and every other listed
        // type shares the single-line text layout. Types 1 and 5 leave rTx empty because they send
        // on tap, not from the right-hand button.
        switch (infoType) {
            case 0:
                title = "昵称";
                layoutRes = R.layout.activity_modify_nickname;
                rTx = "保存";
                break;
            case 1:
                title = "性别";
                layoutRes = R.layout.activity_modify_sex;
                break;
            case 2:
                title = "简介";
                layoutRes = R.layout.activity_modify_introduce;
                rTx = "保存";
                break;
            case 5:
                title = "婚姻状况";
                layoutRes = R.layout.activity_modify_sex;
                break;
            case 6:
                title = "电话号码";
                layoutRes = R.layout.activity_modify_nickname;
                rTx = "保存";
                break;
            case 7:
                title = "修改邀请码";
                layoutRes = R.layout.activity_modify_nickname;
                rTx = "保存";
                break;
            case 8:
                title = "修改身高";
                layoutRes = R.layout.activity_modify_nickname;
                rTx = "保存";
                break;
            case 9:
                title = "修改体重";
                layoutRes = R.layout.activity_modify_nickname;
                rTx = "保存";
                break;
            case 10:
                title = "修改QQ号码";
                layoutRes = R.layout.activity_modify_nickname;
                rTx = "保存";
                break;
            case 11:
                title = "修改微信号码";
                layoutRes = R.layout.activity_modify_nickname;
                rTx = "保存";
                break;
        }
        initAction(3, title, "个人资料", rTx);
        // init must run after this switch, because it inflates layoutRes and branches on infoType.
        init();
    }

    private void init() {
        // The view is inflated without a parent. It is attached through addToBase only after every
        // widget is bound.
        View v = LayoutInflater.from(this).inflate(layoutRes, null);
        UserModel.BodyBean account = null;
        try {
            // If reading the stored account throws, the error is logged and account stays null.
            account = PrefController.getAccount().getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (infoType) {
            case 1://性别
            case 5://婚姻状况
                llBoy = (LinearLayout) v.findViewById(R.id.llBoy);
                llGirl = (LinearLayout) v.findViewById(R.id.llGirl);
                llSecret = (LinearLayout) v.findViewById(R.id.llSecret);
                // Marital status has only two options, so the third row is hidden.
                if (5 == infoType) {
                    llSecret.setVisibility(View.GONE);
                }

                tvBoy = (TextView) v.findViewById(R.id.tvBoy);
                tvGirl = (TextView) v.findViewById(R.id.tvGirl);
                tvSecret = (TextView) v.findViewById(R.id.tvSecret);
                ivCheckBoy = (ImageView) v.findViewById(R.id.ivCheckBoy);
                ivCheckGirl = (ImageView) v.findViewById(R.id.ivCheckGirl);
                ivCheckSecret = (ImageView) v.findViewById(R.id.ivCheckSecret);
                // Both types reuse the same rows, and only the labels of the first two change.
                tvBoy.setText(infoType == 1 ? "男" : "未婚");
                tvGirl.setText(infoType == 1 ? "女" : "已婚");
                llBoy.setOnClickListener(this);
                llGirl.setOnClickListener(this);
                llSecret.setOnClickListener(this);
                // The stored code picks the checked row. For sex, "1" checks the first row and "2"
                // the second; for marital status, "0" checks the first and "1" the second. An
                // empty value or any other code, such as sex "3", checks the third row. For
                // example, infoType 5 with maried "1" shows the check on the second ("已婚") row.
                String sex = infoType == 1 ? account.sex : account.maried;
                if (StringUtils.isEmpty(sex)) {
                    ivCheckBoy.setVisibility(View.GONE);
                    ivCheckGirl.setVisibility(View.GONE);
                    ivCheckSecret.setVisibility(View.VISIBLE);
                } else if ((infoType == 1 && "1".equals(sex)) || (infoType == 5 && "0".equals(sex))) {
                    ivCheckBoy.setVisibility(View.VISIBLE);
                    ivCheckGirl.setVisibility(View.GONE);
                    ivCheckSecret.setVisibility(View.GONE);
                } else if ((infoType == 1 && "2".equals(sex)) || (infoType == 5 && "1".equals(sex))) {
                    ivCheckBoy.setVisibility(View.GONE);
                    ivCheckGirl.setVisibility(View.VISIBLE);
                    ivCheckSecret.setVisibility(View.GONE);
                } else {
                    ivCheckBoy.setVisibility(View.GONE);
                    ivCheckGirl.setVisibility(View.GONE);
                    ivCheckSecret.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                etIntroduce = (EditText) v.findViewById(R.id.etIntroduce);
                etIntroduce.setText(account.info);
                break;
            default:
                try {
                    // Every text type shares this layout, which also holds the verification-code
                    // views. The code button is wired only for the phone type below.
                    ctvRequestCode = (CustomTextView) v.findViewById(R.id.ctv_request_code);
                    etNickname = (EditText) v.findViewById(R.id.etNickname);
                    etRegCode = (EditText) v.findViewById(R.id.et_reg_code);
                    switch (infoType) {
                        case 0://昵称
                            etNickname.setHint("请输入昵称");
                            etNickname.setText(account.userName);
                            break;
                        case 6://手机号码
                            etNickname.setHint("请输入新的手机号码");
                            etNickname.setText(account.mobile);
                            // The input type changes only the keyboard and accepted input. The
                            // field was already filled with the stored value above.
                            etNickname.setInputType(InputType.TYPE_CLASS_PHONE);
                            v.findViewById(R.id.tip_modify).setVisibility(View.VISIBLE);
                            // Only the phone type listens for taps on the request-code button.
                            v.findViewById(R.id.ctv_request_code).setOnClickListener(this);
                            break;
                        case 7://邀请码
                            etNickname.setHint("请输入邀请码");
                            // This key listener accepts only ASCII digits and letters, so other
                            // characters cannot be typed into the invite code.
                            etNickname.setKeyListener(DigitsKeyListener.getInstance("0123456789QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm"));
                            // The invite code is read from RequestHeaderUtils, not from the
                            // account body.
                            etNickname.setText(RequestHeaderUtils.getInvite());
                            break;
                        case 8://身高
                            etNickname.setHint("请输入身高");
                            etNickname.setText(account.height);
                            etNickname.setInputType(InputType.TYPE_CLASS_NUMBER);
                            break;
                        case 9://体重
                            etNickname.setHint("请输入体重");
                            etNickname.setText(account.weight);
                            etNickname.setInputType(InputType.TYPE_CLASS_NUMBER);
                            break;
                        case 10://QQ
                            etNickname.setHint("请输入QQ号码");
                            etNickname.setText(account.qq);
                            etNickname.setInputType(InputType.TYPE_CLASS_NUMBER);
                            break;
                        case 11://微信
                            etNickname.setHint("请输入微信号码");
                            etNickname.setText(account.wechat);
                            etNickname.setInputType(InputType.TYPE_CLASS_NUMBER);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The watcher is added after the initial setText, so prefilling does not trigger
                // it. ivClear is bound just below, before the user can edit anything, and each
                // later edit shows the clear icon when there is text and hides it when the field
                // is empty.
                etNickname.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (etNickname.getText().length() > 0) {
                            ivClear.setVisibility(View.VISIBLE);
                        } else {
                            ivClear.setVisibility(View.GONE);
                        }
                    }
                });
                ivClear = (ImageView) v.findViewById(R.id.ivClear);
                ivClear.setOnClickListener(this);
                break;

        }
        // The screen becomes visible only once all listeners and initial values are set.
        addToBase(v);
    }

    //发送请求
    private void sendRequest(UserModel.BodyBean body) {
        showProgressDialog();
        WeakHashMap map = new WeakHashMap();
        map.put("head", RequestHeaderUtils.getHead(this));
        map.put("body", body);
        OKHttpClient.doPost("https://api.news-app.example/upUserInfo.php", GsonUtil.GsonString(map), this, 0);
    }

    /**
     * Clones the stored body so the stored account is left unchanged until the server confirms.
     * The chosen code goes into sex for type 1 and into maried for type 5. The clone is kept in
     * `body` for onSuccess.
     */
    private void modifySex(String sex) {
        body = PrefController.getAccount().getBody().clone();
        if (infoType == 1) {
            body.sex = sex;
        } else {
            body.maried = sex;
        }
        sendRequest(body);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llBoy:
                // The codes sent match the ones read in init. Tapping the first row sends "1" for
                // sex and "0" for marital status.
                modifySex(infoType == 1 ? "1" : "0");
                break;
            case R.id.llGirl:
                modifySex(infoType == 1 ? "2" : "1");
                break;
            case R.id.llSecret:
                modifySex(infoType == 1 ? "3" : "2");
                break;
            case R.id.ivClear:
                etNickname.setText(null);
                break;
            case R.id.ctv_request_code: {
                //请求验证码
                String mobile = etNickname.getText().toString().trim();
                // The number is checked before the request is sent, so an invalid number never
                // starts the countdown.
                if (!Utils.checkPhoneNumber(mobile)) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入手机号");
                    return;
                }
                Body body = new Body();
                body.put("mobile", mobile);
                // The response is handled under request code 3 in onSuccess and onError.
                OKHttpClient.doPost("https://api.news-app.example/getCode.php", new BaseModel(body), this, 3);
                // The button is disabled and greyed out so no second code can be requested during
                // the cooldown.
                ctvRequestCode.setEnabled(false);
                ctvRequestCode.setSolidColor(ResLoader.getColor(R.color.gray_light_line));
                // The timer runs for 60000 ms and ticks every 1000 ms. Each tick writes the whole
                // seconds left into the get_code string, counting down from about 60.
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        ctvRequestCode.setText(getResources().getString(R.string.get_code, millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        ctvRequestCode.setEnabled(true);
                        ctvRequestCode.setSolidColor(ResLoader.getColor(R.color.text_red));
                        ctvRequestCode.setText("重新发送");
                    }
                }.start();
                break;
            }
            case R.id.tvRight:
                // Chooses the save behaviour by type. Type 1 has no action here because it sends
                // on tap.
                switch (infoType) {
                    case 1:
                        break;
                    case 2: {
                        String intro = etIntroduce.getText().toString();
                        // An empty introduction is replaced by a fixed placeholder sentence. A
                        // non-empty one is trimmed before it is sent.
                        if (TextUtils.isEmpty(intro)) {
                            intro = "这家伙很懒,什么也没有留下";
                        }
                        body = PrefController.getAccount().getBody().clone();
                        body.info = intro.trim();
                        sendRequest(body);
                        break;
                    }
                    case 3: {
                        // The deprecated Date setters take the year as an offset from 1900 and a
                        // zero-based month. The current time of day in the local time zone is
                        // kept. For example, year 100, month 0 and day 1 give 1 January 2000, and
                        // the epoch milliseconds are divided by 1000 to give seconds, which are
                        // sent as a string.
                        Date date = new Date();
                        date.setYear(year);
                        date.setMonth(month);
                        date.setDate(day);
                        long seconds = date.getTime() / 1000;
                        body = PrefController.getAccount().getBody().clone();
                        body.birthday = String.valueOf(seconds);
                        sendRequest(body);
                        break;
                    }
                    // The invite code has its own endpoint and request code 2. It returns without
                    // touching `body`, so a successful invite update does not rewrite the stored
                    // account.
                    case 7: {
                        if (StringUtils.isEmpty(etNickname.getText().toString())) {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入邀请码");
                            return;
                        }
                        // A code must be at least 4 characters long, so "abc" is rejected and
                        // "abcd" is accepted.
                        if (etNickname.getText().length() < 4) {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入4位以上邀请码");
                            return;
                        }
                        Body body = new Body();
                        body.put("invite", etNickname.getText().toString());
                        OKHttpClient.doPost("http://api.news-app.example/setInvite.php", new BaseModel(body), this, 2);
                        return;
                    }
                    default:
                        // This branch handles types 0, 6 and 8 to 11. The code field is read for
                        // every type but checked and sent only for the phone type.
                        String name = etNickname.getText().toString();
                        String regCode = etRegCode.getText().toString();
                        if (StringUtils.isEmpty(name)) {
                            // The empty-field message asks for a name on the nickname screen and
                            // for valid contact details on every other screen.
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, infoType == 0 ? "请输入姓名" : "请输入正确联系方式");
                            return;
                        }
                        // Changing the phone number needs both a number that passes
                        // checkPhoneNumber and a non-empty verification code.
                        if (infoType == 6) {
                            if (!Utils.checkPhoneNumber(name)) {
                                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入正确联系方式");
                                return;
                            }
                            if (TextUtils.isEmpty(regCode)) {
                                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入验证码");
                                return;
                            }
                        }
                        body = PrefController.getAccount().getBody().clone();
                        // The text goes into the field for the current type. For example, type 8
                        // with "175" sets body.height to "175" and leaves the other fields as
                        // cloned.
                        switch (infoType) {
                            case 0:
                                body.userName = name;
                                break;
                            case 6:
                                body.mobile = name;
                                body.vCode = regCode;
                                break;

                            case 8:
                                body.height = name;
                                break;
                            case 9:
                                body.weight = name;
                                break;
                            case 10:
                                body.qq = name;
                                break;
                            case 11:
                                body.wechat = name;
                                break;
                        }
                        sendRequest(body);
                        // The JSON was already built inside sendRequest, so the code still goes to
                        // the server. Clearing it here keeps it out of the account that onSuccess
                        // stores from this object.
                        body.vCode = "";
                        break;
                }
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        switch (requestCode) {
            case 0:
                try {
                    dismissProgressDialog();
                    // An error_code of 0 means success. Any other code shows the server's
                    // error_msg, and a parse failure shows a generic failure message.
                    JSONObject head = Utils.toJson(result).getJSONObject("head");
                    if (head.getInt("error_code") == 0) {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "修改成功");
                        UserModel account = PrefController.getAccount();
                        // Stores the clone that was sent, so the saved account matches what the
                        // server accepted.
                        account.setBody(this.body);
                        PrefController.storageAccount(account);
                        finish();
                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, head.getString("error_msg"));
                    }
                } catch (Exception e) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "修改失败");
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    JSONObject head = new JSONObject(result).getJSONObject("head");
                    if (head.getInt("error_code") == 0) {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "修改成功");
                        // The invite code saved is the text in the field now, which is also what
                        // was sent.
                        RequestHeaderUtils.setInvite(etNickname.getText().toString());
                        Log.d("invite", "onSuccess: " + etNickname.getText().toString());
                        finish();
                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "邀请码确认失败，请重试");
                    }
                } catch (Exception e) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "邀请码确认失败，请重试");
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    JSONObject head = new JSONObject(result).getJSONObject("head");
                    // Only a failure stops the cooldown early and re-enables the button. A
                    // successful code request leaves the countdown running.
                    if (head.getInt("error_code") != 0) {
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                        ctvRequestCode.setEnabled(true);
                        ctvRequestCode.setSolidColor(ResLoader.getColor(R.color.text_red));
                        ctvRequestCode.setText("重新发送");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onError(Exception e, int requestCode) {
        super.onError(e, requestCode);
        // Only a failed code request resets the button here. Other request codes are left to the
        // base class.
        if (requestCode == 3) {
            if (countDownTimer != null)
                countDownTimer.cancel();
            ctvRequestCode.setEnabled(true);
            ctvRequestCode.setSolidColor(ResLoader.getColor(R.color.text_red));
            ctvRequestCode.setText("重新发送");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops tick callbacks from touching the button after the activity is
        // destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }
}

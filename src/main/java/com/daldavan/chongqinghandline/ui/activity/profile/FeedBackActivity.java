/*
 * Hosts one three-field form in two modes chosen by the titleType extra: mode 0 sends feedback
 * (title, phone, content) and mode 1 edits a shipping contact (name, phone, address). In mode 1
 * the current address is fetched on open and filled into the fields. Its right action button opens
 * a picker over the saved addresses, and the choice comes back through onActivityResult. Each POST
 * carries a request type (0 feedback, 1 save address, 2 load address) that onSuccess uses to pick
 * its handling. A successful submit closes the screen after a two-second timer.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.AddressClass;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;

import org.json.JSONObject;

import java.util.ArrayList;

public class FeedBackActivity extends BaseActivity {

    /**
     * Mode from titleType, default 0. Any other value than 0 or 1 gets no title bar setup and
     * sends nothing on submit.
     */
    private int intType;

    /**
     * The same three fields serve both modes: etTitle holds the feedback title or the receiver
     * name, and etContent holds the feedback text or the address.
     */
    private EditText etTitle, etPhone, etContent;
    private CountDownTimer countDownTimer;
    private Dialog dlClose;
    private static final int CODE_SELECT_ADDRESS = 101;
    /**
     * Filled only by a successful type-2 response. Until then it is null, and the picker refuses
     * to open.
     */
    private ArrayList<AddressClass.BodyBean.MoreAddressBean> moreAddress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intType = getIntent().getIntExtra("titleType", 0);
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_feedback, null);
        etTitle = (EditText) rootView.findViewById(R.id.etTitle);
        etPhone = (EditText) rootView.findViewById(R.id.etPhone);
        etContent = (EditText) rootView.findViewById(R.id.etContent);
        TextView tvLeft1 = (TextView) rootView.findViewById(R.id.tv_left1);//标题
        TextView tvLeft2 = (TextView) rootView.findViewById(R.id.tv_left2);//手机
        TextView tvLeft3 = (TextView) rootView.findViewById(R.id.tv_left3);//内容
        TextView ivSubmitInfo = (TextView) rootView.findViewById(R.id.ctv_submit_info);
        TextView tvTip = (TextView) rootView.findViewById(R.id.tv_tip);

        switch (intType) {
            case 0:
                initAction(1, "意见反馈", getIntent().getStringExtra(ACTIVITY_FROM));
                tvLeft1.setText("意见标题:");
                tvLeft2.setText("手机号码:");
                tvLeft3.setText("反馈内容:");
                etPhone.setHint("(可不填)");
                tvTip.setVisibility(View.GONE);
                break;

            case 1:
                initAction(3, "收货信息", getIntent().getStringExtra(ACTIVITY_FROM), "地址管理");

                // Request type 2 asks for the saved address with an empty body, and the reply
                // fills the form in onSuccess.
                OKHttpClient.doPost("http://api.example/getAddress.php", new BaseModel(new Body()), this, 2);

                tvTip.setVisibility(View.VISIBLE);
                break;
        }


        addToBase(rootView);
        ivSubmitInfo.setOnClickListener(this);
        // Two seconds with ticks ignored. It is started only after a successful submit, and then
        // it closes the screen.
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                finish();
            }
        };

        // Built once and shown only in mode 1 when back is pressed. The left button closes the
        // screen and the right one just dismisses the dialog.
        if (dlClose == null) {
            dlClose = DialogUtils.createTwoBtnDialog(this,
                    "温馨提示",
                    "真的要关闭我吗?可能会错过签到好礼哦~");
            TextView btnLeft = (TextView) dlClose.findViewById(R.id.btnLeft);
            btnLeft.setText("狠心离开");
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            TextView btnRight = (TextView) dlClose.findViewById(R.id.btnRight);
            btnRight.setText("继续填写");
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlClose.dismiss();
                }
            });
        }

    }

    private void sendRequest() {
        String title = etTitle.getText().toString();
        String phone = etPhone.getText().toString();
        String content = etContent.getText().toString();
        // The title is always required. The phone is checked only in mode 1 and the content only
        // in mode 0, so feedback may omit the phone and an address may be left blank.
        if (StringUtils.isEmpty(title)) {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, intType == 1 ? "请输入收货人姓名" : "请输入标题");
            return;
        }

        if (intType == 1) {
            if (!Utils.checkPhoneNumber(phone)) {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入正确的电话号码");
                return;
            }
        }

        if (intType == 0) {
            if (StringUtils.isEmpty(content)) {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入反馈内容");
                return;
            }
        }

        Body body = new Body();

        // The request code passed to doPost comes back as type in onSuccess: 0 for feedback, 1 for
        // a saved address.
        switch (intType) {
            case 0:
                body.put("title", title);
                body.put("mobile", phone);
                body.put("content", content);
                OKHttpClient.doPost("http://api.example/feedback.php", new BaseModel(body), this, 0);

                break;

            case 1:
                // Mode 1 maps the same fields onto name, phone and address.
                body.put("name", title);
                body.put("phone", phone);
                body.put("address", content);
                OKHttpClient.doPost("http://api.example/addAddress.php", new BaseModel(body), this, 1);

                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ctv_submit_info:
                sendRequest();
                break;
            case R.id.ivActionLeft:
            case R.id.tvLeft:
                // In mode 0, back uses the base handling; in mode 1 the confirm dialog appears
                // instead.
                switch (intType) {
                    case 0:
                        super.onClick(view);
                        break;
                    case 1:
                        dlClose.show();
                        break;
                }
                break;
            case R.id.tvRight:
                if (intType == 1) {
                    //选择地址
                    if (moreAddress != null && moreAddress.size() > 0) {
                        startActivityForResult(
                                new Intent(this, SelectAddressActivity.class)
                                        .putParcelableArrayListExtra("moreAddress", moreAddress)
                                        .putExtra(ACTIVITY_FROM, "收货信息"),
                                CODE_SELECT_ADDRESS);
                    } else
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "没有可选择的地址");
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onSuccess(String response, int type) {
        super.onSuccess(response, type);
        try {
            JSONObject jsonObject = Utils.toJson(response);
            int erroCode = jsonObject.getJSONObject("head")
                    .getInt("error_code");
            // Only error_code 0 with a known type returns early. A nonzero code, an unexpected
            // type, or any exception while parsing falls through to that type's failure toast.
            if (erroCode == 0)
                switch (type) {
                    case 0:
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "反馈成功");
                        countDownTimer.start();
                        return;
                    case 1:
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "提交成功");

                        countDownTimer.start();
                        return;
                    case 2:
                        AddressClass addressClass = GsonUtil.GsonToBean(response, AddressClass.class);
                        etTitle.setText(addressClass.getBody().getName());
                        etPhone.setText(addressClass.getBody().getPhone());
                        etContent.setText(addressClass.getBody().getAddress());
                        // Copies the server's extra addresses and appends the current one built
                        // from the same body, so the picker also offers the address shown now.
                        moreAddress = new ArrayList<AddressClass.BodyBean.MoreAddressBean>(addressClass.getBody().getMoreAddress());
                        moreAddress.add(new AddressClass.BodyBean.MoreAddressBean(addressClass.getBody().getName(),
                                addressClass.getBody().getPhone(),
                                addressClass.getBody().getAddress()));
                        return;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (type) {
            case 0:
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "反馈失败");
                break;
            case 1:
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "提交失败");
                break;
            case 2:
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "获取信息失败");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_SELECT_ADDRESS:
                // Only RESULT_OK with a non-null "oneAddress" replaces the fields; cancelling
                // leaves them as they were.
                if (resultCode == Activity.RESULT_OK && data != null && data.getParcelableExtra("oneAddress") != null) {
                    AddressClass.BodyBean.MoreAddressBean oneAddress = data.getParcelableExtra("oneAddress");
                    etTitle.setText(oneAddress.getName());
                    etPhone.setText(oneAddress.getPhone());
                    etContent.setText(oneAddress.getAddress());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps a pending timer from calling finish after the activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}

/*
 * Lets the user change their password. A form with current, new and confirmation fields is checked
 * when the confirm button is clicked, and the MD5 hashes of the current and new passwords are
 * posted with request index 0. onSuccess reads the reply's head object: on error_code 0 it closes
 * the screen, and otherwise it shows the server's error_msg.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;

import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity {

    private EditText etNowPwd;
    private EditText etNewPwd;
    private EditText etConfirmNewPwd;
    private Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAction(1, "修改密码", "设置");

        init();
    }

    private void init() {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_modify_password, null);

        etNowPwd = (EditText) v.findViewById(R.id.etNowPwd);
        etNewPwd = (EditText) v.findViewById(R.id.etNewPwd);
        etConfirmNewPwd = (EditText) v.findViewById(R.id.etConfirmNewPwd);
        btnConfirm = (Button) v.findViewById(R.id.btnConfirm);

        // The activity itself handles the click, and onClick picks out this button by its view id.
        btnConfirm.setOnClickListener(this);

        addToBase(v);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.btnConfirm) {
            String nowPwd = etNowPwd.getText().toString();
            String newPwd = etNewPwd.getText().toString();
            String confirmNewPwd = etConfirmNewPwd.getText().toString();
            // The checks run in order and stop at the first failure with a toast, so each click
            // shows at most one message.
            if (StringUtils.isEmpty(nowPwd)) {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "当前密码不得为空");
                return;
            }

            if (StringUtils.isEmpty(newPwd)) {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "新密码不得为空");
                return;
            }

            if (StringUtils.isEmpty(confirmNewPwd)) {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入确认新密码");
                return;
            }

            // The comparison is exact and case-sensitive, with no trimming of either field.
            if (!newPwd.equals(confirmNewPwd)) {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "新密码两次输入不一致，请重新输入");
                return;
            }

            Body body = new Body();
            // Both passwords are sent only as their Utils.MD5 hashes, and the confirmation field
            // is not sent.
            body.put("oldPasswd", Utils.MD5(nowPwd));
            body.put("newPasswd", Utils.MD5(newPwd));
            OKHttpClient.doPost("https://api.example/upPasswd.php", new BaseModel(body), this, 0);
        }
    }

    @Override
    public void onSuccess(String s, int index) {
        super.onSuccess(s, index);
        try {
            JSONObject json = Utils.toJson(s);
            int code = json.getJSONObject("head").getInt("error_code");
            if (code == 0) {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "密码修改成功");
                finish();
            } else {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, json.getJSONObject("head").getString("error_msg"));
            }
        } catch (Exception e) {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "密码修改失败");
            e.printStackTrace();
        }
    }
}

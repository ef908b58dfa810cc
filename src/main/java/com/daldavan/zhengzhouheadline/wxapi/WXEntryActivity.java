/*
 * Receives WeChat OpenSDK callbacks for share and login results and, after a successful login,
 * runs a chain of three HTTP requests before closing. The launching intent, and any later one,
 * goes to the application's shared API object, which reports back through onReq or onResp. Share
 * outcomes only show a toast. A login authorization code is exchanged for an access token, the
 * token fetches the user profile, and the profile is posted to the app's login endpoint. Each HTTP
 * answer comes back to onSuccess, tagged with the request code given to doGet or doPost, and the
 * final answer is stored as the current account.
 */
package com.daldavan.zhengzhouheadline.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private void handleIntent(Intent intent) {
		// The shared API object parses the intent and calls back onReq or onResp on this activity.
		PekingApplication.getIWXAPI().handleIntent(intent, this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAction(1, "微信授权");
		
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery, because a running instance
		// of this activity can receive another intent.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests that arrive from the other app are not handled; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("RespType ==>> " + resp.getType());
		// Denied and cancelled results show a toast only for shares; login results with these
		// codes close without a message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()) {
				ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "分享失败");
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()) {
				ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "分享已取消");
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()) {
				ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "分享成功");
				finish();
			} else {
				// Any successful response that is not a share is handled as a login, and its
				// one-time code is exchanged for a token; the answer arrives in onSuccess with
				// request code 0.
				String code = ((SendAuth.Resp) resp).code;
				System.out.println("微信确认登录返回的code：***");
				OKHttpClient.doGet(
						"https://api.weixin.qq.com/sns/oauth2/access_token?appid="
								+ "YOUR_WECHAT_APP_ID"
								+ "&secret="
								+ "YOUR_WECHAT_APP_SECRET"
								+ "&code="
								+ code
								+ "&grant_type=authorization_code", this, 0);
			}
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	public void onSuccess(String response, int requestCode) {
		super.onSuccess(response, requestCode);
		// Request codes chain the login steps: 0 is the token exchange, 1 the profile lookup and 2
		// the app's own login, and each step's success issues the next request.
		switch (requestCode) {
		case 0:
			try {
				JSONObject json = new JSONObject(response);
				String access_token = json.getString("access_token");
				String openid = json.getString("openid");
				OKHttpClient
						.doGet(
								"https://api.weixin.qq.com/sns/userinfo?access_token="
										+ access_token + "&openid=" + openid,
								this, 1);
			} catch (Exception e) {
				ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "登录失败！");
				finish();
				e.printStackTrace();
			}
			break;
		case 1:
			try {	
				JSONObject json = new JSONObject(response);
				Body body = new Body();

				// getString throws when any of the four profile fields is missing, which lands in
				// the catch below and closes the activity.
				body.put("userName", json.getString("nickname"));
				body.put("headPic", json.getString("headimgurl"));
				body.put("weichatId", json.getString("unionid"));
				body.put("sex", json.getString("sex"));
				OKHttpClient.doPost("https://app.example/login.php", new BaseModel(body),
						this, 2);
			} catch (Exception e) {
				ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "登录失败！");
				finish();
				try {
					e.printStackTrace();
				} catch (Exception e2) {
					ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "登录失败！");
					finish();
					e2.printStackTrace();
				}
			}
			break;
		case 2:

			try {
				UserModel userModel = GsonUtil.GsonToBean(response,
						UserModel.class);
				// A nonzero server error code shows the server's message and stores nothing, but
				// the activity still closes further down.
				if (userModel.getHead().error_code != 0) {
					ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,
							userModel.getHead().error_msg);
				} else {
					OKHttpClient.getInterestResponse();
					// The account is flagged as a third-party login before it is saved.
					userModel.getBody().isThirdLogin = true;
					PrefController.storageAccount(userModel);
				}
			} catch (Exception e) {
				try {
					ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "登录失败！");
					e.printStackTrace();
				} catch (Exception e2) {
					ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "登录失败！");
					finish();
					e2.printStackTrace();
					return;
				}
			}
			// Reached after both a stored account and a handled failure, so step 2 always ends by
			// closing the activity unless showing the error toast itself throws.
			try {
				finish();
			} catch (Exception e2) {
				ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "登录失败！");
				finish();
				e2.printStackTrace();
			}
			break;
		}
	}
}

/*
 * Shows a list of users with avatar, name, a profile summary joined by slashes, a signature and
 * two actions: open a chat or toggle following. Chatting first asks the JMessage client whether
 * the target is a friend. Friends go straight to ChatActivity; for anyone else a two-button dialog
 * built once in the constructor appears, and its right button sends a friend request. The chat
 * lookup and that button share currentUserName, which is set just before the dialog is shown and
 * read when the request is sent. Following posts the toggled state to the server and, on a zero
 * error code, writes it back into the item and refreshes the list.
 */
package com.daldavan.chongqinghandline.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;
import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.ui.activity.profile.ChatActivity;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.CustomTextView;
import com.daldavan.chongqinghandline.utils.widget.roundimg.RoundedImageView;

import java.util.List;

import org.json.JSONObject;

public class FriendListAdapter extends PekingBaseAdapter<UserModel.BodyBean> implements View.OnClickListener {
    private ViewHolder holder;
    private Context context;
    /**
     * IM user name of the last non-friend a chat was tried with. It is written only right before
     * the dialog appears, so a request sent from the dialog goes to that user.
     */
    private String currentUserName;
    /**
     * Built once per adapter and reused by every row; its right button routes back into this
     * adapter's onClick.
     */
    private final Dialog mDialog;
    /**
     * Labels indexed directly by the numeric income code from the server.
     */
    private String[] incomes = ResLoader.getStringArray(R.array.income_type);

    public FriendListAdapter(Context context, @LayoutRes int itemViewRes, List<UserModel.BodyBean> dataList) {
        super(context, itemViewRes, dataList);
        this.context = context;
        mDialog = DialogUtils.createTwoBtnDialog(context, "温馨提示", "加了好友,才可以和对方私信哦~");
        Button btnRight = (Button) mDialog.findViewById(R.id.btnRight);
        Button btnLeft = (Button) mDialog.findViewById(R.id.btnLeft);
        btnRight.setText("加好友");
        btnRight.setTextColor(Color.parseColor("#007aff"));
        btnLeft.setTextColor(ResLoader.getColor(R.color.text_black));
        // Only the right button is wired here, which is why onClick handles R.id.btnRight as well
        // as the row views.
        btnRight.setOnClickListener(this);
    }

    @Override
    protected PekingViewHolder getHolder(View view) {
        holder = new ViewHolder();
        holder.ivAvatar = ((RoundedImageView) view.findViewById(R.id.civ_friend_avatar));
        holder.tvName = ((TextView) view.findViewById(R.id.tv_friend_name));
        holder.tvInfo = ((TextView) view.findViewById(R.id.tv_friend_info));
        holder.tvSignature = ((TextView) view.findViewById(R.id.tv_friend_signature));
        holder.ctvCommunication = ((CustomTextView) view.findViewById(R.id.ctv_communication));
        // The adapter itself handles clicks for every row; onClick finds the clicked user from the
        // view's tag, which initData sets.
        holder.ctvCommunication.setOnClickListener(this);
        holder.ctvSetAttention = ((CustomTextView) view.findViewById(R.id.ctv_set_attention));
        holder.ctvSetAttention.setOnClickListener(this);
        return holder;
    }

    @Override
    protected void initData(UserModel.BodyBean dataBean, PekingViewHolder holder, int position) {

        this.holder = ((ViewHolder) holder);

        PekingImageLoader.displayImage(dataBean.headPic, this.holder.ivAvatar, R.mipmap.ic_avater_place);
        this.holder.tvName.setText(dataBean.userName);
        // Builds seven slots joined by "/": height, weight, area, unit nature, income, WeChat and
        // QQ. Each slot shows the value, a not-filled label or its field name as a placeholder.
        // For example height "175", weight "0" and an empty area start the text as
        // "175厘米/未填写/地区/".
        StringBuilder sbInfo = new StringBuilder();

        // "****" is treated like an empty value, so the slot shows the field name instead.
        if (!TextUtils.isEmpty(dataBean.height) && !"****".equals(dataBean.height)) {
            if ("0".equals(dataBean.height)) {
                sbInfo.append("未填写");
            } else {
                // Only an optional sign followed by digits counts as numeric and gets the unit
                // suffix; any other text is shown as is.
                boolean isNumeric = dataBean.height.matches("^[-\\+]?[\\d]*$");
                if (isNumeric) {
                    sbInfo.append(dataBean.height).append("厘米");
                } else {
                    sbInfo.append(dataBean.height);
                }
            }
        } else {
            sbInfo.append("身高");
        }
        sbInfo.append("/");
        if (!TextUtils.isEmpty(dataBean.weight)&&!"****".equals(dataBean.weight)) {
            if ("0".equals(dataBean.weight)) {
                sbInfo.append("未填写");
            } else {
                boolean isNumeric = dataBean.weight.matches("^[-\\+]?[\\d]*$");
                if (isNumeric) {
                    sbInfo.append(dataBean.weight).append("KG");
                } else {
                    sbInfo.append(dataBean.weight);
                }
            }
        } else {
            sbInfo.append("体重");
        }
        sbInfo.append("/");
        // Here "0" is excluded from the value branch and handled in the else branch, so it gives
        // the not-filled label rather than "0" with a suffix.
        if (!TextUtils.isEmpty(dataBean.area)&&!"****".equals(dataBean.area)&&!"0".equals(dataBean.area)) {
            sbInfo.append(dataBean.area).append("区");
        } else {
            if ("0".equals(dataBean.area)) {
                sbInfo.append("未填写");
            } else {
                sbInfo.append("地区");
            }
        }
        sbInfo.append("/");
        // For unit nature, "0" falls into the same placeholder as an empty value, not the
        // not-filled label.
        if (!TextUtils.isEmpty(dataBean.unitNature)&&!"****".equals(dataBean.unitNature)&&!"0".equals(dataBean.unitNature)){
            sbInfo.append(dataBean.unitNature);
        }else{
            sbInfo.append("单位性质");
        }
        sbInfo.append("/");
        // Only codes made of the digits 1 to 4 are looked up, e.g. "2" shows incomes[2]; anything
        // else, including "0", shows the field name.
        if (!TextUtils.isEmpty(dataBean.income)&&dataBean.income.matches("[1-4]+")){
            sbInfo.append(incomes[Integer.parseInt(dataBean.income)]);
        }else{
            sbInfo.append("个人月收入");
        }
        sbInfo.append("/");
        if ( !TextUtils.isEmpty(dataBean.wechat)&&!"****".equals(dataBean.wechat)){
            sbInfo.append(dataBean.wechat);
        }else{
            sbInfo.append("微信号");
        }
        sbInfo.append("/");
        if (!TextUtils.isEmpty(dataBean.qq)&&!"****".equals(dataBean.qq)){
            sbInfo.append(dataBean.qq);
        }else{
            sbInfo.append("QQ号");
        }
        this.holder.tvInfo.setText(sbInfo.toString());
        this.holder.tvSignature.setText(TextUtils.isEmpty(dataBean.info) ? "未填写" : dataBean.info);
        // The tag is keyed by a resource id, so onClick reads the item back with that same key.
        this.holder.ctvCommunication.setTag(R.string.user_info, dataBean);
        this.holder.ctvSetAttention.setTag(R.string.user_info, dataBean);
        // Followed and unfollowed states differ in icon, icon height (14 vs 16 dp), side padding
        // (60 vs 65 dp) and text color. Both branches set all four, so binding the row again never
        // keeps an earlier item's state.
        if (dataBean.attention == 1) {
            this.holder.ctvSetAttention.setTextDrawable(R.mipmap.ic_has_attention, Utils.dip2px(16), Utils.dip2px(14), 1);
            this.holder.ctvSetAttention.setText("已关注");
            this.holder.ctvSetAttention.setPadding(Utils.dip2px(60), 0, Utils.dip2px(60), 0);
            this.holder.ctvSetAttention.setTextColor(ResLoader.getColor(R.color.text_gray_light));
        } else {
            this.holder.ctvSetAttention.setTextDrawable(R.mipmap.ic_set_attention, Utils.dip2px(16), Utils.dip2px(16), 1);
            this.holder.ctvSetAttention.setText("关注");
            this.holder.ctvSetAttention.setPadding(Utils.dip2px(65), 0, Utils.dip2px(65), 0);
            this.holder.ctvSetAttention.setTextColor(ResLoader.getColor(R.color.bg_attention));
        }
    }

    private class ViewHolder extends PekingViewHolder {
        private RoundedImageView ivAvatar;
        private TextView tvName;
        private TextView tvInfo;
        private TextView tvSignature;
        private CustomTextView ctvCommunication;
        private CustomTextView ctvSetAttention;
    }

    @Override
    public void onClick(View v) {
        UserModel.BodyBean user = null;
        switch (v.getId()) {

            case R.id.ctv_communication:
                // The instanceof check also rejects a missing tag, so a row without a bound item
                // does nothing.
                if (v.getTag(R.string.user_info) instanceof UserModel.BodyBean) {
                    user = (UserModel.BodyBean) v.getTag(R.string.user_info);
                }
                if (user == null) {
                    return;
                }
                // The chat target is the IM user name derived from the server-side user id.
                final String targetId = Utils.getIMUserName(user.userId);
                final String convTitle = user.userName;
                JMessageClient.getUserInfo(targetId, new GetUserInfoCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, UserInfo info) {
                        // A null UserInfo is treated as a failed lookup, whatever the response
                        // code.
                        if (info != null) {
                            if (info.isFriend()) {
                                context.startActivity(new Intent(context, ChatActivity.class)
                                        .putExtra("targetId", targetId)
                                        .putExtra(ChatActivity.ACTIVITY_FROM, "返回")
                                        .putExtra("convTitle", convTitle));
                            } else {
                                // Must be stored before the dialog is shown, because the dialog's
                                // button reads it later to send the request.
                                currentUserName = targetId;
                                mDialog.show();
                            }
                        } else {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请求失败,请稍后重试!");
                        }
                    }
                });
                break;
            case R.id.btnRight:
                // Sends the request to the user saved when the dialog opened, with a message that
                // names the logged-in account.
                ContactManager.sendInvitationRequest(currentUserName, null, PrefController.getAccount().getBody().userName + "请求加您为好友,方便以后联系", new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, responseCode == 0 ? " 请求已发送!" : "请求失败,请稍后重试!");
                    }
                });
                // The dialog closes at once; the outcome is reported only later, by the toast in
                // the callback.
                mDialog.dismiss();
                break;
            case R.id.ctv_set_attention:
                if (v.getTag(R.string.user_info) instanceof UserModel.BodyBean) {
                    user = (UserModel.BodyBean) v.getTag(R.string.user_info);
                }
                if (user == null) {
                    return;
                }
                // Following needs a login; if checkLogin returns false, nothing is sent.
                if (Utils.checkLogin(context)) {
                    final Body body = new Body();
                    // Sends the opposite of the current state: a followed user (1) sends 0 to
                    // unfollow, and any other value sends 1.
                    final int mood = user.attention == 1 ? 0 : 1;
                    body.put("optMood", mood);
                    body.put("author", user.userId);
                    // user is reassigned inside the switch, so the anonymous callback needs this
                    // final copy.
                    final UserModel.BodyBean targetBean = user;
                    OKHttpClient.doPost("http://api.example/setAttention.php",
                            new BaseModel(body),
                            new PekingStringCallBack() {
                                @Override
                                public void onSuccess(String response, int mark) {
                                    try {
                                        JSONObject jResponse = new JSONObject(response);
                                        JSONObject jHead = jResponse.getJSONObject("head");
                                        // Only a zero error_code updates the item; a non-zero code
                                        // leaves it unchanged and shows nothing.
                                        if (jHead.getInt("error_code") == 0) {
                                            targetBean.attention = mood;
                                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, targetBean.attention == 0 ? "已取消关注" : "关注成功！");
                                            // Rebinding all rows lets initData redraw the follow
                                            // button from the new attention value.
                                            notifyDataSetChanged();
                                        }
                                    } catch (Exception e) {
                                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "操作失败");
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Exception e, int mark) {
                                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "操作失败");
                                }
                            }, 0);
                }
                break;
        }
    }
}

/*
 * Binds a list of posted information items to list rows. Each row shows the author's avatar and
 * name, a title prefixed with its plate name, optional text and an image grid, and the elapsed
 * time. When the bottom bar is enabled, it also shows follow, chat, report, collect, comment and
 * share controls. getHolder looks up the row views once, then initData fills them and wires
 * listeners for each item. The adapter's own onClick handles report, comment, share and the
 * add-friend dialog, and its onSuccess receives follow replies with the row position as the flag.
 * In delete mode each row shows a checkbox whose state is kept in checkArr and checkNews.
 */
package com.daldavan.chongqinghandline.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.api.BasicCallback;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.HttpApiContants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;
import com.daldavan.chongqinghandline.model.InformationModel;
import com.daldavan.chongqinghandline.ui.activity.CommentActivity;
import com.daldavan.chongqinghandline.ui.activity.PicturePreviewActivity;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ShareUtils;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.CustomTextView;
import com.daldavan.chongqinghandline.utils.widget.MultiImageView;
import com.daldavan.chongqinghandline.utils.widget.roundimg.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *   信息管理_Adapter
 *
 */

@SuppressWarnings("unchecked")
public class InformationAdapter extends PekingBaseAdapter<InformationModel.InformationBody.InformationInfo> implements View.OnClickListener,PekingStringCallBack{
    private Context context;
    /**
     * Reassigned on every getHolder and initData call, so it only refers to the row currently
     * being built or bound; listeners must capture what they need instead of reading this later.
     */
    private ViewHolder holder;
    private final Dialog editDialog;
    /**
     * Add-friend prompt built once per adapter; its right button is routed to this adapter's
     * onClick under R.id.btnRight.
     */
    private final Dialog mDialog;
    /**
     * Passed as the invitation target when the add-friend button is pressed.
     */
    private String currentUserName;

    private String[] titles = {"", "败家直播", "约人吃饭", "租房买房", "闲聊八卦", "相亲交友", "亲子教育"};
    /**
     * When true, rows show a selection checkbox; changed only through setDelAble.
     */
    private boolean isDel = false;
    /**
     * Read at bind time, so a change through setShowBottom only shows after the rows are redrawn.
     */
    private boolean showBottom = true;
    /**
     * Position to checked state, used to restore a checkbox when a row view is recycled; positions
     * never stored read as false.
     */
    private SparseBooleanArray checkArr = new SparseBooleanArray();
    /**
     * Items currently checked, in the order they were checked; handed out as-is by getRemoveList.
     */
    private List<InformationModel.InformationBody.InformationInfo> checkNews;
    /**
     * The last item whose follow state changed successfully; initData copies its attention value
     * onto every item with the same userid so all rows for that author agree.
     */
    private InformationModel.InformationBody.InformationInfo refInformation;

    public InformationAdapter(Context context, int layoutId, List<InformationModel.InformationBody.InformationInfo> list) {
        super(context, layoutId, list);
        this.context = context;
//  ----- 举报窗口 -----
        editDialog = DialogUtils.createEditDialog(context, "举报", "请填写举报的内容");
//  ----- 添加好友 -----
        mDialog = DialogUtils.createTwoBtnDialog(context, "温馨提示", "加了好友,才可以和对方私信哦~");
        // Only the right button gets a listener here, so the left button keeps whatever behaviour
        // the dialog was created with.
        Button btnRight = (Button) mDialog.findViewById(R.id.btnRight);
        Button btnLeft = (Button) mDialog.findViewById(R.id.btnLeft);
        btnRight.setText("加好友");
        btnRight.setTextColor(Color.parseColor("#007aff"));
        btnLeft.setTextColor(ResLoader.getColor(R.color.text_black));
        btnRight.setOnClickListener(this);
//  ----- 确定举报_监听 -----
        editDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "感谢您的反馈");
                editDialog.dismiss();
            }
        });

        checkNews = new ArrayList<>();
    }

    @Override
    protected PekingBaseAdapter<InformationModel.InformationBody.InformationInfo>.PekingViewHolder getHolder(View convertView) {
        // A fresh holder per new row view; it is also kept in the field.
        holder = new ViewHolder();

        holder.cbFootPrint = (CheckBox) convertView.findViewById(R.id.cbFootPrint);
        holder.civAvatar = (RoundedImageView) convertView.findViewById(R.id.info_civAvatar);
        holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
        holder.tvAttention = (CustomTextView) convertView.findViewById(R.id.info_btv_attention);
        holder.tvGoToChat = (CustomTextView) convertView.findViewById(R.id.ivGoToChat);
        holder.tvTitle = (TextView) convertView.findViewById(R.id.tvDiscloseTitle);
        holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
        holder.multiImageView = (MultiImageView) convertView.findViewById(R.id.miv_photos);
        holder.tvDiscloseTime = (TextView) convertView.findViewById(R.id.tvDiscloseTime);
        holder.tvReport = (TextView) convertView.findViewById(R.id.tvReport);
        holder.tvCollect = (TextView) convertView.findViewById(R.id.tvCollect);
        holder.tvDiscloseComment = (TextView) convertView.findViewById(R.id.tvDiscloseComment);
        holder.tvDiscloseShare = (TextView) convertView.findViewById(R.id.tvDiscloseShare);


        return holder;
    }

    @Override
    protected void initData(final InformationModel.InformationBody.InformationInfo newsItem,
            PekingBaseAdapter<InformationModel.InformationBody.InformationInfo>.PekingViewHolder holder, final int position) {
        // The cast relies on every holder coming from getHolder above.
        this.holder = (ViewHolder) holder;

        String url = newsItem.headpic;
        PekingImageLoader.displayImage(url, this.holder.civAvatar, R.mipmap.ic_avater_place);
        this.holder.tvName.setText(newsItem.nickname);
        this.holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_small, 2));

        // Example: following user A from row 2 makes refInformation row 2's item with attention 1;
        // when row 5, also by A and still 0, is bound, it is set to 1 before the button is drawn.
        // Only the most recent change is kept this way.
        if (refInformation != null) {
            if (refInformation.userid.equals(newsItem.userid)) {
                newsItem.attention = refInformation.attention;
            }
        }

        // Zero means not followed and gets the red follow style with wider side padding; any other
        // value gets the gray followed style.
        if (newsItem.attention == 0){
            this.holder.tvAttention.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_set_attention, 0, 0, 0);
            this.holder.tvAttention.setTextColor(Color.RED);
            this.holder.tvAttention.setText("关注");
            this.holder.tvAttention.setStrokeColorAndWidth(Utils.dip2px(0.5f), R.color.hj_ui_chat_red);
            this.holder.tvAttention.setPadding(Utils.dip2px(10),Utils.dip2px(7),Utils.dip2px(10),Utils.dip2px(7));

        }else {

            this.holder.tvAttention.setStrokeColorAndWidth(Utils.dip2px(0.5f), R.color.text_gray_light);
            this.holder.tvAttention.setTextColor(ResLoader.getColor(R.color.text_gray_light));
            this.holder.tvAttention.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_has_attention, 0, 0, 0);
            this.holder.tvAttention.setText("已关注");
            this.holder.tvAttention.setPadding(Utils.dip2px(3),Utils.dip2px(7),Utils.dip2px(3),Utils.dip2px(7));
        }
        
        // A subcolumn with no plate name gives an empty prefix; full-width brackets become ASCII,
        // so a name "【X】" shows as "[X]" before the title.
        String value = HttpApiContants.GET_PLATE_NAME_MAPS.get(newsItem.subcolumn);
        if (value == null) {
            value = "";
        }
        value = value.replace("【", "[").replace("】", "]");
        this.holder.tvTitle.setText(value + newsItem.title);
        this.holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_title, 2));

        // Empty content hides the description so the row leaves no blank gap.
        if (StringUtils.isEmpty(newsItem.content)) {
            this.holder.tvDesc.setVisibility(View.GONE);
        } else {
            this.holder.tvDesc.setVisibility(View.VISIBLE);
            this.holder.tvDesc.setText(newsItem.content);
            this.holder.tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_small, 2));
        }


        // A null or empty picture list hides the grid entirely.
        if (newsItem.picurls == null || newsItem.picurls.size() == 0) {
            this.holder.multiImageView.setVisibility(View.GONE);
        } else {
            this.holder.multiImageView.setVisibility(View.VISIBLE);
            this.holder.multiImageView.setList(newsItem.picurls);
            this.holder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Here position is the tapped image's index, not the row position; the preview
                    // gets the full URL list so it can page through all images.
                    context.startActivity(new Intent(context, PicturePreviewActivity.class)
                            .putExtra("image_index", position)
                            .putExtra("image_urls", newsItem.picurls));
                }
            });
        }

        this.holder.tvDiscloseTime.setText(Utils.getPastTime(newsItem.cTime));
        this.holder.tvDiscloseShare.setText(newsItem.share);

        if (this.showBottom) {
            this.holder.tvAttention.setVisibility(View.VISIBLE);
            this.holder.tvGoToChat.setVisibility(View.VISIBLE);
            this.holder.tvReport.setVisibility(View.VISIBLE);
            this.holder.tvDiscloseComment.setVisibility(View.VISIBLE);
            this.holder.tvDiscloseShare.setVisibility(View.VISIBLE);
            this.holder.tvCollect.setVisibility(View.VISIBLE);
            this.holder.tvCollect.setText(String.valueOf(newsItem.collect));
            this.holder.tvDiscloseComment.setText(newsItem.comment);
            // The tags let the shared onClick find which item's control was tapped.
            this.holder.tvReport.setTag(newsItem);
            this.holder.tvDiscloseComment.setTag(newsItem);
            this.holder.tvDiscloseShare.setTag(newsItem);
            // The user's own posts hide follow and chat; the check needs a logged-in account,
            // otherwise both stay visible.
            if (PrefController.getAccount() != null && PrefController.getAccount().getBody().userId.equals(newsItem.userid)) {
                this.holder.tvAttention.setVisibility(View.GONE);
                this.holder.tvGoToChat.setVisibility(View.GONE);
            } else {
                this.holder.tvAttention.setVisibility(View.VISIBLE);
                this.holder.tvGoToChat.setVisibility(View.VISIBLE);
                this.holder.tvAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.checkLogin(context)) {//检测登录
                            Body body = new Body();
                            // The request type is chosen from the item's current state, and the
                            // row position is sent as the flag so onSuccess knows which item to
                            // flip.
                            final int mood = newsItem.attention == 0 ? 1 : 2;
                            body.put("optMood", mood);//1关注,2取消关注
                            body.put("author", newsItem.userid);
                            OKHttpClient.doPost("http://api.example/setAttention.php", new BaseModel(body), new PekingStringCallBack() {
                                @Override
                                public void onSuccess(String s, int flag) {
                                    if ((mood == 1) == (newsItem.attention == 0)) {
                                        InformationAdapter.this.onSuccess(s, flag);
                                    }
                                }

                                @Override
                                public void onError(Exception ex, int flag) {
                                    InformationAdapter.this.onError(ex, flag);
                                }
                            }, position);
                        }
                    }
                });
                this.holder.tvGoToChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "此功能在开发中.敬请期待!");
                    }
                });
            }


            // Created per bind so it captures this row's item. An item already collected only gets
            // a toast. On success, setCol becomes 1 and the count goes up by one before the list
            // is redrawn.
            View.OnClickListener oclCollect = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.checkLogin(context)) {//检测登录
                        if (newsItem.setCol == 1) {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "您已收藏过了");
                            return;
                        }
                        Body body = new Body();
                        body.put("type", "3");
                        body.put("optMood", 1);
                        body.put("infoId", newsItem.id);
                        OKHttpClient.doPost("http://api.example/setCollect.php", new BaseModel(body), new PekingStringCallBack() {
                            @Override
                            public void onSuccess(String s, int flag) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    JSONObject head = jsonObject.getJSONObject("head");
                                    if (head.getInt("error_code") == 0) {
                                        newsItem.setCol = 1;
                                        newsItem.collect++;
                                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "收藏成功！");
                                        InformationAdapter.this.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "操作失败");
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Exception ex, int flag) {
                            }
                        }, 0);
                    }
                }
            };
            this.holder.tvCollect.setOnClickListener(oclCollect);
            // Report, comment and share all go to this adapter's onClick and are told apart by
            // view id.
            this.holder.tvReport.setOnClickListener(this);
            this.holder.tvDiscloseComment.setOnClickListener(this);
            this.holder.tvDiscloseShare.setOnClickListener(this);
        } else {
            // With the bottom bar off, every action control is hidden and no click listeners are
            // set for this bind.
            this.holder.tvAttention.setVisibility(View.GONE);
            this.holder.tvGoToChat.setVisibility(View.GONE);
            this.holder.tvReport.setVisibility(View.GONE);
            this.holder.tvDiscloseComment.setVisibility(View.GONE);
            this.holder.tvDiscloseShare.setVisibility(View.GONE);
            this.holder.tvCollect.setVisibility(View.GONE);
        }

        // Bound last for every row, in both bottom-bar modes.
        initCheckBox(this.holder.cbFootPrint, newsItem, position);
    }

    @Override
    public void onClick(View v)
    {
        /* 透露详情_3个1级子选项_举报，评论，转发  */
        InformationModel.InformationBody.InformationInfo item = (InformationModel.InformationBody.InformationInfo) v.getTag();
        switch (v.getId()) {
            case R.id.tvReport:
                ((EditText) editDialog.findViewById(R.id.reason_et)).setText("");
                editDialog.show();//举报评论
                break;
            case R.id.tvDiscloseComment:
                context.startActivity(new Intent(context, CommentActivity.class).putExtra("infoId", item.id).putExtra("commentType", "3"));
                break;
            case R.id.tvDiscloseShare:
                // The first image, if any, becomes the share image; otherwise null is passed.
                String img = null;
                if (item.picurls != null && item.picurls.size() != 0) {
                    img = item.picurls.get(0);
                }
                ShareUtils.oneKeyShare(context, img, item.title, item.content, item.link);
                break;
            case R.id.btnRight:
                // Sends the invitation with the current account's userName in the message; the
                // dialog closes at once, and the result only arrives later as a toast.
                ContactManager.sendInvitationRequest(currentUserName, null, PrefController.getAccount().getBody().userName + "请求加您为好友,方便以后联系",
                        new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String msg) {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, responseCode == 0 ? " 请求已发送!" : "请求失败,请稍后重试!");
            }
        });
        mDialog.dismiss();
            break;
        }
    }

    @Override
    public void onSuccess(String s, int position) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject head = jsonObject.getJSONObject("head");
            int code = head.getInt("error_code");
            if (code == 0) {
                if (getDataList().get(position).attention == 0) {
                    getDataList().get(position).attention = 1;
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"已关注");
                } else {
                    getDataList().get(position).attention = 0;
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"已取消关注");
                }
                refInformation = getDataList().get(position);
                InformationAdapter.this.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception excption, int flag) {

    }

    /**
     * One field per row view, all filled in getHolder.
     */
    private class ViewHolder extends PekingBaseAdapter<InformationModel.InformationBody.InformationInfo>.PekingViewHolder {
        private RoundedImageView civAvatar;
        private TextView tvName;
        private CustomTextView tvGoToChat;
        private TextView tvTitle;
        private TextView tvDesc;
        private MultiImageView multiImageView;
        private TextView tvDiscloseTime;
        private TextView tvReport;
        private TextView tvDiscloseComment;
        private TextView tvDiscloseShare;
        private CustomTextView tvAttention;
        private TextView tvCollect;
        private CheckBox cbFootPrint;
    }

    /**
     * Entering or leaving delete mode drops every selection and redraws so checkboxes appear or
     * disappear.
     */
    public void setDelAble(boolean del) {
        this.isDel = del;
        this.checkArr.clear();
        this.checkNews.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Does not redraw; call notifyDataSetChanged afterwards for the change to show.
     */
    public void setShowBottom(boolean show) {
        this.showBottom = show;
    }

    /**
     * Returns the live list, which the next setDelAble call empties.
     */
    public List<InformationModel.InformationBody.InformationInfo> getRemoveList() {
        return this.checkNews;
    }

    /**
     * The old listener is cleared before setChecked because row views are recycled. For example,
     * if the view for position 3 is reused for position 8, restoring false would otherwise fire
     * position 3's listener and drop item 3 from checkNews.
     */
    private void initCheckBox(CheckBox checkBox, final InformationModel.InformationBody.InformationInfo news, final int pos) {
        if (this.isDel) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checkArr.get(pos));
        } else {
            checkBox.setVisibility(View.GONE);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking stores false instead of deleting the key; both read back as false.
                checkArr.put(pos, isChecked);
                if (isChecked) {
                    checkNews.add(news);
                } else {
                    checkNews.remove(news);
                }
            }
        });
    }
}

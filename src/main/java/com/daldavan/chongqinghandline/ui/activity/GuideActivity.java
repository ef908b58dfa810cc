/*
 * Runs a three-page first-launch guide in a ViewPager: an opening screen, an invite-code page, and
 * a channel-picking grid. The pages are built once in init, kept in views and shown by
 * GuideAdapter, while the dots list marks the current page. Button clicks arrive in onClick, which
 * posts requests tagged 0 (invite) or 1 (interests). onSuccess routes each reply by that tag,
 * either moving to the next page or saving the channels and opening HomeActivity.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.GuideChannelAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.gridview.Channel;
import com.daldavan.chongqinghandline.utils.widget.gridview.bean.ChannelManage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***************
 *引导页：开启屏、邀请码验证、频道选择
 ****************/
public class GuideActivity extends BaseActivity {

    /**
     * Grid on the third page, filled from every channel ChannelManage holds; the user ticks the
     * ones they want here.
     */
    private GridView gvChooseChannel;
    private EditText etInviteCode;

    /**
     * The pager whose pages come from views, in order: opening screen, invite page, channel page.
     */
    private ViewPager vpGuide;
    /**
     * Index of the dot now drawn as focused, so the next page change can reset exactly that dot.
     */
    private int oldPos = 0;
    private List<View> views;
    /**
     * Page indicators matched to pages by index; three dots for the three entries added to views,
     * so the indexes from onPageSelected stay in range.
     */
    private List<View> dots;

    private GuideChannelAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(-1, "");
        init();
    }

    private void init() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_guide_page, null);
        vpGuide = (ViewPager) view.findViewById(R.id.vpGuide);

        dots = new ArrayList<>();
        dots.add(view.findViewById(R.id.dot_1));
        dots.add(view.findViewById(R.id.dot_2));
        dots.add(view.findViewById(R.id.dot_3));
        dots.get(0).setBackgroundResource(R.drawable.dot_focused);

        addToBase(view);

        views = new ArrayList<>();
        // A drawable id read from manifest meta-data; only a value other than -1 and the
        // transparent colour is used as an opening image.
        int drawable = Utils.getMetaDataInt(this, "OPEN_SCREEN_DRAWABLE");
        //如果开启屏指定了图片，就使用图片，否则使用字做开启屏
        if (drawable != -1 && drawable != R.color.hj_ui_transparent) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setBackgroundResource(R.color.action_bg);
            iv.setImageResource(drawable);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            views.add(iv);
        } else {
            TextView textView = new TextView(this);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Builds a vertical slogan as the opening page. For an app name "AB头条", appName is
            // "AB", the text is "爱AB，就是AB人", and every character is followed by a newline, so each
            // one sits on its own line.
            String appName = getString(R.string.app_name).replace("头条","");
            CharSequence concat = TextUtils.concat("爱" + appName + "，就是", appName+"人");
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < concat.length(); i++) {
                builder.append(concat.charAt(i));
                builder.append("\n");
            }
            textView.setText(builder.toString());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            views.add(textView);
        }
        // Invite page; its confirm and skip buttons both route to this activity's onClick.
        View twoView = LayoutInflater.from(this).inflate(R.layout.item_guid_two, null);
        ((TextView)twoView.findViewById(R.id.tvUserNum)).setText(getIntent().getStringExtra("num"));
        etInviteCode = (EditText) twoView.findViewById(R.id.etInviteNumber);
        twoView.findViewById(R.id.btn_confirm_invite).setOnClickListener(this);
        twoView.findViewById(R.id.btnNoNumPass).setOnClickListener(this);
        views.add(twoView);

        View threeView = LayoutInflater.from(this).inflate(R.layout.item_guide_three, null);
        gvChooseChannel = (GridView) threeView.findViewById(R.id.gvChooseChannel);
        // The adapter holds the same channel list that onSuccess later saves, so ticks made in the
        // grid are what get stored.
        adapter = new GuideChannelAdapter(this, R.layout.list_item_channel, ChannelManage.getManage().getAllChannel());
        gvChooseChannel.setAdapter(adapter);

        threeView.findViewById(R.id.btnDone).setOnClickListener(this);
        threeView.findViewById(R.id.btn_reset).setOnClickListener(this);
        views.add(threeView);

        vpGuide.setAdapter(new GuideAdapter());

        vpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears the old focus before setting the new one; if position equals oldPos, both
                // calls hit one dot and it ends focused.
                dots.get(oldPos).setBackgroundResource(R.drawable.dot_normal);
                dots.get(position).setBackgroundResource(R.drawable.dot_focused);
                oldPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnNoNumPass:
                // Skips the invite step without any request by moving straight to the channel
                // page.
                vpGuide.setCurrentItem(vpGuide.getCurrentItem() + 1);
                break;
            case R.id.btn_confirm_invite:
                if (StringUtils.isEmpty(etInviteCode.getText().toString())) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入邀请码");
                    return;
                }
                // Four characters pass this check; only three or fewer are rejected.
                if (etInviteCode.getText().length() < 4) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入4位以上邀请码");
                    return;
                }
                Body body = new Body();
                body.put("invite", etInviteCode.getText().toString());
                // Tag 0 tells onSuccess to treat the reply as the invite result; the page only
                // advances once the server accepts the code.
                OKHttpClient.doPost("http://api.newsapp.example/setInvite.php", new BaseModel(body), this, 0);
                break;
            case R.id.btnDone:
                Body body2 = new Body();
                List<Channel> checkedChannels = adapter.getCheckedChannels();
                String str = "";
                // Joins the ticked channel names with commas and then drops the last comma, so
                // channels A and B are sent as "A,B".
                for (Channel channel : checkedChannels) {
                    str += channel.getName() + ",";
                }
                body2.put("infos", str.isEmpty() ? str : str.substring(0, str.length() - 1));
                // Tag 1 makes onSuccess save the channels and leave the guide.
                OKHttpClient.doPost("http://api.newsapp.example/setInterest.php", new BaseModel(body2), this, 1);
                break;
            case R.id.btn_reset:
                //将频道重置到默认状态（默认勾选前三个）
                // The ticked list that btnDone sends is rebuilt with the flags: cleared, then
                // refilled with the three default channels.
                adapter.getCheckedChannels().clear();
                for (int i = 0; i < adapter.getDataList().size(); i++) {
                    Channel bean = adapter.getDataList().get(i);
                    // Index 0, 1 and 2 get 1 (selected) and every later channel gets 0, then the
                    // grid is redrawn from the changed beans.
                    bean.setSelected(i < 3 ? 1 : 0);
                    if (i < 3) adapter.getCheckedChannels().add(bean);
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int key) {
        super.onSuccess(result, key);
        try {
            // Both replies are read from head.error_code, where 0 means success. Any parse error
            // or missing field ends in the catch, so nothing happens on screen.
            JSONObject jsonObject = new JSONObject(result);

            JSONObject head = jsonObject.getJSONObject("head");
            switch (key) {
                case 0:
                    if (head.getInt("error_code") == 0) {
                        // Saves the code only after the server accepts it, reading it again from
                        // the field rather than from the request.
                        PrefController.storageParam("config", "invite", etInviteCode.getText().toString());
                        vpGuide.setCurrentItem(vpGuide.getCurrentItem() + 1);
                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "邀请码确认失败，请重试");
                    }
                    break;
                case 1:
                    if (head.getInt("error_code") == 0) {
                        List<Channel> list = adapter.getDataList();
                        // Replaces every stored channel with the adapter's full list, both ticked
                        // and unticked, so the saved selection flags match the grid.
                        ChannelManage.getManage().deleteAllChannel();
                        ChannelManage.getManage().saveChannel(list);
                        startActivity(new Intent(this,HomeActivity.class));
                        // Finishing removes the guide from the back stack, so Back in HomeActivity
                        // does not return here.
                        finish();
                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, head.getString("error_msg"));
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //适配器类
    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the key and the view are compared
            // by identity.
            return view == object;
        }

        //配置View对象到viewpager里面，第二个参数便是当前数据项在集合中的位置
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            // The same view instance is added each time its page is needed; destroyItem must
            // remove it first, or adding it again would fail because it already has a parent.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public void restoreState(Parcelable pcl, ClassLoader cl) {
        }

        @Override
        public Parcelable saveState() {
            // Returns no state, so the pager keeps nothing of its own across a restore.
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }

    }
}

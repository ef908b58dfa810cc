/*
 * Provides the shared shell for the app's screens. onCreate inflates a layout with a top action
 * bar and an empty content container, wires the bar's buttons to this class's onClick, builds one
 * progress dialog and registers the instance in a static list. Subclasses then call initAction to
 * choose which bar controls show, and addToBase to place their own content below the bar. Both
 * must come after super.onCreate, because they use the views found there. Back presses and the
 * left bar controls end in finish unless a subclass overrides onClick, and the resume and pause
 * hooks report page timing to MobclickAgent.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.ViewUtils;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Vector;

/**
 * Also acts as the default listener for bar clicks, string network callbacks and pull-to-refresh,
 * so subclasses override only the callbacks they use.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, PekingStringCallBack, PullToRefreshLayout.OnRefreshListener {


    public RelativeLayout actionHome;
    public ImageView ivActionLeft, ivActionRightOne, ivActionRightTwo;
    public TextView tvLeft, tvTitle, tvRight;
    public LinearLayout baseLayout, llSearch;
    //操作标题
    public int actionType = 0;
    public static final String TITLE_TYPE = "titleType";
    /**
     * Intent extra key for the previous screen's label, which subclasses pass to initAction as the
     * back-button text.
     */
    public static String ACTIVITY_FROM = "fromActivity";

    public boolean willFinish = false;

    /**
     * Built once per activity in onCreate and reused by every show and dismiss call.
     */
    private Dialog progressDialog;

    /**
     * Static list of every activity between its onCreate and onDestroy; Vector synchronizes add
     * and remove.
     */
    public static Vector<BaseActivity> acts = new Vector<>();
    /**
     * Created while the activity is constructed on the main thread, so subclasses can post UI work
     * to it, delayed or not.
     */
    public Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups below depend on this layout, and subclasses put their content into
        // baseLayout through addToBase instead of replacing it.
        setContentView(R.layout.activity_base);

        actionHome = (RelativeLayout) findViewById(R.id.actionHome);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        ivActionLeft = (ImageView) findViewById(R.id.ivActionLeft);
        ivActionRightOne = (ImageView) findViewById(R.id.ivActionRightOne);
        ivActionRightTwo = (ImageView) findViewById(R.id.ivActionRightTwo);
        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        // All six bar controls report to onClick, where subclasses branch on the view id; only
        // ivActionLeft and tvLeft are handled here.
        ivActionLeft.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        ivActionRightOne.setOnClickListener(this);
        ivActionRightTwo.setOnClickListener(this);
        tvRight.setOnClickListener(this);

        progressDialog = DialogUtils.createProgressDiolog(this);

        // Registered after the views exist; onDestroy removes this same instance.
        acts.add(this);

    }

    public void addToBase(View v) {
        // Forces the child to fill the container whatever params it was inflated with; baseLayout
        // is a LinearLayout, so LinearLayout params are used.
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        baseLayout.addView(v);
    }

    public void refreshPic(File f) {
    }


    /**
     * The shorter overloads fill the missing arguments with null or 0 and forward to the
     * six-argument version.
     */
    public void initAction(int actionType, String title) {
        initAction(actionType, title, null);
    }

    public void initAction(int actionType, String title, String backTitle) {
        initAction(actionType, title, backTitle, null, 0, 0);
    }

    public void initAction(int actionType, String title, String backTitle, String rightTitle) {
        initAction(actionType, title, backTitle, rightTitle, 0, 0);
    }

    /**
     * actionType picks the bar style: -1 hides the bar, 0 shows all icons, 1 shows a back icon
     * with text, 2 shows only the title, 3 adds right-hand text, 4 sets both right icons from
     * resource ids. Any other value only sets the title and the stored type. Each case sets only
     * the views it names, so every other view keeps the visibility it already had, including from
     * an earlier call.
     */
    public void initAction(int actionType, String title, String backTitle, String rightTitle, int rightOneResId, int rightTwoResId) {
        this.actionType = actionType;
        tvTitle.setText(title);
        switch (actionType) {

            /*
             * 隐藏title
             */
            case -1:
                actionHome.setVisibility(View.GONE);
                break;
            /*
             * 包含图标
             */
            case 0:
                actionHome.setVisibility(View.VISIBLE);
                ivActionLeft.setVisibility(View.VISIBLE);
                ivActionRightOne.setVisibility(View.VISIBLE);
                ivActionRightTwo.setVisibility(View.VISIBLE);
                break;
            /*
             * 返回按钮及返回文字 无右侧图标
             */
            case 1:
                actionHome.setVisibility(View.VISIBLE);
                ivActionLeft.setImageResource(R.mipmap.back);
                tvLeft.setVisibility(View.VISIBLE);
                // The left text is sized to fit a 60dp width before it is set; backTitle is null
                // when the two-argument overload is used.
                ViewUtils.adjustTvTextSize(tvLeft, Utils.dip2px(60), backTitle);
                tvLeft.setText(backTitle);
                ivActionRightOne.setVisibility(View.GONE);
                ivActionRightTwo.setVisibility(View.GONE);
                break;
            /*
             * 只显示title
             */
            case 2:
                actionHome.setVisibility(View.VISIBLE);
                ivActionLeft.setVisibility(View.GONE);
                ivActionRightOne.setVisibility(View.GONE);
                ivActionRightTwo.setVisibility(View.GONE);
                break;
            /*
             * 自定义返回按钮 无右
             */
            case 3:
                ivActionLeft.setImageResource(R.mipmap.back);
                tvLeft.setVisibility(View.VISIBLE);
                ViewUtils.adjustTvTextSize(tvLeft, Utils.dip2px(60), backTitle);
                tvLeft.setText(backTitle);
                tvRight.setVisibility(View.VISIBLE);
                ViewUtils.adjustTvTextSize(tvRight, Utils.dip2px(60), rightTitle);
                tvRight.setText(rightTitle);
                ivActionRightOne.setVisibility(View.GONE);
                ivActionRightTwo.setVisibility(View.GONE);
                break;

            /*
             * 自定义返回按钮
             */
            case 4:
                ivActionLeft.setImageResource(R.mipmap.back);
                tvLeft.setVisibility(View.VISIBLE);
                ViewUtils.adjustTvTextSize(tvLeft, Utils.dip2px(60), backTitle);
                tvLeft.setText(backTitle);
                ivActionRightOne.setVisibility(View.VISIBLE);
                ivActionRightTwo.setVisibility(View.VISIBLE);
                // rightOneResId and rightTwoResId are read only in this case; every other case
                // ignores them.
                ivActionRightOne.setImageResource(rightOneResId);
                ivActionRightTwo.setImageResource(rightTwoResId);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    public boolean hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns true only when the input method service reports itself active, in which case a
        // hide request is sent for v's window token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            return true;
        }
        return false;
    }

    /**
     * 显示dialog
     */
    public void showProgressDialog() {
        // Exceptions from show are printed and swallowed, so callers do not need to check the
        // activity's state first.
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消dialog
     */
    public void dismissProgressDialog() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the runtime subclass name, so each screen is tracked separately;
        // onPause ends the same name.
        MobclickAgent.onPageStart(getClass().getName());
        System.out.print("MobclickAgent.onPageStart==========>" + getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        try {
            // Removes the instance that onCreate added.
            acts.remove(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissProgressDialog();
        super.onDestroy();
    }



    /**
     * 重写onKeyDown()方法，拦截手机Back键，实现相同的效果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back becomes a click on the left bar icon, so whatever a subclass does for ivActionLeft
        // in onClick also runs on the hardware back key; returning false reports the key as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ivActionLeft.performClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionLeft:
                this.finish();
                break;
            // Tapping the back text behaves exactly like tapping the back icon.
            case R.id.tvLeft:
                ivActionLeft.performClick();
                break;
            default:
                break;
        }
    }


    /**
     * Empty defaults, so subclasses that register as refresh listeners override only the callbacks
     * they need.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }


    /**
     * The default success handler ignores the response; subclasses that pass this activity as the
     * request callback override it.
     */
    @Override
    public void onSuccess(String reseponse, int code) {
    }


    @Override
    public void onError(Exception e, int code) {
        // Every request failure shows the same network-error toast, whatever the code.
        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"网络错误");
    }

}

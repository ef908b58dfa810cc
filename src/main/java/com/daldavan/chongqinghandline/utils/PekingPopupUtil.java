/*
 * A process-wide singleton that builds and shows three kinds of full-screen PopupWindow overlays.
 * The first is a six-option menu, or a two-option live variant, whose options slide in and out
 * with translationY animations. The second is a check-in result popup guarded by a confirm-close
 * dialog. The third is a lucky-draw card popup: pressing a card shrinks it with a rebound spring,
 * and releasing it posts a request whose response starts an activity. Each show method inflates a
 * fresh layout and overwrites the matching window and view fields before showing it at the
 * parent's top-left corner. close() goes through the same click handlers the user would tap, so
 * closing animations and the confirmation dialog still run.
 */
package com.daldavan.chongqinghandline.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.ui.activity.CardPlayingActivity;
import com.daldavan.chongqinghandline.ui.activity.InformationActivity;
import com.daldavan.chongqinghandline.ui.activity.LiveListActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.FeedBackActivity;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

import org.json.JSONObject;

public class PekingPopupUtil implements PekingStringCallBack {

    /**
     * Shared by the menu and live popups. It is set to null after a dismiss, so isShowing() and
     * close() treat it as gone until the next show creates a new window.
     */
    private PopupWindow popupWindow;
    private PopupWindow popupLuckWindow;
    private PopupWindow checkWindow;
    private View rootView;
    // 六个选项
    private LinearLayout llOption1;
    private LinearLayout llOption2;
    private LinearLayout llOption3;
    private LinearLayout llOption4;
    private LinearLayout llOption5;
    private LinearLayout llOption6;
    private ImageView ivBtn;
    private RelativeLayout rlClick;
    /**
     * Translation keyframes in px, computed once on the first menu or live creation and then
     * reused. On a density of 2.0, bottom = 420 and top = 620, giving {420, 60, -30, -30, 0}: an
     * option starts 420 px below its rest position, overshoots 30 px upward and settles at 0.
     */
    private float[] animatorProperty = null;
    private int top = 0;
    private int bottom = 0;

    // 抽奖卡牌
    private View[] ivCards;
    /**
     * Recreated on every createLuckView. Its listener is removed when the luck window is
     * dismissed.
     */
    private Spring mScaleSpring;
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private final CardScaleSpringListener mSpringListener = new CardScaleSpringListener();
    /**
     * The card most recently touched; the spring listener scales this view.
     */
    private View mImageView;
    /**
     * Kept from createLuckView so that onSuccess, which runs after the request completes, can
     * start the result activity.
     */
    private Context context;
    private View luckClose;
    /**
     * Created with no Looper argument, so it posts to the thread that first loads the holder
     * class.
     */
    private Handler handler = new Handler();
    /**
     * Confirmation dialog for closing the check-in popup. When it is non-null, close() routes
     * through ivBtn instead of dismissing directly.
     */
    private Dialog dlClose;

    /**
     * Holder idiom: INSTANCE is built when getMenuInstance first touches this class, and the JVM
     * makes that class initialisation happen once, even across threads.
     */
    private static class MenuUtilHolder {
        private static PekingPopupUtil INSTANCE = new PekingPopupUtil();
    }

    public static PekingPopupUtil getMenuInstance() {
        return MenuUtilHolder.INSTANCE;
    }

    //创建菜单弹窗
    private void createMenuView(Context context) {
        // Inflated with a null parent, so the layout's root params are ignored and the window
        // supplies MATCH_PARENT in both directions.
        rootView = (LayoutInflater.from(context)).inflate(R.layout.popup_menu, null);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Not focusable, so key events such as Back go to the underlying activity rather than the
        // popup.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        if (animatorProperty == null) {
            top = dip2px(context, 310);
            bottom = dip2px(context, 210);
            animatorProperty = new float[]{bottom, 60, -30, -30, 0};
        }
        initLayout(context);
    }

    /**
     * Live variant with only two options. Their clicks go to the caller's listener, while the
     * background area still closes through MViewClick index 0.
     */
    private void createLiveView(Context context, View.OnClickListener onClickListener) {
        rootView = (LayoutInflater.from(context)).inflate(R.layout.popup_live, null);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        if (animatorProperty == null) {
            top = dip2px(context, 310);
            bottom = dip2px(context, 210);
            animatorProperty = new float[]{bottom, 60, -30, -30, 0};
        }
        rlClick = rootView.findViewById(R.id.pop_rl_click);
        ivBtn = rootView.findViewById(R.id.pop_iv_img);
        rlClick.setOnClickListener(new MViewClick(0, context));
        llOption1 = rootView.findViewById(R.id.test1);
        llOption2 = rootView.findViewById(R.id.test2);
        llOption1.setOnClickListener(onClickListener);
        llOption2.setOnClickListener(onClickListener);
    }

    /**
     * With isGift equal to "1", the gift panel is shown and its button opens the feedback screen.
     * Any other value, null included, shows the success panel with the tip and a rule text that
     * takes the app name twice.
     */
    private void createCheckInView(Context context, final String isGift, String tip) {
        rootView = (LayoutInflater.from(context)).inflate(R.layout.popup_check_in, null);
        checkWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if ("1".equals(isGift)) {
            rootView.findViewById(R.id.rl_check_success).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_check_present).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ctv_receive_present).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, FeedBackActivity.class)
                            .putExtra("titleType", 1).putExtra(BaseActivity.ACTIVITY_FROM, "签到"));
                    checkWindow.dismiss();
                }
            });
        } else {
            TextView tipCheck = rootView.findViewById(R.id.tip_check_success);
            TextView tvTipIntro = rootView.findViewById(R.id.tv_tip_check_intro);
            String appName = context.getString(R.string.app_name);
            tvTipIntro.setText(context.getString(R.string.tip_check_rule, appName, appName));
            tipCheck.setText(tip);
            rootView.findViewById(R.id.rl_check_success).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_check_present).setVisibility(View.GONE);
        }
        // Built on every creation. The left button closes both the dialog and the popup; the right
        // button closes only the dialog.
        dlClose = DialogUtils.createTwoBtnDialog(context, "温馨提示", "真的要关闭我吗?可能会错过签到好礼哦~");
        final TextView btnLeft = dlClose.findViewById(R.id.btnLeft);
        btnLeft.setText("确定关闭");
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlClose.dismiss();
                checkWindow.dismiss();
                checkWindow = null;
            }
        });
        final TextView btnRight = dlClose.findViewById(R.id.btnRight);
        btnRight.setText("保持提醒");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlClose.dismiss();
            }
        });
        checkWindow.setFocusable(false);
        checkWindow.setBackgroundDrawable(new BitmapDrawable());
        checkWindow.setOutsideTouchable(false);
    }

    /**
     * In the gift case the close button opens the confirmation dialog, unless it is already
     * showing, instead of closing at once.
     */
    public void showCheck(Context context, View parentView, final String isGift, String tip) {
        createCheckInView(context, isGift, tip);
        ivBtn = rootView.findViewById(R.id.pop_iv_img);
        ivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(isGift) && dlClose != null) {
                    if (!dlClose.isShowing())
                        dlClose.show();
                } else {
                    checkWindow.dismiss();
                }
            }
        });
        final ImageView ivTip = rootView.findViewById(R.id.iv_sun_light);
        // checkWindow was just replaced by createCheckInView, so this branch runs whenever the
        // creation succeeded.
        if (checkWindow != null && !checkWindow.isShowing()) {
            checkWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            // The close button drops in 30 px above its final offset over 200 ms. For example, if
            // dip2px(16) is 32 px, the keyframes are {-62, -52, -42, -32}. The sun light then
            // rotates 360 degrees every 5 seconds, repeating without end.
            int y = "1".equals(isGift) ? -Utils.dip2px(16) : -Utils.dip2px(56);
            ObjectAnimator.ofFloat(ivBtn, "translationY", new float[]{y - 30, y - 20, y - 10, y}).setDuration(200).start();
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivTip, "rotation", new float[]{0, 360});
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(5000);
            animator.start();
        }
    }


    /**
     * Opens like the menu: the button rotates from 0 to 135 degrees and the two options slide in
     * with staggered durations.
     */
    public void showLive(Context context, View parentView, View.OnClickListener onClickListener) {
        createLiveView(context, onClickListener);
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            ObjectAnimator.ofFloat(ivBtn, "rotation", new float[]{0, 135}).setDuration(200).start();
            startAnimation(llOption1, 500, animatorProperty);
            startAnimation(llOption2, 430, animatorProperty);
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 310 dp at density 2.75 gives
        // 852.5 + 0.5 = 853.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //初始化View控件
    private void initLayout(Context context) {
        // Index 0 is the background area, which only closes the menu. Indexes 1 to 6 map to the
        // six options.
        rlClick = rootView.findViewById(R.id.pop_rl_click);
        ivBtn = rootView.findViewById(R.id.pop_iv_img);
        llOption1 = rootView.findViewById(R.id.test1);
        llOption2 = rootView.findViewById(R.id.test2);
        llOption3 = rootView.findViewById(R.id.test3);
        llOption4 = rootView.findViewById(R.id.test4);
        llOption5 = rootView.findViewById(R.id.test5);
        llOption6 = rootView.findViewById(R.id.test6);
        rlClick.setOnClickListener(new MViewClick(0, context));
        llOption1.setOnClickListener(new MViewClick(1, context));
        llOption2.setOnClickListener(new MViewClick(2, context));
        llOption3.setOnClickListener(new MViewClick(3, context));
        llOption4.setOnClickListener(new MViewClick(4, context));
        llOption5.setOnClickListener(new MViewClick(5, context));
        llOption6.setOnClickListener(new MViewClick(6, context));
    }

    private class MViewClick implements View.OnClickListener {
        public int index;
        public Context context;

        private MViewClick(int index, Context context) {
            this.index = index;
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            // Index 1 opens the live list. Indexes 2 to 6 open the information screen with type
            // index - 1, so option 4 passes type 3. Every case then plays the close animation.
            switch (index) {
                case 0:
                    rlClickAction();
                    break;
                case 1:
                    context.startActivity(new Intent(context, LiveListActivity.class).putExtra(BaseActivity.ACTIVITY_FROM, "首页"));
                    rlClickAction();
                    break;
                default:
                    context.startActivity(new Intent(context, InformationActivity.class).putExtra("type", index - 1));
                    rlClickAction();
                    break;
            }
        }
    }

    /**
     * The durations 500, 430 and 360 are staggered within each row of three (options 1-3 and 4-6),
     * so each row's options settle at different times.
     */
    private void openPopupWindowAction() {
        ObjectAnimator.ofFloat(ivBtn, "rotation", new float[]{0, 135}).setDuration(200).start();
        startAnimation(llOption1, 500, animatorProperty);
        startAnimation(llOption2, 430, animatorProperty);
        startAnimation(llOption3, 360, animatorProperty);
        startAnimation(llOption4, 500, animatorProperty);
        startAnimation(llOption5, 430, animatorProperty);
        startAnimation(llOption6, 360, animatorProperty);
    }

    /**
     * Options 1-3 slide down by top and options 4-6 by bottom. The dismiss is posted 300 ms later
     * to match the longest close animation, so the window is not removed mid-animation.
     */
    private void rlClickAction() {
        if (ivBtn == null || rlClick == null)
            return;
        ObjectAnimator.ofFloat(ivBtn, "rotation", new float[]{135, 0}).setDuration(300).start();
        // closeAnimation skips null views, so the live variant, which only sets options 1 and 2,
        // can use the same path.
        closeAnimation(llOption1, 300, top);
        closeAnimation(llOption2, 200, top);
        closeAnimation(llOption3, 100, top);
        closeAnimation(llOption4, 300, bottom);
        closeAnimation(llOption5, 200, bottom);
        closeAnimation(llOption6, 100, bottom);
        rlClick.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        }, 300);
    }

    public void showMenu(Context context, View parentView) {
        createMenuView(context);
        if (null != popupWindow && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            openPopupWindowAction();
        }
    }

    public void close() {
        if (popupWindow != null && popupWindow.isShowing()) {
            // callOnClick returns true when rlClick has a listener, and then the animated close
            // owns the dismiss. The window is dismissed directly only when there is no view or no
            // listener.
            if (rlClick == null || !rlClick.callOnClick()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
        if (popupLuckWindow != null && popupLuckWindow.isShowing()) {
            if (luckClose != null) {
                luckClose.callOnClick();
            } else {
                popupLuckWindow.dismiss();
                popupLuckWindow = null;
            }
        }

        if (checkWindow != null && checkWindow.isShowing()) {
            if (dlClose != null) {
                // In the gift case this shows the confirmation dialog rather than closing, so the
                // check-in window stays up until the user confirms.
                ivBtn.callOnClick();
            } else {
                checkWindow.dismiss();
                checkWindow = null;
            }
        }
    }

    /**
     * True if any of the three windows is currently visible.
     */
    public boolean isShowing() {
        return (popupWindow != null && popupWindow.isShowing())
                || (popupLuckWindow != null && popupLuckWindow.isShowing())
                || (checkWindow != null && checkWindow.isShowing());
    }

    private void closeAnimation(View target, int duration, int y) {
        if (target != null) {
            // Animates from the rest position (0) down to y, moving the option off its place.
            ObjectAnimator.ofFloat(target, "translationY", new float[]{0, y}).setDuration(duration).start();
        }
    }

    /**
     * No null check here, so callers must pass views that exist in the inflated layout.
     */
    private void startAnimation(View target, int duration, float[] property) {
        ObjectAnimator.ofFloat(target, "translationY", property).setDuration(duration).start();
    }

    public void showLuck(Context context, View parentView) {
        createLuckView(context);
        if (null != popupLuckWindow && !popupLuckWindow.isShowing()) {
            popupLuckWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Expects the luck layout to contain all six card ids; a missing one would fail in the loop
     * that attaches the touch listener.
     */
    private void createLuckView(Context context) {
        this.context = context;
        mScaleSpring = mSpringSystem.createSpring();
        View view = (LayoutInflater.from(context)).inflate(R.layout.popup_luck, null);
        ivCards = new View[6];
        ivCards[0] = view.findViewById(R.id.ivOne);
        ivCards[1] = view.findViewById(R.id.ivTwo);
        ivCards[2] = view.findViewById(R.id.ivThree);
        ivCards[3] = view.findViewById(R.id.ivFour);
        ivCards[4] = view.findViewById(R.id.ivFive);
        ivCards[5] = view.findViewById(R.id.ivSix);
        for (View ivCard : ivCards) {
            ivCard.setOnTouchListener(cardTouchListener);
        }
        mScaleSpring.addListener(mSpringListener);
        popupLuckWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Removing the listeners stops later spring updates from scaling views of the dismissed
        // window.
        popupLuckWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mScaleSpring.removeAllListeners();
            }
        });
        popupLuckWindow.setFocusable(false);
        popupLuckWindow.setBackgroundDrawable(new BitmapDrawable());
        popupLuckWindow.setOutsideTouchable(false);

        luckClose = view.findViewById(R.id.iv_luck_close);
        luckClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupLuckWindow != null && popupLuckWindow.isShowing()) {
                    popupLuckWindow.dismiss();
                    popupLuckWindow = null;
                }
            }
        });
    }

    /**
     * On press, the spring target moves to 1, shrinking the card, and the other cards stop taking
     * touches, so only one card is active at a time. On release or cancel, the card springs back
     * and all cards are re-enabled 800 ms later. Only a real release (ACTION_UP) sends the draw
     * request.
     */
    private View.OnTouchListener cardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            mImageView = view;
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mScaleSpring.setEndValue(0);
                    removeTouchListener(view);
                    mScaleSpring.setEndValue(1);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mScaleSpring.setEndValue(0);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (View ivCard : ivCards) {
                                ivCard.setOnTouchListener(cardTouchListener);
                            }
                        }
                    }, 800);
                    if (action == MotionEvent.ACTION_UP) {
                        // The callback comes back to this instance with id 0, which onSuccess uses
                        // to recognise the draw response.
                        OKHttpClient.doPost("https://server.example/getLucky.php", new BaseModel(new Body()), PekingPopupUtil.this, 0);
                    }
                    return true;
                default:
                    return true;
            }
        }
    };


    @Override
    public void onSuccess(String response, int id) {
        // Expects a head object with error_code. For 0, body.link and body.point are passed to the
        // card activity with type 1; otherwise head.error_msg is toasted. Any parse failure or
        // missing key falls into the catch and shows the generic failure toast.
        if (id == 0) {
            try {
                JSONObject head = new JSONObject(response).getJSONObject("head");
                if (head.getInt("error_code") == 0) {
                    JSONObject body = new JSONObject(response).getJSONObject("body");
                    String link = body.getString("link");
                    String point = body.getString("point");
                    context.startActivity(new Intent(context, CardPlayingActivity.class)
                            .putExtra("type", 1).putExtra("point", point)
                            .putExtra("url", link).putExtra(BaseActivity.ACTIVITY_FROM, "首页"));
                } else {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, head.getString("error_msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "抽奖失败，请稍后重试");
            }
        }
    }

    @Override
    public void onError(Exception e, int id) {
    }

    /**
     * View does not override equals, so this keeps the touch listener only on the very view that
     * was pressed.
     */
    private void removeTouchListener(View v) {
        for (View ivCard : ivCards) {
            if (!ivCard.equals(v))
                ivCard.setOnTouchListener(null);
        }
    }

    private class CardScaleSpringListener extends SimpleSpringListener {

        @Override
        public void onSpringUpdate(Spring spring) {
            // Maps spring value 0 to scale 1 and spring value 1 to scale 0.84. Halfway, at 0.5,
            // the card is drawn at 0.92.
            float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.84);
            mImageView.setScaleX(mappedValue);
            mImageView.setScaleY(mappedValue);
        }
    }
}

/*
 * Runs the slide-up gift panel of a live room. It splits the gift list into pager pages, tracks
 * the selected gift, checks the wallet balance, posts send-gift requests, and opens the red-packet
 * and recharge flows. A selection arrives through the pager callbacks, which fill giftRecord. The
 * send button or burst view then goes through sendGift, which either shows the low-balance dialog
 * or builds and queues the HTTP request. Repeatable gifts are grouped into combos that share a
 * repeat id while taps come less than three seconds apart. The balance is taken from the wallet
 * cache and then refetched from the network at start and after each charge event.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.detail.view.ScrollController;
import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.SecurityPostJsonRequest;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.hjpay.bean.ChargeResult;
import com.bralefen.sdk.hjpay.utils.PayHelper;
import com.bralefen.sdk.hjpay.wallet.WalletBalanceCache;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.imchat.push.bean.GiftBean;
import com.bralefen.sdk.imchat.push.bean.GiftPropertyBean;
import com.bralefen.sdk.imchat.push.bean.GiftRelativeInfo;
import com.bralefen.sdk.liveinteract.gift.GiftDimens;
import com.bralefen.sdk.liveinteract.gift.GiftListManager;
import com.bralefen.sdk.liveinteract.gift.bean.GiftRecord;
import com.bralefen.sdk.liveinteract.gift.redpacket.RedPacketDialogManager;
import com.bralefen.sdk.user.UserManager;
import com.bralefen.sdk.user.login.LoginHelper;
import com.bralefen.views.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the pager's gift and reset callback, so all user input on
 * the panel ends up in this class.
 */
public class GiftView extends RelativeLayout implements View.OnClickListener, GiftPagerView.GiftCallback,
        GiftPagerView.ResetCallback {

    /**
     * Last viewer count reported, kept so that a red-packet manager created later starts with it.
     */
    private int watcherCount;
    private RedPacketDialogManager redPacketDialog;
    /**
     * Room mode. Values 1 and 2 pick different recharge and red-packet behaviour, and 1 is the
     * default.
     */
    private int type = 1;
    /**
     * Empty until set. Outside type 2, a red packet may only go to a receiver whose uid equals
     * this value.
     */
    private String anchorUid = "";
    private String feedId;
    /**
     * At most one burst countdown is kept here. It is cancelled or finished before a new one
     * replaces it.
     */
    private CountDownTimer burstTimer = null;
    private ScrollController scrollController = null;
    private ObjectAnimator slideOutAnimator = null;
    private Animation burstAnimation = null;
    private CustomDialog noEnoughDialog = null;
    private Animator.AnimatorListener slideOutListener = new GiftHideListener(this);
    private Animator.AnimatorListener slideInListener = new GiftShowListener(this);

    Context context = null;

    private List<List<GiftBean>> giftPages = null;

    GiftPagerView giftPagerView = null;

    ViewPagerDotIndicator indicator = null;

    TextView balanceText;

    TextView sendButton;

    /**
     * Balance shown in balanceText. In sendGift, a value of zero counts as unable to pay, whatever
     * the price.
     */
    AtomicLong balance = new AtomicLong(0);

    AuthorBean receiverAuthor;

    boolean loadingGiftList = false;

    boolean showing = false;

    boolean hiding = false;

    /**
     * Selection and combo state: tag holds the selected gift id, message the repeat id, and count
     * and timestamp the combo progress.
     */
    GiftRecord giftRecord = new GiftRecord();

    GiftCallBack giftCallBack = null;
    GiftBurstView burstView;
    private Animation sendShakeAnimation = null;
    ObjectAnimator slideInAnimator = null;
    private boolean destroyed = false;
    private GiftPagerView.IndicatorCallback indicatorListener = new GiftPageSelectListener(this);

    public GiftView(Context context) {
        super(context);
        initView(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initView(context);
    }

    public void attachContext(Context context) {
        this.context = context;
        this.destroyed = false;
    }

    private void initView(Context context) {
        this.context = context;
        setBackgroundResource(android.R.color.transparent);
        inflate(context, R.layout.hj_ui_live_interact_layout_gift, this);
        // In the layout editor only the inflated layout is built; view wiring, network calls and
        // EventBus registration happen on a device.
        if (!isInEditMode()) {
            View layoutLeft = findViewById(R.id.layout_recharge);
            this.balanceText = (TextView) findViewById(R.id.tv_text_num);
            this.giftPagerView = (GiftPagerView) findViewById(R.id.gift_pager_view);
            this.indicator = (ViewPagerDotIndicator) findViewById(R.id.indicator);
            this.indicator.setDotDimensions(GiftDimens.getIndicatorHeight() / 2, GiftDimens.getIndicatorHeight() * 2);
            this.indicator.setPage(0, 0);
            this.sendButton = (TextView) findViewById(R.id.tv_send);
            // Send stays disabled until onGiftClicked accepts a gift.
            this.sendButton.setEnabled(false);
            this.burstView = (GiftBurstView) findViewById(R.id.circle_burst_view);
            this.burstView.setOnClickListener(this);
            layoutLeft.setOnClickListener(this);
            this.sendButton.setOnClickListener(this);
            // Two empty pages are created up front. updateGiftPages later refills these same list
            // objects in place, so the pager keeps holding them.
            this.giftPages = new ArrayList<>(2);
            this.giftPages.add(new ArrayList<GiftBean>());
            this.giftPages.add(new ArrayList<GiftBean>());
            this.giftPagerView.setGifts(this.giftPages);
            this.giftPagerView.setGiftCallBack(this);
            this.giftPagerView.setResetSelectGiftCallBack(this);
            this.giftPagerView.setIndicatorSelectedCallback(this.indicatorListener);
            // Clicks on the panel's own background reach the last branch of onClick and hide the
            // panel.
            setOnClickListener(this);
            // Starts INVISIBLE, which hide() treats as already hidden.
            setVisibility(INVISIBLE);
            initAnimations();
            getGiftList();
            refreshBalance();
            // The guard stops repeated construction on the same object from registering twice.
            if (!EventBusManager.isRegistered(this)) {
                EventBusManager.register(this);
            }
        }
    }

    /**
     * True after release(), or when the context is missing or its Activity is finishing. The
     * context must be an Activity, or the cast throws ClassCastException.
     */
    final boolean isUnavailable() {
        if (this.destroyed) {
            return true;
        }
        return this.context == null || ((Activity) this.context).isFinishing();
    }

    /**
     * Ignores a null anchor, an anchor without a uid and an unavailable view. Otherwise it hands
     * the anchor to GiftLoginCallback through LoginHelper, to run once the user is logged in.
     */
    public void ensureLogin(AuthorBean anchor) {
        if (anchor != null && !TextUtils.isEmpty(anchor.uid) && !isUnavailable()) {
            LoginHelper.runWhenLoggedIn(this.context, new GiftLoginCallback(this, anchor));
        }
    }

    private void initAnimations() {
        // Slides from the panel's full height below its place up to 0 in 100 ms; slide-out runs
        // the reverse in 50 ms.
        this.slideInAnimator = ObjectAnimator.ofFloat(this, "translationY", new float[]{GiftDimens.getTotalHeight(), 0.0f});
        this.slideInAnimator.setDuration(100);
        this.slideInAnimator.setInterpolator(new DecelerateInterpolator());
        this.slideInAnimator.addListener(this.slideInListener);
        this.slideOutAnimator = ObjectAnimator.ofFloat(this, "translationY", new float[]{0.0f, GiftDimens.getTotalHeight()});
        this.slideOutAnimator.setDuration(50);
        this.slideOutAnimator.addListener(this.slideOutListener);
        // With CycleInterpolator(1) the scale runs one sine cycle over 260 ms: 1.0, then down to
        // 0.8, back to 1.0, up to 1.2 and back to 1.0, giving a tap pulse.
        this.sendShakeAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.sendShakeAnimation.setInterpolator(new CycleInterpolator(1.0f));
        this.sendShakeAnimation.setDuration(260);
        this.burstAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.burstAnimation.setInterpolator(new CycleInterpolator(1.0f));
        this.burstAnimation.setDuration(260);
    }

    /**
     * Skips the slide when the panel is already INVISIBLE. The red-packet dialog is dismissed
     * either way.
     */
    public void hide() {
        if (getVisibility() != View.INVISIBLE) {
            this.slideOutAnimator.start();
        }
        if (this.redPacketDialog != null) {
            this.redPacketDialog.dismissDialog();
        }
    }

    public boolean isShowing() {
        return isPanelVisible();
    }

    public boolean isPanelVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * While loadingGiftList stays true, further calls send no request.
     */
    final void getGiftList() {
        if (!this.loadingGiftList) {
            this.loadingGiftList = true;
            GiftListManager.getInstance().requestGiftList(new GiftListRequestListener(this));
        }
    }

    // Splits the gift list into pages of ten
    void updateGiftPages(List<GiftBean> data) {
        int slot;
        // An empty list clears every page but keeps the page lists, so the pager shows empty pages
        // rather than losing them.
        if (data.size() == 0) {
            for (int pageIndex = 0; pageIndex < this.giftPages.size(); pageIndex++) {
                List<GiftBean> page = this.giftPages.get(pageIndex);
                if (page != null) {
                    page.clear();
                }
            }
            this.giftPagerView.setGifts(this.giftPages);
            return;
        }
        // Ceiling division: 23 gifts give 2 + 1 = 3 pages, holding 10, 10 and 3 gifts.
        int pageCount = (data.size() / 10) + (data.size() % 10 > 0 ? 1 : 0);
        // Page lists are only ever added here, never removed, so the number of pages can only
        // grow.
        if (pageCount > this.giftPages.size()) {
            for (int pageIndex = this.giftPages.size(); pageIndex < pageCount; pageIndex++) {
                this.giftPages.add(new ArrayList<GiftBean>());
            }
        }
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            List<GiftBean> pageGifts = new ArrayList<>(10);
            int nextSlot = 0;
            // Fills up to ten slots and stops early on a partial last page. For the third page of
            // 23 gifts, k runs from 20 to 22.
            while (true) {
                slot = nextSlot;
                if (slot >= 10) {
                    break;
                }
                int k = (pageIndex * 10) + slot;
                if (k >= data.size()) {
                    break;
                }
                pageGifts.add(data.get(k));
                nextSlot = slot + 1;
            }
            // Refilled in place rather than replaced, so the lists the pager holds stay the same
            // objects.
            this.giftPages.get(pageIndex).clear();
            this.giftPages.get(pageIndex).addAll(pageGifts);
        }
        // Pages beyond the new count are emptied. Going from 23 gifts to 5 leaves the second and
        // third pages empty.
        for (int pageIndex = pageCount; pageIndex < this.giftPages.size(); pageIndex++) {
            this.giftPages.get(pageIndex).clear();
        }
        this.giftPagerView.setGifts(this.giftPages);
    }

    /**
     * Builds the dialog once and reuses it. The analytics event fires only on that first build,
     * and a dialog already on screen is not shown again.
     */
    public void showNoEnoughDialog() {
        if (this.noEnoughDialog == null) {
            EventAgentWrapper.onEvent(AppConfig.getAppContext(), "audience_gift_show_no_enough_dialog");
            this.noEnoughDialog = new CustomDialog(getContext()).setTitle("余额不足").setContent("当前余额不足，充值才可以继续送礼物，是否去充值？").setOkText("充值").setCancelText("取消").setOnClickListener(new NoEnoughDialogListener(this));
            this.noEnoughDialog.show();
        } else if (!this.noEnoughDialog.isShowing()) {
            this.noEnoughDialog.show();
        }
    }

    /**
     * Any running timer is cancelled first. The send button is then swapped for the burst view,
     * which starts at "30", and a 3000 ms countdown ticking every 100 ms begins.
     */
    private void startBurstCountdown() {
        if (this.burstTimer != null) {
            this.burstTimer.cancel();
        }
        this.burstTimer = new GiftCountDownTimer(this, 3000, 100);
        this.burstView.setVisibility(View.VISIBLE);
        this.burstView.setText("30");
        this.sendButton.setVisibility(View.GONE);
        this.burstTimer.start();
    }

    /**
     * Checks in order: feed id, then selection, then balance. Only the balance branch sends; each
     * failure path pulses the send button.
     */
    private void sendGift(View v) {
        if (TextUtils.isEmpty(this.feedId)) {
            ToastUtils.showShort(AppConfig.getAppContext(), "直播间信息获取失败，请稍后重试");
            playSendAnimation(v);
        } else if (TextUtils.isEmpty(this.giftRecord.tag) || this.giftRecord.gift == null) {
            ToastUtils.showShort(AppConfig.getAppContext(), "请选中礼物");
            playSendAnimation(v);
        } else if (this.balance.get() != 0 && this.giftRecord.gift.getPrice() <= this.balance.get()) {
            // Repeatable gifts skip the pulse because startBurstCountdown is about to hide the
            // send button.
            if (!this.giftRecord.gift.isSupportRepeatSendGift()) {
                playSendAnimation(v);
            }
            sendGiftRequest(this.giftRecord.gift);
        } else {
            showNoEnoughDialog();
            playSendAnimation(v);
        }
    }

    /**
     * Only the send button pulses here; the burst view gets its own animation in onClick.
     */
    private void playSendAnimation(View v) {
        if (v != null && v.getId() == R.id.tv_send) {
            v.clearAnimation();
            v.startAnimation(this.sendShakeAnimation);
        }
    }

    /**
     * Requires receiverAuthor to be set; if it is null, reading its uid throws
     * NullPointerException.
     */
    private void sendGiftRequest(GiftBean gift) {
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("sender", UserUtils.getUserId());
        extraParams.put("receiver", this.receiverAuthor.uid);
        extraParams.put("feedid", this.feedId);
        extraParams.put("giftid", gift.giftid);
        // dcsn is the sender uid, the receiver uid and the current millisecond time joined into
        // one string.
        extraParams.put("dcsn", UserUtils.getUserId() + this.receiverAuthor.uid + System.currentTimeMillis());
        // If a JSON put throws, the error is only printed and the request still goes out, possibly
        // without giftjson.
        try {
            JSONObject giftExtraJson = new JSONObject();
            giftExtraJson.put("repeatGift", this.giftRecord.gift.repeatGift());
            // The effect flags are written only when they equal 1.
            if (this.giftRecord.gift.effectGift() == 1) {
                giftExtraJson.put("effectGift", this.giftRecord.gift.effectGift());
            }
            if (this.giftRecord.gift.effectPngGift() == 1) {
                giftExtraJson.put("effectPngGift", this.giftRecord.gift.effectPngGift());
            }
            GiftPropertyBean propertyBean = this.giftRecord.gift.property;
            if (propertyBean != null) {
                if (propertyBean.property_android != null) {
                    giftExtraJson.put("property_android", propertyBean.property_android.toJSON());
                }
                if (propertyBean.property_ios != null) {
                    giftExtraJson.put("property_ios", propertyBean.property_ios.toJSON());
                }
            }
            JSONObject giftJson = new JSONObject();
            if (this.giftRecord.gift.isSupportRepeatSendGift()) {
                // A new combo starts when more than 3 seconds passed since the last send
                if (System.currentTimeMillis() - this.giftRecord.timestamp > 3000) {
                    // Selecting a gift sets timestamp to 0, so the first send after a selection
                    // always starts at count 1. A second tap 2 s later makes the count 2.
                    this.giftRecord.count = 1;
                    this.giftRecord.message = createSendId();
                } else {
                    this.giftRecord.count++;
                }
                // Each send moves the window forward, so a combo lasts as long as the taps stay
                // under 3 s apart.
                this.giftRecord.timestamp = System.currentTimeMillis();
                giftJson.put("repeatId", this.giftRecord.message);
                giftJson.put("repeatNum", this.giftRecord.count);
                startBurstCountdown();
            }
            giftJson.put("property", giftExtraJson);
            extraParams.put("giftjson", giftJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read after the combo update, so the send callback gets this send's repeat count.
        int giftItemNum = this.giftRecord.count;
        HashMap<String, String> queryItems = new HashMap<>();
        queryItems.put("f", AppConstants.ES_FROM);
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpUtils.formatUrlByMethod(HttpConstant.WALLET.sendGift, queryItems), new GiftSendCallback(this, gift, giftItemNum));
        for (Map.Entry<String, Object> extraParam : extraParams.entrySet()) {
            request.addSecurityPostParameter(extraParam.getKey(), extraParam.getValue());
        }
        HttpClient.addRequest(request);
    }

    /**
     * Any ChargeResult posted on the bus triggers a wallet refetch on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChargeResult chargeResult) {
        getAccount();
    }

    /**
     * Shows the cached balance at once, then asks the server for a fresh one. A negative cached
     * value leaves the text unchanged.
     */
    final void refreshBalance() {
        this.balance.set(WalletBalanceCache.getBalance(UserUtils.getUserId()));
        if (this.balance.get() >= 0 && this.balanceText != null) {
            this.balanceText.setText(String.valueOf(this.balance.get()));
        }
        getAccount();
    }

    /**
     * Logged-out users get no request, so the balance stays at the cached value.
     */
    private void getAccount() {
        if (UserManager.isLogin()) {
            HttpClient.addRequest(new ModelRequest<>(HttpConstant.WALLET.getWallet, new WalletCallback(this)));
        }
    }

    /**
     * Forwards the count to an existing red-packet manager. One created later gets the stored
     * count in sendRedPacket.
     */
    public void setCurrentWatcherCount(int count) {
        this.watcherCount = count;
        if (this.redPacketDialog != null) {
            this.redPacketDialog.setWatcherCount(this.watcherCount);
        }
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAnchorUid(String anchorUid) {
        this.anchorUid = anchorUid;
    }

    /**
     * Does nothing when the view is unavailable or the context is not a FragmentActivity. Each
     * call creates a new RedPacketDialogManager, which replaces the reference to any earlier one.
     */
    private void sendRedPacket(AuthorBean anchor) {
        if (TextUtils.isEmpty(this.feedId)) {
            ToastUtils.showShort(AppConfig.getAppContext(), "正在获取直播信息中，请稍后重试");
        } else if (isUnavailable()) {
        } else {
            if (!(this.context instanceof FragmentActivity)) {
                return;
            }
            this.receiverAuthor = anchor;
            this.redPacketDialog = new RedPacketDialogManager((FragmentActivity) this.context, this.feedId);
            this.redPacketDialog.setWatcherCount(this.watcherCount);
            this.redPacketDialog.setListener(new GiftChatListener(this));
            // Type 2 shows the dialog for any receiver. Other types allow it only when the
            // receiver is the anchor, and log the click either way.
            if (this.type == 2) {
                this.redPacketDialog.showDialog(this.receiverAuthor, this.type);
            } else {
                if (!TextUtils.equals(this.anchorUid, this.receiverAuthor.uid)) {
                    ToastUtils.showShort(AppConfig.getAppContext(), "亲，只能给主播送红包哦");
                } else {
                    this.redPacketDialog.showDialog(this.receiverAuthor, this.type);
                }
                EventAgentWrapper.onEvent(AppConfig.getAppContext(), "audience_gift_redpacket_click");
            }
        }
    }

    /**
     * Joins "@", the sender uid, the target uid, the feed id, the current millis and four random
     * digits, each from 0 to 9. The target is the sender itself in type 2 and the anchor
     * otherwise.
     */
    public String createSendId() {
        String targetUid = this.type == 2 ? UserUtils.getUserId() : this.anchorUid;
        StringBuilder rand = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            rand.append((int) (Math.random() * 10.0d));
        }
        return "@" + UserUtils.getUserId() + targetUid + this.feedId + System.currentTimeMillis() + rand.toString();
    }

    /**
     * Burst-view clicks send and then pulse the burst view. Any other view id, such as the panel
     * background, hides the panel.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_recharge) {
            EventAgentWrapper.onEvent(AppConfig.getAppContext(), "payment_btn_click");
            gotoRecharge();
        } else if (id == R.id.tv_send) {
            EventAgentWrapper.onEvent(AppConfig.getAppContext(), "audience_gift_send_click");
            sendGift(v);
        } else if (id == R.id.circle_burst_view) {
            EventAgentWrapper.onEvent(AppConfig.getAppContext(), "audience_gift_send_burst_click");
            sendGift(v);
            v.clearAnimation();
            v.startAnimation(this.burstAnimation);
        } else {
            hide();
        }
    }

    /**
     * Type 1 opens payment directly, type 2 asks for confirmation first, and any other type does
     * nothing.
     */
    final void gotoRecharge() {
        if (this.type == 1) {
            PayHelper.gotoPaymentActivity(this.context);
        } else if (this.type == 2) {
            showRechargePauseDialog();
        }
    }

    public void showRechargePauseDialog() {
        CustomDialog dialog = new CustomDialog(this.context).setTitle("充值会暂停当前直播，\n是否继续充值？").setOnClickListener(new RechargePauseDialogListener(this));
        dialog.show();
    }

    /**
     * The current user fills both sender and anchorBean. The repeat id and count are set only for
     * repeatable gifts, and balance is the value at call time.
     */
    final ChatBean createChatBean(GiftBean gift, int repeatNum, int chatType) {
        ChatBean bean = new ChatBean();
        bean.type = chatType;
        bean.sender = AuthorBean.createFromUser();
        bean.anchorBean = bean.sender;
        bean.receiver = this.receiverAuthor;
        bean.giftInfo = gift.copyBean();
        bean.balance = this.balance.get();
        GiftBean giftBean = bean.giftInfo;
        bean.giftInfo.relativeInfo = new GiftRelativeInfo();
        giftBean.relativeInfo.property = giftBean.property;
        if (giftBean.isSupportRepeatSendGift()) {
            giftBean.relativeInfo.repeatId = this.giftRecord.message;
            giftBean.relativeInfo.repeatNum = repeatNum;
        }
        return bean;
    }

    /**
     * Afterwards isUnavailable() is true, and sendGift stops at the feed-id check until
     * attachContext() and setFeedId() are called again.
     */
    public void release() {
        hide();
        if (this.redPacketDialog != null) {
            this.redPacketDialog = null;
        }
        if (EventBusManager.isRegistered(this)) {
            EventBusManager.unregister(this);
        }
        this.feedId = "";
        this.destroyed = true;
        this.context = null;
    }

    /**
     * Sets the GiftCallBack listener. The OnGiftCallBack overload below stores a separate
     * listener, and both can be set at once.
     */
    public void setOnGiftCallBack(GiftCallBack callBack) {
        this.giftCallBack = callBack;
    }

    // BaseInteractFragment's form: told after each gift sent, to refresh the wallet
    public interface OnGiftCallBack {
        void onUpdate();
    }

    OnGiftCallBack onGiftCallBack = null;

    public void setOnGiftCallBack(OnGiftCallBack callBack) {
        this.onGiftCallBack = callBack;
    }

    public void setScrollController(ScrollController controller) {
        this.scrollController = controller;
    }

    /**
     * While a finger is down on the panel, the outer ScrollController is stopped and told not to
     * intercept, so swipes in the gift pager stay here. Lifting the finger gives scrolling back.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (this.scrollController != null) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.scrollController.setCanScroll(false);
                    this.scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    this.scrollController.setCanScroll(true);
                    this.scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    this.scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.scrollController != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    this.scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    this.scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * CountDownTimer.cancel() does not call onFinish, so onFinish is called by hand first to run
     * the timer's finishing step.
     */
    @Override // com.bralefen.sdk.liveinteract.gift.view.GiftPagerView.ResetCallback
    public void onSelectionReset() {
        if (this.burstTimer != null) {
            this.burstTimer.onFinish();
            this.burstTimer.cancel();
            this.burstTimer = null;
        }
        // Clears all combo state, so the next selection starts fresh.
        this.giftRecord.gift = null;
        this.giftRecord.timestamp = 0;
        this.giftRecord.tag = "";
        this.giftRecord.count = 0;
        this.giftRecord.message = "";
        this.sendButton.setEnabled(false);
    }

    // the fragment's side of the panel (GiftEventListener): shown, hidden, a gift or red packet sent, a world gift
    public interface GiftCallBack {
        void onGiftPanelShow();

        void onGiftSend(GiftBean giftBean, int gifType, String relateId, ChatBean chatBean);

        void onGiftPanelHide();

        void onGiftSendSuccess(ChatBean chatBean);

        void onGiftNotice(ChatBean chatBean);
    }

    /**
     * Red packets open the red-packet flow. Normal gifts need an available view and a feed id
     * before they can be selected. Other types only show a toast.
     */
    @Override // com.bralefen.sdk.liveinteract.gift.view.GiftPagerView.GiftCallback
    public void onGiftClicked(GiftBean gift) {
        if (gift != null) {
            if (gift.isRedPacket()) {
                sendRedPacket(this.receiverAuthor);
            } else if (gift.isGift()) {
                if (isUnavailable()) {
                    ToastUtils.showShort(AppConfig.getAppContext(), "直播已结束，无法送礼物");
                    hide();
                } else if (TextUtils.isEmpty(this.feedId)) {
                    ToastUtils.showShort(AppConfig.getAppContext(), "直播间信息获取失败，请稍后重试");
                } else {
                    if (gift.isWorldGift()) {
                        // The world-gift tip is shown on the first three selections only, counted
                        // in preferences: stored values 0, 1 and 2 show it, and 3 stops it.
                        int worldGiftTipCount = PreferenceManager.getInt("w_g_t_t_t", 0);
                        if (worldGiftTipCount < 3) {
                            PreferenceManager.setInt("w_g_t_t_t", worldGiftTipCount + 1);
                            ToastUtils.showCustomToast(AppConfig.getAppContext(), "此礼物为世界礼物(折损50%)，赠送所有直播间广播", false);
                        }
                    }
                    this.sendButton.setEnabled(true);
                    // Picking the same gift again keeps the combo going. A different gift ends any
                    // burst and resets the record with a new repeat id, count 0 and timestamp 0.
                    if (!TextUtils.equals(this.giftRecord.tag, gift.giftid)) {
                        if (this.burstTimer != null) {
                            this.burstTimer.onFinish();
                            this.burstTimer.cancel();
                            this.burstTimer = null;
                        }
                        this.giftRecord.tag = gift.giftid;
                        this.giftRecord.gift = gift;
                        this.giftRecord.message = createSendId();
                        this.giftRecord.count = 0;
                        this.giftRecord.timestamp = 0;
                    }
                }
            } else {
                ToastUtils.showShort(AppConfig.getAppContext(), "暂不支持的礼物类型，请升级到最新版！");
            }
        }
    }

    /**
     * Disables sending only. giftRecord is kept, so selecting the same gift again resumes its
     * combo.
     */
    @Override // com.bralefen.sdk.liveinteract.gift.view.GiftPagerView.GiftCallback
    public void onSelectionCleared() {
        this.sendButton.setEnabled(false);
    }
}

/*
 * Builds the gate from one layout and shows the pane that setData picks from privacy_type. setData
 * must come first, because both request methods read the feed and privacy info it stores. Password
 * rooms wait for the watch button, ticket rooms wait for a sign-in and a purchase, and level rooms
 * are checked at once with the gate hidden. watchLiveByCheck and buyTicket share the requesting
 * flag, so neither starts a request while it is set, and destroy clears the host's
 * PrivacyLiveCallBack.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.SecurityPostJsonRequest;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.hjpay.utils.PayHelper;
import com.bralefen.sdk.hjpay.wallet.WalletBalanceCache;
import com.bralefen.sdk.hjpay.wallet.WalletBean;
import com.bralefen.sdk.imageloader.ImageHelper;
import com.bralefen.sdk.liveinteract.secretlive.bean.PrivacyInfo;
import com.bralefen.sdk.user.login.LoginHelper;

/**
 * The viewer's gate to a private room (SecretLiveFragment): by the room's privacy type a password pane,
 * a ticket pane (price, balance, recharge, buy) or a level pane. Watching is granted by the watch check
 * (WatchCheckListener); a ticket is bought first (BuyResultListener). The two method names are not in
 * HttpConstant; they are built on SDK_API.
 */
public class SecretLiveView extends RelativeLayout implements View.OnClickListener {

    /**
     * Each URL is SDK_API plus a module name and an sdk_method parameter; both are sent as secure
     * POSTs through HttpClient.
     */
    static final String WATCH_CHECK = HttpConstant.SDK_API + "feed&sdk_method=feed.watchCheck";
    static final String BUY_TICKET = HttpConstant.SDK_API + "payment&sdk_method=wallet.buyTicket";

    public interface PrivacyLiveCallBack {
        void onLoginSuccess(String sn, String m3u8, String channel, String usign);

        void onError(HttpError error, int errno, String msg);

        void onReturn();

        void onClose();
    }

    final Context context;
    /**
     * Set by watchLiveByCheck and buyTicket before they send; neither method clears it, so later
     * calls to either do nothing until it is reset.
     */
    boolean requesting;
    boolean live;
    /**
     * Set only by destroy and read by isDetached.
     */
    private boolean destroyed;
    FocusInfo focusInfo;
    PrivacyInfo privacyInfo;
    PrivacyLiveCallBack privacyLiveCallBack;

    private EditText passwordEt;
    TextView passwordErrorTv;
    Button passwordWatchLiveBtn;
    Button requestPasswordSendBtn;
    TextView requestPasswordEtNumTv;
    private TextView ticketBalanceTv;

    public SecretLiveView(Context context) {
        this(context, null);
    }

    public SecretLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.hj_ui_live_interact_secret_live_view, this);
        passwordEt = (EditText) findViewById(R.id.password_et);
        passwordErrorTv = (TextView) findViewById(R.id.password_error_tv);
        passwordWatchLiveBtn = (Button) findViewById(R.id.password_watch_live_btn);
        requestPasswordSendBtn = (Button) findViewById(R.id.request_password_send_btn);
        requestPasswordEtNumTv = (TextView) findViewById(R.id.request_password_et_num_tv);
        ticketBalanceTv = (TextView) findViewById(R.id.ticket_hjd_balance_tv);
        passwordEt.addTextChangedListener(new InputStateWatcher(this));
        ((EditText) findViewById(R.id.request_password_et)).addTextChangedListener(new CharCountWatcher(this));
        passwordWatchLiveBtn.setOnClickListener(this);
        findViewById(R.id.ticket_watch_live_btn).setOnClickListener(this);
        findViewById(R.id.ticket_recharge_tv).setOnClickListener(this);
        findViewById(R.id.level_back_btn).setOnClickListener(this);
    }

    public void setLiveState(boolean live) {
        this.live = live;
    }

    public void setPrivacyLiveCallBack(PrivacyLiveCallBack callBack) {
        this.privacyLiveCallBack = callBack;
    }

    // Shows the pane of the room's privacy type, with the anchor's avatar and name
    public void setData(FocusInfo info) {
        // info.feed and its privacy_info must be non-null, since both are dereferenced at once.
        focusInfo = info;
        privacyInfo = info.feed.privacy_info;
        int type = privacyInfo.privacy_type;
        findViewById(R.id.password_layout).setVisibility(type == PrivacyInfo.PrivacyType.PASSWORD ? VISIBLE : GONE);
        findViewById(R.id.ticket_layout).setVisibility(type == PrivacyInfo.PrivacyType.TICKET ? VISIBLE : GONE);
        findViewById(R.id.level_layout).setVisibility(type == PrivacyInfo.PrivacyType.LEVEL ? VISIBLE : GONE);
        if (info.author != null) {
            // All three panes get the avatar and name, so whichever pane is visible shows them.
            for (int head : new int[]{R.id.password_head_iv, R.id.ticket_head_iv, R.id.level_head_iv}) {
                ImageHelper.displayImage(info.author.avatar, (ImageView) findViewById(head));
            }
            for (int name : new int[]{R.id.password_name_tv, R.id.ticket_name_tv, R.id.level_name_tv}) {
                ((TextView) findViewById(name)).setText(info.author.getVerifiedName());
            }
        }
        if (type == PrivacyInfo.PrivacyType.TICKET) {
            ((TextView) findViewById(R.id.ticket_price_tv)).setText(String.valueOf(privacyInfo.price));
            // The cached balance is shown at once; the wallet request started next is answered by
            // WalletResponseListener.
            refreshBalanceText();
            HttpClient.addRequest(new ModelRequest<WalletBean>(HttpConstant.WALLET.getWallet, new WalletResponseListener(this)));
        } else if (type == PrivacyInfo.PrivacyType.LEVEL) {
            ((TextView) findViewById(R.id.level_num_tv)).setText(String.valueOf(privacyInfo.level));
            // a level room is checked at once: the server knows the viewer's level
            setVisibility(GONE);
            // The gate is hidden first; showPasswordError is the method here that makes it visible
            // again.
            watchLiveByCheck();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.password_watch_live_btn) {
            // Disabled so repeated taps send no second check; showPasswordError enables it again.
            passwordWatchLiveBtn.setEnabled(false);
            watchLiveByCheck();
        } else if (id == R.id.ticket_watch_live_btn) {
            // Buying needs a signed-in viewer, so buyTicket runs from onLoginSuccess.
            LoginHelper.runWhenLoggedIn(context, new LoginHelper.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    buyTicket();
                }
            });
        } else if (id == R.id.ticket_recharge_tv) {
            PayHelper.gotoPaymentActivity(context);
        } else if (id == R.id.level_back_btn) {
            if (privacyLiveCallBack != null) {
                privacyLiveCallBack.onReturn();
            }
        }
    }

    final void watchLiveByCheck() {
        // Without focusInfo there is no relateid to send, so nothing is requested before setData.
        if (requesting || focusInfo == null) {
            return;
        }
        requesting = true;
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(WATCH_CHECK, new WatchCheckListener(this));
        request.addSecurityPostParameter("relateid", focusInfo.feed.relateid);
        // The password goes only with password rooms; a level room's check carries the relateid
        // alone.
        if (privacyInfo.privacy_type == PrivacyInfo.PrivacyType.PASSWORD) {
            request.addSecurityPostParameter("password", passwordEt.getText().toString());
        }
        HttpClient.addRequest(request);
    }

    final void buyTicket() {
        // Also stops a purchase once destroy has run or the hosting activity is finishing;
        // focusInfo must already be set, as it is dereferenced below.
        if (requesting || isDetached()) {
            return;
        }
        requesting = true;
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(BUY_TICKET, new BuyResultListener(this));
        request.addSecurityPostParameter("relateid", focusInfo.feed.relateid);
        // The price sent is privacy_info's, the same figure setData put on the ticket pane.
        request.addSecurityPostParameter("price", privacyInfo.price);
        HttpClient.addRequest(request);
    }

    final void showPasswordError() {
        // Besides the error text, the whole gate is made visible again, and the button disabled by
        // onClick is enabled.
        setVisibility(VISIBLE);
        passwordErrorTv.setVisibility(VISIBLE);
        passwordWatchLiveBtn.setEnabled(true);
    }

    final void refreshBalanceText() {
        // Reads the cached balance of the signed-in user rather than asking the server; the string
        // resource formats it.
        long balance = WalletBalanceCache.getBalance(UserUtils.getUserId());
        ticketBalanceTv.setText(String.format(context.getString(R.string.hj_ui_secret_hjd_balance), balance));
    }

    final boolean isDetached() {
        // When the context is not an Activity, only destroy makes this true.
        return destroyed || (context instanceof Activity && ((Activity) context).isFinishing());
    }

    public void destroy() {
        destroyed = true;
        // From here privacyLiveCallBack is null, so the back button's null check skips onReturn.
        privacyLiveCallBack = null;
    }
}

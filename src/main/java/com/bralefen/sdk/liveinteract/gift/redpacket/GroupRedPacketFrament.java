/*
 * Screen for sending a red packet split into several shares to a live host. The user enters a
 * packet count, a total amount and an optional comment. Two text watchers flag bad counts and
 * amounts while they are typed, and the send button re-validates everything, checks the cached
 * wallet balance, then asks for confirmation. sendRedPacket deducts the amount from the shared
 * balance counter before posting, and SendRedPacketListener either keeps that deduction or refunds
 * it. The balance is reloaded from the cache and the server on resume and after a charge event.
 */
package com.bralefen.sdk.liveinteract.gift.redpacket;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.base.BaseFragment;
import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.SecurityPostJsonRequest;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.hjpay.bean.ChargeResult;
import com.bralefen.sdk.hjpay.utils.PayHelper;
import com.bralefen.sdk.hjpay.wallet.WalletBalanceCache;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.imchat.push.bean.RedBean;
import com.bralefen.sdk.liveinteract.gift.callback.ChatMessageListener;
import com.bralefen.views.CustomDialog;
import com.bralefen.views.ProgressDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群红包
 */
public class GroupRedPacketFrament extends BaseFragment implements View.OnClickListener {
    /**
     * Package-private views and state are read or changed by the watchers and listeners in this
     * package.
     */
    EditText packetNumEdit;
    EditText amountEdit;
    private EditText contentEdit;
    private Button sendButton;
    private TextView rechargeText;
    private TextView accountText;
    TextView limitTipText;
    private TextView audienceText;
    LinearLayout packetNumLayout;
    LinearLayout accountLayout;
    private AuthorBean author;
    private String liveId;  // 直播id
    private int watcherCount;
    private int redPacketType;
    /**
     * Balance shared with BalanceRequestListener and SendRedPacketListener; a send lowers it at
     * once and a failure adds the amount back.
     */
    AtomicLong balance = new AtomicLong(0);
    /**
     * Created on the first send and reused; SendRedPacketListener dismisses it.
     */
    ProgressDialog progressDialog = null;

    private TextWatcher amountWatcher = new AmountTextWatcher(this);
    private TextWatcher packetNumWatcher = new PacketNumTextWatcher(this);

    /**
     * Packs the host, live id, watcher count and type into arguments that onCreate reads back; the
     * host key is spelled "auchor" in both places, so both must change together.
     */
    public static GroupRedPacketFrament newInstance(AuthorBean author, String liveId, int watchers,
                                                    int type) {
        GroupRedPacketFrament fragment = new GroupRedPacketFrament();
        Bundle bundle = new Bundle();
        bundle.putParcelable("auchor", author);
        bundle.putString("liveId", liveId);
        bundle.putInt("watchers", watchers);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults: null references and zero counts.
        if (bundle != null) {
            author = bundle.getParcelable("auchor");
            liveId = bundle.getString("liveId");
            watcherCount = bundle.getInt("watchers");
            redPacketType = bundle.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hj_ui_live_interact_fragment_send_group_red_packet,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up and the watchers attached here, so the watchers and onClick depend
        // on this having run before any input.
        packetNumEdit = (EditText) view.findViewById(R.id.edit_packet_num);
        amountEdit = (EditText) view.findViewById(R.id.edit_num);
        contentEdit = (EditText) view.findViewById(R.id.edit_content);
        contentEdit.setHint(getResources().getString(R.string.hj_ui_red_packet_default_comment));
        sendButton = (Button) view.findViewById(R.id.btn_send);
        rechargeText = (TextView) view.findViewById(R.id.tv_recharge);
        accountText = (TextView) view.findViewById(R.id.tv_account);
        limitTipText = (TextView) view.findViewById(R.id.tv_tip_packet_limits);
        packetNumLayout = (LinearLayout) view.findViewById(R.id.layout_red_packet_number);
        audienceText = (TextView) view.findViewById(R.id.tv_live_hour_people_num);
        accountLayout = (LinearLayout) view.findViewById(R.id.layout_account);
        rechargeText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        amountEdit.addTextChangedListener(amountWatcher);
        packetNumEdit.addTextChangedListener(packetNumWatcher);
        packetNumLayout.setSelected(false);
        // The audience line shows the watcher count passed to newInstance.
        audienceText.setText(String.format(getResources().getString(R.string.hj_ui_red_package_current_audience_number),
                watcherCount));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the balance each time the fragment resumes.
        refreshBalance();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Focus starts on the packet-count field, which is the first field onClick checks.
        packetNumEdit.requestFocus();
    }

    /**
     * A charge result delivered on the main thread triggers the same refresh as onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChargeResult result) {
        refreshBalance();
    }

    /**
     * Shows the cached balance first, and only when it is non-negative, then asks the server;
     * BalanceRequestListener overwrites both the counter and the cache when the reply arrives.
     */
    private void refreshBalance() {
        if (isUnavailable()) return;
        balance.set(WalletBalanceCache.getBalance(UserUtils.getUserId()));
        if (balance.get() >= 0) {
            showBalance(balance.get());
        }
        requestBalance();
    }

    public void showBalance(long balance) {
        // accountText is null until onViewCreated, so earlier calls do nothing.
        if (accountText != null) {
            accountText.setText(String.format(getResources().getString(R.string.hj_ui_red_package_current_hjd),
                    balance));
        }
    }

    private void requestBalance() {
        HttpClient.addRequest(new ModelRequest<>(HttpConstant.WALLET.getWallet,
                new BalanceRequestListener(this)));
    }

    /**
     * Type 2 asks for confirmation before leaving for payment; every other type opens payment
     * directly.
     */
    final void recharge() {
        EventAgentWrapper.onEvent(activity, "payment_btn_click");
        if(redPacketType == 2) {
            showRechargeDialog();
        }else{
            PayHelper.gotoPaymentActivity(activity);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_recharge) {
            recharge();
        } else if (id == R.id.btn_send) {
            Resources res = getResources();
            EventAgentWrapper.onEvent(getActivity(), "audience_gift_redpacket_send_for_group");
            // Checks run in a fixed order, and each failure shows one toast and returns, so only
            // the first problem is reported.
            if (TextUtils.isEmpty(packetNumEdit.getText())) {
                ToastUtils.showShort(getActivity()
                        .getApplicationContext(), res.getString(R.string.hj_ui_red_package_input_red_package_number));
                return;
            } else if (TextUtils.isEmpty(amountEdit.getText())) {
                ToastUtils.showShort(getActivity()
                                .getApplicationContext(),
                        getResources().getString(R.string.hj_ui_red_package_input_hjd_count));
                return;
            }
            int packetNum;
            long amount;
            // A count too long for an int, such as "99999999999", fails to parse and is reported
            // with the same over-maximum message as a count above 100.
            try {
                packetNum = Integer.parseInt(packetNumEdit.getText().toString());
            } catch (NumberFormatException e) {
                ToastUtils.showShort(getActivity()
                        .getApplicationContext(), res.getString(R.string.hj_ui_red_package_red_package_max));
                return;
            }
            // An amount beyond the long range is likewise reported as exceeding the send maximum.
            try {
                amount = Long.parseLong(amountEdit.getText().toString());
            } catch (NumberFormatException e) {
                ToastUtils.showShort(getActivity()
                        .getApplicationContext(), res.getString(R.string.hj_ui_red_package_hjd_max_send));
                return;
            }
            // Bounds: 1 to 100 packets and at most 5000 in total, with at least one unit per
            // packet; for example, 10 packets need an amount from 10 to 5000.
            if (packetNum > 100) {
                ToastUtils.showShort(getActivity()
                        .getApplicationContext(), res.getString(R.string.hj_ui_red_package_red_package_max));
                return;
            } else if (packetNum == 0) {
                ToastUtils.showShort(getActivity().getApplicationContext(),
                        res.getString(R.string.hj_ui_red_package_red_package_bigger_than_zero));
                return;
            } else if (amount > 5000) {
                ToastUtils.showShort(getActivity()
                        .getApplicationContext(), res.getString(R.string.hj_ui_red_package_hjd_max_send));
                return;
            } else if (amount < packetNum) {
                ToastUtils.showShort(getActivity()
                                .getApplicationContext(),
                        res.getString(R.string.hj_ui_red_package_hjd_too_less));
                return;
            }
            String content = contentEdit.getText().toString();
            // Comments longer than 20 characters are rejected; an empty comment is replaced by the
            // default text when sending.
            if (!TextUtils.isEmpty(content) && content.length() > 20) {
                ToastUtils.showShort(getActivity()
                                .getApplicationContext(),
                        res.getString(R.string.hj_ui_red_package_content_max_input));
                return;
            }
            // The balance check reads the wallet cache, not the balance field; a shortfall opens
            // the recharge prompt instead of sending.
            long accountBalance = WalletBalanceCache.getBalance(UserUtils.getUserId());
            if (amount > accountBalance) {
                EventAgentWrapper.onEvent(getActivity(),
                        "audience_gift_redpacket_send_for_group_no_enough");
                showInsufficientDialog();
            } else {
                confirmSend(amount, packetNum);
            }
        }
    }

    /**
     * Deducts the amount from the local balance before the request, so the shown balance drops at
     * once; SendRedPacketListener refunds it on any failure and saves it to the cache on success.
     */
    final void sendRedPacket(long amount, int shares) {
        if (isUnavailable()) return;
        balance.set(balance.get() - amount);
        showBalance(balance.get());
        if (progressDialog == null) progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("hostuid", author.uid);
        map.put("feedid", liveId);
        map.put("amount", amount);
        map.put("shares", shares);
        map.put("type", 2);
        // An empty comment is sent as the default comment string, which matches what
        // notifyChatRedPacket shows in chat.
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            map.put("comment", getActivity().getApplicationContext()
                    .getString(R.string.hj_ui_red_packet_default_comment));
        } else {
            map.put("comment", contentEdit.getText().toString());
        }

        map.put("istohost", 1);
        // dcsn is built from the sender id, the host uid and the current time in milliseconds.
        map.put("dcsn", UserUtils.getUserId() + author.uid + System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("f", AppConstants.ES_FROM);
        // Only the f source parameter goes into the URL; every body field is added below as a
        // security post parameter.
        String url = HttpUtils.formatUrlByMethod(HttpConstant.WALLET.sendRedPacket, params);
        // The listener keeps amount and shares so it can refund the balance or build the chat
        // message.
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(url,
                new SendRedPacketListener(this, amount, shares));
        for (Map.Entry<String, Object> entry: map.entrySet()) {
            request.addSecurityPostParameter(entry.getKey() , entry.getValue());
        }
        HttpClient.addRequest(request);
    }

    final boolean isUnavailable() {
        // Guard used before UI work in this fragment's callbacks, because network replies and
        // dialog clicks can arrive after the activity finishes or the fragment is destroyed.
        return getActivity() == null || getActivity().isFinishing() || isFragmentDestroyed();
    }

    final void dismissParent() {
        Fragment fragment = getParentFragment();
        // Does nothing unless this fragment sits inside a RedPacketDialogFragment.
        if (fragment != null && fragment instanceof RedPacketDialogFragment) {
            ((RedPacketDialogFragment) fragment).dismiss();
        }
    }

    /**
     * Posts the sent packet to the parent dialog's chat listener, if there is one, with the
     * current user as sender and the host as receiver.
     */
    final void notifyChatRedPacket(long amount, String tsid, int shares) {
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof RedPacketDialogFragment) {
            ChatMessageListener listener = ((RedPacketDialogFragment) fragment).getListener();
            if (listener != null) {
                ChatBean chatBean = new ChatBean();
                chatBean.type = 35;
                chatBean.sender = AuthorBean.createFromUser();
                chatBean.anchorBean = chatBean.sender;
                chatBean.receiver = author;
                // balance already reflects the deduction made in sendRedPacket.
                chatBean.balance = balance.get();
                RedBean redBean = new RedBean();
                // The amount that reaches here has passed onClick's 5000 cap, so it fits in an
                // int.
                redBean.amount = (int) amount;
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    redBean.comment = getActivity().getApplicationContext()
                            .getString(R.string.hj_ui_red_packet_default_comment);
                } else {
                    redBean.comment = contentEdit.getText().toString();
                }
                redBean.tsId = tsid;
                redBean.type = RedBean.TYPE_RANDOM;
                redBean.shares = shares;
                chatBean.redBean = redBean;
                listener.onChatMessage(chatBean);
            }
        }
    }

    private void showInsufficientDialog() {
        // OK goes through recharge, so type 2 shows a second confirmation before payment.
        new CustomDialog(getActivity())
                .setTitle("余额不足")
                .setContent("当前余额不足，充值才可以继续送礼物，是否去充值？")
                .setOkText("充值")
                .setCancelText("取消")
                .setOnClickListener(new CustomDialog.OnClickListener() {

                    @Override
                    public void onCLickOk() {
                        recharge();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                }).show();
    }

    private void showRechargeDialog(){
        new CustomDialog(activity)
                .setTitle(new String("充值会暂停当前直播，\n是否继续充值？"))
                .setOnClickListener(new CustomDialog.OnClickListener() {
                    @Override
                    public void onCLickOk() {
                        // Rechecked on click because the dialog can outlive the activity.
                        if (isUnavailable()) {
                            return;
                        }
                        PayHelper.gotoPaymentActivity(activity);
                    }

                    @Override
                    public void onClickCancel() {
                    }
                })
                .show();
    }
    private void confirmSend(final long amount, final int shares) {
        // Sending waits for this confirmation; OK rechecks availability before it sends.
        new CustomDialog(activity)
                .setTitle(String.format(getResources().getString(R.string.hj_ui_red_package_conform_send), amount))
                .setOnClickListener(new CustomDialog.OnClickListener() {
                    @Override
                    public void onCLickOk() {
                        if (isUnavailable()) {
                            return;
                        }
                        sendRedPacket(amount, shares);
                    }

                    @Override
                    public void onClickCancel() {
                    }
                })
                .show();
    }

}

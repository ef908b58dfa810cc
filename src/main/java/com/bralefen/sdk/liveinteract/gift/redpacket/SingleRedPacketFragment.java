/*
 * Lets the viewer send a red packet of a chosen amount to one author. On resume, or after a
 * ChargeResult event, it shows the cached balance and then reloads it through
 * WalletRequestListener. The send button validates the input and either offers a recharge or opens
 * a confirmation that hands the amount to ConfirmSendDialogListener. sendRedPacket lowers the
 * shared balance at once and posts a request whose reply RedPacketSendListener handles. The
 * balance and progress dialog are package-private so the listeners can update them.
 */
package com.bralefen.sdk.liveinteract.gift.redpacket;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.makeramen.roundedimageview4hj.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleRedPacketFragment extends com.bralefen.base.BaseFragment implements View.OnClickListener {
	private EditText commentInput;
	EditText amountInput;
	private TextView rechargeView;

	private RoundedImageView avatarView;
	private TextView nameView;
	private TextView accountView;
	private Button sendButton;

	private AuthorBean author;
	private String liveId;

	/**
	 * Starts at 0, is replaced first by the cached value and then by the wallet reply; sends lower
	 * it and failed sends raise it back.
	 */
	AtomicLong balance = new AtomicLong(0L);
	ProgressDialog progressDialog = null;
	/**
	 * Used only to post the delayed focus request.
	 */
	private Handler handler = new Handler();

	/**
	 * Static entry point so RedPacketSendListener can reach the private notifyRedPacketSent.
	 */
	static void notifySent(SingleRedPacketFragment fragment, long hjbCount, String tsId) {
		fragment.notifyRedPacketSent(hjbCount, tsId);
	}

	/**
	 * The argument keys here must match those read in onCreate.
	 */
	public static SingleRedPacketFragment newInstance(AuthorBean authorBean, String liveId) {
		SingleRedPacketFragment fragment = new SingleRedPacketFragment();
		Bundle arguments = new Bundle();
		arguments.putParcelable("auchor", authorBean);
		arguments.putString("liveId", liveId);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		if (arguments != null) {
			this.author = arguments.getParcelable("auchor");
			this.liveId = arguments.getString("liveId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hj_ui_live_interact_fragment_send_single_red_packet, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		avatarView = (RoundedImageView) view.findViewById(R.id.img_header);
		nameView = (TextView) view.findViewById(R.id.tv_name);
		accountView = (TextView) view.findViewById(R.id.tv_account);
		rechargeView = (TextView) view.findViewById(R.id.tv_recharge);
		commentInput = (EditText) view.findViewById(R.id.edit_content);
		commentInput.setHint(getResources().getString(R.string.hj_ui_red_packet_default_comment));
		amountInput = (EditText) view.findViewById(R.id.edit_num);
		sendButton = (Button) view.findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		rechargeView.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Needs the author argument; a null author throws here.
		ImageLoader.getInstance().displayImage(author.avatar, avatarView);
		nameView.setText(author.getVerifiedName());
		if (author.verified) {
			avatarView.setVerified(author.getVerifiedType(), author.getTuHaoMedal(), true);
		} else {
			avatarView.setVerified(0, 0);
		}

		// Focus is requested 200 ms later rather than now, and FocusRequestRunnable checks the
		// activity again before acting.
		requestInputFocus();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so coming back from the payment screen also reloads the balance.
		refreshBalance();
	}

	private void requestInputFocus() {
		FocusRequestRunnable focusRequest = new FocusRequestRunnable(this);
		handler.postDelayed(focusRequest, 200L);
	}

	/**
	 * Handled on the main thread for each ChargeResult event, reloading the balance after a
	 * charge.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChargeResult event) {
		refreshBalance();
	}

	private void refreshBalance() {
		if (isActivityGone()) return;

		// Show the cached balance first.
		balance.set(WalletBalanceCache.getBalance(UserUtils.getUserId()));
		// Only a non-negative cached value is shown; otherwise the text waits for the wallet
		// reply.
		if (balance.get() >= 0L) {
			showBalance(balance.get());
		}
		// 然后请求网络刷新
		loadWallet();
	}

	public void showBalance(long balance) {
		if (accountView != null) {
			// The resource string is a format that takes the balance as its argument.
			accountView.setText(String.format(getResources().getString(R.string.hj_ui_red_package_current_hjd), balance));
		}
	}

	private void loadWallet() {
		ModelRequest request = new ModelRequest(HttpConstant.WALLET.getWallet, new WalletRequestListener(this));
		HttpClient.addRequest(request);
	}

	final void gotoPayment() {
		if (isActivityGone()) return;

		EventAgentWrapper.onEvent(activity, "payment_btn_click");
		PayHelper.gotoPaymentActivity(activity);
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();

		if (viewId == R.id.tv_recharge) {
			gotoPayment();
		} else if (viewId == R.id.btn_send) {
			final Resources res = getResources();

			EventAgentWrapper.onEvent(getActivity().getApplicationContext(), "audience_gift_redpacket_send_for_anchor");
			// Checks run in order and each stops at its own toast: empty input, overflow, zero,
			// over 5000, then a comment over 20 characters. For example, "5001" parses but fails
			// the 5000 limit, while "99999999999999999999" overflows long and gets the same
			// over-limit toast.
			if (TextUtils.isEmpty(amountInput.getText().toString())) {
				ToastUtils.showShort(getActivity().getApplicationContext()
					, res.getString(R.string.hj_ui_red_package_input_hjd_number));
				return;
			}

			// Input containing any non-digit, such as "-5" or "1.5", fails this test, and the
			// click then does nothing further, with no toast.
			if (TextUtils.isDigitsOnly(amountInput.getText().toString())) {
				final long hjbCount;
				try {
					hjbCount = Long.parseLong(amountInput.getText().toString());
				} catch (NumberFormatException e) {
					ToastUtils.showShort(getActivity().getApplicationContext()
						, res.getString(R.string.hj_ui_red_package_hjd_max_send));
					return;
				}

				if (hjbCount == 0L) {
					ToastUtils.showShort(getActivity().getApplicationContext()
						, res.getString(R.string.hj_ui_red_package_zero_hjd));
					return;
				}
				if (hjbCount > 5000L) {
					ToastUtils.showShort(getActivity().getApplicationContext()
						, res.getString(R.string.hj_ui_red_package_hjd_max_send));
					return;
				}

				String comment = commentInput.getText().toString();

				if (!TextUtils.isEmpty(comment)) {
					// The length counts UTF-16 chars, so a 21-character comment is rejected.
					if (comment.length() > 20) {
						ToastUtils.showShort(getActivity().getApplicationContext()
							, res.getString(R.string.hj_ui_red_package_content_max_input));
						return;
					}
				}

				// Compared with the cached balance, not the balance field; for example, 600
				// against a cached 500 opens the recharge prompt.
				if (hjbCount > WalletBalanceCache.getBalance(UserUtils.getUserId())) {
					EventAgentWrapper.onEvent(getActivity(), "audience_gift_redpacket_send_for_anchor_no_enough");
					showInsufficientDialog();
				} else {
					confirmSend(hjbCount);
				}
			}
		}
	}

	/**
	 * The send and focus callbacks call this before touching views, because replies and posted
	 * tasks can arrive after the screen has closed.
	 */
	final boolean isActivityGone() {
		return (getActivity() == null || getActivity().isFinishing() || isFragmentDestroyed());
	}

	final void sendRedPacket(final long hjbCount) {
		if (isActivityGone()) return;

		// Deducted before the request so the display updates at once;
		// RedPacketSendListener.onFailure adds hjbCount back.
		balance.set(balance.get() - hjbCount);
		showBalance(balance.get());

		// A single progress dialog is created lazily and reused across sends; the reply listener
		// dismisses it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.show();

		Map<String, Object> parameters = new HashMap<>();
		parameters.put("hostuid", author.uid);
		parameters.put("feedid", liveId);
		parameters.put("amount", hjbCount);
		// An empty comment is replaced with the same default text that onViewCreated sets as the
		// hint.
		if (TextUtils.isEmpty(commentInput.getText().toString())) {
			parameters.put("comment", getActivity().getApplicationContext().getString(R.string.hj_ui_red_packet_default_comment));
		} else {
			parameters.put("comment", commentInput.getText().toString());
		}
		// Built from the user id, the author uid and the current time in milliseconds.
		parameters.put("dcsn", UserUtils.getUserId() + author.uid + System.currentTimeMillis());

		Map<String, String> params = new HashMap<>();
		params.put("f", AppConstants.ES_FROM);
		// Only the f parameter goes into the URL; the body fields are added through
		// addSecurityPostParameter.
		String url = HttpUtils.formatUrlByMethod(HttpConstant.WALLET.sendAuchorRedPacket, params);

		SecurityPostJsonRequest postRequest = new SecurityPostJsonRequest(url,
			new RedPacketSendListener(this, hjbCount));

		for (Map.Entry<String, Object> entry : parameters.entrySet()) {
			String name = entry.getKey();
			Object value = entry.getValue();
			postRequest.addSecurityPostParameter(name, value);
		}
		HttpClient.addRequest(postRequest);
	}

	final void dismissParent() {
		Fragment parent = getParentFragment();
		RedPacketDialogFragment dialog = null;
		// Closes anything only when hosted as a child of RedPacketDialogFragment; otherwise it
		// does nothing.
		if (parent != null && parent instanceof RedPacketDialogFragment) {
			dialog = (RedPacketDialogFragment) parent;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void notifyRedPacketSent(final long hjbCount, String tsId) {
		Fragment parent = getParentFragment();
		RedPacketDialogFragment dialog = null;
		if (parent != null && parent instanceof RedPacketDialogFragment) {
			dialog = (RedPacketDialogFragment) parent;
		}
		if (dialog == null) {
			return;
		}

		ChatMessageListener chatMessageListener = dialog.getListener();

		if (chatMessageListener != null) {
			ChatBean chatBean = new ChatBean();
			chatBean.type = 35;
			chatBean.sender = AuthorBean.createFromUser();
			// The sender also serves as anchorBean, while the receiver is the author.
			chatBean.anchorBean = chatBean.sender;
			chatBean.receiver = author;
			// The balance after the deduction; for example, 250 after sending 50 from 300.
			chatBean.balance = balance.get();

			RedBean redBean = new RedBean();
			// onClick rejects amounts above 5000, so amounts arriving through that path fit in an
			// int.
			redBean.amount = (int) hjbCount;
			// Repeats the default-comment substitution from sendRedPacket, so the chat text
			// matches the comment that was sent.
			if (TextUtils.isEmpty(commentInput.getText().toString())) {
				redBean.comment = getActivity().getApplicationContext().getString(R.string.hj_ui_red_packet_default_comment);
			} else {
				redBean.comment = commentInput.getText().toString();
			}
			redBean.tsId = tsId;
			redBean.type = RedBean.TYPE_FOR_ANCHOR;
			redBean.shares = 1;
			chatBean.redBean = redBean;

			chatMessageListener.onChatMessage(chatBean);
		}
	}

	private void showInsufficientDialog() {
		new CustomDialog(getActivity()).setTitle("余额不足")
			.setContent("当前余额不足，充值才可以继续送礼物，是否去充值？")
			.setOkText("充值").setCancelText("取消")
			.setOnClickListener(new RechargeDialogListener(this))
			.show();
	}

	/**
	 * The title is formatted with the amount, and ConfirmSendDialogListener receives the same
	 * amount.
	 */
	private void confirmSend(final long hjbCount) {
		new CustomDialog(activity).setTitle(String.format(getResources().getString(R.string.hj_ui_red_package_conform_send),
			hjbCount)).setOnClickListener(new ConfirmSendDialogListener(this, hjbCount)).show();
	}

}

/*
 * A RelativeLayout-based chat input bar for a live room, made of an emoji-capable edit text, an
 * emoji panel, a normal/fly text toggle, a send button and an optional detail-mode row with input,
 * praise and share views. Clicks reach onClick and emoji picks reach onClickItem; both change
 * shared flags such as m_b_show_face_panel, m_b_text_ctrl and m_b_showEditBar. Results are
 * reported to the host as empty messages or a SEND_REPLY_CODE message on m_handler, which
 * setReplyParas can replace. Keyboard opening and closing is inferred from height jumps in
 * onSizeChanged. A send-cooling countdown runs on a WeakHandler that calls back into handleMessage
 * once per second and updates the send button unless the fly toggle has paused it.
 */
package com.bralefen.sdk.liveinteract.emojiedit;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.detail.view.ScrollController;
import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.utils.IHandler;
import com.bralefen.sdk.hjbase.utils.WeakHandler;
import com.bralefen.sdk.imchat.face.faceview.FaceView;
import com.bralefen.sdk.liveinteract.emoji.EmojiItem;
import com.bralefen.sdk.liveinteract.emoji.EmojiconEditText;
import com.bralefen.sdk.shell.HJSDK;
import com.bralefen.sdk.shell.HjLoginApi;
import com.bralefen.sdk.shell.exception.HjSdkException;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 聊天输入表情文件
 */
public class EditFragment extends RelativeLayout implements View.OnClickListener, IHandler,
		EmojiSubFragment.EmojiSubFragmentListenner,
		WordEmojiSubFragment.WordEmojiSubFragmentListenner {
	/**
	 * Log tag, used by setFlyButtonByAmount.
	 */
	private static final String TAG = "EditFragment";
	/**
	 * 详情页上留言
	 */
	private RelativeLayout mDetailLayout;
	/**
	 * Tapping it either reveals mDetailLayout or opens the edit bar with the keyboard, depending
	 * on the layout's current visibility (see onClick).
	 */
	private TextView mDetailInput;
	/**
	 * Public so the host can attach its own listeners; this class only looks them up.
	 */
	public TextView mDetailPraise, mDetailShare;

	/**
	 * The TextWatcher added in init caps its content at TEXT_NORMAL_MAX characters, whatever
	 * length filter is currently installed.
	 */
	EmojiconEditText m_edit;
	FaceView m_emoji_panel;
	RelativeLayout m_rl_bar;
	/**
	 * Only its bottom margin is touched, reset to 0 when the face panel hides; it stays null until
	 * setRLSibling is called.
	 */
	RelativeLayout m_rl_sibling;// 附属于编辑框的RelativeLayout。
	Button m_btn_send;
	/**
	 * Overlay shown while the keyboard or face panel is up; tapping it closes both, hides the edit
	 * bar and sends ABOUT_TO_HIDE_FRAG.
	 */
	View m_view_blank;
	/**
	 * Toggles fly mode (m_b_text_ctrl); it is hidden unless setFlyButtonByAmount gets a positive
	 * amount and the gift-view UI flag is set.
	 */
	private Button m_btn_text_ctrl;
	private Button m_btn_emoji;
	/**
	 * fragment 被销毁了
	 */
	boolean m_b_destroy = false;
	/**
	 * 正在显示表情视图
	 */
	boolean m_b_show_face_panel = false;
	/**
	 * 接收编辑事件消息的 Handler
	 */
	Handler m_handler = new Handler();
	/**
	 * 飞屏
	 */
	boolean m_b_text_ctrl = false;
	/**
	 * 保存编辑框 内容
	 */
	String m_str_edit_text = "";
	String m_str_hint_text = "";
	/**
	 * 发送按钮文字
	 */
	String m_str_btn_text = "";
	/**
	 * 编辑 状态
	 */
	boolean m_b_showEditBar = false;
	/**
	 * 用来绑定的uid和liveID
	 */
	private String uid, liveID, viewerID;
	//点赞评论分享作为主控件一部分，编辑或者详情的时候显示	
	private boolean isDetailMode = false;
	/**
	 * Its visibility is switched by setEnableEditInputBar.
	 */
	private View m_view_disable;//disable输入时，拉起遮挡的view
	/**
	 * 留言的最大长度
	 */
	private static final int TEXT_NORMAL_MAX = 140;// 正常留言的最大字符长度
	/**
	 * Installed as the length filter when fly mode turns on and again after each fly send.
	 */
	private static final int TEXT_FLY_MAX = 20;// 飞屏留言的最大字符长度
	/**
	 * Send reply text value is normal
	 */
	public final static int TEXT_NORMAL = 233;
	/**
	 * Send reply text value is fly
	 */
	public final static int TEXT_FLY = 250;

	/**
	 * A fly message longer than this is cut to TEXT_FLY_MAX on send: 45 characters become 20,
	 * while 30 characters are sent unchanged.
	 */
	public final static int TEXT_ALL_FLY_MAX = 40;
	/**
	 * 进入编辑页面
	 */
	public final static int ABOUT_TO_SHOW_FRAG = 105;


	/**
	 * 退出编辑页面
	 */
	public final static int ABOUT_TO_HIDE_FRAG = 104;
	/**
	 * Sent as empty messages to m_handler when the face panel is shown or hidden.
	 */
	public final static int CLICK_FACE_SHOW = 114;
	public final static int CLICK_FACE_HIDE = 115;
	/**
	 * m_handler 中的 what 值，当消息发送发生时，
	 * 	arg1 = {@link #TEXT_FLY}/{@link #TEXT_NORMAL} ; obj = 编辑的消息值
	 */
	public final static int SEND_REPLY_CODE = 101;
	/**
	 * Read from a dimension in init; it is the bar height while the face panel is hidden and the
	 * upper clamp on the translation in translateOutSmooth.
	 */
	int height;// 控件高度
	/**
	 * Remaining seconds of the send cooldown, decremented in handleMessage and read by
	 * pauseSendCooling.
	 */
	private int coolingTime;
	/**
	 * Set by showEditBar(true, ...) to make translateOutSmooth animate to translationY 0; cleared
	 * when the animation ends or by showEditBar(false).
	 */
	public boolean forceShow = false;

	/**
	 * Attached to this view's animate() in translateOutSmooth.
	 */
	private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// When a forced show finishes, the animation is cancelled with zero duration and the
			// flag cleared, so the next smooth translation takes the clamped-delay path.
			if (forceShow) {
				animation.setDuration(0);
				animation.cancel();
				forceShow = false;;
			}
			
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	/**
	 * Every constructor runs init, so the views are bound as soon as construction ends, except in
	 * edit mode.
	 */
	public EditFragment(Context context) {
		super(context);
		init(context);
	}

	public EditFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EditFragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	/**
	 * Turns detail mode on with no way back in this class; backgrounds are restyled only when the
	 * detail layout was found.
	 */
	public void setDetialMode(){
		this.isDetailMode = true;
		if (mDetailLayout != null) {
			mDetailLayout.setVisibility(View.VISIBLE);
			this.m_edit.setBackgroundResource(R.drawable.hj_ui_detail_edit_normal_bg);
			this.mDetailLayout.setBackgroundResource(R.color.hj_ui_layer_color_10);
			this.m_rl_bar.setBackgroundResource(R.color.hj_ui_layer_color_10);
		}
	}
	/**
	 * Has an effect only after setDetialMode.
	 */
	public void showDetailLayout() {
		if(isDetailMode){
			mDetailLayout.setVisibility(View.VISIBLE);	
		}
	}

	/**
	 * Packs content and the fly value into a FaceIDString; the fly value goes into n_face_id.
	 */
	public static WordEmojiSubFragment.FaceIDString newFaceIDString(String content, int fly) {
		WordEmojiSubFragment.FaceIDString idString = new WordEmojiSubFragment.FaceIDString();
		idString.str_text = content;
		idString.n_face_id = fly;
		return idString;
	}

	/**
	 * A null handler keeps the current one; later messages from onClick and onSizeChanged go to
	 * whichever handler is set.
	 */
	public void setReplyParas(Handler handler, String reply) {
		if (handler != null) {
			m_handler = handler;
		}
		setEditTextText(reply);
	}

	/**
	 * 设置@用户后的编辑框文字
	 */
	public void setAtUserEditTextText(String text) {
		// Null or empty text is ignored. Text over 16 characters becomes its first 16 plus "... ",
		// so a 20-character name turns into 20 characters. In fly mode the filter is widened to
		// the current length + TEXT_FLY_MAX (20 + 20 = 40), so the prefix does not use up the fly
		// allowance.
		if (!TextUtils.isEmpty(text)) {
			if (text.length() > 16) {
				m_str_edit_text = text.substring(0, 16) + "... ";
			} else {
				m_str_edit_text = text;
			}
			m_edit.setText(m_str_edit_text);
			m_edit.setSelection(m_edit.length());
			if (m_b_text_ctrl) {
				setInputLength(m_edit.length() + TEXT_FLY_MAX);
			}
			// Focus is requested first because showSystemInputMethod(true) only acts on a focused
			// edit.
			if (!m_edit.hasFocus()) {
				m_edit.requestFocus();
			}
			showSystemInputMethod(true);
		}
	}

	/**
	 * 设置编辑框文字
	 */
	public void setEditTextText(String text) {
		// Null or empty text is ignored; the edit is filled, the cursor moved to its end, and the
		// keyboard toggled.
		if (!TextUtils.isEmpty(text)) {
			m_str_edit_text = text;
			if (m_edit != null) {
				m_edit.setText(m_str_edit_text);
				m_edit.setSelection(m_edit.length());
				if (!m_edit.hasFocus()) {
					m_edit.requestFocus();
				}
				showSystemInputMethod(true);
			}
		}
	}

	/**
	 * 设置编辑框 提示文字
	 */
	public void setEditTextHintText(String text) {
		if (!TextUtils.isEmpty(text)) {
			m_str_hint_text = text;
			if (m_edit != null) {
				m_edit.setHint(text);
			}
		}
	}

	/**
	 * 设置发送按钮显示
	 */
	public void setSendButtonText(String text) {
		if (!TextUtils.isEmpty(text)) {
			m_str_btn_text = text;
			if (m_btn_send != null) {
				m_btn_send.setText(text);
			}
		}
	}

	/**
	 * 设置 输入字符长度
	 */
	public void setInputLength(int length) {
		// Replaces every filter on m_edit with a single length filter; the 140-character
		// TextWatcher cap still applies on top of it.
		if (m_edit != null) {
			InputFilter[] filters = {new InputFilter.LengthFilter(length)};
			m_edit.setFilters(filters);
		}
	}

	/**
	 * 控制输入栏是否可用
	 *
	 * @param b true:可用,false:不可用
	 */
	public void setEnableEditInputBar(boolean b) {
		// Does nothing before init has bound the view.
		if(null == m_view_disable)return;
		if (b)
			m_view_disable.setVisibility(View.GONE);
		else
			m_view_disable.setVisibility(View.VISIBLE);
	}

	public void init(Context context) {
		// The layout is inflated into this view; in the layout editor the method returns before
		// any view is bound or listener set.
		inflate(context, R.layout.hj_ui_live_interact_emojiedit_fragment, this);
		if(isInEditMode()){
			return;
		}
		m_view_blank = findViewById(R.id.blank);
		m_btn_text_ctrl = (Button) findViewById(R.id.btn_text_ctrl);
		m_btn_text_ctrl.setOnClickListener(this);

		m_view_blank.setOnClickListener(this);
		m_btn_emoji = ((Button) findViewById(R.id.btn_face));
		m_btn_emoji.setOnClickListener(this);

		m_edit = (EmojiconEditText) findViewById(R.id.edit);
		mDetailLayout = (RelativeLayout)findViewById(R.id.detail_layout);
		mDetailInput = (TextView)findViewById(R.id.detail_edit_input);
		mDetailInput.setOnClickListener(this);
		mDetailPraise = (TextView) findViewById(R.id.detail_edit_praise);
		mDetailShare = (TextView) findViewById(R.id.detail_edit_share);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 24 dp converted to pixels, e.g. density 2.0 gives 48 px.
		int size24Pixels = (int) (24 * dm.density);
		m_edit.setEmojiconSize(size24Pixels);
		// Focusing the edit closes the emoji panel, so the keyboard and the panel are not shown
		// together.
		m_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v instanceof EditText) {
					if (hasFocus) {
						showFacePanel(false);
					}
				}
			}
		});
		m_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Hard cap: pasting 150 characters deletes the last 10 and puts the cursor at 140.
				if (s.length() > TEXT_NORMAL_MAX) {
					s.delete(TEXT_NORMAL_MAX, s.length());
					m_edit.setText(s);
					m_edit.setSelection(TEXT_NORMAL_MAX);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		m_edit.setOnClickListener(this);
		if (!TextUtils.isEmpty(m_str_edit_text)) {
			m_edit.setText(m_str_edit_text);
		}
		m_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter triggers a send through the send button; every editor action is consumed
				// by returning true, even when there is no key event.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					m_btn_send.performClick();
					return true;
				}

				return true;
			}
		});

		m_rl_bar = (RelativeLayout) findViewById(R.id.tool_layout);
		m_rl_bar.setOnClickListener(this);
		m_emoji_panel = (FaceView) findViewById(R.id.emoji_viewpager);
		// Starts with m_b_showEditBar false, so translateOut leaves the bar INVISIBLE.
		showEditBar(false);


		m_btn_send = (Button) findViewById(R.id.btn_send);
		m_btn_send.setOnClickListener(this);
		m_view_disable = findViewById(R.id.view_disable);
		height = getResources().getDimensionPixelSize(R.dimen.hj_ui_edit_input_height);
		// Repeats the initial hide now that height is known; the bar stays INVISIBLE while
		// m_b_showEditBar is false.
		translateOut(true, 0);


	}

	public void setRootBackground(int res){
		m_rl_bar.setBackgroundResource(res);
	}
	public boolean isShowFacePanel() {
		return m_b_show_face_panel;
	}


	/**
	 * 关闭所有面板
	 */
	public void hideAllPanel() {
		if (m_view_blank != null) {
			// Reuses the blank-overlay click, so closing takes the same path (panel, keyboard,
			// edit bar, ABOUT_TO_HIDE_FRAG), and only when the overlay is shown.
			if (m_view_blank.isShown()) {
				onClick(m_view_blank);
			}
		}
	}

	/**
	 * 显示系统输入法
	 */
	public void showSystemInputMethod(boolean b) {
		if (b) {
			InputMethodManager imm = (InputMethodManager) m_edit.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// toggleSoftInput flips the keyboard state, so this opens it only when the edit is
			// focused and the keyboard is currently hidden.
			if (m_edit.isFocused()) {
				//弹出或关闭键盘
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				m_edit.invalidate();
			}
		} else {
			InputMethodManager imm = (InputMethodManager) m_edit.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Closes the keyboard for the edit's window whether or not the edit has focus.
			imm.hideSoftInputFromWindow(m_edit.getWindowToken(), 0);
		}
	}

	/**
	 * Toggles the keyboard first and then takes focus, unlike showSystemInputMethod(true), which
	 * needs focus beforehand.
	 */
	public void showSystemInputMethodImmediately() {
		InputMethodManager imm = (InputMethodManager) m_edit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		//弹出或关闭键盘
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		m_edit.requestFocus();
	}


	/**
	 * Called on every showFacePanel; it installs a listener that routes panel emoji and delete
	 * presses to onClickItem(View, EmojiItem), while the panel's send toggles the keyboard.
	 */
	private void iniEmojiconPanelData() {
		EmojiItem[]tabs = new EmojiItem[2];
		tabs[0] = EmojiItem.fromText("");
		tabs[1] = EmojiItem.fromKey(EmojiSubFragment.g_str_delete);

		ArrayList<EmojiItem[]> arraylist = new ArrayList<>();
		arraylist.add(tabs);
		m_emoji_panel.setEmojiOnSendListener(new FaceView.EmojiOnSendListener() {
			@Override
			public void onSend(View v) {
				InputMethodManager imm = (InputMethodManager) m_edit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}

			@Override
			public void onEmoji(String code) {
				onClickItem(m_emoji_panel, EmojiItem.fromText(code));
			}

			@Override
			public void onDelete() {
				onClickItem(m_emoji_panel, EmojiItem.fromKey(EmojiSubFragment.g_str_delete));
			}
		});

	}

	public void setRLSibling(RelativeLayout rl_siblings){
		m_rl_sibling = rl_siblings;
	}


	/**
	 * b_first_click 为 true 时显示表情面板，否则隐藏表情面板
	 */
	public void showFacePanel(boolean b_first_click) {
		iniEmojiconPanelData();
		if (b_first_click) {
			m_b_show_face_panel = true;
			// CLICK_FACE_SHOW is sent before the keyboard is asked to hide.
			m_handler.sendEmptyMessage(CLICK_FACE_SHOW);
			showSystemInputMethod(false);
			// The layout change runs 100 ms later, after the hide request: the bar switches to
			// WRAP_CONTENT height aligned to the parent bottom, and the panel is then made
			// visible.
			m_handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					if (m_emoji_panel != null) {
						RelativeLayout.LayoutParams params =
							new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
						m_emoji_panel.setVisibility(View.GONE);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

						m_rl_bar.setLayoutParams(params);
						m_emoji_panel.setVisibility(View.VISIBLE);
					}
				}
			}, 100);

			m_btn_emoji.setBackgroundResource(R.drawable.hj_ui_reply_emoticon_pressed);

			// Overlay shown so a tap outside closes the panel.
			m_view_blank.setVisibility(View.VISIBLE);

		} else {
			// Hide branch: the sibling's bottom margin is reset to 0 when a sibling was set.
			if(m_rl_sibling!=null){
				RelativeLayout.LayoutParams layoutParams =
						(RelativeLayout.LayoutParams) m_rl_sibling.getLayoutParams();
				layoutParams.bottomMargin = 0;
				m_rl_sibling.setLayoutParams(layoutParams);
			}

			m_b_show_face_panel = false;
			m_handler.sendEmptyMessage(CLICK_FACE_HIDE);
			// The bar returns to the fixed height read in init, still aligned to the bottom.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
			m_emoji_panel.setVisibility(View.GONE);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			m_rl_bar.setLayoutParams(params);

			m_btn_emoji.setBackgroundResource(R.drawable.hj_ui_btn_reply_new_edit_face_selector);
		}

	}


	@Override
	public void onClick(View v) {
		// The emoji button switches between the panel and the keyboard.
		if (v.getId() == R.id.btn_face) {
			if (m_b_show_face_panel) {
				showFacePanel(false);
				showSystemInputMethod(true);
			} else {
				showFacePanel(true);
			}
		} else if (v.getId() == R.id.edit) {
			if (m_b_show_face_panel) {
				showFacePanel(false);
			}
		} else if (v.getId() == R.id.blank) {
			if (m_b_show_face_panel) {
				showFacePanel(false);
			} else {
				showSystemInputMethod(false);
			}
			m_view_blank.setVisibility(View.GONE);
			showEditBar(false);
			if (m_handler != null) {
				m_handler.sendEmptyMessage(ABOUT_TO_HIDE_FRAG);
			}
			showDetailLayout();
		} else if (v.getId() == R.id.btn_send) {
			// Empty or whitespace-only input shows the hint toast, sends nothing and leaves the
			// text in place.
			String s = m_edit.getText().toString();

			if (s == null || s.trim().length() == 0) {
				ToastUtils.showShort(getContext(), getStringFromId(R.string.hj_ui_chat_reply_hint));
				return;
			}

			// The edit is cleared, and in fly mode the filter reset to 20, before the login check.
			m_edit.setText("");
			//清空字符长度
			if (m_b_text_ctrl) {
				setInputLength(TEXT_FLY_MAX);
			}

			// The message carries what = SEND_REPLY_CODE, arg1 = TEXT_NORMAL or TEXT_FLY, and obj
			// = the text.
			final Message msg = new Message();

			msg.what = SEND_REPLY_CODE;

			msg.arg1 = TEXT_NORMAL;

			if (m_b_text_ctrl ) {
				// In watch mode a fly send disables the send button until controlSendEnable(true)
				// or startSendCooling re-enables it.
				if(isModeWatchActivity()){
					controlSendEnable( false);
				}
				EventAgentWrapper.onRecordFeipingSend(getContext(), liveID, uid, viewerID);
				msg.arg1 = TEXT_FLY;
				if (s.length() > TEXT_ALL_FLY_MAX) {
					s = s.substring(0, TEXT_FLY_MAX);
				}
			}

			msg.obj = s;
			if (m_handler != null) {
				try {
					// The message reaches m_handler only when the login check reports success;
					// getContext() is cast to Activity, so this view must sit in an Activity.
					HJSDK.Login.checkLogin((Activity) getContext(),new HjLoginApi.HjLoginResultListener() {
						@Override
						public void onLoginSuccess() {
							m_handler.sendMessage(msg);
						}
						@Override
						public void onLoginFailed(String e) {
						}
					});
				} catch (HjSdkException e) {
					e.printStackTrace();
				}
			}
		} else if (v.getId() == R.id.btn_text_ctrl) {
			// Leaving fly mode pauses the cooling display, restores the 140 filter and clears the
			// hint. Entering it resumes the display, sets the 20 filter and shows flyAmount as the
			// hint. The flag is flipped afterwards.
			if (m_b_text_ctrl) {
				pauseSendCooling(true);
				m_btn_text_ctrl.setBackgroundResource(R.drawable.hj_ui_danmuctrl_pressed);
				InputFilter[] filter = {new InputFilter.LengthFilter(TEXT_NORMAL_MAX)};
				m_edit.setFilters(filter);
				m_edit.setHint("");
			} else {
				pauseSendCooling(false);
				m_btn_text_ctrl.setBackgroundResource(R.drawable.hj_ui_danmuctrl_normal);
				InputFilter[] filter = {new InputFilter.LengthFilter(TEXT_FLY_MAX)};
				m_edit.setFilters(filter);
				m_edit.setHint("" + flyAmount + "");
			}

			m_b_text_ctrl = !m_b_text_ctrl;
		}else if(v.getId() == R.id.detail_edit_input) {
			// When the detail layout is hidden the first tap only reveals it; otherwise the tap
			// logs an event, forces the edit bar in with no delay or duration, and opens the
			// keyboard.
			if (mDetailLayout.getVisibility() == View.GONE) {
				mDetailLayout.setVisibility(View.VISIBLE);	
			} else {
				EventAgentWrapper.onEvent(getContext(),"detail_bottom_comment_event");
				showEditBar(true, 0, 0);
				showSystemInputMethodImmediately();
			}
		}
	}

	/**
	 * 给编辑框添加表情或字体
	 */
	@Override
	public void onClickItem(View v, WordEmojiSubFragment.FaceIDString idstring) {
		// The current selection is replaced by the text, which inserts at the cursor when the
		// selection is empty; a selection from 3 to 7 loses those four characters. A negative
		// start means no selection, and the text is appended.
		if (m_edit != null && idstring != null) {
			int selectionStart = m_edit.getSelectionStart();
			int selectionEnd = m_edit.getSelectionEnd();
			if (selectionStart < 0) {
				m_edit.append(idstring.str_text);
				return;
			}
			m_edit.getText()
			.replace(Math.min(selectionStart, selectionEnd),
					Math.max(selectionStart, selectionEnd),
					idstring.str_text, 0, idstring.str_text.length());
			return;
		}
	}


	/**
	 * 给编辑框添加表情或删除字符
	 */
	@Override
	public void onClickItem(View v, EmojiItem item) {
		// The delete key is matched case-insensitively, and a backspace happens only when the edit
		// has text.
		if (item.getEmoji().equalsIgnoreCase(EmojiSubFragment.g_str_delete)) {
			if (this.m_edit.getText().length() > 0)
				EmojiParentFragment.backspace(m_edit);
		} else {
			EmojiParentFragment.input(m_edit, item);
		}
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(isInEditMode()){
			super.onSizeChanged(w, h, oldw, oldh);
			return;
		}
		// A growth of more than 100 px is treated as the keyboard closing. If the screen height
		// minus the new height still exceeds 250 px, the overlay stays; e.g. a 1920 px screen and
		// h = 1800 leave 120, so the bar closes unless the face panel is up. A shrink or a smaller
		// growth shows the overlay and sends ABOUT_TO_SHOW_FRAG only while the edit bar is shown.
		if (h > oldh + 100) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int heightPixels = dm.heightPixels;
			int hiddenHeight = heightPixels - h;
			if (hiddenHeight > 250 ) {
				m_view_blank.setVisibility(View.VISIBLE);
			} else {
				if (!m_b_show_face_panel) {
					m_view_blank.setVisibility(View.GONE);
					showEditBar(false);
					if (m_handler != null) {
						m_handler.sendEmptyMessage(ABOUT_TO_HIDE_FRAG);
						showDetailLayout();
					}
				} else { // 如果点击表情按钮，退出了系统输入法面板，会执行此函数
					m_view_blank.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (m_handler != null && m_b_showEditBar) {
				m_handler.sendEmptyMessage(ABOUT_TO_SHOW_FRAG);
			}
			m_view_blank.setVisibility(View.VISIBLE);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Hides the overlay 500 ms later, posted on m_handler, which may be the host's handler.
	 */
	public void forceHideBlank() {
		m_handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				m_view_blank.setVisibility(View.GONE);
			}
		}, 500L);
	}


	/**
	 * Hiding also clears forceShow, so the next translateOutSmooth takes the clamped path.
	 */
	public void showEditBar(boolean b) {
		if (b) {
			m_b_showEditBar = true;
			translateOut(false, 0);
			m_rl_bar.setVisibility(View.VISIBLE);
		} else {
			m_b_showEditBar = false;
			translateOut(true, 50);
			forceShow = false;
		}
	}

	/**
	 * delay becomes the target translationY in pixels and time the duration. b = true forces a
	 * show at translationY 0 and hides the detail layout; either way the bar is marked shown.
	 */
	public void showEditBar(boolean b, int delay, int time) {
		if (b) {//forceShow
			forceShow = b;
			if (mDetailLayout != null) {
				mDetailLayout.setVisibility(View.GONE);
			}
		}
		m_b_showEditBar = true;
		translateOutSmooth(delay, time);
		m_rl_bar.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns an empty string when there is no context.
	 */
	final String getStringFromId(int res_id) {
		Context context = getContext();
		if (context != null) {
			return context.getResources().getString(res_id);
		}
		return "";
	}

	private void setInputEnable(boolean isEnable) {
		if (m_edit != null) {
			m_edit.setEnabled(isEnable);
		}
		if (m_btn_send != null) {
			m_btn_send.setEnabled(isEnable);
		}
		if (m_btn_emoji != null) {
			m_btn_emoji.setEnabled(isEnable);
		}
	}
	
	private int flyAmount;
	
	/**
	 * The fly button is shown only when amount is positive and the UI_SHOW_GIFT_VIEW flag is set;
	 * amount also becomes the fly-mode hint.
	 */
	public void setFlyButtonByAmount(int amount){
		this.flyAmount = amount;
		LogUtils.d(TAG,"setFlyButtonByAmount:amount:", amount, "showGiftView:", SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_GIFT_VIEW));
		if (amount>0 && SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_GIFT_VIEW)) {
			setFlyButtonVisibility(View.VISIBLE);	
		} else {
			setFlyButtonVisibility(View.GONE);
		}
	}

	private void setFlyButtonVisibility(int visible) {
		if (m_btn_text_ctrl != null) {
			m_btn_text_ctrl.setVisibility(visible);
		}
	}

	public void setInfo(String liveid, String uid, String viewerID) {
		this.liveID = liveid;
		this.uid = uid;
		this.viewerID = viewerID;
	}

	public int getEditHeight() {
		return height;
	}

	/**
	 * Sets the bar INVISIBLE only when m_b_showEditBar is false and the bar is bound.
	 */
	public void translateOut(boolean b, int delay) {
		if (!m_b_showEditBar && m_rl_bar != null) {
			m_rl_bar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The non-forced path clamps delay to the range 0 to height: with height 120, a delay of 200
	 * becomes 120 and -5 becomes 0.
	 */
	public void translateOutSmooth(int delay, int time) {
		if (forceShow) {
			animate().translationY(0);
			animate().setDuration(time);
			animate().setListener(animatorListener);
			animate().start();
		} else {
			if (delay > height) {
				delay = height;
			}
			if (delay < 0) delay = 0;
			animate().translationY(delay);
			animate().setDuration(time);
			animate().setListener(animatorListener);
			animate().start();
		}
	}


	public void setScrollController(ScrollController s) {
		if (m_emoji_panel != null) {
			m_emoji_panel.setScrollController(s);
		}
	}

	/**
	 * Defaults to watch mode; in living mode startSendCooling and controlSendEnable do nothing.
	 */
	private int mode = MODE_WATCH_ACTIVITY;
	public static final int MODE_WATCH_ACTIVITY = 1;
	public static final int MODE_LIVING_ACTIVITY = 2;

	public void setModeWatchActivity(){
		this.mode = MODE_WATCH_ACTIVITY;
	}
	public boolean isModeWatchActivity(){
		return this.mode == MODE_WATCH_ACTIVITY;
	}

	public void setModeLivingActivity(){
		this.mode = MODE_LIVING_ACTIVITY;
	}
	public boolean isModeLivingActivity(){
		return this.mode == MODE_LIVING_ACTIVITY;
	}
	public static final int MSG_START_SEND_COOL_COUNT=1;
	/**
	 * Uses this view as its IHandler, so its messages arrive in handleMessage.
	 */
	private WeakHandler sendCoolingHandler = new WeakHandler(this);
	private boolean sendCooling = false;
	private boolean sendCoolingPause = false;
	@Override
	public void handleMessage(Message m){
		switch (m.what){
			case MSG_START_SEND_COOL_COUNT:
				int time = (int) m.obj;
				updateSendCoolingStatus(time);
				if(time>0){
					time--;
					coolingTime = time;
					sendCoolingHandler.sendMessageDelayed(sendCoolingHandler.obtainMessage(MSG_START_SEND_COOL_COUNT,time),1000);
				}else{
					sendCooling = false;
				}
				break;
		}
	}

	/**
	 * A length of 0 enables sending at once, and a negative length is clamped to 0 and does the
	 * same; a positive length posts the first tick immediately.
	 */
	public void startSendCooling(int sendCoolingLen,String roomId){
		if(isModeLivingActivity())return;
		if(sendCoolingLen==0){
			controlSendEnable(true);
			return;
		}
		
		if(sendCoolingLen<0) sendCoolingLen = 0;
		
		coolingTime = sendCoolingLen;
		if(coolingTime>0){
            sendCoolingHandler.obtainMessage(MSG_START_SEND_COOL_COUNT,coolingTime).sendToTarget();
            sendCooling = true;
        }else{
            controlSendEnable(true);
        }

	}

	public void controlSendEnable(boolean isEnable){
		if(isModeLivingActivity())return;
		m_btn_send.setEnabled(isEnable);
	}
	
	/**
	 * With no countdown running and coolingTime at 0, the button is always enabled. Otherwise a
	 * paused countdown (normal mode) enables the button, and a resumed one (fly mode) disables it
	 * and shows the remaining time.
	 */
	private void pauseSendCooling(boolean pause){
		this.sendCoolingPause = pause;
        if(!sendCooling&&coolingTime==0){
            m_btn_send.setEnabled(true);
            m_btn_send.setText("");
            return;
        }
		if(sendCoolingPause){
			m_btn_send.setEnabled(true);
			m_btn_send.setText("");
		}else{
			m_btn_send.setEnabled(false);
            m_btn_send.setText(String.format(Locale.getDefault(),"",coolingTime));
		}
    }

    /**
     * While paused, ticks change nothing on the button, but handleMessage keeps counting down.
     */
    private void updateSendCoolingStatus(int time){
		if(sendCoolingPause){
			return;
		}
        if(time==0){
            m_btn_send.setEnabled(true);
            m_btn_send.setText("");
        }else{
            m_btn_send.setEnabled(false);
            m_btn_send.setText(String.format(Locale.getDefault(),"",time));
        }
    }
}

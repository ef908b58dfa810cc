/*
 * Shows a one-to-one text chat with the user named by the TARGET_ID extra, keeps its message list
 * in step with incoming message events, and sends typed text. onCreate inflates the layout into
 * the base screen, and initView wires the input box, send button and list. setUpView then finds or
 * creates the single conversation and binds a MsgListAdapter to it, and only after that is the
 * activity registered with JMessageClient for events. onEvent receives messages and switches to
 * the UI thread before it touches the adapter. onResume enters the conversation, and onDestroy
 * unregisters, exits it and detaches the text watcher.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.MsgListAdapter;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.PasteEditText;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.DropDownListView;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity {
    private static final String TAG = "ChatActivity";

    /**
     * User name of the chat partner; onEvent matches it against the sender's user name, and
     * onResume uses it to enter the conversation.
     */
    private String mTargetId;
    /**
     * True only when a non-empty target id arrived; otherwise onEvent ignores all single-chat
     * messages and onResume takes the group branch.
     */
    private boolean isSingleChat;
    private Conversation mConversation;
    private DropDownListView mListView;
    private MsgListAdapter mMsgListAdapter;
    private PasteEditText mPasteEditText;
    private TextView tvSendMessage;
    private InputMethodManager manager;

    public static final String CONV_TITLE = "convTitle";
    public static final String TARGET_ID = "targetId";
    public static final String TARGET_APP_KEY = "targetAppKey";
    public static final String TARGET_GROUP_ID = "targetGroupId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.white);
        }

        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_chat, null);
        addToBase(view);
        initView(view);

        setUpView();
        // Registering after setUpView means onEvent cannot run before mConversation and
        // mMsgListAdapter are set; onDestroy undoes this registration.
        JMessageClient.registerEventReceiver(this);//注册消息监听
    }

    /**
     * Kept as a field so that onDestroy removes the same watcher instance that initView added.
     */
    private TextWatcher watcher;

    /**
     * 获取控件
     */
    protected void initView(View view) {
        mListView = (DropDownListView) view.findViewById(R.id.lv_chat_list);
        mPasteEditText = (PasteEditText) view.findViewById(R.id.et_send_message);
        tvSendMessage = (TextView) view.findViewById(R.id.tv_text_send);

        watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is clickable and has a listener only while the trimmed text is
                // non-empty, so input of only spaces leaves it inert; clicks go to this activity's
                // onClick under tv_text_send.
                String str = mPasteEditText.getText().toString();
                tvSendMessage.setClickable(!TextUtils.isEmpty(str.trim()));
                tvSendMessage.setOnClickListener(TextUtils.isEmpty(str.trim()) ? null : ChatActivity.this);
            }
        };
        mPasteEditText.addTextChangedListener(watcher);
        // Gaining focus jumps the list to its last row so the newest message is in view; an empty
        // or unset adapter is left alone.
        mPasteEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    ListAdapter mListAdapter = mListView.getAdapter();
                    if (null != mListAdapter && mListAdapter.getCount() > 0) {
                        mListView.setSelection(mListAdapter.getCount() - 1);
                    }
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滚动消息列表时让输入框失去焦点
                mPasteEditText.clearFocus();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private ClipboardManager clipboard;
    private List<Message> list;

    /**
     * 初始化消息
     */
    private void setUpView() {
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard starts hidden; hideKeyboard compares against a different mode constant, so
        // this setting does not block later hiding.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The rows shown: the adapter's own data once it is built; onActivityResult indexes into it
        // by position.
        list = new ArrayList<Message>();

        Intent intent = getIntent();
        mTargetId = intent.getStringExtra(TARGET_ID);
        initAction(1,intent.getStringExtra(CONV_TITLE),getIntent().getStringExtra(ACTIVITY_FROM));
        if (!TextUtils.isEmpty(mTargetId)) {
            isSingleChat = true;
            // Reuses the stored conversation if one exists, else creates it; if both yield null
            // the user is told and the screen finishes. With an empty target id no adapter is
            // built and the list gets a null adapter.
            mConversation = JMessageClient.getSingleConversation(mTargetId);
            if (mConversation == null) {
                mConversation = Conversation.createSingleConversation(mTargetId);
            }

            if (null != mConversation) {
                mMsgListAdapter = new MsgListAdapter(this, mConversation, null);
                list = mMsgListAdapter.getMessages();
            } else {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"暂不能建立会话");
                finish();
            }
        }
        mListView.setAdapter(mMsgListAdapter);
        // The count is read after setAdapter, so a conversation with history opens scrolled to its
        // last message.
        int count = mListView.getCount();
        if (count > 0) {
            mListView.setSelection(count - 1);
        }

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                mPasteEditText.clearFocus();
                // Returning false lets the list still handle the touch for scrolling and clicks
                // after the keyboard is hidden.
                return false;
            }
        });


        mListView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // Loads earlier messages through the adapter, hands the adapter's offset to the
                // list, then ends the pull state; the offset must be read after loading.
                if (null != mMsgListAdapter) {
                    mMsgListAdapter.dropDownToAddMsg();
                    Log.d(TAG, "onDropDown: mMsgListAdapter.dropDownToAddMsg();");
                    mListView.setOffset(mMsgListAdapter.getOffset());
                }
                mListView.onDropDownComplete();
            }
        });
    }

    /**
     * 收到消息
     */
    public void onEvent(MessageEvent event) {
        // Events can arrive off the main thread, so all list and adapter work is posted with
        // runOnUiThread.
        final Message msg = event.getMessage();
        Log.d(TAG, msg.toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msg.getTargetType() == ConversationType.single) {
                    // For single messages the target info is a UserInfo; messages from anyone
                    // other than the current partner are dropped without effect.
                    String targetId = ((UserInfo) msg.getTargetInfo()).getUserName();
                    if (isSingleChat && targetId.equals(mTargetId)) {
                        if (null != mConversation) {
                            mConversation.resetUnreadCount();
                        }
                        switch (msg.getContentType()) {
                            case text:
                                //处理文字消息
                                Message message = null;
                                // Avoids a duplicate row: if the adapter's last message has the
                                // same id (for example last id 42, incoming id 42) the list is
                                // only refreshed, otherwise (incoming id 43) the message is
                                // appended.
                                if (mMsgListAdapter.getCount() > 0)
                                    message = mMsgListAdapter.getMessage(mMsgListAdapter.getCount() - 1);
                                if (null != message && msg.getId() == message.getId()) {
                                    mMsgListAdapter.notifyDataSetChanged();
                                } else {
                                    mMsgListAdapter.addMsgToList(msg);
                                }
                                break;
                            case image:
                                //处理图片消息
                                ImageContent imageContent = (ImageContent) msg.getContent();
                                imageContent.getLocalPath();//图片本地地址
                                imageContent.getLocalThumbnailPath();//图片对应缩略图的本地地址
                                break;
                            case voice:
                                //处理语音消息
                                VoiceContent voiceContent = (VoiceContent) msg.getContent();
                                voiceContent.getLocalPath();//语音文件本地地址
                                voiceContent.getDuration();//语音文件时长
                                break;
                            case custom:
                                //处理自定义消息
                                CustomContent customContent = (CustomContent) msg.getContent();
                                customContent.getNumberValue("custom_num"); //获取自定义的值
                                customContent.getBooleanValue("custom_boolean");
                                customContent.getStringValue("custom_string");
                                break;
                            case eventNotification:
                                //处理事件提醒消息
                                EventNotificationContent eventNotificationContent = (EventNotificationContent) msg.getContent();
                                switch (eventNotificationContent.getEventNotificationType()) {
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }

                        // Posted so the selection runs after the list has taken in the new row,
                        // keeping the newest message in view.
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setSelection(mListView.getAdapter().getCount() - 1);
                            }
                        });
                    }
                } else {
                    //群聊消息
                    ((GroupInfo) msg.getTargetInfo()).getGroupID();
                }
            }
        });
    }

    @Override
    public void onClick(@NonNull View v) {
        // BaseActivity handles its own views first; only the two ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.et_send_message:
                //点击文本输入框
                int count = mListView.getAdapter().getCount();
                if (count > 0)
                    mListView.setSelection(count - 1);
                break;
            case R.id.tv_text_send:
                //点击发送按钮发送文本
                String content = mPasteEditText.getText().toString();
                // sendText checks the trimmed text again, because this path does not depend on the
                // watcher's state.
                sendText(content);
                break;
        }
    }

    private void sendText(@NonNull final String text) {
        if (TextUtils.isEmpty(text.trim())) {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"消息不能为空",ToastCtrl.POSITION_CENTER);
            return;
        }
        if (null == mConversation) {
            return;
        }
        // The custom field is set on the content before the message is created, so it goes out
        // with this message.
        TextContent content = new TextContent(text);
        //点击发送按钮之后立即将自定义字段加入到content中
        content.setStringExtra("othersId", PrefController.getAccount().getBody().userId);
        // A null message sends the user to the IM login check instead of sending.
        final Message message = mConversation.createSendMessage(content);

        if (null != message) {
            message.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    // When the send finishes, with success or failure, the adapter is refreshed so
                    // the row's state changes.
                    mMsgListAdapter.notifyDataSetChanged();
                }
            });

            // The message is added to the list before it is sent, so it shows at once and the
            // callback above only refreshes it.
            mMsgListAdapter.addMsgToList(message);
            JMessageClient.sendMessage(message);
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(mListView.getAdapter().getCount() - 1);
                }
            });
            // Clearing the box fires the watcher, which disables the send button again.
            mPasteEditText.setText("");
        } else {
            Utils.checkIMLogin(this);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (isSingleChat) {
            JMessageClient.enterSingleConversation(mTargetId);
            if (null != mMsgListAdapter) {
                mMsgListAdapter.notifyDataSetChanged();
            }
            Log.i(TAG, "[Life cycle] - onResume");
        } else {
            // Without a single target the group id extra is used; 0 means it was absent, and then
            // no conversation is entered.
            long targetGroupID = getIntent().getLongExtra(TARGET_GROUP_ID, 0);
            if (targetGroupID != 0) {
                JMessageClient.enterGroupConversation(targetGroupID);
            }
        }
    }

    private void hideKeyboard() {
        // 隐藏软件盘
        if (ChatActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (ChatActivity.this.getCurrentFocus() != null) {
                // Needs a focused view for its window token; HIDE_NOT_ALWAYS leaves a keyboard the
                // user forced open.
                manager.hideSoftInputFromWindow(ChatActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Request and result codes of the context-menu screen; only copy and delete have a case below,
     * so any other result code leaves everything unchanged.
     */
    public static final int REQUEST_CODE_CONTEXT_MENU = 4;
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    public static final int RESULT_CODE_FORWARD = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            // Position defaults to -1, which the bounds checks reject like any index past the end
            // of list.
            int position = null != data ? data.getIntExtra("position", -1) : -1;

            switch (resultCode) {
                case RESULT_CODE_COPY:
                    if (position > -1 && position < list.size()) {
                        Message msg = list.get(position);
                        if (msg.getContentType() == ContentType.text) {
                            // Only text messages are copied, as plain text; other content types
                            // are ignored.
                            clipboard.setPrimaryClip(ClipData.newPlainText("text/plain", ((TextContent) msg.getContent()).getText()));
                        }
                    }
                    break;
                case RESULT_CODE_DELETE:
                    if (position > -1 && position < list.size()) {
                        // Removes the entry from list, then asks the adapter to redraw.
                        list.remove(position);
                        mMsgListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops events first so onEvent cannot reach the views while the conversation is exited
        // and the watcher removed.
        JMessageClient.unRegisterEventReceiver(this);
        JMessageClient.exitConversation();
        mPasteEditText.removeTextChangedListener(watcher);
        super.onDestroy();
    }
}

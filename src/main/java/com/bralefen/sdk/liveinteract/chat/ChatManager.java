package com.bralefen.sdk.liveinteract.chat;

import android.app.Activity;

import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imchat.push.bean.ChatBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the room's chat rows. Rows are kept (at most MAX_ROWS) and shown by CommentAdapter in the
 * GradualLayout. Every guibingDelay ms the handler checks how many rows came in; above mergeValue the
 * room is busy and join rows (type 10) are left out until it calms down. Queued notices (type 102)
 * are posted one a second.
 */
public class ChatManager {
    private static final int MAX_ROWS = 200;
    private static final int TYPE_JOIN = 10;

    final List<String> notices = new ArrayList<String>();
    final ChatMessageHandler handler = new ChatMessageHandler(this);
    int newMessageCount = 0;
    int mergeValue = 10;
    boolean mergeComing = false;
    long guibingDelay = 3000;

    private final List<ChatBean> rows = new ArrayList<ChatBean>();
    private final GradualLayout layout;
    private final CommentAdapter adapter;
    private AuthorBean anchor;
    private OnItemClickListener itemClickListener;
    private int baseChatCount;
    private int basePeopleCount;

    public ChatManager(Activity activity, GradualLayout layout) {
        this.layout = layout;
        adapter = new CommentAdapter(activity, rows);
        adapter.setChatListener(new ChatManagerListener() {
            @Override
            public void onItemClick(ChatBean bean) {
                if (chatListener != null) {
                    chatListener.onItemClick(bean);
                } else if (itemClickListener != null && bean != null) {
                    // chat and join rows carry their user in anchorBean (ChatBean.parse), other rows in sender
                    AuthorBean user = bean.sender != null ? bean.sender : bean.anchorBean;
                    if (user != null) {
                        itemClickListener.onItemClick(user);
                    }
                }
            }
        });
        if (layout != null) {
            layout.setAdapter(adapter);
        }
    }

    public void addCommentData(ChatBean bean) {
        if (bean == null) {
            return;
        }
        newMessageCount++;
        if (mergeComing && bean.type == TYPE_JOIN) {
            return;
        }
        rows.add(bean);
        while (rows.size() > MAX_ROWS) {
            rows.remove(0);
        }
        adapter.refresh();
        if (layout != null) {
            layout.onNewMessage();
        }
    }

    // a batch of rows (the replay's comments due at the playback time)
    public void addCommentData(List<ChatBean> beans) {
        if (beans == null) {
            return;
        }
        for (ChatBean bean : beans) {
            addCommentData(bean);
        }
    }

    public void addNotice(String text) {
        notices.add(text);
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }

    // starts counting the rows per period (message 1) and posting queued notices (message 0)
    public void startGuibing() {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, guibingDelay);
        if (!notices.isEmpty() && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }

    public void clear() {
        handler.removeCallbacksAndMessages(null);
        notices.clear();
        rows.clear();
        newMessageCount = 0;
        mergeComing = false;
        adapter.refresh();
    }

    public void setLiveAuchorBean(AuthorBean author) {
        anchor = author;
        handler.post(new RefreshRunnable(this));
    }

    final void refreshAnchor() {
        adapter.setAuthor(anchor);
        adapter.refresh();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    // the fragment's handler of a row's tap (ChatMessageCallback): a user's card, or a red packet grabbed
    private ChatManagerListener chatListener;

    public void setChatListener(ChatManagerListener listener) {
        chatListener = listener;
    }

    // the replay's counts of comments and viewers so far
    public void setBaseChatCount(int count) {
        baseChatCount = count;
    }

    public void setBasePeopleCount(int count) {
        basePeopleCount = count;
    }

    public int getBaseChatCount() {
        return baseChatCount;
    }

    public int getBasePeopleCount() {
        return basePeopleCount;
    }

    public interface OnItemClickListener {
        void onItemClick(AuthorBean author);
    }

    public interface ChatManagerListener {
        void onItemClick(ChatBean bean);
    }
}

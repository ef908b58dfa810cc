/*
 * Holds the conversation's messages in one list for the ListView. The constructor and
 * dropDownToAddMsg pull pages from the conversation, addMsgToList appends at the bottom, and each
 * change calls notifyDataSetChanged. Rows take the send or receive layout by message direction,
 * and each row's text carries its position for the shared long-click listener.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.daldavan.chongqinghandline.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chat rows of one conversation, oldest at the top. The newest page is loaded at construction and
 * each drop-down puts the page before it on top; getOffset is the size of that last page.
 */
public class MsgListAdapter extends BaseAdapter {
    private static final int PAGE_SIZE = 18;
    private static final int TYPE_SEND = 0;
    private static final int TYPE_RECEIVE = 1;

    private LayoutInflater mInflater;
    private Conversation mConv;
    private View.OnLongClickListener mLongClickListener;
    private List<Message> mMsgList = new ArrayList<Message>();
    private int mOffset;

    public MsgListAdapter(Context context, Conversation conv, View.OnLongClickListener longClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mConv = conv;
        this.mLongClickListener = longClickListener;
        // The page comes newest first; reversing it puts the oldest at index 0, so the newest row
        // sits at the bottom.
        List<Message> page = conv.getMessagesFromNewest(0, PAGE_SIZE);
        Collections.reverse(page);
        mMsgList.addAll(page);
    }

    public void addMsgToList(Message msg) {
        mMsgList.add(msg);
        notifyDataSetChanged();
    }

    public void dropDownToAddMsg() {
        // Starting at the number of rows held skips the messages already loaded: with 18 rows, the
        // call asks for the 18 before them. Fewer come back near the start of the history, and an
        // empty page leaves the rows as they were and sets the offset to 0.
        List<Message> page = mConv.getMessagesFromNewest(mMsgList.size(), PAGE_SIZE);
        Collections.reverse(page);
        mMsgList.addAll(0, page);
        // The row that was on top before the insert is now at index page.size(), which getOffset
        // reports.
        mOffset = page.size();
        notifyDataSetChanged();
    }

    public int getOffset() {
        return mOffset;
    }

    public List<Message> getMessages() {
        // Returns the adapter's own list, so changes made through it show in the rows after the
        // next notifyDataSetChanged.
        return mMsgList;
    }

    public Message getMessage(int position) {
        return mMsgList.get(position);
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mMsgList.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both TYPE_SEND and TYPE_RECEIVE, since ListView keeps one recycle pool per
        // type and expects each type to be below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mMsgList.get(position).getDirect() == MessageDirect.send ? TYPE_SEND : TYPE_RECEIVE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView comes from the pool of this position's type, so a reused view already has
        // the matching layout.
        if (convertView == null) {
            convertView = mInflater.inflate(getItemViewType(position) == TYPE_SEND
                    ? R.layout.im_msg_send : R.layout.im_msg_receive, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.im_msg_text);
            holder.status = (TextView) convertView.findViewById(R.id.im_msg_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Message msg = mMsgList.get(position);
        holder.text.setText(msg.getContent() instanceof TextContent ? ((TextContent) msg.getContent()).getText() : "");
        // The position tag lets the long-click listener find the message through getMessage.
        holder.text.setTag(position);
        holder.text.setOnLongClickListener(mLongClickListener);
        // A layout may lack the status view. Both outcomes are set every time, so a recycled row
        // does not keep an old failed mark.
        if (holder.status != null) {
            boolean failed = msg.getStatus() == MessageStatus.send_fail;
            holder.status.setText(failed ? "发送失败" : "");
            holder.status.setVisibility(failed ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView text;
        TextView status;
    }
}

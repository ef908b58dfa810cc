/*
 * Adapts a list of replies into a single pinned section whose header shows a comment count and
 * whose rows show each reply's author, time and text. The row buttons share one
 * ReplyActionListener, which posts reply or delete messages to the supplied Handler and uses the
 * position tagged on each button to find the ReplyBean. The delete button appears only on replies
 * whose author id matches the logged-in user. The adapter keeps the caller's replies list, so
 * removeReply edits that same list.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.base.BitmapUtils;
import com.bralefen.sdk.hjbase.utils.TimeUtils;
import com.bralefen.sdk.hjbase.utils.Utils;
import com.bralefen.sdk.hjdata.bean.ReplyBean;
import com.bralefen.sdk.liveinteract.emoji.EmojiconTextView;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.login.LoginHelper;
import com.bralefen.views.TextViewWithFont;
import com.bralefen.views.listview.pinned.PinnedHeaderFrameAdapter;
import com.makeramen.roundedimageview4hj.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReplyCommentAdapter extends PinnedHeaderFrameAdapter {

	/**
	 * Shown in the section header and set separately from replies, so it need not equal the list
	 * size.
	 */
	private int commentCount = 0;

	public static final int REPLY_ACTION = 10001;

	public static final int DELETE_ACTION = 10002;

	private static final int ACTION_BASE = 10000;

	private LayoutInflater inflater;

	private Context context;

	/**
	 * Package-private so ReplyActionListener can post messages and look up replies.
	 */
	Handler handler;

	List<ReplyBean> replies;

	private View.OnClickListener replyClickListener = new ReplyActionListener(this);
	/**
	 * Gives avatars a click listener whose handler does nothing.
	 */
	private View.OnClickListener placeholderClickListener = new NoOpClickListener(this);

	private static class ReplyViewHolder {
		public RoundedImageView avatar;
		public TextViewWithFont nameView;
		public TextViewWithFont timeView;
		public TextViewWithFont replyView;
		public TextViewWithFont deleteView;
		public EmojiconTextView contentView;
	}

	public ReplyCommentAdapter(Context context, Handler handler, List<ReplyBean> replies) {
		this.context = context;
		this.handler = handler;
		this.replies = replies;
		inflater = LayoutInflater.from(context);
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	@Override
	public int getSectionCount() {
		return 1;
	}

	@Override
	public Object getSectionItem(int section) {
		return section;
	}

	@Override
	public Object getChildItem(int section, int position) {
		return position;
	}

	@Override
	public int getItemCountInSection(int section) {
		// A null list yields an empty section instead of failing.
		if (replies == null) {
			return 0;
		}
		return replies.size();
	}

	@Override
	public View getSectionView(int section, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hj_ui_detail_text, parent, false);			
		}
		TextView view = (TextView) convertView.findViewById(R.id.detail_group_text);
		view.setText(context.getString(R.string.hj_ui_liveplay_comment_count, commentCount));
		return convertView;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ReplyViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hj_ui_liveplay_replay_comment_item, parent, false);
			vh = new ReplyViewHolder();
			vh.avatar = (RoundedImageView) convertView.findViewById(R.id.replay_comment_usericon);
			// Listeners are attached once, when the row is inflated; the position tags set on
			// every bind below tell them which row a recycled view now holds.
			vh.avatar.setOnClickListener(placeholderClickListener);
			vh.replyView = (TextViewWithFont) convertView.findViewById(R.id.replay_comment_reply);
			vh.replyView.setOnClickListener(replyClickListener);
			vh.deleteView = (TextViewWithFont) convertView.findViewById(R.id.replay_comment_delete);
			vh.deleteView.setOnClickListener(replyClickListener);
			vh.nameView = (TextViewWithFont) convertView.findViewById(R.id.replay_comment_item_name);
			vh.timeView = (TextViewWithFont) convertView.findViewById(R.id.replay_comment_item_time);
			vh.contentView = (EmojiconTextView) convertView.findViewById(R.id.replay_comment_content);
			convertView.setTag(vh);
		} else {
			vh = (ReplyViewHolder) convertView.getTag();
		}
		ReplyBean reply = replies.get(position);
		if (reply != null && reply.user != null){
			ImageLoader.getInstance().displayImage(reply.user.avatar, vh.avatar, BitmapUtils.getHeaderImageOptions());
			vh.avatar.setVerified(reply.user.getVerifiedType(), reply.user.getTuHaoMedal());
			vh.nameView.setText(reply.user.getVerifiedName());
			vh.timeView.setText(TimeUtils.formatMessageCreateTime(reply.addtime));
			String replyName;
			// For a quote, every % in user text is doubled, which leaves the two %s markers as the
			// only single-% sequences in msg; both markers get the quoted author's @name. For
			// example, content 50% off becomes 50%% off.
			if (reply.quote != null && reply.quote.user != null){
				String content = reply.content.replace("%", "%%");
				String contentQuote = reply.quote.content.replace("%", "%%");
				String name = reply.quote.user.getVerifiedName().replace("%", "%%");
				StringBuffer msg = new StringBuffer();
				msg.append(context.getString(R.string.hj_ui_liveplay_comment_reply) + "%s:");
				msg.append(content).append("//");
				msg.append("%s:").append(contentQuote);
				replyName = "@" + name ;
				SpannableStringBuilder sb = Utils.getSpannableStringBuilder(context, 
						msg.toString(), 
						R.color.hj_ui_user_color_19,
						-1, 
						new String[]{replyName, replyName});
				vh.contentView.setText(sb);
			}else{
				vh.contentView.setText(reply.content);
			}
		}

		// Set outside the null check, so rows with a missing reply or user also hide the delete
		// button.
		vh.deleteView.setVisibility(isOwnReply(reply) ? View.VISIBLE : View.GONE);
		// Tags are refreshed on every bind because recycled views still carry the previous row's
		// tags.
		vh.replyView.setTag(Integer.valueOf(position));
		vh.deleteView.setTag(Integer.valueOf(position));
		vh.avatar.setTag(Integer.valueOf(position));
		return convertView;
	}

	public void setReplies(List<ReplyBean> replies) {
		this.replies = replies;
		notifyDataSetChanged();
	}

	/**
	 * A reply without an rid is ignored; otherwise the first element equal to it by equals is
	 * removed from the shared list.
	 */
	public void removeReply(ReplyBean reply) {
		if (reply == null || TextUtils.isEmpty(reply.rid)) {
			return;
		}
		if (replies == null || replies.size() == 0) {
			return;
		}
		replies.remove(reply);
		notifyDataSetChanged();
	}

	private boolean isCurrentUser(String uid) {
		if (TextUtils.isEmpty(uid)) {
			return false;
		}
		// An empty uid never matches, so replies without an author id are never treated as the
		// user's own.
		return uid.equals(LoginHelper.getUserId());
	}

	private boolean isOwnReply(ReplyBean reply) {
		if (reply == null || reply.user == null) {
			return false;
		}
		return isCurrentUser(reply.user.getUid());
	}
}

/*
 * Binds comment rows, filling avatar, user name, relative time, text and reply count from each
 * Comm. PekingBaseAdapter calls getHolder to look up a new row's views and initData each time a
 * row is filled.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.model.CommentModel.CommentBody.Comm;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.Utils;
import com.meg7.widget.CircleImageView;

import java.util.List;

public class CommentAdapter extends PekingBaseAdapter<Comm>{

	private ViewHolder holder;

	public CommentAdapter(Context context, int layoutId, List<Comm> list) {
		super(context, layoutId, list);
	}

	@Override
	protected PekingBaseAdapter<Comm>.PekingViewHolder getHolder(View view) {
		// Views are looked up once per created row and then reused through this holder on later
		// binds.
		holder = new ViewHolder();
		holder.civAvatar = (CircleImageView) view.findViewById(R.id.civAvatar);
		holder.tvUserName = (TextView) view.findViewById(R.id.tvUserName);
		holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
		holder.tvComment = (TextView) view.findViewById(R.id.tvComment);
		holder.tvReplay = (TextView) view.findViewById(R.id.tvReplay);
		return holder;
	}

	@Override
	protected void initData(Comm comm,PekingBaseAdapter<Comm>.PekingViewHolder holder, int position) {
		this.holder = (ViewHolder) holder;
		PekingImageLoader.displayImage(comm.headPic, this.holder.civAvatar, R.mipmap.ic_avater_place);
		this.holder.tvUserName.setText(comm.userName);
		this.holder.tvTime.setText(Utils.getPastTime(comm.cTime));
		this.holder.tvComment.setText(comm.content);
		// comment holds the reply count as a string: exactly "0" shows a no-replies label, and any
		// other value is shown after the reply-count label, so "3" displays that label followed by
		// 3. A null comment throws here.
		this.holder.tvReplay.setText(comm.comment.equals("0")?"暂无回复":"回复数："+comm.comment);
		this.holder.civAvatar.setTag(comm);
	}

	private class ViewHolder extends PekingViewHolder{
		private CircleImageView  civAvatar;
		private TextView tvUserName,tvTime,tvComment,tvReplay;
	}
}

/*
 * Detail header for a picture feed. setData takes a FocusInfo, lists the real feed's pictures at
 * full screen width, shows watch and praise counts, and renders the title with tag ranges styled
 * as link-colored spans. When the original feed is deleted, a delete icon replaces the picture
 * list. Helper listeners work through the package-private fields: a double tap within 300 ms plays
 * a scale animation and adds a favorite, and a long press opens a save menu for the picture's
 * image URL. Mutators such as onFavorited change the stored model and redraw the counts.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.sdk.hjbase.utils.DisplayUtils;
import com.bralefen.sdk.hjbase.utils.Utils;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.hjdata.bean.PictureBean;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.views.LinkArrowKeyMovementMethod;
import com.bralefen.views.MyNoScrollListView;
import com.bralefen.views.TextViewWithFont;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PictureHeaderView extends DetailHeaderView {

	private LayoutInflater inflater;

	private MyNoScrollListView listView;

	private TextView watchCountView;
	
	private TextView praiseCountView;
	
	private TextView titleView;

	private PictureListAdapter pictureAdapter;
	
	private SavePopupMenu popupMenu;

	private ImageView deleteIcon;

	/**
	 * Set only by setData; the mutators below dereference it and its feed, so they need an earlier
	 * setData with a non-null feed.
	 */
	FocusInfo feedInfo;
	
	/**
	 * Read by PictureLongClickListener to map a list position back to an image URL; it is not
	 * updated on the deleted-origin path.
	 */
	List<PictureBean> pictures;

	Context context;
	
	private View.OnClickListener clickListener = new PraiseClickListener(this);

	ImageView praiseAnim;
	
	ViewPropertyAnimator praiseAnimator;
	
	/**
	 * Time in ms of the last tap that did not count as a double tap; both praise click listeners
	 * share it.
	 */
	long lastClickTime = 0;

	/**
	 * Colors one tag range of the title; start and end repeat the bounds the span is attached
	 * with.
	 */
	private class TopicSpan extends ClickableSpan {

		int start = 0;

		int end = 0;

		String title;

		public TopicSpan(String title, int start, int end, Context context) {
			this.title = title;
			this.start = start;
			this.end = end;
		}

		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(0xFF196FAE);
			// ClickableSpan's default draw state underlines the text; this keeps the custom color
			// and drops the underline.
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {

		}
	}

	public PictureHeaderView(Context context, Handler handler) {
		super(context);
		init(context, handler);
	}

	public PictureHeaderView(Context context, AttributeSet attrs, Handler handler) {
		super(context, attrs);
		init(context, handler);
	}

	public PictureHeaderView(Context context, AttributeSet attrs,
							 int defStyle, Handler handler) {
		super(context, attrs, defStyle);
		init(context, handler);
	}

	private void init(Context context, Handler handler) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.hj_ui_detail_header_pic_view, this);
		setOrientation(LinearLayout.VERTICAL);
		listView = (MyNoScrollListView) findViewById(R.id.picture_listview);
		listView.setOnItemLongClickListener(new PictureLongClickListener(this));
		listView.setOnItemClickListener(new PictureItemClickListener(this));
		watchCountView = (TextView) findViewById(R.id.video_watches);
		praiseCountView = (TextView) findViewById(R.id.video_praise);
		titleView = (TextView) findViewById(R.id.detail_title);
		deleteIcon = (ImageView) findViewById(R.id.detail_delete_layout);
		praiseAnim = (ImageView) findViewById(R.id.praise_anim);
		praiseAnimator = praiseAnim.animate();
	}

	@Override
	public void setData(FocusInfo data) {
		if (data == null) {
			return;
		}
		if (data.feed == null) {
			return;
		}
		feedInfo = data;
		// On this path pictures and the adapter are left as they were, and the list is hidden.
		if (data.isOriginDeleted()) {
			this.deleteIcon.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
		} else {
			pictures = data.getRealFeed().getPictureList();
			if(pictures != null) {
				pictureAdapter = new PictureListAdapter(pictures);
				listView.setAdapter(pictureAdapter);
			}
		}
		// The counts come from getRealFeed, while bindTitle reads the title from data.feed.
		watchCountView.setText(context.getString(R.string.hj_ui_liveplay_detail_watch_count, data.getRealFeed().watches));
		praiseCountView.setText(context.getString(R.string.hj_ui_liveplay_detail_praise_count, data.getRealFeed().praises));
		bindTitle(data);
	}
	
	void onTopicSelected(String topic) {
	}

	final void playPraiseAnim() {
		if (praiseAnimator != null) {
			praiseAnim.setVisibility(View.VISIBLE);
			// Scales from the current scale to 1.3 over 600 ms with a strong overshoot; the
			// listener hides the view and resets the scale when the animation ends.
			praiseAnimator.setDuration(600);
			praiseAnimator.scaleX(1.3f);
			praiseAnimator.scaleY(1.3f);
			praiseAnimator.setInterpolator(new OvershootInterpolator(6.0f));
			praiseAnimator.setListener(new PraiseAnimatorListener(this));
			praiseAnimator.start();
		}
	}

	public void showImageMenu(View view, String url) {
		if (url == null) {
			return;
		}
		// Created once and reused, with only the image path changing between shows.
		if (popupMenu == null) {
			popupMenu = new SavePopupMenu();
		}
		
		popupMenu.setImagePath(url);
		popupMenu.show(view.getContext(), view);
	}

	@Override
	public void onFavorited() {
		feedInfo.getRealFeed().favorited = true;
		// Only the local model changes here and the counts are redrawn; no request is sent from
		// this method.
		feedInfo.getRealFeed().praises++;
		refreshCounts();
	}

	@Override
	public void onForwarded() {
		feedInfo.getRealFeed().reposts++;
		refreshCounts();
	}

	public void setReplies(int replies) {
		feedInfo.feed.replies = replies;
		refreshCounts();
	}

	@Override
	public void setFollowed(boolean follow) {
		feedInfo.author.followed = follow;
		refreshCounts();
	}

	/**
	 * Redraws only the watch and praise texts from the real feed, and returns early until setData
	 * has stored a feed.
	 */
	private void refreshCounts() {
		if (feedInfo == null || feedInfo.feed == null) {
			return;
		}
		watchCountView.setText(context.getString(R.string.hj_ui_liveplay_detail_watch_count, feedInfo.getRealFeed().watches));
		praiseCountView.setText(context.getString(R.string.hj_ui_liveplay_detail_praise_count, feedInfo.getRealFeed().praises));
	}
	
	private void bindTitle(FocusInfo data) {
		if (data == null || data.feed == null) {
			return;
		}
		String title = data.feed.title;
		// An empty or null title hides the view; otherwise plain text is set first and then
		// replaced by the spanned version.
		if (TextUtils.isEmpty(title)){
			titleView.setVisibility(View.GONE);
		}else{
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
			updateTitle();
		}
	}

	private void updateTitle() {
		applyTitleSpans();
	}
	
	private void applyTitleSpans() {
		// feedInfo is the same object bindTitle was given, because setData assigns it before
		// calling bindTitle.
		String title = feedInfo.feed.title;
		final SpannableString spannable = new SpannableString(title);
		// Each int[] holds a start and an end offset; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
		// at either edge outside the span.
		List<int[]> list = Utils.gettagsIndex(title);
		for (int i = 0; i < list.size(); i++) {
			int[] index = list.get(i);
			spannable.setSpan(new TopicSpan(title, index[0], index[1], getContext()), index[0], index[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		titleView.setText(spannable);
		// A TextView only dispatches ClickableSpan taps when a link-handling movement method is
		// set.
		titleView.setMovementMethod(LinkArrowKeyMovementMethod.getInstance());
	}
	
	private void bindTopics(List<String> topics) {
		if (topics == null) {
			return;
		}
		for (String topic : topics) {
			TextViewWithFont tv = new TextViewWithFont(this.getContext(), null, R.style.hj_ui_feed_subject_style);
			// Each topic is wrapped in # marks for display, while TopicClickListener receives the
			// raw topic.
			tv.setText("#" + topic + "#");
			tv.setTextColor(0xFF196FAE);
			tv.setMaxLines(1);
			tv.setOnClickListener(new TopicClickListener(this, topic));
		}
	}

	public class PictureListAdapter extends BaseAdapter {

		private List<PictureBean> pictures;

		public class PictureViewHolder {
			public ImageView image;

			public void bind(PictureBean picture) {
				if (picture == null || picture.size == null) {
					return;
				}
				int screenWidth = DisplayUtils.getWidth();
				// The height keeps the picture's aspect ratio at full screen width, using integer
				// math. For example, a picture 800 wide and 600 high on a 1080-wide screen gives
				// 600*1080/800 = 810. A width of 0 gives a square.
				int height = picture.size.width == 0 ? screenWidth : picture.size.height * screenWidth / picture.size.width;
				AbsListView.LayoutParams lp = (AbsListView.LayoutParams) image.getLayoutParams();
				// A freshly created ImageView has no layout params until the list attaches it, so
				// they are built here.
				if (lp == null) {
					lp = new AbsListView.LayoutParams(screenWidth, height);
				}
				lp.width = screenWidth;
				lp.height = height;
				image.setLayoutParams(lp);
				ImageLoader.getInstance().displayImage(picture.image, image);
			}
		}

		public PictureListAdapter(List<PictureBean> pictures) {
			this.pictures = pictures;
		}

		@Override
		public int getCount() {
			return this.pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PictureViewHolder holder = null;
			View view = null;
			// The row view is the ImageView itself, with its holder kept in the tag; a new row
			// shows the default background image until the loader replaces it.
			if (convertView == null) {
				holder = new PictureViewHolder();
				holder.image = new ImageView(getContext());
				holder.image.setImageResource(R.drawable.hj_ui_main_def_bg);
				view = holder.image;
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (PictureViewHolder) view.getTag();
			}
			holder.bind(pictures.get(position));
			return view;
		}

	}

}

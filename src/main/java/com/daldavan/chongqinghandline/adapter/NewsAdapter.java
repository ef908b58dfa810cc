/*
 * Binds news items into list rows, where each row view holds three alternative layouts and only
 * one is shown per item. getHolder looks up every child view once. initData then picks a layout
 * from the item's isVideo flag and the type given to setType: normal news (big picture, three
 * pictures, or one/no picture), a 24‑hour rolling text entry, or a video player. For normal news,
 * setMark fills the source label, the comment/publisher views and the description. The adapter
 * keeps row state in its own fields: the holder being bound, per-position expand flags, the
 * refresh-bar position and the pinned-id list. setMark and openSmallVideoView act on whichever
 * holder initData stored last.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.model.NewsModel;
import com.daldavan.chongqinghandline.ui.activity.PicturePreviewActivity;
import com.daldavan.chongqinghandline.ui.fragment.HomeFragment;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.CustomTextView;
import com.bralefen.sdk.hjbase.utils.NumberUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends PekingBaseAdapter<NewsModel.NewsBody.BaseNews> {

	private Context context;
	/**
	 * Holds the most recently created or bound row. setMark and openSmallVideoView read this field
	 * rather than taking a holder argument.
	 */
	private ViewHolder holder;
	private final List<NewsModel.NewsBody.BaseNews> list;
	/**
	 * Created lazily by openSmallVideoView and reused for every tiny-window back button after
	 * that.
	 */
	private View.OnClickListener listener;

	/**
	 * typeId:内容分类id；		<br />1：滚动新闻；
	 * 						<br />2：小视频新闻；
	 * 						<br />其他：普通新闻
	 * isVideo:标记小视频新闻	"1"：视频新闻
	 * 						<br />其他:普通新闻
	 * sbArr:存放新闻展开、收缩状态
	 * 		<br />false:收缩状态;
	 * 		<br />true:展开状态
	 */
	private String typeId = "";
	/**
	 * Stores the type passed to setType. initData overwrites typeId for each item, so this copy is
	 * what it actually reads. The default "0" falls into the normal-news branch.
	 */
	private String typeIdCache = "0";
	/**
	 * When true, the first topIds.size() positions are labelled as pinned in setMark.
	 */
	private boolean isHasTop = false;
	/**
	 * Keyed by list position. A position never toggled reads as false, which means collapsed.
	 */
	private SparseBooleanArray sbArr = new SparseBooleanArray();

	private int refPos = 0; //刷新点的单品位置，默认为0：没有刷新点
	/**
	 * Called when the refresh bar's text is tapped. Any exception it throws is caught and printed.
	 */
	private HomeFragment.ClickRefPos clickCallBack;

	private List<String> topIds = new ArrayList<>();//置顶列表
	/**
	 * The default null hides the refresh bar, the same as "getList" in any letter case.
	 */
	private String urlLike = null;

	/**
	 * The list field is the same object passed in, so later changes to it are seen by the
	 * pinned-first-item check in initData.
	 */
	public NewsAdapter(Context context, int layoutResId, List<NewsModel.NewsBody.BaseNews> data) {
		super(context, layoutResId, data);
		this.context = context;
		this.list = data;
	}

	/**
	 * Sets both fields. Only typeIdCache survives binding, because initData reassigns typeId for
	 * every item.
	 */
	public void setType(String typeId) {
		this.typeId = typeId;
		typeIdCache = typeId;
	}

	/**
	 * The refresh bar appears on the row where position minus getChangePos()[1] equals this value.
	 * Zero or below disables it.
	 */
	public void setRefPos(int refPos) {
		this.refPos = refPos;
	}

	public void setClickRefListener(HomeFragment.ClickRefPos callBack) {
		this.clickCallBack = callBack;
	}

	public void setIsHasTop(boolean isHasTop) {
		this.isHasTop = isHasTop;
	}

	/**
	 * urlLike为getList时不显示刷新栏
	 */
	public void setUrlLike(String urlLink) {
		this.urlLike = urlLink;
	}

	/**
	 * Returns the internal list itself, so a caller that changes it also changes which rows
	 * setMark marks as pinned.
	 */
	public List<String> getTopIds() {
		return topIds;
	}

	/**
	 * Replaces the contents instead of the reference, so getTopIds keeps returning the same list.
	 * Passing null just empties it.
	 */
	public void setTopIds(List<String> topIds) {
		this.topIds.clear();
		if (topIds != null) {
			this.topIds.addAll(topIds);
		}
	}

	@Override
	protected PekingViewHolder getHolder(View rootView) {

		// Besides returning the new holder, this also stores it in the holder field.
		holder = new ViewHolder();
		holder.rl_show_refresh = (RelativeLayout) rootView.findViewById(R.id.rl_show_refresh);
		holder.tvViewTo = (TextView) rootView.findViewById(R.id.tvViewTo);
		holder.llNewsOne = (LinearLayout) rootView.findViewById(R.id.llNewsOne);
		holder.tvFromOne = (CustomTextView) rootView.findViewById(R.id.tvFromOne);
		holder.tvNewsTitle = (TextView) rootView.findViewById(R.id.tvNewsTitle);
		holder.tvNewVisit = (TextView) rootView.findViewById(R.id.tvNewVisit);
		holder.tvNewComment = (TextView) rootView.findViewById(R.id.tvNewComment);
		holder.tvNewDate = (TextView) rootView.findViewById(R.id.tvNewDate);
		holder.ivNews = (ImageView) rootView.findViewById(R.id.ivNews);

		holder.llNewsTwo = (LinearLayout) rootView.findViewById(R.id.llNewsTwo);
		holder.tvFromTwo = (CustomTextView) rootView.findViewById(R.id.tvFromTwo);
		holder.tvNewsTitleTwo = (TextView) rootView.findViewById(R.id.tvNewsTitleTwo);
		holder.ivBigPic = (ImageView) rootView.findViewById(R.id.ivBigPic);
		holder.llThreePic = (LinearLayout) rootView.findViewById(R.id.llThreePic);
		holder.ivPicOne = (ImageView) rootView.findViewById(R.id.ivPicOne);
		holder.ivPicTwo = (ImageView) rootView.findViewById(R.id.ivPicTwo);
		holder.ivPicThree = (ImageView) rootView.findViewById(R.id.ivPicThree);
		holder.tvNewVisitTwo = (TextView) rootView.findViewById(R.id.tvNewVisitTwo);
		holder.tvNewCommentTwo = (TextView) rootView.findViewById(R.id.tvNewCommentTwo);
		holder.tvNewDateTwo = (TextView) rootView.findViewById(R.id.tvNewDateTwo);
		holder.rlBigPic = (RelativeLayout) rootView.findViewById(R.id.rlBigPic);
		holder.ivPlay = (ImageView) rootView.findViewById(R.id.ivPlay);

		holder.ll24H = (LinearLayout) rootView.findViewById(R.id.ll24H);
		holder.iv24H = (ImageView) rootView.findViewById(R.id.iv24H);
		holder.tv24H = (TextView) rootView.findViewById(R.id.tv24H);
		holder.tvVisit = (TextView) rootView.findViewById(R.id.tvVisit);

		holder.llVideo = (LinearLayout) rootView.findViewById(R.id.ll_video);
		holder.jcPlayer = (JCVideoPlayerStandard) rootView.findViewById(R.id.jcPlayer);
		holder.tvAd = (TextView) rootView.findViewById(R.id.tvAd);
		holder.tvVideoTitle = (TextView) rootView.findViewById(R.id.tv_video_title);
		holder.tvVideoVisit = (TextView) rootView.findViewById(R.id.tv_video_visit);
		holder.tvVideoTime = (TextView) rootView.findViewById(R.id.tv_video_time);
		holder.tvVideoPublisher = (TextView) rootView.findViewById(R.id.tv_video_publisher);

		return holder;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initData(final NewsModel.NewsBody.BaseNews searchNews, final PekingViewHolder holder, final int position) {
		// Stored so that setMark, which reads the field, works on the row being bound now.
		this.holder = (ViewHolder) holder;

		/**
		 * 默认隐藏describe
		 * 再根据内容显示
		 */
		this.holder.llNewsOne.findViewById(R.id.tv_contact_description_one).setVisibility(View.GONE);
		// All three descriptions are hidden first because rows are recycled. Only setMark's
		// plain-publisher branch shows one again.
		this.holder.llNewsTwo.findViewById(R.id.tv_contact_description_two).setVisibility(View.GONE);
		this.holder.llVideo.findViewById(R.id.tv_contact_description_video).setVisibility(View.GONE);

		// The per-item type is chosen as follows. isVideo "1" gives "2". A cached type of "2"
		// gives "2" for every item. A cached "1" with isVideo not "1" gives "1". Anything else,
		// such as "0", goes to default.
		typeId = ("1".equals(searchNews.isVideo) || "2".equals(typeIdCache)) ? "2" : typeIdCache;

		// Even though default is written first, Java still matches case "1" and "2" before falling
		// to it.
		switch (typeId) {
			default: {
				//普通新闻
				this.holder.llVideo.setVisibility(View.GONE);
				//在刷新点位置显示刷新栏
				if (!StringUtils.isEmpty(urlLike) && !urlLike.equalsIgnoreCase("getList") && refPos > 0) {
					// Example: with getChangePos()[1] = 2 and refPos = 5, the bar shows on
					// position 7 and is hidden on every other row.
					if ((position - getChangePos()[1]) == refPos) {
						this.holder.rl_show_refresh.setVisibility(View.VISIBLE);
						// A readTime that is missing or unparsable yields 0. In that case the text
						// is not set and tvViewTo keeps whatever it showed before.
						if (NumberUtils.parseLong(searchNews.readTime, 0) != 0) {
							this.holder.tvViewTo.setText(context.getString(R.string.already_read, Utils.getPastTime(searchNews.readTime)));
						}
						// The listener is attached on every bind; a failure from the callback,
						// including a null callback, is only printed.
						this.holder.tvViewTo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									clickCallBack.clickCallBack();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} else {
						this.holder.rl_show_refresh.setVisibility(View.GONE);
					}
				} else {
					this.holder.rl_show_refresh.setVisibility(View.GONE);
				}
				this.holder.ll24H.setVisibility(View.GONE);
				boolean isTop = false;
				// The first item counts as pinned only if all of these hold: the list has more
				// than two items, the item has no readTime, and its newsCTime is smaller than item
				// 1's. Example: 100 < 200 marks it pinned. A parse failure leaves isTop false.
				try {
					if (!TextUtils.isEmpty(typeId) && position == 0 && list != null && list.size() > 2 && TextUtils.isEmpty(searchNews.readTime) && Long.parseLong(searchNews.newsCTime) < Long.parseLong(list.get(1).newsCTime)) {
						isTop = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The flag is checked under both field spellings. Because && binds tighter than
				// ||, either one equal to "1" selects the big-picture layout.
				if (!StringUtils.isEmpty(searchNews.bigpic) && searchNews.bigpic.equals("1") || (!StringUtils.isEmpty(searchNews.bigPic) && searchNews.bigPic.equals("1"))) {
					//是大图消息封面(有且仅有一张新闻封面图)
					this.holder.llNewsOne.setVisibility(View.GONE);
					this.holder.llNewsTwo.setVisibility(View.VISIBLE);
					// tvDescription must point at this layout's description view before setMark
					// runs, because setMark fills it.
					this.holder.tvDescription = ((TextView) this.holder.llNewsTwo.findViewById(R.id.tv_contact_description_two));

					if (TextUtils.isEmpty(searchNews.finalTitle))
						this.holder.tvNewsTitleTwo.setText(searchNews.newsTitle);
					else
						this.holder.tvNewsTitleTwo.setText(Html.fromHtml(searchNews.finalTitle));
					this.holder.tvNewsTitleTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_nor, 2));
					this.holder.rlBigPic.setVisibility(View.VISIBLE);
					this.holder.llThreePic.setVisibility(View.GONE);

					// The big image is loaded only when at least one picture exists, and only the
					// first is used.
					if (searchNews.newsPic != null && searchNews.newsPic.size() > 0) {
						PekingImageLoader.displayImage(searchNews.newsPic.get(0), this.holder.ivBigPic, R.drawable.place_view_holder);
					}

					this.holder.tvNewVisitTwo.setText(searchNews.visit);
					this.holder.tvNewCommentTwo.setText(searchNews.comment);
					// readTime is preferred when present; otherwise the creation time is shown.
					this.holder.tvNewDateTwo.setText(Utils.getPastTime(StringUtils.isEmpty(searchNews.readTime) ? searchNews.newsCTime : searchNews.readTime));
					setMark(this.holder.tvFromTwo, searchNews, position, isTop);
				} else if (searchNews.newsPic != null && searchNews.newsPic.size() >= 3) {
					//多张新闻封面图
					this.holder.llNewsOne.setVisibility(View.GONE);
					this.holder.llNewsTwo.setVisibility(View.VISIBLE);
					this.holder.tvDescription = ((TextView) this.holder.llNewsTwo.findViewById(R.id.tv_contact_description_two));

					if (TextUtils.isEmpty(searchNews.finalTitle))
						this.holder.tvNewsTitleTwo.setText(searchNews.newsTitle);
					else
						this.holder.tvNewsTitleTwo.setText(Html.fromHtml(searchNews.finalTitle));

					this.holder.tvNewsTitleTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_nor, 2));
					this.holder.rlBigPic.setVisibility(View.GONE);
					this.holder.llThreePic.setVisibility(View.VISIBLE);

					PekingImageLoader.displayImage(searchNews.newsPic.get(0), this.holder.ivPicOne, R.drawable.place_view_holder);
					PekingImageLoader.displayImage(searchNews.newsPic.get(1), this.holder.ivPicTwo, R.drawable.place_view_holder);
					PekingImageLoader.displayImage(searchNews.newsPic.get(2), this.holder.ivPicThree, R.drawable.place_view_holder);

					this.holder.tvNewVisitTwo.setText(searchNews.visit);
					this.holder.tvNewCommentTwo.setText(searchNews.comment);
					this.holder.tvNewDateTwo.setText(Utils.getPastTime(StringUtils.isEmpty(searchNews.readTime) ? searchNews.newsCTime : searchNews.readTime));
					setMark(this.holder.tvFromTwo, searchNews, position, isTop);
				} else {
					//一张新闻封面、无封面图

					this.holder.tvDescription = ((TextView) this.holder.llNewsOne.findViewById(R.id.tv_contact_description_one));

					// One cover or none: ivNews is shown with the first picture, or hidden when
					// the list is null or empty.
					this.holder.llNewsOne.setVisibility(View.VISIBLE);
					this.holder.llNewsTwo.setVisibility(View.GONE);

					if (searchNews.newsPic != null && searchNews.newsPic.size() != 0) {
						this.holder.ivNews.setVisibility(View.VISIBLE);
						PekingImageLoader.displayImage(searchNews.newsPic.get(0), this.holder.ivNews, R.drawable.place_view_holder);
					} else {
						this.holder.ivNews.setVisibility(View.GONE);
					}
					if (TextUtils.isEmpty(searchNews.finalTitle))
						this.holder.tvNewsTitle.setText(searchNews.newsTitle);
					else
						this.holder.tvNewsTitle.setText(Html.fromHtml(searchNews.finalTitle));
					this.holder.tvNewsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_nor, 2));

					this.holder.tvNewVisit.setText(searchNews.visit);
					this.holder.tvNewDate.setText(Utils.getPastTime(StringUtils.isEmpty(searchNews.readTime) ? searchNews.newsCTime : searchNews.readTime));
					// Unlike the two-line layouts, this layout has no tvNewCommentTwo of its own,
					// but setMark still sets both comment views.
					setMark(this.holder.tvFromOne, searchNews, position, isTop);
				}

				break;
			}
			// The rolling layout never calls setMark, so its label and description logic does not
			// apply here.
			case "1": {
				//24小时滚动
				this.holder.llNewsOne.setVisibility(View.GONE);
				this.holder.llNewsTwo.setVisibility(View.GONE);
				this.holder.llVideo.setVisibility(View.GONE);
				this.holder.ll24H.setVisibility(View.VISIBLE);
				if (searchNews.newsPic != null && searchNews.newsPic.size() != 0) {
					this.holder.iv24H.setVisibility(View.VISIBLE);
					PekingImageLoader.displayImage(searchNews.newsPic.get(0), this.holder.iv24H, R.drawable.place_view_holder);
				} else {
					this.holder.iv24H.setVisibility(View.GONE);
				}

				// The time strings are parsed as numbers of seconds. A non-numeric value makes
				// Long.parseLong below throw, and that exception is not caught.
				String dateTime = Utils.getPastDay(StringUtils.isEmpty(searchNews.readTime) ? searchNews.newsCTime : searchNews.readTime);

				// The getPastDay text is kept, followed by a space, only when it contains 天;
				// otherwise only HH:mm is shown. The seconds value is multiplied by 1000 to give
				// milliseconds.
				dateTime = dateTime.contains("天") ? dateTime + " " : "";
				dateTime += Utils.getDateToString(Long.parseLong(StringUtils.isEmpty(searchNews.readTime) ? searchNews.newsCTime : searchNews.readTime) * 1000, "HH:mm");
				String showInfo = dateTime + "  【" + searchNews.newsTitle + "】" + searchNews.content;
				SpannableStringBuilder spb24 = new SpannableStringBuilder(showInfo);
				ForegroundColorSpan fcsWarning = new ForegroundColorSpan(ResLoader.getColor(R.color.tab_sel));
				// Only the time prefix is coloured. For "14:05  【T】c" the span covers characters 0
				// to 5.
				spb24.setSpan(fcsWarning, 0, dateTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				this.holder.tv24H.setText(spb24);
				this.holder.tv24H.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_nor, 2));
				// Collapsed rows are cut to three lines with an ending ellipsis; expanded rows
				// have no line limit.
				if (!sbArr.get(position)) {
					this.holder.tv24H.setEllipsize(TextUtils.TruncateAt.END);
					this.holder.tv24H.setMaxLines(3);
				} else {
					this.holder.tv24H.setEllipsize(null);
					this.holder.tv24H.setMaxLines(Integer.MAX_VALUE);
				}
				// The position is stored as the tag because the shared myClick listener reads it
				// to know which row to toggle.
				this.holder.tv24H.setTag(position);

				// Opens the preview at the first image with the item's full picture list. This is
				// set even when iv24H is hidden.
				this.holder.iv24H.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, PicturePreviewActivity.class)
								.putExtra("image_index", 0)
								.putExtra("image_urls", searchNews.newsPic));
					}
				});

				this.holder.tv24H.setOnClickListener(myClick);
				this.holder.tvVisit.setText(searchNews.visit);
				break;
			}
			// Video items skip setMark too, so the video description hidden at the top of initData
			// stays hidden.
			case "2": {
				//视频新闻
				this.holder.tvDescription = ((TextView) this.holder.llVideo.findViewById(R.id.tv_contact_description_video));

				this.holder.llVideo.setVisibility(View.VISIBLE);
				this.holder.llNewsOne.setVisibility(View.GONE);
				this.holder.llNewsTwo.setVisibility(View.GONE);
				this.holder.ll24H.setVisibility(View.GONE);
				this.holder.tvAd.setVisibility(View.GONE);

				// tvAd is hidden just above, so only mood "2" makes it visible. The padding values
				// are raw pixels.
				if (!StringUtils.isEmpty(searchNews.mood)) {
					if (searchNews.mood.equals("2")) {
						//广告
						this.holder.tvAd.setVisibility(View.VISIBLE);
						this.holder.tvAd.setText("广告");
						this.holder.tvAd.setPadding(6, 3, 6, 3);
					} else {
						this.holder.tvAd.setVisibility(View.GONE);
					}
				}
				this.holder.jcPlayer.setUp(searchNews.detailLink, 1, "");
				String pic;

				// With no picture, an empty string is passed and the transparent shape is used as
				// the placeholder.
				if (searchNews.newsPic != null && searchNews.newsPic.size() != 0) {
					pic = searchNews.newsPic.get(0);
				} else {
					pic = "";
				}
				PekingImageLoader.displayImage(pic, this.holder.jcPlayer.thumbImageView, R.drawable.button_transparent_shape);

				if (!TextUtils.isEmpty(searchNews.publisher)) {
					this.holder.tvVideoPublisher.setVisibility(View.VISIBLE);
					this.holder.tvVideoPublisher.setText(searchNews.publisher);
				} else {
					this.holder.tvVideoPublisher.setVisibility(View.GONE);
				}
				this.holder.tvVideoTitle.setText(searchNews.newsTitle);
				this.holder.tvVideoTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_nor, 2));
				this.holder.tvVideoVisit.setText(String.valueOf(searchNews.visit));
				// Unlike the other layouts, this uses newsCTime only and ignores readTime.
				this.holder.tvVideoTime.setText(Utils.getPastTime(searchNews.newsCTime));
				break;
			}
		}
	}

	/**
	 * One listener is shared by every rolling-text row. It flips the expand flag for the position
	 * in the view's tag, showing a toast only when expanding. It then calls notifyDataSetChanged
	 * so initData reapplies the line limits.
	 */
	private View.OnClickListener myClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int getPos = (Integer) v.getTag();
			if (!sbArr.get(getPos)) {
				//未展开时提示再次点击可收回
				ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "再次点击收回！");
			}
			sbArr.put((int) v.getTag(), !sbArr.get((int) v.getTag()));
			notifyDataSetChanged();
		}
	};

	/**
	 * Holds views for all three layouts of one row. tvDescription is not looked up in getHolder;
	 * initData assigns it on each bind to the visible layout's description view.
	 */
	private class ViewHolder extends PekingViewHolder {
		//新闻布局两个
		private RelativeLayout rl_show_refresh;
		private TextView tvViewTo;
		private LinearLayout llNewsOne;
		private TextView tvNewsTitle;
		private TextView tvNewVisit;
		private TextView tvNewComment;
		private TextView tvNewDate;
		private ImageView ivNews;
		private CustomTextView tvFromOne;
		private LinearLayout llNewsTwo;
		private TextView tvNewsTitleTwo;
		private ImageView ivPicOne;
		private ImageView ivPicTwo;
		private ImageView ivPicThree;
		private TextView tvNewVisitTwo;
		private TextView tvNewCommentTwo;
		private TextView tvNewDateTwo;
		private LinearLayout llThreePic;
		private ImageView ivBigPic;
		private CustomTextView tvFromTwo;
		private RelativeLayout rlBigPic;
		private ImageView ivPlay;
		//24小时滚动
		private ImageView iv24H;
		private TextView tv24H;
		private TextView tvVisit;
		private LinearLayout ll24H;
		//视频布局
		private LinearLayout llVideo;
		private JCVideoPlayerStandard jcPlayer;
		private TextView tvAd;
		private TextView tvVideoTitle;
		private TextView tvVideoVisit;
		private TextView tvVideoTime;
		private TextView tvVideoPublisher;
		private TextView tvDescription;
	}

	/**
	 * Acts on the last holder bound. When the player's currentState is 3 or 7, it opens a tiny
	 * window and docks it at the bottom end, 400×300 pixels, with a bottom margin of the tab
	 * height. In any other state it releases the player and ignores any exception.
	 */
	private void openSmallVideoView() {
		if (holder.jcPlayer.currentState == 3 || holder.jcPlayer.currentState == 7) {
			holder.jcPlayer.startWindowTiny();
			JCVideoPlayer jcVideoPlayer = JCVideoPlayerManager.getSecondFloor();
			if (listener == null) {
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.backPress()) {
							fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
						}
					}
				};
			}
			// The tiny window's back button releases every video, but only when
			// JCVideoPlayer.backPress() returns true.
			jcVideoPlayer.findViewById(R.id.back_tiny).setOnClickListener(listener);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) jcVideoPlayer.getLayoutParams();
			layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
			layoutParams.width = 400;
			layoutParams.height = 300;
			layoutParams.setMargins(0, 0, 0, (int) ResLoader.getDimention(R.dimen.tab_height));
			jcVideoPlayer.setLayoutParams(layoutParams);
		} else {
			try {
				holder.jcPlayer.release();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Sets the source label and comment visibility for normal-news rows, in order. If the row is
	 * pinned (position within topIds while isHasTop is set, or flag), it shows the pinned style.
	 * Otherwise mood "2", "3" and "5" each return early with their own style. Any other case falls
	 * through to plain publisher text plus the description.
	 */
	private void setMark(@NonNull CustomTextView customTextView, NewsModel.NewsBody.BaseNews searchNews, int position, boolean flag) {
		// Visibility and padding are reset first because the plain branch below may have hidden or
		// zeroed them on a recycled row.
		holder.tvNewComment.setVisibility(View.VISIBLE);
		holder.tvNewCommentTwo.setVisibility(View.VISIBLE);
		customTextView.setVisibility(View.VISIBLE);
		customTextView.setPadding(Utils.dip2px(2), Utils.dip2px(1), Utils.dip2px(2), Utils.dip2px(1));


		// position <= size - 1 means position < size. With an empty topIds the bound is -1, so
		// only flag can mark the row as pinned.
		if ((isHasTop && (topIds != null && position <= topIds.size() - 1)) || flag) {
			//需要标记为置顶
			customTextView.setText("置顶");
			customTextView.setTextColor(ResLoader.getColor(R.color.top));
			customTextView.setStrokeColorAndWidth(Utils.dip2px(1), R.color.top);
			// When pinned, the publisher goes into the comment views, or both are hidden if there
			// is none.
			if (TextUtils.isEmpty(searchNews.publisher)) {
				holder.tvNewComment.setVisibility(View.GONE);
				holder.tvNewCommentTwo.setVisibility(View.GONE);
			} else {
				holder.tvNewComment.setVisibility(View.VISIBLE);
				holder.tvNewCommentTwo.setVisibility(View.VISIBLE);
				holder.tvNewComment.setText(searchNews.publisher);
				holder.tvNewCommentTwo.setText(searchNews.publisher);
			}
		} else {
			if (!StringUtils.isEmpty(searchNews.mood)) {
				switch (searchNews.mood) {
					case "2":
						//广告
						customTextView.setText("广告");
						customTextView.setStrokeColorAndWidth(Utils.dip2px(1), R.color.ad);
						customTextView.setTextColor(ResLoader.getColor(R.color.ad));

						holder.tvNewComment.setText(searchNews.publisher);
						holder.tvNewCommentTwo.setText(searchNews.publisher);
						return;
					case "3":
						//专题 标识
						customTextView.setText("专题");
						customTextView.setStrokeColorAndWidth(Utils.dip2px(1), R.color.zhuanTi);
						customTextView.setTextColor(ResLoader.getColor(R.color.zhuanTi));

						holder.tvNewComment.setText(searchNews.publisher);
						holder.tvNewCommentTwo.setText(searchNews.publisher);
						return;
					// Institution items show the publisher as the label itself and hide both
					// comment views. If there is no publisher, the label is hidden too.
					case "5":
						//机构 标识
						if (!TextUtils.isEmpty(searchNews.publisher)) {
							customTextView.setText(searchNews.publisher);
							customTextView.setStrokeColorAndWidth(Utils.dip2px(1), R.color.jiGou);
							customTextView.setTextColor(ResLoader.getColor(R.color.jiGou));
						} else {
							customTextView.setVisibility(View.GONE);
						}
						holder.tvNewComment.setVisibility(View.GONE);
						holder.tvNewCommentTwo.setVisibility(View.GONE);
						return;
				}
			}

			// Plain style: border, background and padding are removed so the label reads as gray
			// publisher text.
			holder.tvNewComment.setVisibility(View.GONE);
			holder.tvNewCommentTwo.setVisibility(View.GONE);
			customTextView.setBackgroundResource(0);
			customTextView.setStrokeColorAndWidth(0, android.R.color.transparent);
			customTextView.setTextColor(ResLoader.getColor(R.color.text_gray_light));
			customTextView.setPadding(0, 0, 0, 0);
			if (StringUtils.isEmpty(searchNews.publisher)) {
				customTextView.setVisibility(View.GONE);
			} else {
				customTextView.setVisibility(View.VISIBLE);
				customTextView.setText(searchNews.publisher);
			}
			// This is the only branch that fills the description. Pinned, ad, topic and
			// institution rows keep the hidden state set in initData.
			if (holder.tvDescription != null) {
				if (!StringUtils.isEmpty(searchNews.finalContent)) {
					holder.tvDescription.setVisibility(View.VISIBLE);
					holder.tvDescription.setText(Html.fromHtml(searchNews.finalContent));
				} else {
					holder.tvDescription.setVisibility(View.GONE);
				}
			}
		}
	}
}

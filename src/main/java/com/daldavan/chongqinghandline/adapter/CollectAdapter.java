/*
 * Renders a list of collected items in one of three layouts chosen by the adapter-wide type: 0
 * shows news rows (a single-image row or a three-image strip), 1 shows activity cards, and 2 shows
 * posts with author, photos and action buttons. PekingBaseAdapter calls getHolder to look up a
 * row's views and initData to fill them; initData hides every layout except the one for the
 * current type. Delete mode is switched through setDelAble, which resets the selection kept in
 * checkArr and checkCollect, and callers read the checked items back through getRemoveList. Button
 * clicks go to the adapter's own onClick, and follow/unfollow requests report back through
 * onSuccess with the row position, which sets that item's attention flag to match the request and redraws.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.HttpApiContants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;
import com.daldavan.chongqinghandline.model.CollectModel;
import com.daldavan.chongqinghandline.model.CollectModel.CollectBody.Collect;
import com.daldavan.chongqinghandline.model.FreeListModel;
import com.daldavan.chongqinghandline.ui.activity.ActiveDetailActivity;
import com.daldavan.chongqinghandline.ui.activity.CommentActivity;
import com.daldavan.chongqinghandline.ui.activity.PicturePreviewActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.ChatActivity;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.ShareUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.CustomTextView;
import com.daldavan.chongqinghandline.utils.widget.MultiImageView;
import com.daldavan.chongqinghandline.utils.widget.MultiImageView.OnItemClickListener;
import com.meg7.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectAdapter extends PekingBaseAdapter<Collect> implements OnClickListener,PekingStringCallBack{

	/**
	 * Reassigned on every getHolder and initData call, so it only ever refers to the row currently
	 * being created or bound.
	 */
	private ViewHolder holder;
	
	private Context context;
	
	/**
	 * Picks the layout for every row: 0 news, 1 activity, 2 post; any other value matches no case,
	 * so only the checkbox setup after the switch runs.
	 */
	private int type = 0;
	
	/**
	 * When true, the news checkbox is shown and its checked state is restored from checkArr.
	 */
	private boolean isDel = false;
	
	/**
	 * Checked state keyed by list position, used to restore a rebound row's checkbox; a position
	 * never put reads as false.
	 */
	private SparseBooleanArray checkArr = new SparseBooleanArray();
	
	/**
	 * Last optMood sent for each row position, read by onSuccess to set the attention flag.
	 */
	private SparseIntArray pendingMood = new SparseIntArray();
	
	/**
	 * Items currently checked, in the order they were checked; handed out by getRemoveList.
	 */
	private List<Collect> checkCollect;
	
	public CollectAdapter(Context context, int layoutId, List<Collect> list) {
		super(context, layoutId, list);
		this.context = context;
		checkCollect = new ArrayList<CollectModel.CollectBody.Collect>();
	}
	
	/**
	 * Changing the type also leaves delete mode and drops any selection, so positions picked under
	 * the old type cannot carry over.
	 */
	public void setType(int type){
		this.type = type;
		setDelAble(false);
	}
	
	/**
	 * Both selection structures are cleared and every row redrawn, so toggling delete mode in
	 * either direction always starts with nothing checked.
	 */
	public void setDelAble(boolean isDel){
		this.isDel = isDel;
		checkArr.clear();
		checkCollect.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list rather than a copy, so it keeps changing as boxes are checked and is
	 * emptied by setDelAble or setType.
	 */
	public List<Collect> getRemoveList(){
		return this.checkCollect;
	}

	@Override
	protected PekingBaseAdapter<Collect>.PekingViewHolder getHolder(View view) {
		// One item layout holds all three row variants, so every variant's views are looked up
		// here and initData only switches their visibility.
		holder = new ViewHolder();
		//新闻item
		holder.llNewsOne = (LinearLayout) view.findViewById(R.id.llNewsOne);
		holder.tvNewsTitle = (TextView) view.findViewById(R.id.tvNewsTitle);
		holder.tvNewVisit = (TextView) view.findViewById(R.id.tvNewVisit);
		holder.tvNewComment = (TextView) view.findViewById(R.id.tvNewComment);
		holder.tvNewDate = (TextView) view.findViewById(R.id.tvNewDate);
		holder.ivNews = (ImageView) view.findViewById(R.id.ivNews);
		holder.cbNewsOne = (CheckBox) view.findViewById(R.id.cbNewsOne);
		
		holder.llNewsTwo = (LinearLayout) view.findViewById(R.id.llNewsTwo);
		holder.tvNewsTitleTwo = (TextView) view.findViewById(R.id.tvNewsTitleTwo);
		holder.llThreePic = (LinearLayout) view.findViewById(R.id.llThreePic);
		holder.ivPicOne = (ImageView) view.findViewById(R.id.ivPicOne);
		holder.ivPicTwo = (ImageView) view.findViewById(R.id.ivPicTwo);
		holder.ivPicThree = (ImageView) view.findViewById(R.id.ivPicThree);
		holder.tvNewVisitTwo = (TextView) view.findViewById(R.id.tvNewVisitTwo);
		holder.tvNewCommentTwo = (TextView) view.findViewById(R.id.tvNewCommentTwo);
		holder.tvNewDateTwo = (TextView) view.findViewById(R.id.tvNewDateTwo);
		//活动item
		holder.llFree = view.findViewById(R.id.ll_item_free);
		holder.ivFreePic = (ImageView) view.findViewById(R.id.ivFreePic);
		holder.tvFreeTitle = (TextView) view.findViewById(R.id.tvFreeTitle);
		holder.tvFreeTime = (TextView) view.findViewById(R.id.tvFreeTime);
		holder.tvFreeAddress = (TextView) view.findViewById(R.id.tvFreeAddress);
		holder.btnJoin = (TextView) view.findViewById(R.id.free_btnJoin);
		holder.btnShare = (TextView) view.findViewById(R.id.free_btnShare);
		//资讯item
		holder.llDisclose = (LinearLayout) view.findViewById(R.id.ll_item_info);
		holder.civAvatar = (CircleImageView) view.findViewById(R.id.info_civAvatar);
		holder.tvName = (TextView) view.findViewById(R.id.tvName);
		holder.infoBtvAttention = (CustomTextView) view.findViewById(R.id.info_btv_attention);
		holder.ivGoToChat = (CustomTextView) view.findViewById(R.id.ivGoToChat);
		holder.tvDiscloseTitle = (TextView) view.findViewById(R.id.tvDiscloseTitle);
		holder.tvDesc = (TextView) view.findViewById(R.id.tvDesc);
		holder.ivDisclosePic = (MultiImageView) view.findViewById(R.id.miv_photos);
		holder.tvDiscloseTime = (TextView) view.findViewById(R.id.tvDiscloseTime);
		holder.tvReport = (TextView) view.findViewById(R.id.tvReport);
		holder.tvCollect = (TextView) view.findViewById(R.id.tvCollect);
		holder.tvDiscloseComment = (TextView) view.findViewById(R.id.tvDiscloseComment);
		holder.tvDiscloseShare = (TextView) view.findViewById(R.id.tvDiscloseShare);
		return holder;
	}

	@Override
	protected void initData(final Collect collect,PekingBaseAdapter<Collect>.PekingViewHolder holder, final int position) {
		this.holder = (ViewHolder) holder;
		this.holder.llNewsOne.setTag(collect);
		switch (type) {
		case 0:
			this.holder.llFree.setVisibility(View.GONE);
			this.holder.llDisclose.setVisibility(View.GONE);
			// Fewer than three pictures, or none, uses the single-image row; three or more use the
			// three-image strip and only the first three are shown. For example, 2 URLs give the
			// single row with URL 0, and 5 URLs put URLs 0, 1 and 2 into ivPicOne, ivPicTwo and
			// ivPicThree.
			if(collect.picurl == null || collect.picurl.size() < 3){
				this.holder.llThreePic.setVisibility(View.GONE);
				this.holder.llNewsOne.setVisibility(View.VISIBLE);
				this.holder.llNewsTwo.setVisibility(View.GONE);
				
				// With no picture the image view is hidden entirely instead of showing the
				// placeholder.
				if (collect.picurl == null || collect.picurl.size() == 0) {
					this.holder.ivNews.setVisibility(View.GONE);
				} else {
					this.holder.ivNews.setVisibility(View.VISIBLE);
					PekingImageLoader.displayImage(collect.picurl.get(0), this.holder.ivNews,R.drawable.place_view_holder);
				}
				this.holder.tvNewsTitle.setText(collect.title);
				this.holder.tvNewsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_nor, 2f));
				this.holder.tvNewVisit.setText(String.valueOf(collect.visit));
				this.holder.tvNewComment.setText(collect.comment);
				this.holder.tvNewDate.setText(Utils.getPastTime(collect.cTime));
				initCheckBox(this.holder.cbNewsOne, collect, position);
			}else{
				this.holder.llNewsOne.setVisibility(View.GONE);
				this.holder.llNewsTwo.setVisibility(View.VISIBLE);
				this.holder.llThreePic.setVisibility(View.VISIBLE);
				this.holder.tvNewsTitleTwo.setText(collect.title);
				this.holder.tvNewsTitleTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_small, 2f));
				PekingImageLoader.displayImage(collect.picurl.get(0), this.holder.ivPicOne,R.drawable.place_view_holder);
				PekingImageLoader.displayImage(collect.picurl.get(1), this.holder.ivPicTwo,R.drawable.place_view_holder);
				PekingImageLoader.displayImage(collect.picurl.get(2), this.holder.ivPicThree,R.drawable.place_view_holder);
				this.holder.tvNewVisitTwo.setText(String.valueOf(collect.visit));
				this.holder.tvNewCommentTwo.setText(collect.comment);
				this.holder.tvNewDateTwo.setText(Utils.getPastTime(collect.cTime));
			}
			break;
		case 1:
			this.holder.llNewsOne.setVisibility(View.GONE);
			this.holder.llNewsTwo.setVisibility(View.GONE);
			this.holder.llFree.setVisibility(View.VISIBLE);
			this.holder.llDisclose.setVisibility(View.GONE);
			// The activity card shows the first picture, or the placeholder when there is none.
			if (collect.picurl == null || collect.picurl.size() == 0) {
				this.holder.ivFreePic.setImageResource(R.drawable.place_view_holder);
			} else {
				PekingImageLoader.displayImage(collect.picurl.get(0), this.holder.ivFreePic,R.drawable.place_view_holder);
			}
			this.holder.tvFreeTitle.setText(collect.title);
			this.holder.tvFreeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_big, 2f));
			// beginTime and closeTime are strings of seconds; each is parsed and multiplied by
			// 1000 to give the milliseconds Utils.getDateToString takes, so "120" becomes 120000.
			// A non-numeric string throws NumberFormatException here.
			this.holder.tvFreeTime.setText("时间："+Utils.getDateToString(Long.parseLong(collect.beginTime)*1000)+" 至 "+Utils.getDateToString(Long.parseLong(collect.closeTime)*1000));
			this.holder.tvFreeAddress.setText("地址："+collect.addr);
			this.holder.tvFreeTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_smaller, 1f));
			this.holder.tvFreeAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_smaller, 1f));
			// The tags carry the item so the shared onClick can recover which item the tapped
			// button belongs to.
			this.holder.btnJoin.setTag(collect);
			this.holder.btnShare.setTag(collect);
			this.holder.btnShare.setVisibility(View.GONE);
			this.holder.btnJoin.setOnClickListener(this);
			this.holder.btnShare.setOnClickListener(this);
			break;
		case 2:
			this.holder.llNewsOne.setVisibility(View.GONE);
			this.holder.llNewsTwo.setVisibility(View.GONE);
			this.holder.llFree.setVisibility(View.GONE);
			this.holder.llDisclose.setVisibility(View.VISIBLE);

			PekingImageLoader.displayImage(collect.headPic, this.holder.civAvatar, R.mipmap.ic_avater_place);
			this.holder.tvName.setText(collect.username);
			// An attention value of 0 shows the follow icon; any other value shows the
			// already-followed icon.
			this.holder.infoBtvAttention.setCompoundDrawablesWithIntrinsicBounds(collect.attention == 0 ? R.mipmap.ic_set_attention : R.mipmap.ic_has_attention, 0, 0, 0);
			this.holder.tvDiscloseTitle.setText(HttpApiContants.GET_PLATE_NAME_MAPS.get(collect.subColumn)+collect.title);
			this.holder.tvDesc.setText(collect.content);
			this.holder.tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_small, 2f));
			// A null or empty picture list hides the photo grid so no stale pictures from a
			// recycled row remain.
			if(collect.picurl == null || collect.picurl.size() == 0){
				this.holder.ivDisclosePic.setVisibility(View.GONE);
			}else{
				this.holder.ivDisclosePic.setVisibility(View.VISIBLE);
				this.holder.ivDisclosePic.setList(collect.picurl);
				// The listener captures this row's item, so the preview opens at the tapped index
				// with a new ArrayList copy of that item's picture URLs.
				this.holder.ivDisclosePic.setOnItemClickListener(new OnItemClickListener() {
					
					@Override
					public void onItemClick(View view, int index) {
						context.startActivity(new Intent(context,PicturePreviewActivity.class).putExtra("image_index",index).putExtra("image_urls",new ArrayList<String>(collect.picurl)));
					}
				});
			}
			this.holder.tvDiscloseTime.setText(Utils.getPastTime(collect.cTime));
			this.holder.tvCollect.setText(collect.collect);
			this.holder.tvDiscloseComment.setText(collect.comment);
			this.holder.tvDiscloseShare.setText(collect.share);
			
			// Report, comment and share all route to the adapter's onClick, each with the item as
			// tag; the report id has no case there and falls to default.
			this.holder.tvReport.setTag(collect);
			this.holder.tvReport.setOnClickListener(this);
			
			this.holder.tvDiscloseComment.setTag(collect);
			this.holder.tvDiscloseComment.setOnClickListener(this);
			
			this.holder.tvDiscloseShare.setTag(collect);
			this.holder.tvDiscloseShare.setOnClickListener(this);
			
			this.holder.infoBtvAttention.setTag(collect);
			this.holder.infoBtvAttention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// optMood: 1 = follow, 2 = unfollow
					Body body = new Body();
					// The mode is read from the flag at tap time, so a second tap before onSuccess
					// has set it sends the same request again.
					int mood = collect.attention == 0 ? 1 : 2;
					pendingMood.put(position, mood);
					body.put("optMood", mood);
					body.put("author", collect.userId);
					BaseModel baseModel = new BaseModel(body);
					// The row position is passed along with the request and returned to onSuccess
					// or onError, which is how the reply is matched to the item whose flag it
					// changes.
					OKHttpClient.doPost("http://api.example/setAttention.php",
							baseModel, CollectAdapter.this, position);
				}
			});

			this.holder.ivGoToChat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Chat opens only for a logged-in user who already follows the author;
					// otherwise the login check or a one-button dialog stops it.
					if(Utils.checkLogin(context,"请先登录,再使用此功能")){
						if(collect.attention == 0){
							DialogUtils.createOneBtnDialog(context, "提示", "关注对方后,才可以聊天哦").show();
						}else {
							context.startActivity(new Intent(context, ChatActivity.class)
									.putExtra("targetId", "bjtt" + collect.userId)
									.putExtra("targetAppKey", "")
									.putExtra(ChatActivity.ACTIVITY_FROM,"收藏")
									.putExtra("convTitle", collect.username));
						}
					}
				}
			});
			break;
		}
		// The checkbox sits in the single-image news row, so for other types or the three-image
		// row its container is hidden even though it is configured here.
		initCheckBox(this.holder.cbNewsOne, collect, position);
	}

	/**
	 * In delete mode the old listener is detached before setChecked, so restoring a recycled row's
	 * saved state cannot fire the previous row's listener and add or remove the wrong item. A
	 * fresh listener bound to this row's position and item is then installed in both modes.
	 */
	private void initCheckBox(final CheckBox cb,final Collect collect,final int position){
		if(isDel){
			cb.setVisibility(View.VISIBLE);
			cb.setOnCheckedChangeListener(null);
			cb.setChecked(checkArr.get(position));
		}else{
			cb.setVisibility(View.GONE);
		}
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Selection is recorded twice: by position for redrawing and by item for
				// getRemoveList; remove drops the first element equal to collect.
				checkArr.put(position, isChecked);
				if(isChecked)
					checkCollect.add(collect);
				else
					checkCollect.remove(collect);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Views are told apart by id, and each case reads the item from the tag set in initData.
		Collect collect = null;
		switch (v.getId()) {
		case R.id.free_btnJoin:
			collect = (Collect) v.getTag();
			// FreeActive is an inner class of an inner class, so outer instances are created only
			// to build it; the collected item's fields are copied in and sent as the "active"
			// extra.
			FreeListModel.FreeListBody.FreeActive active = new FreeListModel().new FreeListBody().new FreeActive();
			active.activeId = collect.id;
			// A null or empty picture list only leaves activePic unset; the exception is printed
			// and the remaining fields are still copied.
			try {
				active.activePic = collect.picurl.get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			active.activeTitle = collect.title;
			active.content = collect.content;
			active.detailLink = collect.detailLink;
			active.activeCloseTime = collect.closeTime;
			context.startActivity(new Intent(context, ActiveDetailActivity.class).putExtra("active", active));
			break;
		case R.id.free_btnShare:
			collect = (Collect) v.getTag();
			// The first picture is shared when one exists; otherwise null is passed as the image.
			ShareUtils.oneKeyShare(context, collect.picurl != null && collect.picurl.size() != 0 ? collect.picurl.get(0) : null,
					collect.title, collect.content, collect.detailLink);
			break;
		case R.id.tvDiscloseComment:
			collect = (Collect) v.getTag();
			context.startActivity(new Intent(context,CommentActivity.class).putExtra("infoId", collect.id).putExtra("commentType","3"));
			break;
		case R.id.tvDiscloseShare:
			collect = (Collect) v.getTag();
			ShareUtils.oneKeyShare(context, collect.picurl != null && collect.picurl.size() != 0 ? collect.picurl.get(0) : null,
					collect.title, collect.content, collect.detailLink);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(String string, int position) {
		try {
			JSONObject json = new JSONObject(string);
			JSONObject head = json.getJSONObject("head");
			if(head.getInt("error_code") == 0){
				Collect collect = getDataList().get(position);
				if(pendingMood.get(position, collect.attention == 0 ? 1 : 2) == 1){
					getDataList().get(position).attention = 1;
					ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "已关注");
				}else{
					getDataList().get(position).attention = 0;
					ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "已取消关注");
				}
				notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onError(Exception e, int position) {
		
	}
	
	/**
	 * Holds the views of all three layouts at once; initData hides the ones the current type does
	 * not use.
	 */
	private class ViewHolder extends PekingViewHolder{
		
		private LinearLayout llNewsOne,llNewsTwo;
		private TextView tvNewsTitle,tvNewVisit,tvNewComment,tvNewDate,tvNewsTitleTwo,tvNewVisitTwo,tvNewCommentTwo,tvNewDateTwo;
		private LinearLayout llThreePic;
		private ImageView ivNews,ivPicOne,ivPicTwo,ivPicThree;
		private CheckBox cbNewsOne;
		
		private View llFree;
		private ImageView ivFreePic;
		private TextView tvFreeTitle,tvFreeTime,tvFreeAddress,btnJoin,btnShare;
		
		//info
		private LinearLayout llDisclose;
		private CircleImageView civAvatar;
		private TextView tvName;
		private CustomTextView infoBtvAttention,ivGoToChat;
		private TextView tvDiscloseTitle,tvDesc;
		private MultiImageView ivDisclosePic;
		private TextView tvDiscloseTime,tvReport,tvCollect,tvDiscloseComment,tvDiscloseShare;
	}
}

/*
 * Adapter that lays out the moment list as a header row, item rows and an optional footer row.
 * Position 0 is always the header, positions 1 to itemCount are items and position itemCount + 1
 * is the footer; getCount decides whether that footer position exists. MomentResponseListener
 * feeds it through setHead, setItems and setFoot, and each setter can rewrite itemCount, so the
 * order of those calls changes which position counts as the footer. Views are reused through one
 * ViewHolder class holding fields for all three layouts, filled by getView and bound by
 * ViewHolder.bind, which also attaches the click listeners.
 */
package com.bralefen.sdk.liveplay.record.moment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.utils.NumberUtils;
import com.bralefen.sdk.hjbase.utils.TimeUtils;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.login.LoginHelper;
import com.bralefen.sdk.liveplay.record.bean.MomentFootBean;
import com.bralefen.sdk.liveplay.record.bean.MomentHeadBean;
import com.bralefen.sdk.liveplay.record.bean.MomentItemBean;
import com.makeramen.roundedimageview4hj.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.TimeZone;

public class MomentAdapter extends BaseAdapter {
    /**
     * Read by the click listeners: following needs it to be an Activity, and video clicks start
     * activities from it.
     */
    Context context;
    /**
     * View type ids must stay within 0 to VIEW_TYPE_COUNT - 1, because ListView uses them to index
     * its pools of recycled views.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    private final int VIEW_TYPE_COUNT = 3;
    private LayoutInflater inflater;
    /**
     * Source tag that VideoClickListener forwards to the detail screen and uses to choose an
     * analytics event.
     */
    String from;

    public MomentAdapter(Context context, String from) {
        this.context = context;
        this.from = from;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Example: with itemCount 3, position 0 is the header, 1 to 3 are items and 4 is the footer;
     * without a footer getCount returns 4, so position 4 is never requested.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position == itemCount + 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    private MomentHeadBean head;

    /**
     * Ignores null; otherwise keeps the head and sets itemCount to the head's smallvideos count,
     * which can differ from the loaded list size until setItems or setFoot resets it.
     */
    public void setHead(MomentHeadBean head) {
        if (head == null) {
            return;
        }
        this.head = head;
        itemCount = head.smallvideos;
    }

    private ArrayList<MomentItemBean> items;

    /**
     * Keeps a reference to the caller's list and sets itemCount to its current size; null is
     * ignored, so the previous list stays.
     */
    public void setItems(ArrayList<MomentItemBean> items) {
        if (items == null) {
            return;
        }
        this.items = items;
        itemCount = items.size();
    }

    /**
     * With no items, it shows nothing unless a header user exists, then the header plus one more
     * row when a foot is set. Otherwise the footer row is added only when itemCount matches the
     * list size and a foot is set. Example: 5 items, foot set and itemCount 5 give 7 rows; if
     * setHead last set itemCount to 8, the same data gives 6 rows and no footer.
     */
    @Override
    public int getCount() {
        if (items == null || items.size() == 0) {
            if (head == null || head.userInfo == null) {
                return 0;
            }
            if (foot != null) {
                return 2;
            } else {
                return 1;
            }
        }
        if (itemCount == items.size() && foot != null) {
            return items.size() + 2;
        }
        return items.size() + 1;
    }

    /**
     * Rows are identified by position only; no bean is returned here.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Inflates the layout for the row's type when no recycled view is offered, otherwise reuses
     * the holder stored in the view's tag. ListView only recycles a view into a row of the same
     * type, so the holder fields for that type are present.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MomentItemBean bean = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_HEADER:
                    convertView = inflater.inflate(R.layout.hj_ui_moment_header_view, parent, false);
                    holder.headLayout = (RelativeLayout) convertView.findViewById(R.id.moment_head_layout);
                    holder.headUserIcon = (RoundedImageView) convertView.findViewById(R.id.user_icon);
                    holder.headUserName = (TextView) convertView.findViewById(R.id.user_name);
                    holder.headUserSex = (ImageView) convertView.findViewById(R.id.user_sex);
                    holder.headUserTime = (TextView) convertView.findViewById(R.id.user_time);
                    holder.headUserLocation = (TextView) convertView.findViewById(R.id.user_location);
                    holder.headUserCount = (TextView) convertView.findViewById(R.id.user_count);
                    holder.headFollowButton = (ImageView) convertView.findViewById(R.id.moment_follow);
                    holder.headFollowedButton = (ImageView) convertView.findViewById(R.id.moment_followed);

                    convertView.setTag(holder);
                    break;
                case TYPE_ITEM:
                    convertView = inflater.inflate(R.layout.hj_ui_moment_item_view, parent, false);
                    holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.moment_item_layout);
                    holder.itemUserIcon = (RoundedImageView) convertView.findViewById(R.id.moment_usericon);
                    holder.itemCover = (ImageView) convertView.findViewById(R.id.moment_image);
                    holder.itemTime = (TextView) convertView.findViewById(R.id.moment_time);
                    holder.itemWatches = (TextView) convertView.findViewById(R.id.moment_watches);
                    holder.itemPraise = (TextView) convertView.findViewById(R.id.moment_praise);
                    holder.itemBestLabel = (TextView) convertView.findViewById(R.id.moment_one);
                    holder.itemCircle = convertView.findViewById(R.id.moment_circle);

                    convertView.setTag(holder);
                    break;
                case TYPE_FOOTER:
                    convertView = inflater.inflate(R.layout.hj_ui_moment_footer_view, parent, false);
                    holder.footIcon = (RoundedImageView) convertView.findViewById(R.id.footer_icon);
                    holder.footDuration = (TextView) convertView.findViewById(R.id.footer_duration);
                    holder.footWatches = (TextView) convertView.findViewById(R.id.footer_watches);
                    holder.footPraise = (TextView) convertView.findViewById(R.id.footer_praise);
                    holder.footCircle = convertView.findViewById(R.id.footer_circle);

                    convertView.setTag(holder);
                    break;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Item rows map to list index position - 1, clamped into the list's range; with 3 items,
        // position 4 gives index 3, which is clamped to 2.
        if (type == TYPE_ITEM) {
            int dataPosition = position - 1;
            if (dataPosition < 0) {
                dataPosition = 0;
            } else if (dataPosition >= items.size()) {
                dataPosition = items.size() - 1;
            }
            bean = items.get(dataPosition);
        }
        // Header and footer rows pass a null bean; bind reads head and foot from the adapter
        // instead.
        holder.bind(type, bean);
        return convertView;
    }

    /**
     * Each listener is shared by all rows; taps read the uid or video id from the tapped view's
     * tag set in bind.
     */
    private View.OnClickListener headClickListener = new EmptyClickListener(MomentAdapter.this);
    private View.OnClickListener itemClickListener = new VideoClickListener(MomentAdapter.this);

    /**
     * Footer summary; null means getCount adds no footer row.
     */
    private MomentFootBean foot;
    /**
     * Index of the last item row, so the footer sits at itemCount + 1; written by setHead,
     * setItems and setFoot.
     */
    private int itemCount = 0;

    /**
     * Accepts null to drop the footer. It resyncs itemCount to the list size so that getCount's
     * footer check can pass after setHead changed it.
     */
    public void setFoot(MomentFootBean foot) {
        this.foot = foot;
        if (items != null) {
            itemCount = items.size();
        }
    }

    /**
     * Holds the child views of whichever layout the row was inflated with; the fields of the other
     * two layouts stay null, so bind touches only the group for its type.
     */
    class ViewHolder {
        public RelativeLayout headLayout;
        public RoundedImageView headUserIcon;
        public TextView headUserName;
        public ImageView headUserSex;
        public TextView headUserTime;
        public TextView headUserLocation;
        public TextView headUserCount;
        public ImageView headFollowButton;
        public ImageView headFollowedButton;

        public RelativeLayout itemLayout;
        public RoundedImageView itemUserIcon;
        public ImageView itemCover;
        public TextView itemTime;
        public TextView itemWatches;
        public TextView itemPraise;
        public TextView itemBestLabel;
        public View itemCircle;

        public RoundedImageView footIcon;
        public TextView footWatches;
        public TextView footDuration;
        public TextView footPraise;
        public View footCircle;

        /**
         * Fills the row for its type from the adapter's head, from foot, or from the given item,
         * and sets the tags the click listeners read.
         */
        public void bind(int type, MomentItemBean item) {
            switch (type) {
                case TYPE_HEADER:
                    // With no header user set, the header is left unfilled and keeps whatever a
                    // recycled view last showed.
                    if (head != null && head.userInfo != null) {
                        ImageLoader.getInstance().displayImage(head.userInfo.avatar, headUserIcon);// 用户头像

                        headUserIcon.setVerified(head.userInfo.getVerifiedType(), head.userInfo.getTuHaoMedal());
                        // The uid tag goes on the avatar and the header row, both wired to the
                        // listener whose onClick is empty.
                        headUserIcon.setTag(head.userInfo.getUid());
                        headUserIcon.setOnClickListener(headClickListener);
                        headLayout.setTag(head.userInfo.getUid());
                        headLayout.setOnClickListener(headClickListener);

                        headUserName.setText(head.userInfo.getVerifiedName());// 用户名
                        // publishtime is formatted with the pattern from the date-format string
                        // resource.
                        headUserTime.setText(TimeUtils.formatTime(head.publishtime, context.getString(R.string.hj_ui_liveplay_moment_date_format)));

                        headUserLocation.setText(head.location);// 位置
                        // The count text comes from smallvideos, not from the number of items
                        // loaded so far.
                        headUserCount.setText(context.getString(R.string.hj_ui_liveplay_moment_count, head.smallvideos));
                        if (!"".equals(head.userInfo.gender) && !"".equals(head.userInfo.gender)) {
                            if ("".equals(head.userInfo.gender) || "".equals(head.userInfo.gender)) {
                                headUserSex.setBackgroundResource(R.drawable.hj_ui_ic_sex_male);
                                headUserSex.setVisibility(View.VISIBLE);
                            } else {
                                headUserSex.setVisibility(View.GONE);
                            }
                        } else {
                            headUserSex.setBackgroundResource(R.drawable.hj_ui_ic_sex_female);
                            headUserSex.setVisibility(View.VISIBLE);
                        }
                        // The logged-in user's own header never shows either follow button.
                        if (TextUtils.equals(head.userInfo.getUid(), LoginHelper.getUserId())) {
                            headFollowedButton.setVisibility(View.GONE);
                            headFollowButton.setVisibility(View.GONE);
                        } else {
                            // Followed users get the followed button with the empty listener;
                            // others get the follow button wired to FollowClickListener, with the
                            // uid as tag.
                            if (head.userInfo.followed) {
                                headFollowedButton.setTag(head.userInfo.getUid());
                                headFollowedButton.setVisibility(View.VISIBLE);// 关注
                                headFollowButton.setVisibility(View.GONE);
                                headFollowedButton.setOnClickListener(headClickListener);
                            } else {
                                headFollowButton.setTag(head.userInfo.getUid());
                                headFollowedButton.setVisibility(View.GONE);
                                headFollowButton.setVisibility(View.VISIBLE);
                                headFollowButton.setBackgroundResource(R.drawable.hj_ui_follow_btn_moment_selector);
                                headFollowButton.setOnClickListener(followClickListener);
                            }
                            // An SDK-wide UI flag can hide both buttons after the branch above
                            // chose one.
                            if (!SDKCore.getInstance().isUIFlagSet(SDKCore.UI_SHOW_FOLLOW_VIEW)) {
                                headFollowedButton.setVisibility(View.GONE);
                                headFollowButton.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case TYPE_ITEM:
                    if (item != null) {
                        ImageLoader.getInstance().displayImage(item.avatar, itemUserIcon);// 用户头像

                        // The item avatar is tagged with the uploader's uid, and the item row with
                        // its video id, which VideoClickListener opens.
                        itemUserIcon.setTag(item.uid);
                        itemUserIcon.setOnClickListener(headClickListener);

                        ImageLoader.getInstance().displayImage(item.cover, itemCover);

                        itemLayout.setTag(item.videoid);
                        itemLayout.setOnClickListener(itemClickListener);

                        // Backgrounds are reapplied on each bind of a non-null item, so recycled
                        // rows get them too.
                        itemCircle.setBackgroundResource(R.drawable.hj_ui_moment_item_circle);
                        itemBestLabel.setBackgroundResource(R.drawable.hj_ui_moment_label_renqi_normal);
                        // The best label shows only when is_best is exactly 1.
                        if (item.is_best == 1) {
                            itemBestLabel.setVisibility(View.VISIBLE);
                        } else {
                            itemBestLabel.setVisibility(View.GONE);
                        }

                        // Record time is formatted in the device's default time zone; watch and
                        // praise counts go through NumberUtils.numberFormat into string resources.
                        itemTime.setText(TimeUtils.formatTime(item.recordtime, context.getString(R.string.hj_ui_liveplay_moment_time_format), TimeZone.getDefault()));
                        itemWatches.setText(context.getString(R.string.hj_ui_liveplay_moment_watch_count, NumberUtils.numberFormat(item.watches)));
                        itemPraise.setText(context.getString(R.string.hj_ui_liveplay_moment_praise_count, NumberUtils.numberFormat(item.praises)));
                    }
                    break;
                case TYPE_FOOTER:
                    // The footer reuses the header user's avatar; watches, duration and praises
                    // come from foot and are left unset while foot is null.
                    if (head != null && head.userInfo != null) {
                        ImageLoader.getInstance().displayImage(head.userInfo.avatar, footIcon);
                        footIcon.setTag(head.userInfo.getUid());
                        footIcon.setOnClickListener(headClickListener);
                    }
                    if (foot != null) {
                        footWatches.setText(NumberUtils.numberFormat(foot.watches));
                        footDuration.setText(TimeUtils.getHHMMSSDurationByLong(foot.duration));
                        footPraise.setText(NumberUtils.numberFormat(foot.praises));
                    }
                    footCircle.setBackgroundResource(R.drawable.hj_ui_moment_item_circle);
                    break;
            }
        }
    }

    /**
     * Declared after the other fields but still assigned during construction, before any row is
     * bound.
     */
    private View.OnClickListener followClickListener = new FollowClickListener(MomentAdapter.this);
}

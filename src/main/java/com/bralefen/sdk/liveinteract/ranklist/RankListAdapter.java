/*
 * Generic list adapter for rank lists that lays out the first three positions as top-three rows
 * and every later position as a plain row. getView inflates or reuses the row and caches its views
 * in a holder stored as the view tag. It then hands item, holder and position to the subclass's
 * bindTopItem or bindListItem. Rows come from a private list that the constructor and setItems
 * fill by copying.
 */
package com.bralefen.sdk.liveinteract.ranklist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.liveinteract.chat.UserLevelView;
import com.makeramen.roundedimageview4hj.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class RankListAdapter<T> extends BaseAdapter {
    public Context context;
    private LayoutInflater inflater = null;

    /**
     * Never reassigned, so callers of getItems always see this same list object.
     */
    private ArrayList<T> items = new ArrayList<>();

    private String scoreTitle = "花椒币";

    public RankListAdapter(Context context, List<T> data, String scoreTitle) {
        this.context = context;
        animation = AnimationUtils.loadAnimation(this.context, R.anim.hj_ui_add_follow_anim);
        inflater = LayoutInflater.from(context);
        this.scoreTitle = scoreTitle;
        if (items.size() > 0) {
            items.clear();
        }
        // Copies the rows, so later changes to data are not seen by the adapter.
        items.addAll(data);
    }

    public void setItems(ArrayList<T> items) {
        // Clears before copying, so passing in the list returned by getItems would empty it first
        // and leave the adapter with no rows.
        if (this.items.size() > 0) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 are type 0; position 3 onwards is type 1.
        return position < 3 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay 2 and match the types above, so ListView recycles each row only into a
        // position of the same type, which keeps the tag casts below valid.
        return 2;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        TopRankViewHolder topViewHolder = null;
        RankViewHolder viewHolder = null;
        // A null convertView means a new row: inflate the layout for its type, look up its child
        // views once and keep them in the holder tag.
        if (convertView == null) {
            if (type == 0) {
                topViewHolder = new TopRankViewHolder();
                convertView = inflater.inflate(R.layout.hj_ui_live_interact_host_rank_top3_list_item_view, null);
                topViewHolder.itemView = convertView;
                topViewHolder.rankNumIcon = convertView.findViewById(R.id.rank_num_iv);
                topViewHolder.headerImage = convertView.findViewById(R.id.header_riv);
                topViewHolder.headerBottomIcon = convertView.findViewById(R.id.header_bottom_iv);
                topViewHolder.nameText = convertView.findViewById(R.id.name_tv);
                topViewHolder.scoreText = convertView.findViewById(R.id.score_tv);
                topViewHolder.scoreTitleText = convertView.findViewById(R.id.score_title);
                // The score title is set only when the row is inflated, since scoreTitle is
                // assigned only in the constructor.
                topViewHolder.scoreTitleText.setText(scoreTitle);
                topViewHolder.levelView = convertView.findViewById(R.id.user_level_view);

                convertView.setTag(topViewHolder);
            } else {
                viewHolder = new RankViewHolder();
                convertView = inflater.inflate(R.layout.hj_ui_live_interact_host_rank_list_item_view, null);

                viewHolder.itemView = convertView;
                viewHolder.rankNumText = convertView.findViewById(R.id.rank_num_tv);
                viewHolder.headerImage = convertView.findViewById(R.id.header_riv);
                viewHolder.nameText = convertView.findViewById(R.id.name_tv);
                viewHolder.scoreText = convertView.findViewById(R.id.score_tv);
                viewHolder.scoreTitleText = convertView.findViewById(R.id.score_title);
                viewHolder.scoreTitleText.setText(scoreTitle);
                viewHolder.levelView = convertView.findViewById(R.id.user_level_view);

                convertView.setTag(viewHolder);
            }

        } else {
            // A recycled row keeps the holder created at inflation, so no lookups are repeated.
            if (type == 0) {
                topViewHolder = (TopRankViewHolder) convertView.getTag();
            } else {
                viewHolder = (RankViewHolder) convertView.getTag();
            }
        }

        // Exactly one holder is non-null here, the one matching type, and it is the one passed on.
        T item = items.get(position);
        if (type == 0) {
            bindTopItem(item, topViewHolder, position);
        } else {
            bindListItem(item, viewHolder, position);
        }

        return convertView;
    }

    /**
     * Empty here; subclasses can override it to react to a tapped user's uid.
     */
    public void onUserClick(String uid) {
    }

    public abstract void bindTopItem(T item, TopRankViewHolder viewHolder, int position);

    public abstract void bindListItem(T item, RankViewHolder viewHolder, int position);

    /**
     * Child views of a top-three row, which shows a rank icon instead of rank text.
     */
    public static class TopRankViewHolder {
        public View itemView;
        public ImageView rankNumIcon;
        public RoundedImageView headerImage;
        public ImageView headerBottomIcon;
        public TextView nameText;
        public TextView scoreText;
        public TextView scoreTitleText;
        public UserLevelView levelView;
    }

    /**
     * Child views of a plain row, which shows its rank as text.
     */
    public static class RankViewHolder {
        public View itemView;
        public TextView rankNumText;//排名文字
        public RoundedImageView headerImage;
        public TextView nameText;
        public TextView scoreText;
        public TextView scoreTitleText;
        public UserLevelView levelView;
    }

    private Animation animation = null;
}

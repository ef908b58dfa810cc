/*
 * Feeds one GridView page of the gift panel, building each cell in code through GiftViewHolder and
 * reusing cells the grid hands back. On every getView the cell is bound again to its gift and
 * compared with the pager's selected marker. The matching cell is marked selected and recorded in
 * the marker, and every other cell is cleared, so the selection follows the gift through scrolling
 * and data refreshes.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.imchat.push.bean.GiftBean;
import com.bralefen.sdk.imageloader.HJImageDownloader;
import com.bralefen.sdk.liveinteract.gift.GiftDimens;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

// one page of the gift panel: icon, name and price of each gift; the selected gift keeps its frame across refreshes
class GiftGridAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<GiftBean> gifts;
    /**
     * Gives the selected marker that getView checks for every cell.
     */
    private final GiftPagerView pagerView;

    GiftGridAdapter(Activity activity, List<GiftBean> gifts, GiftPagerView pagerView) {
        this.activity = activity;
        this.gifts = gifts;
        this.pagerView = pagerView;
    }

    @Override
    public int getCount() {
        // A null list gives an empty page, so the grid never asks getItem for a position.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public GiftBean getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        // A recycled cell keeps its holder in the tag, so its views are built once and only bound
        // again here.
        if (convertView == null) {
            holder = new GiftViewHolder(activity);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        GiftBean gift = getItem(position);
        holder.bind(gift);
        GiftPagerView.SelectedMarker marker = pagerView.getSelectedMarker();
        // The explicit null check keeps a marker with no gift id from matching a gift whose giftid
        // is also null, which TextUtils.equals would count as equal.
        if (marker != null && marker.giftId != null && TextUtils.equals(marker.giftId, gift.giftid)) {
            // Records which holder now shows the selected gift so the pager can reach that cell;
            // if several calls match, the last one wins.
            marker.holder = holder;
            holder.select();
        } else {
            // Needed because a recycled cell may still be selected from the gift it showed before.
            holder.deselect();
        }
        return convertView;
    }

    static class GiftViewHolder {
        final LinearLayout itemView;
        final ImageView iconView;
        final TextView nameView;
        final TextView priceView;

        GiftViewHolder(Activity activity) {
            itemView = new LinearLayout(activity);
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            // Each cell is the column width wide and GiftDimens.getItemWidth() tall; the icon
            // below is a square of half the column width, e.g. 90 by 90 px for a 180 px column.
            itemView.setLayoutParams(new AbsListView.LayoutParams(GiftDimens.getColumnWidth(), GiftDimens.getItemWidth()));
            // The background is a selector drawable, so select and deselect change the frame only
            // through the view's selected state.
            itemView.setBackgroundResource(R.drawable.hj_ui_gift_item_select_selector);
            iconView = new ImageView(activity);
            int iconSize = GiftDimens.getColumnWidth() / 2;
            itemView.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
            nameView = new TextView(activity);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            nameView.setTextColor(0xFFFFFFFF);
            nameView.setSingleLine(true);
            itemView.addView(nameView);
            priceView = new TextView(activity);
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            priceView.setTextColor(0xFFFFD200);
            itemView.addView(priceView);
        }

        void bind(GiftBean gift) {
            ImageLoader.getInstance().displayImage(gift.icon, iconView, HJImageDownloader.OPTIONS_DEFAULT_GIFT);
            nameView.setText(gift.giftname);
            // The price shown is the discounted one.
            priceView.setText(String.valueOf(gift.getAfterDiscountPrice()));
        }

        void select() {
            itemView.setSelected(true);
        }

        void deselect() {
            itemView.setSelected(false);
        }
    }
}

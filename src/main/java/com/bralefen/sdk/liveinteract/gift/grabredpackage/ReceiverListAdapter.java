/*
 * Adapts the dialog's shared list of DialogListItem rows to a ListView with three row types. The
 * first row shows the summary text, normal rows show a receiver's avatar, nickname and amount, and
 * the end row has fixed content. The list is held by reference, so rows the dialog appends show up
 * after notifyDataSetChanged. getView reuses a recycled view only when its holder's type matches
 * the row, and otherwise inflates a new view.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.base.BitmapUtils;
import com.bralefen.sdk.base.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ReceiverListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The same list the dialog changes; it is held by reference.
     */
    private ArrayList<DialogListItem> items;
    /**
     * Read only when a first row is bound, so a new summary shows on the next bind of that row.
     */
    String summary;

    @Override
    public Object getItem(int position) {
        return getListItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public ReceiverListAdapter(ArrayList<DialogListItem> items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setSummary(String summary){
        this.summary = summary;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialogListItem item = getListItem(position);
        ItemViewHolder holder = null;

        // A recycled view may have been built for another row type. The holder's viewType is
        // compared with the row's type, and on a mismatch a fresh view is inflated.
        if (convertView != null) {
            holder = (ItemViewHolder) convertView.getTag();
            if (holder.viewType != item.type) {
                convertView = null;
            }
        }
        if (convertView == null) {
            holder = new ItemViewHolder();
            holder.viewType = item.type;
            // Records the position only when the view is created; reuse does not update it.
            holder.position = position;
            convertView = createItemView(holder, holder.viewType);
        }
        // The end row has no binding case and keeps its inflated content.
        bindItemView(holder, holder.viewType, item);
        // The tag is set on every call, so new views get their holder attached before ListView
        // recycles them.
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return getListItem(position).type;
    }


    public DialogListItem getListItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Row type codes stored in DialogListItem.type and ItemViewHolder.viewType, and returned by
     * getItemViewType.
     */
    public static final int TYPE_FIRST_ITEM = 3;
    public static final int TYPE_NORMAL_ITEM = 1;
    public static final int TYPE_END_ITEM = 2;

    /**
     * Returns null for a null holder or an unknown type. amountView points at head_title in the
     * first row and at tv_num in normal rows, and bindItemView writes through it for both.
     */
    public View createItemView(ItemViewHolder holder, int viewType) {
        View view = null;
        if (holder == null) {
            return view;
        }
        switch (viewType) {
            case TYPE_FIRST_ITEM:
                view = inflater.inflate(R.layout.hj_ui_live_interact_dialog_list_item_first, null);
                holder.amountView = (TextView) view.findViewById(R.id.head_title);
                break;
            case TYPE_NORMAL_ITEM:
                view = inflater.inflate(R.layout.hj_ui_live_interact_dialog_list_item_normal, null);
                holder.headIcon = (ImageView) view.findViewById(R.id.user_head);
                holder.amountView = (TextView) view.findViewById(R.id.tv_num);
                holder.nameView = (TextView) view.findViewById(R.id.tv_username);
                break;
            case TYPE_END_ITEM:
                view = inflater.inflate(R.layout.hj_ui_live_interact_dialog_list_item_end, null);
                break;
        }
        return view;
    }

    /**
     * The first row shows summary. A normal row loads the avatar through ImageLoader with the
     * header image options and writes the amount with a 花椒豆 suffix, so 50 becomes "50花椒豆". Normal
     * rows need item.user to be non-null.
     */
    public void bindItemView(ItemViewHolder holder, int viewType, DialogListItem item) {
        if (holder == null || item == null) {
            return;
        }
        switch (viewType) {
            case TYPE_FIRST_ITEM:
                holder.amountView.setText(summary);
                break;
            case TYPE_NORMAL_ITEM:
                ImageLoader.getInstance().displayImage(item.user.icon, holder.headIcon, BitmapUtils.getHeaderImageOptions());
                holder.amountView.setText(String.valueOf(item.user.amount) + "花椒豆");
                holder.nameView.setText(item.user.nickname);
                break;
        }
    }
}

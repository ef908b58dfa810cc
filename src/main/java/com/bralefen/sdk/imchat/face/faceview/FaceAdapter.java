/*
 * Binds one page of EmojiItem entries to grid cells, choosing cell size and artwork by each item's
 * itemType. Both types inflate the same layout. Type 1 cells size the icon from cellWidth and
 * cellIconHeight and the container from cellHeight and cellPageHeight; type 0 cells use
 * largeEmojiSize and deleteButtonSize. The ViewHolder kept as each cell's tag is read back by
 * GifTouchListener to toggle the container's selected state. Artwork comes from EmojiCache when it
 * holds a bitmap for the item's code, otherwise from resId. A type 1 item whose minLevel is above
 * the user's level shows a badge and, when it has a code, a dimmed icon.
 */
package com.bralefen.sdk.imchat.face.faceview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.imchat.face.emoji.EmojiCache;
import com.bralefen.sdk.imchat.face.emoji.EmojiManager;
import com.bralefen.sdk.imchat.face.model.EmojiItem;

import java.util.List;

public class FaceAdapter extends BaseAdapter {

    private List<EmojiItem> items;
    private LayoutInflater inflater;

    /**
     * Set from items.size() in the constructor and returned by getCount, so later changes to the
     * list are not seen unless count is reassigned.
     */
    public int count = 0;

    /**
     * One slot reused by every getView call and overwritten each time, so it holds the holder of
     * the cell currently being bound.
     */
    private ViewHolder holder = null;
    /**
     * Category index of the owning EmojiCategory; PageChangeListener reads it as the key into
     * EmojiManager.pageInfoMap.
     */
    public int pageIndex;

    public FaceAdapter(Context context, List<EmojiItem> items, int pageIndex) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.pageIndex = pageIndex;
        this.count = items.size();
        this.context = context;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public synchronized int getItemViewType(int position) {
        // A position past the end of the list falls back to type 0 instead of throwing, e.g.
        // position 5 on a 3-item list returns 0.
        if (items.size() > position) {
            return items.get(position).itemType;
        }
        return 0;
    }

    private Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        EmojiItem emojiItem = items.get(position);

        int itemType = getItemViewType(position);
        if (view == null) {
            switch (itemType) {
                case 1:
                    holder = new ViewHolder();
                    view = inflater.inflate(
                            R.layout.hj_ui_item_face, null);

                    holder.image = (ImageView) view
                            .findViewById(R.id.face_imageview);
                    holder.layout = view.findViewById(R.id.face_layout);
                    holder.vipBadge = (ImageView) view.findViewById(R.id.face_imageview_vip);

                    // The casts need hj_ui_item_face to place the icon and its container in a
                    // RelativeLayout; sizes are set once here and kept when the cell is recycled.
                    RelativeLayout.LayoutParams image_params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();

                    image_params.width = EmojiManager.cellWidth;
                    image_params.height = EmojiManager.cellIconHeight;
                    holder.image.setLayoutParams(image_params);

                    RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams) holder.layout.getLayoutParams();
                    layout_params.width = EmojiManager.cellHeight;
                    layout_params.height = EmojiManager.cellPageHeight;
                    holder.layout.setLayoutParams(layout_params);

                    view.setTag(holder);
                    break;

                case 0:
                    holder = new ViewHolder();
                    view = inflater.inflate(
                            R.layout.hj_ui_item_face, null);
                    holder.image = (ImageView) view
                            .findViewById(R.id.face_imageview);
                    holder.layout = view.findViewById(R.id.face_layout);
                    holder.vipBadge = (ImageView) view.findViewById(R.id.face_imageview_vip);

                    RelativeLayout.LayoutParams image_params2 = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();

                    image_params2.width = EmojiManager.largeEmojiSize;
                    image_params2.height = EmojiManager.largeEmojiSize;
                    holder.image.setLayoutParams(image_params2);

                    RelativeLayout.LayoutParams layout_params2 = (RelativeLayout.LayoutParams) holder.layout.getLayoutParams();
                    layout_params2.width = EmojiManager.deleteButtonSize;
                    layout_params2.height = EmojiManager.deleteButtonSize;
                    holder.layout.setLayoutParams(layout_params2);
                    view.setTag(holder);
                    break;


            }

        } else {
            // A recycled cell already carries its holder and its sizes, so only the content below
            // is rebound.
            holder = (ViewHolder) view.getTag();
        }

        // Alpha is reset first because a recycled cell may have been dimmed to 0.4 for a locked
        // item.
        holder.image.setAlpha(1f);
        if (itemType == 0) {
            holder.vipBadge.setVisibility(View.GONE);
            // The delete key is recognised by its drawable id, not by its code, and shows that
            // drawable.
            if (emojiItem.resId == R.drawable.hj_ui_delete_button) {
                holder.image.setImageResource(emojiItem.resId);
            } else if (TextUtils.isEmpty(emojiItem.code)) {
                holder.image.setImageDrawable(null);
            } else {
                holder.image.setTag(emojiItem);
                // A cached bitmap takes priority; resId is shown until EmojiCache holds one for
                // this code.
                if (EmojiCache.getBitmap(emojiItem.code) != null) {
                    holder.image.setImageBitmap(EmojiCache.getBitmap(emojiItem.code));
                } else {
                    holder.image.setImageResource(emojiItem.resId);
                }
            }
        }

        if (itemType == 1) {
            // The level is read on every bind, so a change in the user's level shows the next time
            // the grid redraws.
            if (emojiItem.minLevel <= UserUtils.getUserLevel()) {
                holder.vipBadge.setVisibility(View.GONE);
                if (emojiItem.resId == R.drawable.hj_ui_delete_button) {
                    holder.image.setImageResource(emojiItem.resId);
                } else if (TextUtils.isEmpty(emojiItem.code)) {
                    holder.image.setImageDrawable(null);
                } else {
                    holder.image.setTag(emojiItem);
                    if (EmojiCache.getBitmap(emojiItem.code) != null) {
                        holder.image.setImageBitmap(EmojiCache.getBitmap(emojiItem.code));
                    } else {
                        holder.image.setImageResource(emojiItem.resId);
                    }
                }
            } else {
                // Locked item: the badge shows for every content case, but dimming applies only in
                // the branch where the item has a code.
                holder.vipBadge.setVisibility(View.VISIBLE);
                if (emojiItem.resId == R.drawable.hj_ui_delete_button) {
                    holder.image.setImageResource(emojiItem.resId);
                } else if (TextUtils.isEmpty(emojiItem.code)) {
                    holder.image.setImageDrawable(null);
                } else {
                    holder.image.setTag(emojiItem);
                    if (EmojiCache.getBitmap(emojiItem.code) != null) {
                        holder.image.setImageBitmap(EmojiCache.getBitmap(emojiItem.code));
                    } else {
                        holder.image.setImageResource(emojiItem.resId);
                    }
                    holder.image.setAlpha(0.4f);
                }
            }
        }

        return view;
    }

    public static class ViewHolder {
        public ImageView image;
        public View layout;
        public ImageView vipBadge;
    }


}

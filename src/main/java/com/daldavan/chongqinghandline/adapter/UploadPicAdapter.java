/*
 * Shows up to three pictures, given as URI strings, in a grid with an add cell after them, in an
 * editable or read-only mode chosen by showEdit. Tapping a picture opens PicturePreviewActivity at
 * that index with a copy of the whole list. Tapping the clear button removes the entry from the
 * caller's list in place and redraws. Tapping the add cell is forwarded to the registered
 * OnPicClickListener.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.ui.activity.PicturePreviewActivity;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UploadPicAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private List<String> list;
    private Context context;

    /**
     * When false, both the clear buttons and the add button are hidden, leaving only the pictures.
     */
    private boolean showEdit;

    private OnPicClickListener onClickListener ;
    public OnPicClickListener getOnPicClickListener() {
        return onClickListener;
    }

    public void setOnPicClickListener(OnPicClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public UploadPicAdapter(Context context, @NonNull List<String> list, boolean showEdit) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.showEdit = showEdit;
    }

    @Override
    public int getCount() {
        // Example: 2 pictures give 3 cells with the add cell at position 2. 3 pictures fill all 3
        // cells, and the add cell is never drawn.
        if (list.size() == 0 || list.size() == 1)
            return 2;
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_item_disclose, null);
            viewHolder = new ViewHolder();
            viewHolder.ivUpload= (ImageView) convertView.findViewById(R.id.ivUpload);
            viewHolder.ivClear = (ImageView) convertView.findViewById(R.id.ivClear);
            // This first setting is overwritten on every bind, because both branches below set the
            // clear button's visibility again.
            viewHolder.ivClear.setVisibility(showEdit?View.VISIBLE:View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (position >= list.size()) {
            // An empty list leaves the first cell blank, so the add cell sits in the second slot.
            if (position == 0) {
                viewHolder.ivClear.setVisibility(View.GONE);
                viewHolder.ivUpload.setVisibility(View.GONE);
            } else {
                viewHolder.ivClear.setVisibility(View.GONE);
                viewHolder.ivUpload.setVisibility(showEdit?View.VISIBLE:View.GONE);
                viewHolder.ivUpload.setImageResource(R.mipmap.add_picture);
                viewHolder.ivUpload.setEnabled(true);
                // A final copy is needed because the anonymous listener captures it and viewHolder
                // is assigned in two branches.
                final ViewHolder finalViewHolder = viewHolder;
                viewHolder.ivUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击新增图片回调
                        if (onClickListener!=null){
                            // The position passed here is always at or past the end of the list.
                            onClickListener.picOnclick(finalViewHolder.ivUpload,position);
                        }
                    }
                });
            }
        } else {
            Log.d("ImageLoader","" + position+ "getView: "  + list.get(position));

            ImageLoader.getInstance().displayImage(list.get(position), viewHolder.ivUpload, PekingImageLoader.getImageOptions(R.drawable.place_view_holder));
            // Both branches set enabled and replace the listener, so a reused cell never keeps the
            // behaviour of its earlier binding.
            viewHolder.ivUpload.setEnabled(true);
            viewHolder.ivUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击图片查看大图
                    context.startActivity(new Intent(context, PicturePreviewActivity.class)
                            .putExtra("image_index",position)
                            .putStringArrayListExtra("image_urls", new ArrayList<String>(list)));
                }
            });
            viewHolder.ivUpload.setVisibility(View.VISIBLE);
            viewHolder.ivClear.setVisibility(showEdit?View.VISIBLE:View.GONE);
            viewHolder.ivClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除图片
                    list.remove(position);
                    // Rebinding after the removal gives every remaining cell its new position. The
                    // removed index was the one captured when this cell was bound.
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView ivUpload;
        private ImageView ivClear;
    }

    public interface OnPicClickListener {
        void picOnclick(View view, int position);
    }
}

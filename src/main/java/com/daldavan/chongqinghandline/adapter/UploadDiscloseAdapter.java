/*
 * Shows picked local files as a grid of at most three cells, each file a thumbnail with a clear
 * button, followed by an add cell that calls show() on the owning fragment's choosePic. The
 * adapter edits the passed list in place when a thumbnail is cleared and then redraws itself, so
 * the fragment and the adapter share one list.
 */
package com.daldavan.chongqinghandline.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.ui.fragment.DiscloseFragment;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class UploadDiscloseAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<File> list;
    private DiscloseFragment fragment;


    public UploadDiscloseAdapter(DiscloseFragment fragment, List<File> list) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.list = list;
    }

    @Override
    public int getCount() {
        // Zero or one file gives 2 cells, and two or more give 3. With three or more files every
        // cell shows a file and no add cell is drawn, and files past index 2 are not shown.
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
            viewHolder.ivUpload = (ImageView) convertView.findViewById(R.id.ivUpload);
            viewHolder.ivClear = (ImageView) convertView.findViewById(R.id.ivClear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (position >= list.size()) {
            // With an empty list the first cell stays blank, so the add button appears in the
            // second cell.
            if (position == 0) {
                viewHolder.ivClear.setVisibility(View.GONE);
                viewHolder.ivUpload.setVisibility(View.GONE);
            } else {
                viewHolder.ivClear.setVisibility(View.GONE);
                viewHolder.ivUpload.setVisibility(View.VISIBLE);
                viewHolder.ivUpload.setImageResource(R.mipmap.addpicturesend);
                viewHolder.ivUpload.setEnabled(true);
                viewHolder.ivUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.choosePic.show();
                    }
                });
            }
        } else {

            viewHolder.ivUpload.setVisibility(View.VISIBLE);
            // Each file is passed to ImageLoader as a file URI string, with display options built
            // from the place_view_holder drawable.
            ImageLoader.getInstance().displayImage(Uri.fromFile(list.get(position)).toString(), viewHolder.ivUpload, PekingImageLoader.getImageOptions(R.drawable.place_view_holder));
            // Disabling the thumbnail stops a click listener left on this reused view by an
            // earlier add-cell binding from firing.
            viewHolder.ivUpload.setEnabled(false);
            viewHolder.ivClear.setVisibility(View.VISIBLE);
            viewHolder.ivClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this cell was bound. After the removal,
                    // notifyDataSetChanged rebinds every cell, so later files move up one slot and
                    // get listeners with their new positions.
                    list.remove(position);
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
}

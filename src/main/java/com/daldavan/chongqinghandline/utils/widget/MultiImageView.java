/*
 * Lays out image URLs as rows of equal cells inside a vertical LinearLayout. setList rebuilds
 * every row from scratch, picks the column count from the image count and pads the last row with
 * blank views so all cells keep the same width. Each cell is a RatioImageView whose height follows
 * its width, and a tap reports the image's index to the optional listener.
 */
package com.daldavan.chongqinghandline.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片: 一张图整行显示, 2 或 4 张每行两张, 其余每行三张.
 */
public class MultiImageView extends LinearLayout {
    /**
     * Kept so that createImageView can look up each URL by position while setList builds the rows.
     */
    private List<String> imagesList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * 4dp in pixels, used both as the gap between rows and as the gap between columns.
     */
    private int spacing;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setList(List<String> lists) {
        // A null list is treated as empty and simply clears the view.
        imagesList = lists == null ? new ArrayList<String>() : lists;
        removeAllViews();
        int size = imagesList.size();
        if (size == 0) {
            return;
        }
        // Example: 4 images give 2 columns in two full rows, while 5 images give 3 columns in rows
        // of 3 and 2.
        int columns = size == 1 ? 1 : (size == 2 || size == 4) ? 2 : 3;
        LinearLayout row = null;
        for (int i = 0; i < size; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // The first row gets no top margin, so spacing appears only between rows.
                rowParams.topMargin = i == 0 ? 0 : spacing;
                addView(row, rowParams);
            }
            // A single image uses ratio 0.5 and is half as tall as the row is wide; grid images
            // are square.
            row.addView(createImageView(i, size == 1 ? 0.5f : 1f), createItemParams(i % columns));
        }
        // 最后一行不满时用空白补齐, 保证每张图大小一致
        for (int i = size % columns; i != 0 && i < columns; i++) {
            // Filling starts at the first empty column. For 5 images in 3 columns one blank goes
            // at column 2; when size % columns is 0 the loop adds nothing.
            row.addView(new View(getContext()), createItemParams(i));
        }
    }

    private LayoutParams createItemParams(int column) {
        // Zero width with weight 1 splits the row equally among cells, blanks included.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        params.leftMargin = column == 0 ? 0 : spacing;
        return params;
    }

    private ImageView createImageView(final int position, float ratio) {
        RatioImageView imageView = new RatioImageView(getContext(), ratio);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(0xffeeeeee);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        // Uses the shared loader with its default options, so PekingImageLoader's placeholder and
        // traffic-saving check do not apply here.
        ImageLoader.getInstance().displayImage(imagesList.get(position), imageView);
        return imageView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** 高度 = 宽度 * ratio */
    private static class RatioImageView extends ImageView {
        private float ratio;

        RatioImageView(Context context, float ratio) {
            super(context);
            this.ratio = ratio;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height spec is ignored and height is always width times ratio; for example,
            // 300px wide at 0.5 gives 150px.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) (width * ratio));
        }
    }
}

/*
 * A banner carousel built on a horizontal RecyclerView with a PagerSnapHelper, overlaid by a
 * bottom bar that shows the current title and one dot per item. With more than one item the
 * adapter reports Integer.MAX_VALUE positions and maps each one to position % size, so swiping
 * seems endless. currentIndex holds the absolute position, and refreshIndicator reduces it the
 * same way. A posted runnable moves forward one page every INTERVAL while isPlaying is set;
 * touches and detaching pause it and setPlaying restarts it.
 */
package com.daldavan.chongqinghandline.utils.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: 横向 RecyclerView 逐页滑动, 底部显示标题和指示点, 多于一张时自动循环播放.
 */
public class RecyclerBanner extends FrameLayout {
    /**
     * Milliseconds between automatic page advances.
     */
    private static final long INTERVAL = 3000;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout dotContainer;
    private TextView tvTitle;
    private BannerAdapter adapter;
    private List<BannerEntity> datas = new ArrayList<>();
    private OnPagerClickListener onPagerClickListener;
    /**
     * An absolute adapter position, not an index into datas; taking it modulo datas.size() gives
     * the item.
     */
    private int currentIndex;
    /**
     * The wanted play state. It stays true while a touch pauses the task, so the task resumes when
     * the finger lifts.
     */
    private boolean isPlaying;
    private int dotSize;

    private Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // The state is checked again on every run, so a stale post after setPlaying(false)
            // does nothing and ends the chain.
            if (isPlaying && datas.size() > 1) {
                recyclerView.smoothScrollToPosition(++currentIndex);
                // The indicator is updated right away instead of waiting for the smooth scroll to
                // settle.
                refreshIndicator();
                postDelayed(this, INTERVAL);
            }
        }
    };

    public RecyclerBanner(Context context) {
        this(context, null);
    }

    public RecyclerBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotSize = dp(6);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BannerAdapter();
        recyclerView.setAdapter(adapter);
        // The snap helper makes every fling settle on exactly one page.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    // currentIndex is synced only when exactly one page is visible at rest, so
                    // after a manual swipe the next automatic advance continues from that page.
                    if (first != RecyclerView.NO_POSITION && first == last) {
                        currentIndex = first;
                        refreshIndicator();
                    }
                }
            }
        });
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setPadding(dp(10), dp(5), dp(10), dp(5));
        bottom.setBackgroundColor(0x55000000);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(0xffffffff);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        bottom.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        dotContainer = new LinearLayout(context);
        bottom.addView(dotContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        // No data exists yet, so this hides the bottom bar.
        refreshIndicator();
    }

    /**
     * 设置数据(复制一份)并从第一张开始播放.
     */
    public void setDatas(List<? extends BannerEntity> list) {
        // Playback stops before the list is swapped, so the task cannot run against half-updated
        // state.
        setPlaying(false);
        // The items are copied into a new list, so later changes to the caller's list do not reach
        // the adapter.
        datas = new ArrayList<>();
        if (list != null) {
            datas.addAll(list);
        }
        dotContainer.removeAllViews();
        // Dots are created only for two or more items; a single item gets no dots.
        for (int i = 0; datas.size() > 1 && i < datas.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.leftMargin = dotSize;
            dotContainer.addView(dot, params);
        }
        // 循环播放时从中间开始, 两个方向都能滑动
        currentIndex = datas.size() > 1 ? Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % datas.size() : 0;
        adapter.notifyDataSetChanged();
        // Jumps without animation, so the first page appears at once.
        layoutManager.scrollToPosition(currentIndex);
        refreshIndicator();
        setPlaying(true);
    }

    public void setPlaying(boolean playing) {
        // Any pending post is cleared first, so repeated calls never run two timers at once.
        removeCallbacks(playTask);
        isPlaying = playing;
        if (playing && datas.size() > 1) {
            postDelayed(playTask, INTERVAL);
        }
    }

    public void setOnPagerClickListener(OnPagerClickListener onPagerClickListener) {
        this.onPagerClickListener = onPagerClickListener;
    }

    private void refreshIndicator() {
        ((View) tvTitle.getParent()).setVisibility(datas.isEmpty() ? GONE : VISIBLE);
        if (datas.isEmpty()) {
            return;
        }
        int index = currentIndex % datas.size();
        String title = datas.get(index).getTitle();
        tvTitle.setText(title == null ? "" : title);
        for (int i = 0; i < dotContainer.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The current dot is opaque white and the others are translucent white.
            dot.setColor(i == index ? 0xffffffff : 0x88ffffff);
            dotContainer.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the parent fixes the height exactly, the banner is half as tall as it is wide;
        // for example, 720px wide gives 360px.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_DOWN cancels the pending advance. UP and CANCEL restart it only if playback was
        // on, so a full interval passes after the finger lifts.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(playTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPlaying(isPlaying);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the post on detach stops page changes while the view is off screen.
        removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-posts the task on reattach if playback was on before the detach.
        setPlaying(isPlaying);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The adapter position is reduced to an item index, which the click listener then
            // captures.
            final int index = position % datas.size();
            ImageView imageView = (ImageView) holder.itemView;
            ImageLoader.getInstance().displayImage(datas.get(index).getUrl(), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPagerClickListener != null) {
                        onPagerClickListener.onClick(index, datas.get(index));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Integer.MAX_VALUE is reported only for two or more items, so a single banner is not
            // repeated and cannot be swiped.
            return datas.size() > 1 ? Integer.MAX_VALUE : datas.size();
        }
    }

    public interface OnPagerClickListener {
        void onClick(int position, BannerEntity entity);
    }

    public interface BannerEntity {
        String getUrl();

        String getTitle();
    }
}

/*
 * Hosts the emoji panel: a ViewPager of grid pages, a tab strip with one icon per category, and a
 * dot indicator showing the position inside the current category. Construction inflates the layout
 * and starts a background HandlerThread. If EmojiManager.defaultEnabled, it then builds pages from
 * EmojiManager.emojiPages. When pageInfoMap has no entry for category 0, message 301 runs
 * EmojiManager.init on the background thread, which posts 1203 through weakHandler so
 * loadEmojis(false) rebuilds from the loaded data. The listener classes in this package reach back
 * into viewPager, pages, dotIndicator, currentCategory and both listener fields, which is why
 * those fields are package-private.
 */
package com.bralefen.sdk.imchat.face.faceview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralefen.detail.view.ScrollController;
import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.utils.IHandler;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjbase.utils.WeakHandler;
import com.bralefen.sdk.imchat.face.pager.GridPagerAdapter;
import com.bralefen.sdk.imchat.face.emoji.EmojiActionListener;
import com.bralefen.sdk.imchat.face.emoji.EmojiManager;
import com.bralefen.sdk.imchat.face.emoji.EmojiTouchListener;
import com.bralefen.sdk.imchat.face.model.EmojiCategory;
import com.bralefen.sdk.imchat.face.model.EmojiGridPage;
import com.bralefen.sdk.imchat.face.model.EmojiItem;
import com.bralefen.sdk.imchat.face.model.EmojiPage;
import com.bralefen.sdk.imchat.face.view.GifGridView;
import com.bralefen.sdk.imchat.utils.DisplayUtils;
import com.bralefen.sdk.liveinteract.gift.GiftDimens;
import com.bralefen.sdk.liveinteract.gift.view.ViewPagerDotIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情列表
 */
public class FaceView extends RelativeLayout implements View.OnClickListener, IHandler {

    /**
     * Package-private so GifTabClickListener can read and move the current page.
     */
    ViewPager viewPager;

    private LinearLayout tabLayout;

    private HandlerThread handlerThread;
    private FaceHandler handler;

    /**
     * Grid pages in pager order; a list index equals a ViewPager position, which
     * PageChangeListener uses to find the selected page's adapter. Stays null until loadEmojis
     * builds it, and onAttachedToWindow checks for that.
     */
    ArrayList<GridView> pages;
    private ArrayList<FaceAdapter> adapters;

    public int userLevel = 0;

    /**
     * Set from the hj_ui_viewtype attribute only by the two-argument constructor; 1 hides the tab
     * strip, lifts the dots to 30dp above the bottom, and leaves out GIF pages.
     */
    public int viewType = 0;

    EmojiActionListener emojiSendListener;

    EmojiTouchListener touchListener;

    private ArrayList<ImageView> tabViews = new ArrayList<>();

    ViewPagerDotIndicator dotIndicator = null;

    /**
     * Delivers message 1203 back to this view's handleMessage through IHandler.
     */
    private WeakHandler weakHandler = new WeakHandler(this);

    /**
     * Vertical gap between grid rows, 23dp converted to pixels in init.
     */
    private int spacing = 0;

    /**
     * Category of the page the pager shows; reset to 0 by loadEmojis and updated by
     * PageChangeListener.
     */
    int currentCategory = 0;

    private ScrollController scrollController = null;

    public FaceView(Context context) {
        super(context);

        init(context);
    }


    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute is read before init so that init already sees the viewType it needs.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.hj_ui_FaceView);
        viewType = a.getInt(R.styleable.hj_ui_FaceView_hj_ui_viewtype, 0);
        a.recycle();


        init(context);
    }


    public FaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * The listener set here receives drag and reset events from GifTouchListener.
     */
    public void setGitTouchListener(EmojiTouchListener touchListener) {
        this.touchListener = touchListener;
    }


    public void setEmojiOnSendListener(EmojiActionListener emojiSendListener) {
        this.emojiSendListener = emojiSendListener;
    }

    // EditFragment's form: told of each emoji (its code) or delete tapped, for its text box, and when the panel
    // sends something itself (a gif goes out at once)
    public interface EmojiOnSendListener {
        void onSend(View v);

        void onEmoji(String code);

        void onDelete();
    }

    /**
     * Adapts the simpler interface: addEmoji passes only the item's code, deleteEmoji ignores the
     * item, and sendGif reports this view instead of the item.
     */
    public void setEmojiOnSendListener(final EmojiOnSendListener listener) {
        setEmojiOnSendListener(new EmojiActionListener() {
            public void addEmoji(EmojiItem item) {
                listener.onEmoji(item.code);
            }

            public void deleteEmoji(EmojiItem item) {
                listener.onDelete();
            }

            public void sendGif(EmojiItem item) {
                listener.onSend(FaceView.this);
            }
        });
    }

    public void setParams(int height) {
        // The view must already have layout params, which it has once it sits in a parent layout;
        // the height is then forced and the width set to fill the parent.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = height;
        setLayoutParams(lp);
    }

    private void init(Context context) {
        inflate(context, R.layout.hj_ui_view_faceadapterview, this);

        // In the layout preview, no thread is started and no data is loaded, so the preview
        // renders without runtime data.
        if (isInEditMode()) {
            return;
        }

        // The thread must exist before loadEmojis runs, because loadEmojis may post message 301 to
        // its handler.
        initHandlerThread();

        userLevel = UserUtils.getUserLevel();

        spacing = DisplayUtils.dip2px(AppConfig.getAppContext(), 23);

        viewPager = (ViewPager) findViewById(R.id.chat_enjimotion_viewpager);
        viewPager.setOverScrollMode(OVER_SCROLL_NEVER);
        tabLayout = (LinearLayout) findViewById(R.id.chat_enjimotion_viewpager_tab);
        dotIndicator = (ViewPagerDotIndicator) findViewById(R.id.chat_enjimotion_viewpager_coucor);
        dotIndicator.setType(1);
        dotIndicator.setDotDimensions(GiftDimens.getIndicatorHeight() / 2, GiftDimens.getIndicatorHeight() * 2);
        dotIndicator.setPage(0, 0);

        if (viewType == 1) {
            tabLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) dotIndicator.getLayoutParams();
            layoutParams.bottomMargin = DisplayUtils.dip2px(AppConfig.getAppContext(), 30);
            dotIndicator.setLayoutParams(layoutParams);
        }

        if (EmojiManager.defaultEnabled) {
            loadEmojis(true);
        }

    }

    /**
     * needInit true lets a missing category-0 entry start a background load. false, as on the 1203
     * path, builds from whatever data exists, so an empty manager gives an empty pager instead of
     * another reload request.
     */
    private void loadEmojis(boolean needInit) {
        currentCategory = 0;
        EmojiPage emojiPage = EmojiManager.pageInfoMap.get(currentCategory);
        if (emojiPage == null && needInit) {
            // 表情数据未就绪,交给后台线程加载
            handler.sendEmptyMessage(301);
            return;
        }
        // Rebuilds the tab strip and points the dots at category 0 before any page is added.
        clearTabs();
        pages = new ArrayList<>();
        adapters = new ArrayList<>();
        // Categories are added in list order, which fixes the order of pages in the pager.
        for (int i = 0; i < EmojiManager.emojiPages.size(); i++) {
            addCategory(EmojiManager.emojiPages.get(i));
        }
        viewPager.setAdapter(new GridPagerAdapter(pages));
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * Type 0 pages each become a GridView with (columns + 1) / 3 columns; for example, columns 20
     * gives 7. For type 1, the loop returns at the first page whose minLevel exceeds the manager's
     * level limit, so later GIF pages of that category are not added either.
     */
    private void addCategory(EmojiCategory category) {
        if (category == null || category.pages == null || category.pages.size() <= 0) {
            return;
        }
        for (int i = 0; i < category.pages.size(); i++) {
            GridView contentView;
            EmojiGridPage emojiPage = category.pages.get(i);
            if (category.type == 0) {
                contentView = new GridView(getContext());
                FaceAdapter adapter = new FaceAdapter(getContext(), emojiPage.items, category.categoryIndex);
                contentView.setAdapter(adapter);
                adapters.add(adapter);
                contentView.setOnItemClickListener(new GridItemClickListener(this, contentView));
                contentView.setNumColumns((category.columns + 1) / 3);
                contentView.setBackgroundColor(0);
                contentView.setHorizontalSpacing(1);
                contentView.setVerticalSpacing(spacing);
                contentView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                contentView.setCacheColorHint(0);
                contentView.setSelector(R.color.hj_ui_transparent);
                contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                contentView.setGravity(Gravity.CENTER);
                pages.add(contentView);
            }
            // GIF pages are added only in the default viewType 0.
            if (viewType == 0 && category.type == 1) {
                if (EmojiManager.getInstance().getLevelLimit() < emojiPage.minLevel) {
                    return;
                }
                addGifPage(category, emojiPage);
            }
        }
    }

    /**
     * When the user's level reaches the level limit, every item is shown. Otherwise only items
     * with minLevel at or below the limit are shown; e.g. with limit 10 and user level 5, items of
     * level 3 and 10 stay and an item of level 12 is dropped. The level-10 item is then drawn
     * locked. An empty result adds no page. The grid gets columns / 2 columns, e.g. 8 gives 4.
     */
    private void addGifPage(EmojiCategory category, EmojiGridPage emojiPage) {
        GifGridView gifGridView = new GifGridView(getContext());
        int levelLimit = EmojiManager.getInstance().getLevelLimit();
        List<EmojiItem> items = new ArrayList<>();
        if (levelLimit <= UserUtils.getUserLevel()) {
            items.addAll(emojiPage.items);
        } else {
            for (int j = 0; j < emojiPage.items.size(); j++) {
                if (emojiPage.items.get(j).minLevel <= levelLimit) {
                    items.add(emojiPage.items.get(j));
                }
            }
        }

        if (items == null || items.size() <= 0) {
            return;
        }
        FaceAdapter gifAdapter = new FaceAdapter(getContext(),
                items, category.categoryIndex);
        gifGridView.setAdapter(gifAdapter);
        adapters.add(gifAdapter);
        gifGridView.setOnItemClickListener(new GifItemClickListener(this, gifGridView));

        gifGridView.setOnItemLongClickListener(new GifItemLongClickListener(this, gifGridView));

        gifGridView.setGifGridViewTouchMoveListener(new GifTouchListener(this, gifGridView));

        gifGridView.setNumColumns(category.columns / 2);
        gifGridView.setBackgroundColor(0);
        gifGridView.setHorizontalSpacing(1);
        gifGridView.setVerticalSpacing(spacing);
        gifGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gifGridView.setCacheColorHint(0);
        gifGridView.setSelector(R.color.hj_ui_transparent);
        gifGridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gifGridView.setGravity(Gravity.CENTER);
        pages.add(gifGridView);
    }

    /**
     * Empties the strip, then refills it with one 50dp tab per non-null pageInfoMap entry, looked
     * up by index 0 up to size minus 1. Each tab is tagged with its EmojiPage for
     * GifTabClickListener. Tab 0 starts highlighted and sets the dots from its page range.
     */
    private void clearTabs() {
        if (tabLayout.getChildCount() > 0) {
            tabLayout.removeAllViews();
        }
        if (tabViews.size() > 0) {
            tabViews.clear();
        }
        if (EmojiManager.pageInfoMap.size() > 0) {
            int paddingVer = DisplayUtils.dip2px(AppConfig.getAppContext(), 6);
            int width = DisplayUtils.dip2px(AppConfig.getAppContext(), 50);
            for (int i = 0; i < EmojiManager.pageInfoMap.size(); i++) {
                EmojiPage emojiPage = EmojiManager.pageInfoMap.get(i);
                if (emojiPage != null) {
                    ImageView imageView = new ImageView(getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                    imageView.setPadding(paddingVer, paddingVer, paddingVer, paddingVer);
                    imageView.setLayoutParams(lp);
                    imageView.setTag(emojiPage);

                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageResource(emojiPage.iconRes);

                    imageView.setOnClickListener(new GifTabClickListener(this));
                    if (i == 0) {
                        imageView.setBackgroundResource(R.color.hj_ui_chat_bar_back_color);
                    } else {
                        imageView.setBackgroundResource(R.color.hj_ui_transparent);
                    }

                    tabViews.add(imageView);
                    tabLayout.addView(imageView);

                    if (i == 0) {
                        int pageCount = emojiPage.pageCount;
                        int startPage = emojiPage.startPage;
                        dotIndicator.setPage(startPage, pageCount);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * tabIndex is used as a position in tabViews; an index at or beyond the tab count changes no
     * tab.
     */
    void highlightTab(int tabIndex) {
        if (tabViews.size() > tabIndex) {
            for (int i = 0; i < tabViews.size(); i++) {
                if (tabIndex == i) {
                    tabViews.get(i).setBackgroundResource(R.color.hj_ui_chat_bar_back_color);
                } else {
                    tabViews.get(i).setBackgroundResource(R.color.hj_ui_transparent);
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            // 表情加载完成,在主线程刷新
            case 1203:
                loadEmojis(false);
                return;
        }
    }


    /**
     * Holds the view weakly so that messages queued on emojiThread do not keep it alive; if the
     * view has been collected, a message is dropped.
     */
    private static class FaceHandler extends Handler {
        private WeakReference<FaceView> viewRef;

        public FaceHandler(FaceView view, Looper looper) {
            super(looper);
            viewRef = new WeakReference<FaceView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            FaceView view = viewRef.get();
            if (view == null) {
                return;
            }
            int what = msg.what;
            switch (what) {
                case 301:
                    view.reloadEmojis();
                    return;
            }
        }
    }

    /**
     * Runs on emojiThread: loads the data, then hands the rebuild back to weakHandler, because the
     * views must not be touched from the background thread.
     */
    private void reloadEmojis() {
        EmojiManager.getInstance().init();
        weakHandler.sendEmptyMessage(1203);
    }

    public void initHandlerThread() {
        // HandlerThread.getLooper blocks until the new thread has prepared its looper, so the
        // handler below is ready once this returns.
        handlerThread = new HandlerThread("emojiThread");
        handlerThread.start();
        handler = new FaceHandler(this, handlerThread.getLooper());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Creates a new thread after a detach has quit the previous one. Emojis load here only if
        // pages were never built.
        if (!isInEditMode() && handlerThread == null) {
            initHandlerThread();
            if (EmojiManager.defaultEnabled && pages == null) {
                loadEmojis(true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handlerThread != null) {
            // Quitting discards messages that have not run yet, so a pending 301 reload is lost;
            // the field is cleared so the next attach starts a new thread.
            handlerThread.quit();
            handlerThread = null;
        }
    }

    public void setScrollController(ScrollController scrollController) {
        this.scrollController = scrollController;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollController != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    scrollController.setCanScroll(false);
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_UP:
                    scrollController.setCanScroll(true);
                    scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollController != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_UP:
                    scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}

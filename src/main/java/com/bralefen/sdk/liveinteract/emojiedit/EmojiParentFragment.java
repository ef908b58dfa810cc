/*
 * Hosts a paged emoji picker: init inflates a layout holding a ViewPager and a ViewpagerIndicator,
 * and SetAdapter installs an EmojisPagerAdapter whose pages are EmojiSubFragment grids, one per
 * EmojiItem array. Each page change maps the pager position through the adapter to a dot index and
 * dot count for the indicator. The static input and backspace helpers apply a chosen emoji or a
 * delete key to an EditText. With a ScrollController set, touch events steer its scrolling and
 * interception while a gesture runs inside this view.
 */
package com.bralefen.sdk.liveinteract.emojiedit;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bralefen.detail.view.ScrollController;
import com.bralefen.sdk.base.R;
import com.bralefen.sdk.liveinteract.emoji.EmojiItem;

import java.util.ArrayList;
import java.util.List;

public class EmojiParentFragment extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private ViewPager emojisPager;
    private ViewpagerIndicator indicator;
    private EmojisPagerAdapter mEmojisAdapter;

    public EmojiParentFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EmojiParentFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiParentFragment(Context context) {
        super(context);
        init(context);
    }

    /**
     * Requires init to have run, since emojisPager is used directly; passing null clears the pager
     * and leaves the indicator as it was. With an adapter, the indicator starts on dot 0 out of
     * the adapter's page count.
     */
    public void SetAdapter(EmojisPagerAdapter _pagerAdapter) {
        mEmojisAdapter = _pagerAdapter;
        emojisPager.setAdapter(mEmojisAdapter);
        if (null != mEmojisAdapter) {
            indicator.SetCurrentIndexAndToll(0, mEmojisAdapter.GetCateSizeDurtoIndex(0));
        }
    }

    public EmojisPagerAdapter getAdapter() {
        return mEmojisAdapter;
    }

    public void init(Context context) {

        View v = LayoutInflater.from(context).inflate(R.layout.hj_ui_live_interact_emojicons, this);
        emojisPager = (ViewPager) v.findViewById(R.id.emoji_pager);
        emojisPager.setOnPageChangeListener(this);
        indicator = (ViewpagerIndicator) v.findViewById(R.id.indicator);
        getContext().getResources().getDisplayMetrics();
        SetBottomButtonStatus(0);
    }

    /**
     * Does nothing if either argument is null; otherwise inserts the emoji text at the cursor.
     */
    public static void input(EditText editText, EmojiItem emoji) {
        if (editText == null || emoji == null) {
            return;
        }

        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // A negative selection start means the field has no cursor, so the text is appended at the
        // end.
        if (start < 0) {
            editText.append(emoji.getText());
        } else {
            // min and max order the bounds because a selection may run backwards, e.g. start 5 and
            // end 2 replaces characters 2 to 5; with start equal to end this is a plain insert at
            // the cursor.
            editText.getText().replace(Math.min(start, end), Math.max(start, end),
                    emoji.getText(), 0, emoji.getText().length());
        }

    }

    public static void backspace(EditText editText) {
        // Sends a single key-down delete event to the field, so it removes text as a delete key
        // press would.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
        editText.dispatchKeyEvent(event);
    }

    /**
     * Lets a page report where it sits: its group, the number of members in that group and its own
     * index; the setter returns the object so calls can be chained.
     */
    public static interface EmojiFragmentStub {

        int GetGroupIndex();

        int GetGroupMemberCount();

        int GetMemberIndexInGroup();

        Object SetGroupMemberCountAndGroupIndexAndMemberIndexInGroup(int n_group_num, int n_group_index, int n_member_index);
    }

    /**
     * Every page is built as a view up front, so the pager adds and removes the same instances
     * instead of creating new ones.
     */
    public static class EmojisPagerAdapter extends PagerAdapter {

        private Context context;
        List<EmojiItem[]> m_emoji_data;
        EmojiSubFragment.EmojiSubFragmentListenner m_emoji_listner;
        WordEmojiSubFragment.WordEmojiSubFragmentListenner m_word_emoji_listner;
        List<RelativeLayout> views = new ArrayList<>();

        public EmojisPagerAdapter(Context _context,
                                  List<EmojiItem[]> _emoji_data, EmojiSubFragment.EmojiSubFragmentListenner _listenner,
                                  WordEmojiSubFragment.WordEmojiSubFragmentListenner _word_listenner) {
            super();
            context = _context;
            m_emoji_data = _emoji_data;
            m_emoji_listner = _listenner;
            m_word_emoji_listner = _word_listenner;

            for (int i = 0; i < m_emoji_data.size(); i++) {
                if (i < m_emoji_data.size()) {
                    EmojiSubFragment emoji_fragment = new EmojiSubFragment(_context);
                    // Each page is told the total page count, group 0 and its own position i, then
                    // filled with its items and wired to the shared click listener.
                    emoji_fragment.SetGroupMemberCountAndGroupIndexAndMemberIndexInGroup(m_emoji_data.size(), 0, i);
                    emoji_fragment.setData(m_emoji_data.get(i));
                    emoji_fragment.SetListener(m_emoji_listner);
                    views.add(emoji_fragment);
                }
            }
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                container.removeView(views.get(position));
            } catch (Exception e) {
            }
        }

        @Override
        public int getCount() {
            // The page count must equal views.size(), since positions index straight into views.
            return m_emoji_data.size();
        }

        /**
         * Positions at or past the list size would map to group 1; since getCount equals that
         * size, positions the pager supplies always fall in group 0.
         */
        public int GetGroupIndex(int n_index_in_adapter) {
            return n_index_in_adapter >= (m_emoji_data.size()) ? 1 : 0;
        }

        public int GetGroupSubIndex(int n_index_in_adapter) {
            // Example with 3 pages: position 2 gives sub-index 2, and a position of 4 would give 4
            // - 3 = 1 in group 1.
            return n_index_in_adapter >= (m_emoji_data.size()) ? (n_index_in_adapter - m_emoji_data.size()) : n_index_in_adapter;
        }

        /**
         * Returns the dot count for a group: the page count for group 0 and 0 otherwise, which
         * SetCurrentIndexAndToll rejects, leaving the indicator unchanged.
         */
        public int GetCateSizeDurtoIndex(int n_group_index) {
            if (0 == n_group_index) {
                return m_emoji_data.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    ;

    private ScrollController mScrollController = null;

    public void setScrollController(ScrollController scrollController) {
        mScrollController = scrollController;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mScrollController != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mScrollController.setCanScroll(false);
                    mScrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    mScrollController.setCanScroll(true);
                    mScrollController.requestDisallowInterceptTouchEvent(false);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    mScrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    mScrollController.requestDisallowInterceptTouchEvent(false);
                    break;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mScrollController != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mScrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    mScrollController.requestDisallowInterceptTouchEvent(false);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    mScrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    mScrollController.requestDisallowInterceptTouchEvent(false);
                    break;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (null != mEmojisAdapter) {
            indicator.SetCurrentIndexAndToll(mEmojisAdapter.GetGroupSubIndex(position), mEmojisAdapter.GetCateSizeDurtoIndex(mEmojisAdapter.GetGroupIndex(position)));
            SetBottomButtonStatus(mEmojisAdapter.GetGroupIndex(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void SetBottomButtonStatus(int n_group_index) {

    }
}

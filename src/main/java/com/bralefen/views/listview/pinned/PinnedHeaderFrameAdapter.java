/*
 * Turns data grouped in sections into one flat adapter list, where each section takes one header
 * row followed by its child rows. Subclasses supply the section count, the child counts and the
 * views, and the final getView and lookup methods map flat positions to a section and child index.
 * Counts and position lookups are computed lazily and stored in sparse arrays, and
 * notifyDataSetChanged or notifyDataSetInvalidated clears all of them, so subclasses must call one
 * of these after changing data or the stored values go stale. A weak map records which kind of row
 * each returned view was built for, so a header view is never recycled as a child row or the other
 * way round.
 */
package com.bralefen.views.listview.pinned;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class PinnedHeaderFrameAdapter extends BaseAdapter implements PinnedHeader {

    private static final int TYPE_SECTION_DEFAULT = 0;
    private static final int TYPE_ITEM_DEFAULT = 1;
    private static final int TYPE_COUNT_DEFAULT = 2;

    /**
     * -1 means not yet computed; clear() resets both counts to this.
     */
    private int mCount = -1;
    private int mSectionCount = -1;

    private SparseArray<Integer> mSectionPositionArray = null;
    private SparseArray<Integer> mSectionItemPositionArray = null;
    private SparseArray<Integer> mSectionItemCount = null;
    private SparseArray<Boolean> mSectionHeaderArray = null;

    /**
     * One header view per section view type, used by getSectionViewCache when there are more than
     * the two default view types.
     */
    private Map<Integer, View> mCacheHeaderMap = null;
    /**
     * Weak keys let views the list drops be garbage collected without being removed here.
     */
    private WeakHashMap<View, Integer> mViewTagMap = new WeakHashMap<View, Integer>();

    public PinnedHeaderFrameAdapter() {
        super();
        mCount = -1;
        mSectionCount = -1;
        mSectionPositionArray = new SparseArray<Integer>();
        mSectionItemPositionArray = new SparseArray<Integer>();
        mSectionItemCount = new SparseArray<Integer>();
        mSectionHeaderArray = new SparseArray<Boolean>();
        mCacheHeaderMap = new HashMap<Integer, View>();
    }

    @Override
    public void notifyDataSetChanged() {
        clear();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        clear();
        super.notifyDataSetInvalidated();
    }

    private void clear() {
        mCount = -1;
        mSectionCount = -1;
        mSectionPositionArray.clear();
        mSectionItemPositionArray.clear();
        mSectionItemCount.clear();
        mSectionHeaderArray.clear();
        mCacheHeaderMap.clear();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT_DEFAULT;
    }

    @Override
    public int getSectionViewType(int section) {
        return TYPE_SECTION_DEFAULT;
    }

    @Override
    public int getSectionChildViewType(int section, int itemPosition) {
        return TYPE_ITEM_DEFAULT;
    }

    @Override
    public final int getItemViewType(int position) {
        if (isSectionHeader(position)) {
            return getSectionViewType(getSectionPosition(position));
        }
        return getSectionChildViewType(getSectionPosition(position), getItemPositionInSection(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (isSectionHeader(position)) {
            /* 类型不匹配的convertView不复用 */
            view = getSectionView(getSectionPosition(position), (getViewTag(convertView) == TYPE_ITEM_DEFAULT) ? null : convertView, parent);
            setViewTag(view, TYPE_SECTION_DEFAULT);
        } else {
            view = getItemView(getSectionPosition(position), getItemPositionInSection(position), (getViewTag(convertView) == TYPE_SECTION_DEFAULT) ? null : convertView, parent);
            setViewTag(view, TYPE_ITEM_DEFAULT);
        }
        return view;
    }

    @Override
    public final View getSectionViewCache(int section, View convertView, ViewGroup parent) {
        if (getViewTypeCount() == TYPE_COUNT_DEFAULT) {
            return getSectionView(section, convertView, parent);
        }

        int viewType = getSectionViewType(section);
        if (convertView == null) {
            convertView = getSectionView(section, convertView, parent);
            mCacheHeaderMap.put(viewType, convertView);
        } else {
            View cacheView = mCacheHeaderMap.get(viewType);
            convertView = getSectionView(section, cacheView, parent);
            if (cacheView == null) {
                mCacheHeaderMap.put(viewType, convertView);
            }
        }
        return convertView;
    }

    @Override
    public final int getSectionPosition(int position) {
        Integer cache = mSectionPositionArray.get(position);
        if (cache != null) {
            return cache.intValue();
        }
        int allCount = 0;
        for (int i = 0; i < getSectionCountCached(); i++) {
            int count = getItemCountInSectionCached(i);
            if (allCount <= position && position <= allCount + count) {
                mSectionPositionArray.put(position, i);
                return i;
            }
            allCount += count + 1;
        }
        return 0;
    }

    @Override
    public final int getItemPositionInSection(int position) {
        Integer cache = mSectionItemPositionArray.get(position);
        if (cache != null) {
            return cache.intValue();
        }
        int allCount = 0;
        for (int i = 0; i < getSectionCountCached(); i++) {
            int count = getItemCountInSectionCached(i);
            if (allCount <= position && position <= allCount + count) {
                int ip = position - allCount - 1;
                mSectionItemPositionArray.put(position, ip);
                return ip;
            }
            allCount += count + 1;
        }
        return 0;
    }

    @Override
    public final boolean isSectionHeader(int position) {
        Boolean cache = mSectionHeaderArray.get(position);
        if (cache != null) {
            cache.booleanValue();
        }
        boolean header = false;
        int allCount = 0;
        for (int i = 0; i < getSectionCountCached(); i++) {
            if (position == allCount) {
                header = true;
                break;
            } else if (position < allCount) {
                break;
            }
            allCount += 1 + getItemCountInSectionCached(i);
        }
        mSectionHeaderArray.put(position, header);
        return header;
    }

    @Override
    public boolean isSectionChildVisible(int section) {
        return true;
    }

    @Override
    public final int getCount() {
        if (mCount >= 0) {
            return mCount;
        }

        int count = 0;
        int sectionCount = getSectionCountCached();
        for (int i = 0; i < sectionCount; i++) {
            count += getItemCountInSectionCached(i);
        }
        count += sectionCount;
        mCount = count;
        return count;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public final int getSectionCountCached() {
        if (mSectionCount >= 0) {
            return mSectionCount;
        }

        mSectionCount = getSectionCount();
        return mSectionCount;
    }

    public final int getItemCountInSectionCached(int section) {
        // A section whose children are hidden counts 0 children but still keeps its header row,
        // and the count is stored either way.
        Integer cache = mSectionItemCount.get(section);
        if (cache != null) {
            return cache.intValue();
        }

        int count = 0;
        if (isSectionChildVisible(section)) {
            count = getItemCountInSection(section);
        }
        mSectionItemCount.put(section, count);
        return count;
    }

    private void setViewTag(View view, int type) {
        if (view != null) {
            mViewTagMap.put(view, type);
        }
    }

    /**
     * Views not built by getView, and null, give IGNORE_ITEM_VIEW_TYPE, which matches neither tag
     * checked in getView.
     */
    private int getViewTag(View view) {
        if (view != null && mViewTagMap.containsKey(view)) {
            return mViewTagMap.get(view).intValue();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

}

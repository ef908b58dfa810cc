/*
 * Sectioned list source. Items are addressed by section and in-section position. Flat list
 * positions map back through getSectionPosition, getItemPositionInSection and isSectionHeader.
 * Headers and children have separate view-type methods. getSectionViewCache gives a header view
 * that can be drawn outside the list rows, as PinnedHeaderRefreshListView does for its pinned
 * header.
 */
package com.bralefen.views.listview.pinned;

import android.view.View;
import android.view.ViewGroup;

/**
 * 分组列表：每组一个头部，后跟组内的行
 */
public interface PinnedHeader {

	int getSectionCount();

	int getItemCountInSection(int section);

	Object getSectionItem(int section);

	Object getChildItem(int section, int position);

	View getSectionView(int section, View convertView, ViewGroup parent);

	View getItemView(int section, int position, View convertView, ViewGroup parent);

	int getSectionViewType(int section);

	int getSectionChildViewType(int section, int itemPosition);

	View getSectionViewCache(int section, View convertView, ViewGroup parent);

	int getSectionPosition(int position);

	int getItemPositionInSection(int position);

	boolean isSectionHeader(int position);

	boolean isSectionChildVisible(int section);
}

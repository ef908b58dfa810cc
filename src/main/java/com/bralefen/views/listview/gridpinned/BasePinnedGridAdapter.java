/*
 * Lays out sectioned grid cells in rows on top of PinnedHeaderFrameAdapter: each section's cells
 * are packed into horizontal LinearLayout rows of up to getColumnCount cells, with each cell built
 * by getGridView for its section. Cell and row counts are cached per section in SparseArrays, and
 * the cell count of each row is cached in a map. Column count, width and spacing are cached in
 * fields, where -1 means not yet computed. Both notify methods clear all of these before
 * notifying, so changed data is recomputed on the next layout pass.
 */
package com.bralefen.views.listview.gridpinned;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.bralefen.views.listview.pinned.PinnedHeaderFrameAdapter;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePinnedGridAdapter extends PinnedHeaderFrameAdapter implements
		PinnedGrid {

	private Context context = null;
	private int columnCount = -1;
	private int columnWidth = -1;
	private int horizontalSpacing = -1;
	private int verticalSpacing = -1;
	/**
	 * Maps a section to its cell count from getGridCount.
	 */
	private SparseArray<Integer> sectionChildCountArray = null;
	/**
	 * Maps a section to its row count, as returned by getItemCountInSection.
	 */
	private SparseArray<Integer> sectionChildRowsCountArray = null;
	/**
	 * Maps a "section-row" key, such as "2-0", to the number of cells in that row.
	 */
	private Map<String, Integer> columnCountMap = null;

	public BasePinnedGridAdapter(Context context) {
		this.context = context;
		this.columnCountMap = new HashMap<String, Integer>();
		this.sectionChildCountArray = new SparseArray<Integer>();
		this.sectionChildRowsCountArray = new SparseArray<Integer>();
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
		this.columnCount = -1;
		this.columnWidth = -1;
		this.columnCountMap.clear();
		this.sectionChildCountArray.clear();
		this.sectionChildRowsCountArray.clear();
		this.horizontalSpacing = -1;
		this.verticalSpacing = -1;
	}

	@Override
	public int getContentViewWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public final int getColumnWidth() {

		if (columnWidth == -1) {
			
			// Uses the same width formula for every section: (width - padding - spacing * (columns
			// - 1)) / columns, rounded down.
			columnWidth = (getContentViewWidth() - getPaddingLeft()
					- getPaddingRight() - getHorizontalSpacingCached()
					* (getColumnCountCached() - 1))
					/ getColumnCountCached();
		}
		
		return columnWidth;
	}

	/**
	 * 在某次循环中重复调用该方法，比较耗时，做Cache优化
	 */
	private int getVerticalSpacingCached() {

		if (verticalSpacing == -1) {
			verticalSpacing = getVerticalSpacing();
		}

		return verticalSpacing;
	}

	/**
	 * 在某次循环中重复调用该方法，比较耗时，做Cache优化
	 */
	private int getHorizontalSpacingCached() {

		if (horizontalSpacing == -1) {
			horizontalSpacing = getHorizontalSpacing();
		}

		return horizontalSpacing;
	}

	@Override
	public final int getItemCountInSection(int section) {
		
		Integer childRowCount = sectionChildRowsCountArray.get(section);

		if (childRowCount != null) {
			return childRowCount;
		}

		int gridCount = getGridCountCached(section);

		// Ceiling division per section: 7 cells in 3 columns give 2 + 1 = 3 rows, and an empty
		// section has 0 rows.
		int tempRowCount = gridCount / getColumnCountCached()
				+ (gridCount % getColumnCountCached() > 0 ? 1 : 0);

		sectionChildRowsCountArray.put(section, tempRowCount);

		return tempRowCount;
	}

	private int getColumnsCached(int section, int row) {

		Integer columnCount = columnCountMap.get(section + "-" + row);

		if (columnCount != null) {
			return columnCount;
		}

		int tempColumnCount = 0;

		// Every row is checked and cached, not only the last one: row 2 of a 7-cell section in 3
		// columns gives 9 > 7, so 7 - 6 = 1 cell.
		if ((row + 1) * getColumnCountCached() > getGridCountCached(section)) {

			tempColumnCount = getGridCountCached(section) - getColumnCountCached()
					* row;

		} else {

			tempColumnCount = getColumnCountCached();
		}

		columnCountMap.put(section + "-" + row, tempColumnCount);

		return tempColumnCount;
	}

	private int getColumnCountCached() {

		if (columnCount == -1) {
			columnCount = getColumnCount();
		}

		return columnCount;
	}

	private int getGridCountCached(int section) {

		Integer gridCount = sectionChildCountArray.get(section);

		if (gridCount != null) {
			return gridCount;
		}

		int tempCount = getGridCount(section);

		sectionChildCountArray.put(section, tempCount);

		return tempCount;
	}

	@Override
	public final Object getChildItem(int section, int row) {
		// No child objects are exposed; rows are described only by their section and row index.
		return null;
	}

	@Override
	public View getItemView(int section, int row, View convertView,
			ViewGroup parent) {

		if (convertView == null) {
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			convertView = layout;
			addLayoutChild(layout, section, row, parent);
			
		} else {

			int columns = getColumnsCached(section, row);
			LinearLayout layout = (LinearLayout) convertView;

			// A recycled row whose cell count differs from the target row, as with a section's
			// short last row, is cleared and refilled.
			if (layout.getChildCount() != columns) {
				layout.removeAllViews();
				addLayoutChild(layout, section, row, parent);
				
			} else {
				for (int i = 0; i < columns; i++) {
					// The cell index is counted within the section, for example row 1, column 2
					// with 3 columns is cell 5 of that section.
					View grid = getGridView(section, row
							* getColumnCountCached() + i,
							layout.getChildAt(i), parent);
					
					setChildLayoutParams(grid, i);
					// Re-inserting at the same index lets a different view returned by getGridView
					// take the old child's slot.
					layout.removeViewAt(i);
					layout.addView(grid, i);
				}
			}
		}

		return convertView;
	}

	private void addLayoutChild(LinearLayout layout, int section, int row,
			ViewGroup parent) {

		int columns = getColumnsCached(section, row);

		for (int i = 0; i < columns; i++) {

			View grid = getGridView(section,
					row * getColumnCountCached() + i, null, parent);
			setChildLayoutParams(grid, i);
			layout.addView(grid);
		}
	}

	private void setChildLayoutParams(View grid, int index) {

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) grid.getLayoutParams();

		if (params == null) {
			params = new LinearLayout.LayoutParams(getColumnWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			params.width = getColumnWidth();
		}
		
		// 设置左右间距
		if (index >= 1) {
			// Gives columns-1 gaps per full row, matching what getColumnWidth subtracts.
			params.leftMargin = getHorizontalSpacingCached();
		}
		
		// 设置上下间距
		if (getVerticalSpacingCached() > 0) {
			// When the spacing is 0 this is skipped, so a reused cell's params keep whatever
			// bottom margin they already had.
			params.bottomMargin = getVerticalSpacingCached();
		}
		
		
		grid.setLayoutParams(params);
	}

	/**
	 * Padding and spacing default to zero; subclasses override them.
	 */
	@Override
	public int getPaddingLeft() {
		return 0;
	}

	@Override
	public int getPaddingRight() {
		return 0;
	}

	@Override
	public int getHorizontalSpacing() {
		return 0;
	}

	@Override
	public int getVerticalSpacing() {
		return 0;
	}

}

/*
 * Packs a flat sequence of grid cells into rows for a list: each list item is a horizontal
 * LinearLayout holding up to getColumnCount cells, each cell built by getGridView. The row count,
 * column width, spacings, column count, cell count and last-row width are computed lazily and
 * cached in fields, where -1 means not yet computed. Both notify methods reset these caches before
 * notifying, so the next layout pass reads fresh data. Padding and spacing default to 0, and the
 * content width defaults to the screen width.
 */
package com.bralefen.views.listview.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public abstract class BaseGridAdapter extends BaseAdapter implements Grid {

	private Context context = null;
	/**
	 * Number of rows, not cells.
	 */
	private int count = -1;
	private int gridCount = -1;
	private int columnCount = -1;
	private int columnWidth = -1;
	/**
	 * Number of cells in the final row, which may be fewer than the column count.
	 */
	private int columnNumLastRow = -1;
	private int horizontalSpacing = -1;
	private int verticalSpacing = -1;

	public BaseGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void notifyDataSetChanged() {
		// The caches are reset before listeners are told, so a getCount call made during the
		// notification recomputes.
		clear();
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		clear();
		super.notifyDataSetInvalidated();
	}

	private void clear() {
		this.count = -1;
		this.columnCount = -1;
		this.gridCount = -1;
		this.columnWidth = -1;
		this.horizontalSpacing = -1;
		this.verticalSpacing = -1;
		this.columnNumLastRow = -1;
	}

	@Override
	public final int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public final int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public final int getCount() {
		if (count == -1) {
			// Ceiling division of cells by columns: 10 cells in 3 columns give 3 + 1 = 4 rows, 9
			// cells give 3, and 0 cells give 0. The column count must be positive because it is
			// the divisor.
			count = getGridCountCached() / getColumnCountCached()
					+ (getGridCountCached() % getColumnCountCached() > 0 ? 1
							: 0);
		}

		return count;
	}

	@Override
	public int getContentViewWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public final int getColumnWidth() {

		if (columnWidth == -1) {
			// Shares the remaining width evenly after padding and the columns-1 gaps: a width of
			// 1080, spacing 10 and 3 columns give (1080 - 20) / 3 = 353, and integer division
			// drops the remainder.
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
	public final Object getItem(int position) {
		// No item objects are exposed; the item id is simply the row position.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			convertView = layout;
			addItem(layout, position, parent);
		} else {

			int gridCount = getColumnsCached(position);
			LinearLayout layout = (LinearLayout) convertView;

			// Counts differ when a short last row is recycled for a full row or the reverse, so
			// the row is rebuilt from scratch.
			if (layout.getChildCount() != gridCount) {
				layout.removeAllViews();
				addItem(layout, position, parent);

			} else {
				for (int i = 0; i < gridCount; i++) {
					// The cell index is row times columns plus column: row 2, column 1 with 3
					// columns is cell 7. The old child is passed in for reuse.
					View gridView = getGridView(position
							* getColumnCountCached() + i, layout.getChildAt(i),
							parent);
					setChildLayoutParams(gridView, i);
					// Removing and re-adding at the same index lets a newly created view replace
					// the old child while the order is kept.
					layout.removeViewAt(i);
					layout.addView(gridView, i);
				}
			}
		}

		return convertView;
	}

	private void addItem(LinearLayout layout, int position, ViewGroup parent) {
		int gridCount = getColumnsCached(position);

		for (int i = 0; i < gridCount; i++) {

			View gridView = getGridView(position * getColumnCountCached() + i,
					null, parent);
			setChildLayoutParams(gridView, i);
			layout.addView(gridView);
		}
	}

	private void setChildLayoutParams(View gridView, int index) {

		// Cells must carry LinearLayout params or none; null params are replaced with new ones.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();

		if (params == null) {
			params = new LinearLayout.LayoutParams(getColumnWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		} else {
			params.width = getColumnWidth();
		}

		// 设置左右间距
		if (index > 0) {
			// Only cells after the first get a left margin, which gives the columns-1 gaps that
			// getColumnWidth subtracts.
			params.leftMargin = getHorizontalSpacingCached();
		}
		// 设置上下间距
		params.bottomMargin = getVerticalSpacingCached();
		// The bottom margin is always written here, including when the spacing is 0.
		gridView.setLayoutParams(params);
	}

	private int getColumnsCached(int position) {

		// Only the last row can be short, and its width is cached once: 10 cells in 3 columns at
		// row 3 give 12 > 10, so 10 - 9 = 1 cell; 9 cells at row 2 give 9, which is not greater
		// than 9, so the row is full.
		if (position == getCount() - 1) {
			if (columnNumLastRow == -1) {
				if ((position + 1) * getColumnCountCached() > getGridCountCached()) {
					columnNumLastRow = getGridCountCached() - position
							* getColumnCountCached();
				} else {
					columnNumLastRow = getColumnCountCached();
				}
			}

			return columnNumLastRow;
		} else {
			return getColumnCountCached();
		}
	}

	private int getColumnCountCached() {

		if (columnCount == -1) {
			columnCount = getColumnCount();
		}

		return columnCount;

	}

	private int getGridCountCached() {

		if (gridCount == -1) {
			gridCount = getGridCount();
		}

		return gridCount;

	}

	/**
	 * Padding and spacing default to zero; subclasses override them to change the column width and
	 * margins.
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

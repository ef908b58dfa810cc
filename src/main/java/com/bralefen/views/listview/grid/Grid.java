/*
 * A grid built on a list: the cell count, columns per row, each cell's view, and the widths,
 * padding and spacing used to size the cells.
 */
package com.bralefen.views.listview.grid;

import android.view.View;
import android.view.ViewGroup;

/**
 * 以列表实现的网格：每行放 getColumnCount() 个格子
 */
public interface Grid {

	int getGridCount();

	int getColumnCount();

	View getGridView(int position, View convertView, ViewGroup parent);

	int getContentViewWidth();

	int getColumnWidth();

	int getPaddingLeft();

	int getPaddingRight();

	int getHorizontalSpacing();

	int getVerticalSpacing();
}

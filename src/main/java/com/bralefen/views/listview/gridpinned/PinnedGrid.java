/*
 * Like the flat grid but split into sections: the cell count and cell views take a section index,
 * while the column count, widths, padding and spacing are shared by all sections.
 */
package com.bralefen.views.listview.gridpinned;

import android.view.View;
import android.view.ViewGroup;

/**
 * 分组网格：每组一个头部，组内的格子每行放 getColumnCount() 个
 */
public interface PinnedGrid {

	int getGridCount(int section);

	int getColumnCount();

	View getGridView(int section, int position, View convertView, ViewGroup parent);

	int getContentViewWidth();

	int getColumnWidth();

	int getPaddingLeft();

	int getPaddingRight();

	int getHorizontalSpacing();

	int getVerticalSpacing();
}

/*
 * Supplies a RefreshHeaderMum for the given context as the pull-to-refresh header.
 */
package com.bralefen.views.listview.header;

import android.content.Context;

/**
 * 刷新头部的创建
 */
public class HeaderFactory {

	public static AbsRefreshHeader getMum(Context context) {
		return new RefreshHeaderMum(context);
	}
}

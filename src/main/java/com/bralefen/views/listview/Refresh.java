package com.bralefen.views.listview;

/**
 * 刷新列表对外的控制接口
 */
public interface Refresh {

	/** 下拉刷新完成 */
	void setHeaderRefreshFinish(boolean success);

	/** 上拉加载完成 */
	void setFooterRefreshFinish();

	/** 代码触发下拉刷新 */
	void refreshByClick();

	/** 没有更多数据 */
	void setFooterRefreshNoMore(boolean isNoMore);

	/** 无论何种情况都显示footer */
	void setShowFooterIgnoreAnyCase(boolean isShow);
}

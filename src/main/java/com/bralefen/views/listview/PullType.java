/*
 * What is being dragged: nothing, the refresh header, or the load-more footer.
 */
package com.bralefen.views.listview;

/**
 * 当前拖动的对象
 */
public enum PullType {
	RESET, PULL_HEADER, PULL_FOOTER
}

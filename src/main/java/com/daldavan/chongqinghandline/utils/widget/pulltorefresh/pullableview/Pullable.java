/*
 * Lets a content view tell PullToRefreshLayout when it may be pulled down or up.
 */
package com.daldavan.chongqinghandline.utils.widget.pulltorefresh.pullableview;

/**
 * PullToRefreshLayout 的内容视图实现此接口以决定何时可以下拉刷新或上拉加载.
 */
public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}

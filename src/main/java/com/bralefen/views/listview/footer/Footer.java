/*
 * Transitions of a load-more footer among the normal, refreshing and no-more states; each method
 * names its from and to states.
 */
package com.bralefen.views.listview.footer;

/**
 * 加载更多footer：各状态之间的切换动作
 */
public interface Footer {

	void action_normal_to_refresh();

	void action_normal_to_nomore();

	void action_refresh_to_normal();

	void action_refresh_to_nomore();

	void action_nomore_to_normal();

	void action_nomore_to_refresh();
}

/*
 * Pull-to-refresh header: two tip text views, setting or changing the visible height while pulled,
 * a tips toggle, and one method for each transition among the normal, ready, refreshing, success
 * and failed states.
 */
package com.bralefen.views.listview.header;

import android.widget.TextView;

/**
 * 刷新头部：高度变化和各状态之间的切换动作
 */
public interface RefreshHeaderInterface {

	TextView getTipsStatusTv();

	TextView getTipsContentTv();

	void setVisiableHeight(int visiableHeight);

	void updateHeaderHeight(int delta);

	void setShowTips(boolean show);

	void action_normal_to_ready();

	void action_normal_to_refresh();

	void action_ready_to_refresh();

	void action_ready_to_normal();

	void action_refresh_to_success();

	void action_refresh_to_failed();

	void action_refresh_to_normal();

	void action_success_to_normal();

	void action_failed_to_normal();
}

/*
 * Shows a dialog menu for a feed whose action entry deletes that feed. The dialog is built on the
 * first show and reused afterwards. Tapping the delete entry fires onDeleteStart, queues a delete
 * request carrying the feed id, and closes the dialog. DeleteFeedListener then reports success or
 * failure through the same callback.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.utils.DisplayUtils;
import com.bralefen.sdk.liveplay.R;

public class FeedMoreMenu implements View.OnClickListener {

	private String feedId;

	private Dialog dialog;
	private View rootView;

	private TextView reportView;
	private View saveView;
	private View saveDivider;
	private boolean showSaveOption;

	/**
	 * Package-private so DeleteFeedListener can read it when the response arrives; while it is
	 * null, no events are reported.
	 */
	FeedMenuCallback callback;
	
	/**
	 * Handed back to onDeleteSuccess so the caller can tell which item was deleted.
	 */
	Object target;
	
	public static interface FeedMenuCallback {
		void onDeleteStart();
		void onDeleteSuccess(Object target);
		void onDeleteFailed();
	}

	public void show(Context context, View v) {
		// The dialog is created from the first Context passed in and reused by later calls, even
		// if they pass another Context.
		if (dialog == null) {
			initDialog(context);
		}

		if (showSaveOption) {
			saveDivider.setVisibility(View.VISIBLE);
			saveView.setVisibility(View.VISIBLE);
		} else {
			saveDivider.setVisibility(View.GONE);
			saveView.setVisibility(View.GONE);
			// With the save entry hidden, the delete entry is the only action, so it takes the
			// single-button background.
			reportView.setBackgroundResource(R.drawable.hj_ui_btn_selector_single);
		}
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = DisplayUtils.getHeight();
		params.width = DisplayUtils.getWidth();
		window.setAttributes(params);
		dialog.show();
	}

	public void setCallback(FeedMenuCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Must be called before the delete entry is tapped, because deleteFeed sends feedId as the
	 * relateid parameter.
	 */
	public void setTarget(String feedId, Object target) {
		this.feedId = feedId;
		this.target = target;
	}

	private void initDialog(Context context) {
		rootView = LayoutInflater.from(context).inflate(R.layout.hj_ui_detail_more_popup_menu, null);
		dialog = new Dialog(context, R.style.hj_ui_dialog_popup_style);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(rootView, lp);
		dialog.setCanceledOnTouchOutside(true);

		View cancelButton = rootView.findViewById(R.id.cancel_tv);
		cancelButton.setOnClickListener(this);
		reportView = (TextView) rootView.findViewById(R.id.video_action_report);
		saveView = rootView.findViewById(R.id.video_action_save);
		saveDivider = rootView.findViewById(R.id.video_save_divider);
		saveView.setOnClickListener(this);
		reportView.setOnClickListener(this);
		// The report view is relabelled with the delete string, and onClick treats its id as the
		// delete action.
		reportView.setText(R.string.hj_ui_common_delete);
	}

	private void deleteFeed() {
		if (callback != null) {
			// Fires before the request is queued, so callers always see the start before either
			// success or failure.
			callback.onDeleteStart();
		}
		DeleteFeedListener listener = new DeleteFeedListener(this);
		ModelRequest request = new ModelRequest(HttpConstant.FEED.delFeed, listener);
		request.addGetParameter("relateid", feedId);
		HttpClient.addRequest(request);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.video_action_report){
			deleteFeed();
			dialog.dismiss();
		}else if (id == R.id.cancel_tv){
			dialog.dismiss();
		}
	}
}

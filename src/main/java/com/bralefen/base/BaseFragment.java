/*
 * Fragment base that keeps the host Activity once attached, and a flag that work finishing later
 * can check to learn whether onDestroy has run.
 */
package com.bralefen.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	protected Activity activity;
	private boolean fragmentDestroyed;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		// Reset on every attach, so a re-attached fragment reads as alive again.
		fragmentDestroyed = false;
	}

	@Override
	public void onDestroy() {
		fragmentDestroyed = true;
		super.onDestroy();
	}

	public boolean isFragmentDestroyed() {
		return fragmentDestroyed;
	}
}

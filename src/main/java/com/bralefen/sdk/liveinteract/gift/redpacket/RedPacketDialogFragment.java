/*
 * Hosts the red-packet send dialog. A factory packs type, live id, author and watcher count into
 * arguments, onCreate reads them back, and onViewCreated builds a title indicator over a ViewPager
 * of child fragments. Tapping a title moves the pager, and the close button hides the keyboard
 * before dismissing. The chat listener lives only in a field set by the caller, and child
 * fragments fetch it through getListener after a successful send.
 */
package com.bralefen.sdk.liveinteract.gift.redpacket;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.liveinteract.gift.callback.ChatMessageListener;
import com.bralefen.sdk.liveinteract.gift.view.FragmentListPagerAdapter;
import com.bralefen.sdk.liveinteract.gift.view.ViewPagerTitleIndicator;

import java.util.ArrayList;
import java.util.List;

public class RedPacketDialogFragment extends DialogFragment implements View.OnClickListener,
		ViewPagerTitleIndicator.OnTitleSelectedListener {
	public static final String TAG = "g";

	private int type;
	private String liveId;
	private AuthorBean author;
	private int watcherCount;
	ViewPagerTitleIndicator titleIndicator = null;
	private ViewPager viewPager = null;


	/**
	 * The argument keys here must match those read in onCreate; a mismatched key leaves the field
	 * at its default.
	 */
	public static RedPacketDialogFragment newInstance(int type, String liveId, AuthorBean author, int count) {
		RedPacketDialogFragment fragment = new RedPacketDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("type", type);
		arguments.putString("liveid", liveId);
		arguments.putParcelable("auchor", author);
		arguments.putInt("watchers", count);
		fragment.setArguments(arguments);
		return fragment;
	}


	/**
	 * Not kept in the arguments bundle, so a dialog rebuilt by the system has a null listener
	 * until setListener is called again; readers check for null.
	 */
	private ChatMessageListener listener = null;

	public void setListener(ChatMessageListener listener) {
		this.listener = listener;
	}

	public ChatMessageListener getListener() {
		return listener;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called in onCreate because the style has to be set before the dialog is created.
		setStyle(STYLE_NORMAL, R.style.hj_ui_dialog_popup_style);

		Bundle arguments = getArguments();
		// With no arguments, type stays 0 and the other fields stay null or 0, which leads to the
		// two-page branch in onViewCreated.
		if (arguments != null) {
			this.type = arguments.getInt("type");
			this.liveId = arguments.getString("liveid");
			this.author = arguments.getParcelable("auchor");
			this.watcherCount = arguments.getInt("watchers");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hj_ui_live_interact_popup_send_red_packet, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleIndicator = (ViewPagerTitleIndicator)view.findViewById(R.id.hs_title);

		titleIndicator.setIndicatorColorResId(R.color.hj_ui_red_packet_tab_selected);
		titleIndicator.setTextColorStateList(view.getResources().getColorStateList(R.color.hj_ui_red_packet_tab_selector));
		titleIndicator.setTextViewSize(14);
		titleIndicator.setOnTitleSelectedListener(this);

		viewPager = (ViewPager)view.findViewById(R.id.vp_stars);

		List<String> titles = new ArrayList<>(2);
		List<Fragment> fragments = new ArrayList<>(2);

		titles.add("送主播");
		titles.add("群红包");

		// Each title gets an equal share of the screen width; for example, 1080 px over two titles
		// gives 540 px per column.
		titleIndicator.setColumnWidth(getResources().getDisplayMetrics().widthPixels  / titles.size());
		titleIndicator.populateTitles(titles, 0);
		// Type 2 shows only the group page: one fragment, the second title marked, and the
		// indicator collapsed to zero height so it takes no space.
		if (type == 2) {
			fragments.add(GroupRedPacketFrament.newInstance(author, liveId, watcherCount, type));
			titleIndicator.setTitleSelected(1);
			titleIndicator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		} else {
			// The order of adds fixes page indices, with 0 for the single packet and 1 for the
			// group packet, matching the title order.
			fragments.add(SingleRedPacketFragment.newInstance(author, liveId));
			fragments.add(GroupRedPacketFrament.newInstance(author, liveId, watcherCount, type));
			titleIndicator.setTitleSelected(0);
		}

		// The child fragment manager ties the pages to this dialog, which is how
		// SingleRedPacketFragment finds this dialog through getParentFragment.
		FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(pageChangeListener);
		view.findViewById(R.id.tv_close).setOnClickListener(this);
	}

	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_close) {
			hideKeyboard(view);
			dismiss();
		}
	}

	/**
	 * Uses the clicked view's window token, so any soft keyboard showing in this window closes
	 * before dismiss.
	 */
	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	//viewpager title change listener
	@Override
	public void onTitleSelected(int position) {
		// The title position is used directly as the page index, which holds only while titles and
		// fragments are added in the same order.
		viewPager.setCurrentItem(position);

	}

}

/*
 * A horizontally paged gift picker. setGifts takes one gift list per page and creates a
 * five-column GridView with its own GiftGridAdapter for each page; the lists pages and adapters
 * share the page index, which is also stored as the grid's tag. Item clicks report the gift to
 * GiftCallback. Gifts of subtype TYPE_GIFT also toggle a single selection held in SelectedMarker,
 * and the previously selected holder is deselected. The measured size is fixed to the screen width
 * by the double item height.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bralefen.sdk.imchat.push.bean.GiftBean;
import com.bralefen.sdk.liveinteract.gift.GiftDimens;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerView extends ViewPager implements AdapterView.OnItemClickListener {

	/**
	 * pages.get(i) and adapters.get(i) are built from gifts.get(i).
	 */
	List<GridView> pages = new ArrayList<GridView>();
	private List<List<GiftBean>> gifts;

	private int itemHeight;
	private int pageWidth;
	private Context context;

	private List<GiftGridAdapter> adapters = new ArrayList<GiftGridAdapter>();

	private GiftCallback giftCallback = null;
	
	private SelectedMarker selectedMarker = null;

	private PagerAdapter adapter = new GiftPagerAdapter(this);

	private ResetCallback resetCallback = null;

	public GiftPagerView(Context context) {
		super(context);
		init(context);
	}

	public GiftPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setGiftCallBack(GiftCallback callback) {
		giftCallback = callback;
	}

	public void setResetSelectGiftCallBack(ResetCallback callback) {
		resetCallback = callback;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (isInEditMode()) {
			return;
		}
		
		// Replaces whatever the parent allowed with screen width by double item width. Edit mode
		// keeps super's size because init leaves these values unset.
		setMeasuredDimension(pageWidth, itemHeight);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new GiftPageChangeListener(this);

	private void init(Context context) {
		if (isInEditMode()) {
			return;
		}
		
		this.context = context;

		pageWidth = context.getResources().getDisplayMetrics().widthPixels;
		itemHeight = GiftDimens.getDoubleItemWidth();

		setAdapter(adapter);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		setOnPageChangeListener(pageChangeListener);
		
		selectedMarker = new SelectedMarker();
	}

	/**
	 * The first call builds every page. Later calls build pages only for indices at or beyond
	 * pages.size(): with 3 pages and a 5-entry list, pages 3 and 4 are added. Existing pages are
	 * refreshed, and a shorter list removes no pages.
	 */
	public void setGifts(List<List<GiftBean>> list) {
		if (gifts == null) {
			gifts = list;

			for (int i = 0; i < gifts.size(); i++) {
				createPage(i);
			}
			
		} else {
			gifts = list;
			int index = pages.size();
			for (int i = index; i < list.size(); i++) {
				createPage(i);
			}
		}
		
		notifyAdapters();
		adapter.notifyDataSetChanged();
		
		// The indicator is updated only for a non-empty list.
		if (gifts.size() > 0 && indicatorCallback != null) {
			indicatorCallback.onIndicatorUpdate(getCurrentItem(), gifts.size());
		}
	}

	public void notifyAdapters() {
		for (BaseAdapter adapter : adapters) {
			adapter.notifyDataSetChanged();
		}
	}

	private void createPage(int index) {
		GridView gridView = new GridView(context);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		gridView.setSelector(android.R.color.transparent);

		gridView.setNumColumns(5);
		
		// The context must be an Activity, or this cast throws.
		GiftGridAdapter adapter = new GiftGridAdapter((Activity) context, gifts.get(index), this);
		gridView.setAdapter(adapter);
		pages.add(gridView);
		adapters.add(adapter);
		// The page index stored here is read back in onItemClick to find the gift list.
		gridView.setTag(index);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores clicks whose tag, page or position lies outside the current gift lists.
		if (parent.getTag() == null) {
			return;
		}
		int pageIndex = (Integer) parent.getTag();
		if (pageIndex >= gifts.size()) {
			return;
		}
		List<GiftBean> giftList = gifts.get(pageIndex);
		if (position >= giftList.size()) {
			return;
		}
		GiftBean gift = giftList.get(position);
		
		// Every valid click is reported, before the subtype check decides whether selection
		// changes.
		if (giftCallback != null) {
			giftCallback.onGiftClicked(gift);
		}
		
		if (gift.subtype != GiftBean.TYPE_GIFT) {
			return;
		}
		
		// Clicking the already selected gift clears the selection and tells GiftCallback.
		if (TextUtils.equals(selectedMarker.giftId, gift.giftid)) {
			selectedMarker.giftId = null;
			selectedMarker.holder = null;
			selectedMarker.gift = null;
			
			GiftGridAdapter.GiftViewHolder holder = (GiftGridAdapter.GiftViewHolder) view.getTag();
			if (holder != null) {
				holder.deselect();
			}
			
			if (giftCallback != null) {
				giftCallback.onSelectionCleared();
			}
			
		} else {
			// Switching deselects the old holder first. The marker is updated only when the
			// clicked view carries a holder.
			if (selectedMarker.holder != null) {
				selectedMarker.holder.deselect();
			}
			
			GiftGridAdapter.GiftViewHolder holder = (GiftGridAdapter.GiftViewHolder) view.getTag();
			if (holder != null) {
				holder.select();
				
				selectedMarker.giftId = gift.giftid;
				selectedMarker.holder = holder;
				selectedMarker.gift = gift;
			}
		}
		
	}

    public SelectedMarker getSelectedMarker() {
        return selectedMarker;
    }

	/**
	 * Notifies ResetCallback, not GiftCallback, after clearing.
	 */
	public void clearSelection() {
		if (selectedMarker.holder != null) {
			selectedMarker.holder.deselect();
		}
		
		selectedMarker.giftId = null;
		selectedMarker.holder = null;
		selectedMarker.gift = null;
		
		if (resetCallback != null) {
			resetCallback.onSelectionReset();
		}
	}

	public interface ResetCallback {
		void onSelectionReset();
	}

	public interface GiftCallback {
		void onSelectionCleared();

		void onGiftClicked(GiftBean gift);
	}

	/**
	 * The holder, id and gift of the current selection; all three are null when nothing is
	 * selected.
	 */
	public static class SelectedMarker {
		GiftGridAdapter.GiftViewHolder holder;
		String giftId;
		GiftBean gift = null;
	}

	public void setIndicatorSelectedCallback(IndicatorCallback callback) {
		indicatorCallback = callback;
	}

	IndicatorCallback indicatorCallback;
	
	public interface IndicatorCallback {
		void onIndicatorUpdate(int position, int count);
	}
}

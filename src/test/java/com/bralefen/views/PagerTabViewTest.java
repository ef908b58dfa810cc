/*
 * Checks under Robolectric that a tab view bound to a ViewPager builds one tab per page title and
 * reacts to clicks. The test puts the tab view above a pager fed by a three-title adapter in a
 * vertical layout, binds them, and reads the tabs back from the tab view's first child. A click
 * made before any listener is set moves the pager and marks its tab selected. Once a click
 * listener is set, a later click goes to that listener and the pager stays where it is.
 * TitledAdapter supplies both the titles the tabs show and one text view per page.
 */
package com.bralefen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The tab strip shows one tab per page; a tab click moves the pager, or goes to the listener set. */
@RunWith(RobolectricTestRunner.class)
public class PagerTabViewTest {

    @Test
    public void tabClickSelectsPageOrCallsListener() {
        // setup() runs the activity through create, start and resume, so it has a window to take
        // the layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        pager.setAdapter(new TitledAdapter("日榜", "周榜", "总榜"));
        PagerTabView tabs = new PagerTabView(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tabs);
        root.addView(pager);
        activity.setContentView(root);
        // The adapter is already set at this point, so binding can read its three titles and build
        // a tab for each.
        tabs.setViewPager(pager);

        // The tab view's first child is the row holding one view per tab, in page order, so index
        // 1 is the second title.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        TextView week = (TextView) strip.getChildAt(1);
        assertEquals("周榜", week.getText().toString());

        week.performClick();
        // With no listener set, the click itself moves the pager to page 1, and that tab is marked
        // selected.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(week.isSelected());
        // hj_ui_tab_text_color: the selected tab takes the selector's selected colour.
        assertEquals(0xFFFF5A5F, week.getTextColors().getColorForState(week.getDrawableState(), Color.BLACK));

        // As HostRankListFragmentsActivity does: the listener decides, the strip does not move the pager.
        final List<Integer> clicked = new ArrayList<>();
        tabs.setOnPagerTabClickListener(new PagerSlidingTabStrip.b() {
            @Override
            public void a(int index) {
                clicked.add(index);
            }
        });
        // Page 2's tab is clicked but the pager stays on 1, because the listener set above now
        // receives the index instead.
        strip.getChildAt(2).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, (int) clicked.get(0));
    }

    /**
     * Pages and titles come from the same array, so getCount, getPageTitle and instantiateItem
     * agree on positions 0 to length - 1.
     */
    private static class TitledAdapter extends PagerAdapter {
        private final String[] titles;

        TitledAdapter(String... titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(container.getContext());
            page.setText(titles[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so identity is the match the pager needs.
            return view == object;
        }
    }
}

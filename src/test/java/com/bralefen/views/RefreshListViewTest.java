package com.bralefen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.bralefen.views.listview.RefreshAbsListView;
import com.bralefen.views.listview.RefreshListView;
import com.bralefen.views.listview.footer.AbsFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/** Pulling the list down past the header's height and letting go asks the listener for new rows; the footer at the end. */
@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {

    private int headerRefreshes;

    @Test
    public void pullDownRefreshesAndFinishHidesHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshListView list = new RefreshListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c"}));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        list.setOnRefreshListener(new RefreshAbsListView.OnRefreshListener() {
            @Override
            public void headerRefresh() {
                headerRefreshes++;
            }

            @Override
            public void footerRefresh() {
            }
        });
        int headerHeight = list.getHeaderNormalHeight();
        assertTrue(headerHeight > 0);

        // A short pull stays below the header's height: letting go refreshes nothing.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 10 + headerHeight / 2);
        touch(list, MotionEvent.ACTION_UP, 10 + headerHeight / 2);
        assertEquals(0, headerRefreshes);

        int y = 10;
        touch(list, MotionEvent.ACTION_DOWN, y);
        for (int i = 0; i < 10; i++) {
            y += headerHeight / 2;
            touch(list, MotionEvent.ACTION_MOVE, y);
        }
        touch(list, MotionEvent.ACTION_UP, y);
        assertEquals(1, headerRefreshes);

        // The caller reports the rows loaded; the header shrinks back once the scroll runs out.
        list.setHeaderRefreshFinish(true);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list.computeScroll();
        }
        assertEquals(0, list.getHeaderVisibleHeight());
    }

    /** At the list's end the footer shows at its height; a finger that moves back down doesn't raise it further. */
    @Test
    public void footerKeepsItsHeightWhenTheFingerMovesDownAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshListView list = new RefreshListView(activity);
        String[] rows = new String[60];
        Arrays.fill(rows, "row");
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        list.setFooterRefreshEnable(true);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        AbsFooter footer = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof AbsFooter) {
                footer = (AbsFooter) list.getChildAt(i);
            }
        }
        assertEquals(footer.getFooterNormalHeight(), footer.getVisiableHeight());

        // small moves, below the distance at which the list itself scrolls
        touch(list, MotionEvent.ACTION_DOWN, 200);
        touch(list, MotionEvent.ACTION_MOVE, 203);
        touch(list, MotionEvent.ACTION_MOVE, 206);
        assertEquals(footer.getFooterNormalHeight(), footer.getVisiableHeight());
    }

    private static void touch(RefreshListView list, int action, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, 50, y, 0);
        list.dispatchTouchEvent(ev);
        ev.recycle();
    }
}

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Pulling the list down past the header's height and letting go asks the listener for new rows. */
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

    private static void touch(RefreshListView list, int action, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, 50, y, 0);
        list.dispatchTouchEvent(ev);
        ev.recycle();
    }
}

/*
 * Drives the app's start-up under Robolectric from SplashActivity: a first run opens the guide
 * with the user's number, a later run shows the ad countdown and then home, a refused storage
 * permission brings up a quit-or-continue dialog, and home's channel lists load, page, refresh and
 * keep each tab's news apart. Each test sets the phone up through AppDriver's phone before the
 * splash is built. It then moves time forward until the splash starts its next activity, reads
 * that intent and starts it to go on. laterRunToHome is the shared path for every test that needs
 * the home screen.
 */
package com.daldavan.chongqinghandline;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldavan.chongqinghandline.adapter.HomePagerAdapter;
import com.daldavan.chongqinghandline.ui.activity.GuideActivity;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.SplashActivity;
import com.daldavan.chongqinghandline.ui.fragment.HomeFragment;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static com.daldavan.chongqinghandline.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        startServer();
    }

    /**
     * Runs up to seconds rounds. Each round waits up to 1000 ms for the activity to start another
     * one, and if none has started it advances the clock by 1000 ms. It returns the intent taken
     * through nextStarted, or null once every round has passed; with 10 rounds that is at most ten
     * seconds of advances.
     */
    private static Intent waitForNext(Activity activity, int seconds) {
        for (int i = 0; i < seconds; i++) {
            if (pumpUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 1000)) {
                return nextStarted(activity);
            }
            advance(1000);
        }
        return null;
    }

    @Test
    public void firstRunOpensTheGuideWithTheUsersNumber() {
        // Unlike refusedPermissionShowsQuitOrContinue, this phone is given PERMISSIONS, so the
        // splash goes on past the permission request.
        phone("860000000000011", PERMISSIONS);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForNext(splash, 10);
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        String number = next.getStringExtra("num");
        // Passing number as the message shows the value if it is not all digits.
        assertTrue(number, number.matches("\\d+"));
        // The default of true means the check also fails if the splash never wrote isFirst; a
        // stored false is what makes the next start a later run.
        assertFalse(PrefController.sharedPref("Peking_cache").getBoolean("isFirst", true));
        Activity guide = start(next);
        assertTrue(texts(guide.getWindow().getDecorView()).contains(number));
    }

    /**
     * isFirst is set to false before the splash is built, so the splash takes the later-run path
     * instead of the guide.
     */
    private Activity laterRunToHome() {
        phone("860000000000012", PERMISSIONS);
        PrefController.sharedPref("Peking_cache").edit().putBoolean("isFirst", false).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = (TextView) splash.findViewById(R.id.tvTipsNum);
        assertTrue(pumpUntil(() -> skip.getText().toString().equals("跳过3"), 30000));
        List<String> shown = new ArrayList<>();
        Intent next = null;
        // The label is read once before each one-second advance, for at most ten seconds or until
        // an activity starts. If 跳过2 or 跳过1 never shows, indexOf gives -1 and the order check
        // fails; 跳过3 is always first because the wait above ensures it.
        for (int second = 0; next == null && second < 10; second++) {
            shown.add(skip.getText().toString());
            advance(1000);
            next = nextStarted(splash);
        }
        if (next == null && pumpUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000)) {
            // the config's answer came after the ad: home opens with it
            next = nextStarted(splash);
        }
        // the ad's three seconds count down before home opens
        assertTrue(shown.toString(), shown.indexOf("跳过3") < shown.indexOf("跳过2")
                && shown.indexOf("跳过2") < shown.indexOf("跳过1"));
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    @Test
    public void laterRunShowsTheAdCountdownThenHome() {
        Activity home = laterRunToHome();
        assertTrue(home instanceof HomeActivity);
    }

    @Test
    public void refusedPermissionShowsQuitOrContinue() {
        // Called without PERMISSIONS, so the splash asks for WRITE_EXTERNAL_STORAGE and gets no
        // grant.
        phone("860000000000013");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // Request code 2 is passed back with a denial, as if the user refused in the system
        // dialog.
        splash.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("SD卡读写权限缺少") && shown.contains("退出应用") && shown.contains("继续"));
        // nothing but the system's permission request was started: no request went out
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(splash).getAction());
        // The first nextStarted took the permission intent; a second null shows that nothing else
        // was started.
        assertNull(nextStarted(splash));
    }

    @Test
    public void homeShowsTheChannelsAndPagesThroughTheNews() {
        Activity home = laterRunToHome();
        ViewPager pager = (ViewPager) home.findViewById(R.id.vpHome);
        // The list belongs to the pager's current page; its adapter count includes header views,
        // so the wait below subtracts them.
        ListView list = (ListView) ((HomePagerAdapter) pager.getAdapter()).getPrimaryItem().findViewById(R.id.lvHome);
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() >= 10, 30000));
        List<String> tabs = tabs(home.getWindow().getDecorView());
        assertEquals("推荐", tabs.get(0));
        assertTrue(tabs.toString(), tabs.size() >= 2);
        // channel 0 carries the banner header
        assertEquals(1, list.getHeaderViewsCount());
        List<String> first = rows(list);
        assertEquals(10, first.size());

        // The test takes the first fragment in the support manager to be the HomeFragment behind
        // that list.
        HomeFragment fragment = (HomeFragment) ((FragmentActivity) home).getSupportFragmentManager().getFragments().get(0);
        fragment.onLoadMore((PullToRefreshLayout) home.findViewById(R.id.refreshLayout));
        // Loading more passes once there are 20 rows. The first 10 must be unchanged and all 20
        // distinct, with a set of size 20.
        assertTrue(pumpUntil(() -> rows(list).size() == 20, 30000));
        List<String> both = rows(list);
        assertEquals(first, both.subList(0, 10));
        assertEquals(20, new HashSet<>(both).size());

        // The refresh counts as done once the top row equals the top row of the first page again.
        fragment.onRefresh((PullToRefreshLayout) home.findViewById(R.id.refreshLayout));
        assertTrue(pumpUntil(() -> rows(list).get(0).equals(first.get(0)), 30000));
    }

    @Test
    public void newsThatComeAfterTheTabChangedStayOutOfTheNewTab() {
        Activity home = laterRunToHome();
        TabHost tabHost = (TabHost) home.findViewById(android.R.id.tabhost);
        // Both tabs' lists come from the adapter's views, so the second tab's list can be read
        // even while the first tab shows.
        List<View> pages = ((HomePagerAdapter) ((ViewPager) home.findViewById(R.id.vpHome)).getAdapter()).getViewList();
        ListView first = (ListView) pages.get(0).findViewById(R.id.lvHome);
        ListView second = (ListView) pages.get(1).findViewById(R.id.lvHome);
        assertTrue(pumpUntil(() -> !rows(first).isEmpty(), 30000));
        // the user looks at the second tab and goes back before its news came
        tabHost.setCurrentTab(1);
        tabHost.setCurrentTab(0);
        // A condition that is never true just runs the loop for 3000 ms, giving the second tab's
        // answer time to arrive while tab 0 is current.
        pumpUntil(() -> false, 3000);
        // the second tab's news, when the user opens it again, stand in the first tab not at all (its rows show
        // the title in brackets)
        tabHost.setCurrentTab(1);
        assertTrue(pumpUntil(() -> !rows(second).isEmpty(), 30000));
        String secondRows = rows(second).toString();
        // Only the part before " | " in each first-tab row is looked for in the second tab's text.
        for (String row : rows(first)) {
            assertFalse(row, secondRows.contains(row.split(" \\| ")[0]));
        }
    }
}

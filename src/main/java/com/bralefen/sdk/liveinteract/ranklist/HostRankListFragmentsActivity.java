/*
 * Hosts the author rank pages in a tab strip and pager, with a title taken from PreferenceManager.
 * The author uid from the launching intent goes to RankPagerAdapter, which hands it to every page.
 * Follow and unfollow results arrive as UserBean events on the main thread and are turned into
 * toasts. On success, the result is pushed to the page currently shown.
 */
package com.bralefen.sdk.liveinteract.ranklist;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.user.bean.UserBean;
import com.bralefen.views.TopBarView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HostRankListFragmentsActivity extends BaseFragmentActivity {
    private static final String TAG = "HostRankListFragmentsActivity";

    public RankPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public TopBarView topBar;
    private PagerSlidingTabStrip tabStrip;
    private int currentPage = 0;
    private String uid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing extra leaves uid null.
            uid = getIntent().getStringExtra("uid");
        } catch (Exception e) {
        }
        setContentView(R.layout.hj_ui_live_interact_host_rank_list_layout);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        topBar = findViewById(R.id.topbar_view);
        topBar.setText(PreferenceManager.getHostRankTitle());
        tabStrip = findViewById(R.id.home_tab);
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new RankPagerAdapter(getSupportFragmentManager(), uid);
        viewPager.setAdapter(pagerAdapter);

        // The tab strip takes its tabs from the pager's adapter, so the adapter must be set first.
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new HostPageChangeListener(this));
        tabStrip.setOnPagerTabClickListener(new TabClickListener(this));
        viewPager.setCurrentItem(currentPage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean user) {
        if (isFinishing())
            return;
        // Any type other than 3 or 4 is ignored.
        switch (user.type) {
            case 3: // follow
                // For these two codes, a visible screen shows the server's errmsg. A stopped
                // screen calls handleFollowResult, which, with a nonzero errno and stopped set,
                // shows nothing and updates no page.
                if (user.errno == 1136 || user.errno == 1103) {
                    if (stopped) {
                        handleFollowResult(user.errno, user.mUserId, true, true);
                    } else {
                        ToastUtils.showShort(AppConfig.getAppContext(), user.errmsg);
                    }
                    break;
                }
                handleFollowResult(user.errno, user.mUserId, true, true);
                break;
            case 4: // unfollow
                handleFollowResult(user.errno, user.mUserId, false, true);
                break;
        }
    }

    private void handleFollowResult(int errno, String userId, boolean followed, boolean showToast) {
        // Any nonzero errno counts as a failure; only errno 0 updates the rows.
        if (errno != 0) {
            if (showToast && !stopped) {
                ToastUtils.showShort(getApplicationContext(), R.string.hj_ui_operate_failed);
            }
        } else {
            int text;
            // Toasts are shown only while the screen is not stopped; the row update below runs
            // either way.
            if (showToast && !stopped) {
                if (followed) {
                    text = R.string.hj_ui_focus_success;
                } else {
                    text = R.string.hj_ui_focus_cancel_success;
                }
                ToastUtils.showShort(getApplicationContext(), text);
            }
            // Only the current page's fragment is told; the other rank pages keep their old follow
            // flags.
            pagerAdapter.updateFollowState(viewPager.getCurrentItem(), userId, followed);
        }
    }
}

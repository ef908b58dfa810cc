/*
 * Hosts a live stream and lets the user swipe between several streams. When the launch intent
 * carries more than one FocusInfo, a DecoratorViewPager over LivePlayPagerAdapter pages through
 * them without end. Page changes pass through PageChangeListener and a delayed message on
 * LivePlayHandler, which calls enterLive with the new stream's bundle. enterLive resets the shared
 * LivePlayManager, then either starts playback directly or first shows a SecretLiveFragment whose
 * callback calls startLive. The play and interact fragments are created once and then reused, with
 * only their arguments replaced.
 */
package com.bralefen.sdk.liveplay.liveplay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.liveinteract.secretlive.SecretLiveFragment;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.player.LivePlayManager;
import com.bralefen.sdk.liveplay.ui.base.PlayBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LivePlayActivity extends PlayBaseActivity implements PlayFinishListener {

    private static final int SWITCH_MESSAGE = 100;

    LivePlayFragment playFragment;
    private DecoratorViewPager viewPager;
    List<FocusInfo> focusInfos = new ArrayList<>();
    LiveLoadingView currentLoadingView;
    /**
     * Pages removed by the adapter are parked here and reused by its next instantiateItem call.
     */
    LinkedList<LiveLoadingView> recycledViews = new LinkedList<>();
    /**
     * Maps pager positions to the loading views attached now; the adapter adds and removes entries
     * as pages come and go.
     */
    Map<Integer, LiveLoadingView> loadingViews = new HashMap<>();
    /**
     * Stays 1 when the pager is not set up, which makes the adapter report a single page.
     */
    int focusCount = 1;
    int currentPosition = 0;
    /**
     * While true, PageChangeListener ignores the first page change, because onCreate enters that
     * stream itself.
     */
    boolean initialPageSkipped = true;
    Handler handler = new LivePlayHandler(this);
    private PagerAdapter pagerAdapter = new LivePlayPagerAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_ui_liveplay_activity_liveplay);
        Bundle param = new Bundle(getIntent().getExtras());
        LogUtils.d("liveplay", "LivePlayActivity onCreate param=", param);
        // A list of one entry or none leaves viewPager null, so the activity plays the single
        // stream from the intent with no paging.
        List<FocusInfo> savedFocusInfos = param.getParcelableArrayList("focusInfoList");
        if (savedFocusInfos != null && savedFocusInfos.size() > 1) {
            String liveid = param.getString("liveId");
            focusInfos.addAll(savedFocusInfos);
            focusCount = focusInfos.size();
            int tempvalue = 0;
            // Finds the launch stream by matching relateid against liveId; if nothing matches,
            // paging starts at index 0.
            for (int i = 0; i < focusCount; i++) {
                if (focusInfos.get(i).feed.relateid.equals(liveid)) {
                    tempvalue = i;
                    break;
                }
            }
            // start far from position 0 so the endless pager can be swiped both ways
            tempvalue += focusCount * 1000;
            viewPager = (DecoratorViewPager) findViewById(R.id.viewpager);
            viewPager.addOnPageChangeListener(new PageChangeListener(this));
            viewPager.setAdapter(pagerAdapter);
            // For 5 streams with the launch one at index 2, the pager opens at 5002, and 5002 % 5
            // maps back to 2. The resulting onPageSelected sets currentPosition but starts
            // nothing, because initialPageSkipped is still true.
            viewPager.setCurrentItem(tempvalue);
            // Touches on the interact area are also forwarded to it by the pager's
            // dispatchTouchEvent.
            viewPager.setTouchView(findViewById(R.id.fg_liveinteract));
        }
        enterLive(param);
    }

    final void enterLive(Bundle param) {
        // Once the activity is finishing, a pending page switch starts nothing.
        if (isFinishing()) {
            return;
        }
        // The shared player is reset before every entry, so the previous stream's state does not
        // carry over.
        LivePlayManager.getInstance().reset();
        // Without is_privacy the stream starts at once. With it, SecretLiveFragment takes the play
        // container, and LiveStartCallback calls startLive and removes that fragment when
        // startLive is reported.
        if (!param.getBoolean("is_privacy", false)) {
            startLive(param);
        } else {
            SecretLiveFragment secretLiveFragment = new SecretLiveFragment();
            secretLiveFragment.setLiveType(1);
            secretLiveFragment.setInfo(param);
            secretLiveFragment.setSecretLiveCallback(new LiveStartCallback(this, param, secretLiveFragment));
            getSupportFragmentManager().beginTransaction().replace(R.id.fg_liveplay, secretLiveFragment).commit();
        }
    }

    final void startLive(Bundle param) {
        LogUtils.d("liveplay", "LivePlayActivity startLive param=" + param);
        // The play fragment is created and attached only on the first call; later calls hand it
        // the new arguments.
        if (playFragment == null) {
            playFragment = new LivePlayFragment();
            playFragment.setPlayArgs(param);
            getSupportFragmentManager().beginTransaction().replace(R.id.fg_liveplay, playFragment).commit();
        } else {
            playFragment.setPlayArgs(param);
        }
        playFragment.returnToBackground();

        // The interact fragment is registered with LivePlayManager only when first created, and it
        // gets the pager as its scroll controller only when paging was set up.
        if (mInteractFragment == null) {
            mInteractFragment = new LivePlayInteractFragment();
            mInteractFragment.setInfo(param);
            mInteractFragment.addListener(this);
            if (viewPager != null) {
                ((LivePlayInteractFragment) mInteractFragment).setScrollController(viewPager);
            }
            ((LivePlayInteractFragment) mInteractFragment).setPlayFinishListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.fg_liveinteract, mInteractFragment).commit();
            LivePlayManager.getInstance().addListener((LivePlayInteractFragment) mInteractFragment);
        } else {
            mInteractFragment.setInfo(param);
        }
        mInteractFragment.reset();
    }

    @Override
    public void onBackPressed() {
        // In the rotated full-screen state, back only leaves full screen; otherwise playback stops
        // before the activity closes.
        if (LivePlayManager.getInstance().isNeedRotate() && mInteractFragment != null && mInteractFragment.isAdded()) {
            mInteractFragment.switchFullScreen(false);
            return;
        }
        LivePlayManager.getInstance().stop();
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        LogUtils.d("liveplay", "LivePlayActivity onDestroy");
        LivePlayManager.getInstance().removeListener((LivePlayInteractFragment) mInteractFragment);

        LivePlayManager.getInstance().reset();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the interact fragment as well.
        if (mInteractFragment != null) {
            mInteractFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPlayFinsh() {
        // When playback finishes the pager locks, so the user can no longer swipe to another
        // stream; nothing in this class unlocks it.
        if (viewPager != null) {
            viewPager.setCanScroll(false);
        }
    }
}

/*
 * End-of-broadcast summary page for the author. It reads a FocusInfo from the info extra and fills
 * in the duration, watch and praise counts, income, nickname and avatar. It loads the author's
 * cover, blurred, as the background. Without the extra it finishes at once. Subclasses change only
 * the layout.
 */
package com.bralefen.sdk.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.sdk.hjbase.utils.TimeUtils;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.imageloader.HJImageDownloader;
import com.bralefen.sdk.imageloader.ImageHelper;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.login.LiveLogin;
import com.makeramen.roundedimageview4hj.RoundedImageView;

public class LiveFinishAuchorActivity extends BaseFragmentActivity {
    /**
     * Package-private so BlurImageListener can set the blurred bitmap on it.
     */
    ImageView backgroundView;
    /**
     * Guards loadBlurCover so at most one cover load starts per activity instance.
     */
    private boolean blurStarted = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the info extra no content view is set and the activity closes immediately.
        if (intent != null && intent.hasExtra("info")) {
            FocusInfo info = (FocusInfo) intent.getParcelableExtra("info");

            setContentView(getLayoutId());
            TextView durationView = (TextView) findViewById(R.id.finish_text_duration);
            // A missing feed or a duration of 0 or less shows the default time string instead of a
            // formatted duration.
            if (info != null && info.feed != null && info.feed.duration > 0) {
                durationView.setText(TimeUtils.getTimeBySplit(info.feed.duration, ":"));
            } else {
                durationView.setText(getResources().getString(R.string.hj_ui_live_live_time_default));
            }
            View closeView = findViewById(R.id.finish_close);
            // Null-checked so a layout without a close button still works. Each optional view
            // (close, header) is checked this way.
            if(closeView != null){
                closeView.setOnClickListener(new FinishClickListener(this));
            }

            backgroundView = (ImageView) findViewById(R.id.finish_bg);
            if (info != null && info.author != null) {
                // Prefers the large avatar for the blurred background and falls back to the
                // regular avatar when avatar_l is null or empty.
                if (TextUtils.isEmpty(info.author.avatar_l)) {
                    loadBlurCover(info.author.avatar);
                } else {
                    loadBlurCover(info.author.avatar_l);
                }

                RoundedImageView headerView = (RoundedImageView) findViewById(R.id.finish_header);
                if(headerView != null){
                    ImageHelper.displayImage(info.author.avatar, headerView, HJImageDownloader.OPTIONS_DEFAULT_HEADER);
                }
            }

            // Defaults to 0 when the live activity had no interaction fragment to read income
            // from.
            long income = intent.getLongExtra("income", 0);
            TextView earningsView = (TextView) findViewById(R.id.finish_text_pepper_bean);
            earningsView.setText(String.valueOf(income));

            // Without a feed the people and praise views keep their layout defaults.
            if(info != null && info.feed != null){
                TextView peopleView = (TextView) findViewById(R.id.finish_text_people);
                peopleView.setText(String.valueOf(info.feed.watches));

                TextView praisesView = (TextView) findViewById(R.id.finish_text_praise);
                praisesView.setText(String.valueOf(info.feed.praises));
            }

            TextView nicknameView = (TextView) findViewById(R.id.finish_text_username);
            nicknameView.setText(LiveLogin.getUserNickname());
        } else {
            finish();
        }
    }

    /**
     * Layout hook. The glass-mode subclass returns the landscape layout; every view lookup in
     * onCreate uses the ids from whichever layout this returns.
     */
    protected int getLayoutId() {
        return R.layout.hj_ui_live_activity_living_finish;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return false;
    }

    /**
     * 加载高斯模糊
     */
    private void loadBlurCover(String url) {
        // Once a load has started, later calls are ignored.
        if (blurStarted) {
            return;
        }
        blurStarted = true;
        // The result arrives in BlurImageListener, which blurs it and sets it on backgroundView.
        ImageHelper.loadImage(url, HJImageDownloader.VIDEO_IMAGE_OPTIONS, new BlurImageListener(this));
    }
}

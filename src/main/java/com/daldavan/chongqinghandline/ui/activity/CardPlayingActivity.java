/*
 * Shows a result card for the "point" value passed in the intent. A positive number is shown as a
 * win. Anything else is shown as a loss that, after two seconds or on a tap, opens the intent's
 * url in WebActivity and closes this screen. The back label comes from the caller's ACTIVITY_FROM
 * extra.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.ui.activity.server.WebActivity;

public class CardPlayingActivity extends BaseActivity {
    private String point;
    private String url;
    /**
     * Created only on the losing path; onDestroy cancels it so the delayed click cannot fire after
     * the screen is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        point = getIntent().getStringExtra("point");
        url = getIntent().getStringExtra("url");
        initAction(1, "手气", getIntent().getStringExtra(ACTIVITY_FROM));
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_card_playing, baseLayout, false);
        final TextView tvLuck = ((TextView)contentView.findViewById(R.id.tv_luck));
        TextView tvIntro = ((TextView)contentView.findViewById(R.id.tv_luck_intro));
        String app_name = getString(R.string.app_name);
        tvIntro.setText(getString(R.string.tip_check_rule, app_name, app_name));
        // A win needs a non-empty, all-digit string other than "0". For example, "15" shows the
        // win card, while null, "", "-3" or "0" fall to the loss branch.
        if(!TextUtils.isEmpty(point)&&point.matches("[0-9]+")&&!"0".equals(point)){
            tvLuck.setGravity(Gravity.END|Gravity.CENTER_VERTICAL);
            tvLuck.setText(point);
            tvLuck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            tvLuck.setBackgroundResource(R.drawable.pic_luck_winning);
        }else{
            tvLuck.setGravity(Gravity.CENTER);
            tvLuck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tvLuck.setText(R.string.not_luck);
            tvLuck.setBackgroundResource(R.drawable.pic_luck_fail);
            tvLuck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an empty url the tap does nothing and the screen stays open.
                    if(!TextUtils.isEmpty(url)){
                        CardPlayingActivity.this.startActivity(new Intent(CardPlayingActivity.this, WebActivity.class).
                                putExtra("url", url).
                                putExtra(ACTIVITY_FROM, "手气").
                                putExtra("addUserInfo", true));
                        CardPlayingActivity.this.finish();
                    }
                }
            });
            // Runs 2000 ms with 1000 ms ticks; the ticks are unused, and onFinish fires the same
            // listener as a manual tap.
            countDownTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    tvLuck.callOnClick();
                }
            };
            countDownTimer.start();
        }

        addToBase(contentView);
    }

    @Override
    protected void onDestroy() {
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}

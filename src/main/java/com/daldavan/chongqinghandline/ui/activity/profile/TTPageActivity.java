/*
 * Shows the app's cover page inside the base activity. It reuses the splash layout and fills in
 * its slogan, English intro and icon at runtime.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.Utils;

public class TTPageActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "头条封面", "设置");
        // Inflating against baseLayout with attachToRoot set to false gives the view that parent's
        // layout params without adding it. addToBase does the adding.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_splash, baseLayout, false);
        addToBase(view);
        TextView tvTipWords = (TextView) view.findViewById(R.id.tv_tip_words);
        TextView tvEnIntro = (TextView) view.findViewById(R.id.tv_en_intro);

        // The app name, with that substring removed, fills both slots of the slogan. For example,
        // a name of "A头条" gives "爱A，就是A人".
        String appName = getString(R.string.app_name).replace("头条", "");
        tvTipWords.setText(TextUtils.concat("爱", appName, "，就是", appName, "人"));

        // The intro string resource is formatted with the pinyin resource as its argument.
        tvEnIntro.setText(getString(R.string.intro, getString(R.string.pinyin)));

        ((ImageView) view.findViewById(R.id.iv_app_icon)).
                setImageDrawable(Utils.getAppIcon(TTPageActivity.this, getPackageName()));
    }
}

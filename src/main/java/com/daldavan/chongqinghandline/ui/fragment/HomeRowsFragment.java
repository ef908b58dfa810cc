/*
 * of() stores a layout id in the fragment's arguments. onCreateView inflates that layout and makes
 * this fragment the click listener of each direct child. onClick maps the clicked row's id to an
 * Intent, checks login for the user's own screens, and starts it with the page's name as
 * ACTIVITY_FROM. mine_luck calls showLuck on the menu popup instead of starting a screen.
 */
package com.daldavan.chongqinghandline.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.AttentionActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.CollectActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.ContactsActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.FeedBackActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.FootPrintActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.ProfileInfoActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.SettingActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.WebShopActivity;
import com.daldavan.chongqinghandline.ui.activity.server.AirQualityActivity;
import com.daldavan.chongqinghandline.ui.activity.server.LimitActivity;
import com.daldavan.chongqinghandline.ui.activity.server.LunarActivity;
import com.daldavan.chongqinghandline.utils.PekingPopupUtil;
import com.daldavan.chongqinghandline.utils.Utils;

/**
 * A home page that is a plain list of rows (the "mine" and "services" pages): the layout given to
 * of() is inflated and each of its rows opens its screen; the user's own screens ask for a login.
 */
public class HomeRowsFragment extends BaseHandlerFragment implements View.OnClickListener {

    /**
     * Keeping the layout in the arguments Bundle lets it survive when the system recreates the
     * fragment through its no-argument constructor.
     */
    public static HomeRowsFragment of(int layout) {
        HomeRowsFragment page = new HomeRowsFragment();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root must be a ViewGroup. Only its direct children get the listener, so a row nested
        // deeper is not clickable through this page.
        ViewGroup rows = (ViewGroup) inflater.inflate(getArguments().getInt("layout"), container, false);
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).setOnClickListener(this);
        }
        return rows;
    }

    @Override
    public void onClick(View v) {
        Context c = getActivity();
        // own starts true, so every screen needs a login unless its case sets own to false.
        boolean own = true;
        Intent intent;
        switch (v.getId()) {
            case R.id.mine_profile:
                intent = new Intent(c, ProfileInfoActivity.class);
                break;
            case R.id.mine_collect:
                intent = new Intent(c, CollectActivity.class);
                break;
            case R.id.mine_foot_print:
                intent = new Intent(c, FootPrintActivity.class);
                break;
            case R.id.mine_attention:
                intent = new Intent(c, AttentionActivity.class).putExtra(AttentionActivity.ATTENTION_TYPE, 1);
                break;
            case R.id.mine_contacts:
                intent = new Intent(c, ContactsActivity.class);
                break;
            case R.id.mine_address:
                // The address and feedback rows open the same screen, told apart by TITLE_TYPE 1
                // and 0.
                intent = new Intent(c, FeedBackActivity.class).putExtra(BaseActivity.TITLE_TYPE, 1);
                break;
            case R.id.mine_feedback:
                own = false;
                intent = new Intent(c, FeedBackActivity.class).putExtra(BaseActivity.TITLE_TYPE, 0);
                break;
            case R.id.mine_shop:
                own = false;
                intent = new Intent(c, WebShopActivity.class).putExtra("type", 0);
                break;
            case R.id.mine_setting:
                own = false;
                intent = new Intent(c, SettingActivity.class);
                break;
            // Shows a popup anchored at the row and returns before the login check and the intent
            // start.
            case R.id.mine_luck:
                PekingPopupUtil.getMenuInstance().showLuck(c, v);
                return;
            case R.id.service_lunar:
                own = false;
                intent = new Intent(c, LunarActivity.class);
                break;
            case R.id.service_limit:
                own = false;
                intent = new Intent(c, LimitActivity.class);
                break;
            case R.id.service_air:
                own = false;
                intent = new Intent(c, AirQualityActivity.class);
                break;
            // Children with any other id do nothing.
            default:
                return;
        }
        // checkLogin runs only for own screens. The tag is read from the clicked row's parent,
        // which is the inflated root because listeners sit only on its direct children.
        if (!own || Utils.checkLogin(c)) {
            // the page's name (its layout's tag) labels the screen's back button
            startActivity(intent.putExtra(BaseActivity.ACTIVITY_FROM, (String) ((View) v.getParent()).getTag()));
        }
    }

    /**
     * Returning false lets the activity handle the back press.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}

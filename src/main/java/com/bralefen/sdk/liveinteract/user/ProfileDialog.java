/*
 * Shows a full-width popup card for the signed-in user's profile, built lazily from one inflated
 * header layout and reused afterwards. While no profile has arrived, show() resets the header to
 * loading defaults and starts a getMe request. Its ProfileDataListener then fills the fields and
 * stores the bean in profile. The package-private views and setters are shared with that listener,
 * so initHeaderView must have run before any setter is called; show() makes sure of this.
 */
package com.bralefen.sdk.liveinteract.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.base.BitmapUtils;
import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.liveinteract.chat.UserLevelView;
import com.makeramen.roundedimageview4hj.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProfileDialog implements View.OnClickListener {
    private View headerView;
    private Dialog dialog = null;
    RoundedImageView userHeadImage;
    ImageView sexImage;
    TextView usernameText;
    TextView userIdText;
    private TextView signatureText;
    private TextView locationText;
    private TextView focusNumText;
    private TextView fansNumText;
    private Context context = null;
    private View guardLayout;
    private View locationLayout;
    private RoundedImageView guardHeaderImage;
    private UserLevelView userLevelView;
    /**
     * Stays null until a profile response arrives. show() uses this to decide whether to reset the
     * fields and request again.
     */
    AuthorBean profile = null;
    private AuthorBean guardAuthor;
    /**
     * When this is false, tapping the id, name or avatar dismisses the card before onUserIdChanged
     * runs.
     */
    private boolean isMyself = false;

    public ProfileDialog(Context context, boolean isMyself) {
        this.context = context;
        this.isMyself = isMyself;
    }

    /**
     * Binds every view field and makes this object the click listener for the root, avatar, guard
     * row, id and name views.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(context).inflate(R.layout.hj_ui_live_interact_dialog_header_myself_profile, null);
        userHeadImage = (RoundedImageView) headerView.findViewById(R.id.user_head_iv);
        usernameText = (TextView) headerView.findViewById(R.id.username_tv);
        signatureText = (TextView) headerView.findViewById(R.id.signature_tv);
        locationText = (TextView) headerView.findViewById(R.id.host_location_tv);
        focusNumText = (TextView) headerView.findViewById(R.id.tv_focus_num);
        fansNumText = (TextView) headerView.findViewById(R.id.fans_num_tv);
        userLevelView = (UserLevelView) headerView.findViewById(R.id.user_level_view);
        locationLayout = headerView.findViewById(R.id.layout_location);
        guardLayout = headerView.findViewById(R.id.layout_guard);
        guardHeaderImage = (RoundedImageView) headerView.findViewById(R.id.img_header_guard);
        userIdText = (TextView) headerView.findViewById(R.id.tv_user_id);
        sexImage = (ImageView) headerView.findViewById(R.id.img_sex);

        headerView.findViewById(R.id.root_layout).setOnClickListener(this);
        userHeadImage.setOnClickListener(this);
        guardLayout.setOnClickListener(this);
        userIdText.setOnClickListener(this);
        usernameText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap on the background root layout closes the card. The guard row acts only after
        // bindGuardAuthor has set a non-null guard.
        if(v.getId()==R.id.root_layout){
            dismiss();
        }else if(v.getId()==R.id .tv_user_id||v.getId()==R.id.username_tv|| v.getId()==R.id.user_head_iv){
            if(!isMyself){
                dismiss();
                onUserIdChanged(UserUtils.getUserId());
            }
        }else if(v.getId()==R.id.layout_guard) {
            if (guardAuthor != null) {
                onUserIdChanged(guardAuthor.uid);
            }
        }

    }


    public void show() {
        if (headerView == null) {
            initHeaderView();
        }
        if (dialog == null) {
            // Created once and then reused. The window width is set to the display's pixel width
            // so the card spans the screen.
            dialog = new Dialog(context, R.style.hj_ui_dialog_popup_style);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(headerView);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(headerView);
            Window win = dialog.getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
            ;
            win.setAttributes(params);
        }
        // A call while the card is visible closes it instead, so show() works as a toggle.
        if (dialog.isShowing()) {
            dialog.dismiss();

        } else
            dialog.show();
        // Until a profile has loaded, the header is reset. showLevel(-1) leaves the level view as
        // it is, and the empty signature falls back to the stored mini-card text. Location shows
        // "fetching location", both counts show zero, and the guard row and gender icon are
        // hidden.
        if (profile == null) {
            showLevel(-1, false);
            setSignature("");
            setLocation("位置获取中");
            setFocusNum(0);
            setFansNum(0);
            requestProfile();
            bindGuardAuthor(null);
            sexImage.setVisibility(View.GONE);

        }


        // Written from the signed-in user id on every call. ProfileDataListener later overwrites
        // it with the profile's uid.
        userIdText.setText(String.format("示例号：%s", UserUtils.getUserId()));

    }


    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    private void onUserIdChanged(String userId){}

    private void onLoadComplete() {

    }


    private void requestProfile() {
        HttpClient.addRequest(new ModelRequest(HttpConstant.Login.getMe, new ProfileDataListener(this)));
        this.onLoadComplete();
    }

    /**
     * A null author hides the guard row, and taps on it then do nothing. A non-null author shows
     * the row and loads that author's avatar.
     */
    private void bindGuardAuthor(AuthorBean guardAuthor) {
        this.guardAuthor = guardAuthor;

        if (this.guardAuthor == null) {
            guardLayout.setVisibility(View.GONE);
        } else {
            guardLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(this.guardAuthor.avatar, guardHeaderImage,
                    BitmapUtils.getHeaderImageOptions());

        }
    }


    /**
     * Null or empty text falls back to the mini-card signature saved in PreferenceManager.
     */
    void setSignature(String text) {
        if (TextUtils.isEmpty(text)) {
            signatureText.setText(PreferenceManager.getMiniCardSignature());
        } else {
            signatureText.setText(text);
        }
    }

    /**
     * -1 means "no level": the view is left untouched, not hidden, so an earlier level stays
     * visible. Any other value shows the view and sets it.
     */
    final void showLevel(int level, boolean isOffical) {
        if (level != -1) {
            userLevelView.setVisibility(View.VISIBLE);
            userLevelView.setLevel(level, isOffical);
        }
    }


    final void setLocation(String location) {
        locationText.setText(location);
        // Only the exact "unknown" text hides the location row. The "fetching location" text from
        // show() keeps the row visible.
        boolean isUnkown = TextUtils.equals(location, "未知");
        if (isUnkown) {
            locationLayout.setVisibility(View.GONE);
        } else {
            locationLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The count is put into a string resource and parsed as HTML, so the resource can style the
     * number with markup.
     */
    void setFocusNum(int focusNum) {
        focusNumText.setText(Html.fromHtml(context.getResources().getString(R.string.hj_ui_user_profile_focus_num,
                String.valueOf(focusNum))));
    }

    void setFansNum(int fansNum) {
        fansNumText.setText(Html.fromHtml(context.getResources().getString(R.string.hj_ui_user_profile_fans_num,
                String.valueOf(fansNum))));
    }


    /**
     * A null context or a finishing Activity counts as invalid. The context must be an Activity,
     * since it is cast without a check.
     */
    final boolean isContextInvalid() {
        return this.context == null || ((Activity) this.context).isFinishing();
    }
}

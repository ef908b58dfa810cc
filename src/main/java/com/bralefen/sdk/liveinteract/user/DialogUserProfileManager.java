/*
 * Shows a profile card for a tapped user and carries out the card's actions. A show method records
 * the user and a LookMode, then showProfile routes to an SDK-supplied card, to the viewer's own
 * ProfileDialog, or to this class's dialog. That dialog is inflated once, reset, bound with the
 * known fields, shown, and then the user's data is requested; bindAuthorInfo copies a loaded
 * author into the views. Block, report and say run through login callbacks that read the
 * package-private userId and author. Silence and kick send room requests that need roomId, and
 * follow results arrive as UserBean events.
 */
package com.bralefen.sdk.liveinteract.user;

import android.app.Activity;
import android.app.Dialog;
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
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.NetworkUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.CustomizedProfileCardCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.liveinteract.chat.UserLevelView;
import com.bralefen.sdk.user.UserHttpManager;
import com.bralefen.sdk.user.UserManager;
import com.bralefen.sdk.user.bean.UserBean;
import com.bralefen.sdk.user.blacklist.BlackManager;
import com.bralefen.sdk.user.login.LoginHelper;
import com.bralefen.views.CustomDialog;
import com.makeramen.roundedimageview4hj.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance per activity keeps its views and dialogs across shows, so repeated taps reuse them;
 * it is the click listener for every clickable view in the inflated card.
 */
public class DialogUserProfileManager implements View.OnClickListener {
    private static final String TAG = "DialogUserProfileManager";
    public static final int FROM_CHAT = 1;
    public static final int FROM_LIVING = 2;
    public static final int FROM_REPLAY = 3;
    public static final int REQUEST_CODE_FOR_PROFILE = 50005;
    /**
     * Stays 0 unless setFromWhere is called; only FROM_REPLAY changes binding, by hiding the say
     * button and the gift/say container.
     */
    private int fromWhere = 0;
    private View profileView;
    private TextView focusNumText;
    private TextView fansNumText;
    private TextView usernameText;
    private TextView signatureText;
    private TextView locationText;
    private View locationLayout;
    private TextView sayText;
    private TextView blackText;
    private TextView kickText;
    private View phoneModelLayout;
    private TextView phoneModelText;
    private RoundedImageView guardHeaderImage;
    private View guardLayout;
    private UserLevelView levelView;
    private TextView userIdText;
    private ImageView sexImage;
    private Dialog dialog = null;
    private Activity activity = null;
    private UserHttpManager httpManager;
    /**
     * author, userId and userName are package-private so the login callbacks in this package can
     * read them; each show call replaces userId and userName.
     */
    AuthorBean author;
    String userId;
    private View giftSayContainer;
    String userName;
    private AuthorBean guardAuthor;
    /**
     * Empty until setLivedid or showDialogForHostLookAtUser sets it; kickUser and silenceUser
     * return without a request while it is empty.
     */
    private String roomId = "";
    private RoundedImageView userHeadImage;
    private TextView silenceText;
    /**
     * Confirmation dialogs are built lazily and dropped again when their Trigger callback runs.
     */
    CustomDialog blackDialog;
    CustomDialog silenceDialog;
    OnClickToSayListener toSayListener;
    private String phoneModel;
    private String hostLocation = "";
    /**
     * Created on the first self-view and then reused, so its boolean flag keeps the lookMode of
     * that first creation.
     */
    private ProfileDialog ownProfileCard = null;
    private ReportAuchorListener reportListener = null;
    private OnClickGiftListener giftListener = null;
    KickUserListener kickListener = null;


    /**
     * Only HOST_LOOK_AT_USER shows kick and silence, and only when logged in; it also stops
     * avatar, name and id taps from reaching onUserClick. Only USER_LOOK_AT_HOST shows the phone
     * model and prefers the passed host location.
     */
    public enum LookMode {
        USER_LOOK_AT_USER,
        USER_LOOK_AT_HOST,
        HOST_LOOK_AT_USER
    }

    private LookMode lookMode;

    public DialogUserProfileManager(Activity activity) {
        this.activity = activity;
        httpManager = UserHttpManager.getInstance();

    }

    public void setFromWhere(int from) {
        fromWhere = from;
    }

    public void setOnClickGiftListener(OnClickGiftListener giftListener) {
        this.giftListener = giftListener;
    }

    public void setReportAuchorListener(ReportAuchorListener listener) {
        reportListener = listener;
    }

    public void setOnClickToSayListener(OnClickToSayListener sayListener) {
        toSayListener = sayListener;
    }

    public void setKickUserListener(KickUserListener kickUserListener) {
        kickListener = kickUserListener;
    }

    /**
     * Only this mode takes a phone model and host location. Other show calls leave these fields as
     * they were, but binding reads them in this mode alone.
     */
    public void showDialogForUserLookAtHost(String userid, String user_nick, String phoneModel, String hostLocation) {
        lookMode = LookMode.USER_LOOK_AT_HOST;
        this.userId = userid;
        this.userName = user_nick;
        this.phoneModel = phoneModel;
        this.hostLocation = hostLocation;
        showProfile();
    }

    public void showDialogForUserLookAtUser(String userid, String user_nick) {
        lookMode = LookMode.USER_LOOK_AT_USER;
        this.userId = userid;
        this.userName = user_nick;
        showProfile();
    }

    /**
     * Also sets roomId, which the kick and silence requests need.
     */
    public void showDialogForHostLookAtUser(String userid, String user_nick, String roomid) {
        lookMode = LookMode.HOST_LOOK_AT_USER;
        this.roomId = roomid;
        this.userId = userid;
        this.userName = user_nick;
        showProfile();
    }

    private void showProfile() {
        if (isActivityGone()) {
            return;
        }

        // When the SDK supplies a profile card callback, the proxy takes over completely and none
        // of this class's views are used.
        if (SDKCore.getInstance().mProfileCardCallback != null) {
            ProfileCardProxy cardProxy = new ProfileCardProxy(userId, userName);
            cardProxy.showProfileCard(activity);
            return;
        }

        // 判断是否为本人
        if (TextUtils.equals(UserUtils.getUserId(), userId)) {
            // 显示我的
            if (ownProfileCard == null) {
                // Viewing one's own id shows ProfileDialog instead of the shared card.
                ownProfileCard = new ProfileDialog(activity, (lookMode == LookMode.HOST_LOOK_AT_USER) ? true : false);
            }

            ownProfileCard.show();
            return;
        }

        // Views are inflated once and reused; every later show rebinds them.
        if (profileView == null) {
            initViews();
        }
        //先绑定再显示
        bindProfileViews();

        // toggleDialog dismisses a card that is already showing instead of showing it again, so a
        // show call while the card is open closes it.
        toggleDialog();
        // The request goes out after showing, so the card first appears with reset placeholders
        // and the nick that was passed in.
        loadUserInfo();
    }

    /**
     * Builds the dialog on first use with the popup style, cancel on outside touch and a width
     * equal to the screen's pixel width.
     */
    private void toggleDialog() {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.hj_ui_dialog_popup_style);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(profileView);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = activity.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }

    /**
     * onDestroy calls this to close every dialog this class holds, including the block and silence
     * confirmations.
     */
    public void hiddenAllDialog() {
        hiddenDialog();
        if (blackDialog != null && blackDialog.isShowing()) {
            blackDialog.dismiss();
        }
        if (silenceDialog != null && silenceDialog.isShowing()) {
            silenceDialog.dismiss();
        }
    }

    /**
     * Closes whichever card variant may be up: the SDK callback's card, this class's dialog and
     * the own-profile dialog. Actions call it first so the next dialog or screen is not stacked on
     * the card.
     */
    public void hiddenDialog() {
        CustomizedProfileCardCallback profileCardCallback = SDKCore.getInstance().mProfileCardCallback;
        if (profileCardCallback != null) {
            profileCardCallback.dismissDialog();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (ownProfileCard != null) {
            ownProfileCard.dismiss();
        }
    }

    public void onDestroy() {
        hiddenAllDialog();
    }

    /**
     * Inflates the card layout without a parent, caches the view references and routes each
     * clickable view to onClick; toggleDialog later uses profileView as the dialog content.
     */
    private void initViews() {
        profileView = LayoutInflater.from(activity).inflate(R.layout.hj_ui_live_interact_dialog_header_list_profile_view, null);
        userHeadImage = (RoundedImageView) profileView.findViewById(R.id.user_head_iv);
        usernameText = (TextView) profileView.findViewById(R.id.username_tv);
        signatureText = (TextView) profileView.findViewById(R.id.signature_tv);
        focusNumText = (TextView) profileView.findViewById(R.id.tv_focus_num);
        fansNumText = (TextView) profileView.findViewById(R.id.fans_num_tv);
        silenceText = (TextView) profileView.findViewById(R.id.silence_tv);

        locationText = (TextView) profileView.findViewById(R.id.host_location_tv);
        sayText = (TextView) profileView.findViewById(R.id.tv_say);
        levelView = (UserLevelView) profileView.findViewById(R.id.user_level_view);
        locationLayout = profileView.findViewById(R.id.layout_location);
        blackText = (TextView) profileView.findViewById(R.id.black_tv);
        kickText = (TextView) profileView.findViewById(R.id.kick_tv);
        guardLayout = profileView.findViewById(R.id.layout_guard);
        guardHeaderImage = (RoundedImageView) profileView.findViewById(R.id.img_header_guard);
        userIdText = (TextView) profileView.findViewById(R.id.tv_user_id);
        phoneModelLayout = profileView.findViewById(R.id.layout_phone_model);
        phoneModelText = (TextView) profileView.findViewById(R.id.tv_phone_model);
        sexImage = (ImageView) profileView.findViewById(R.id.img_sex);
        // Tapping the card's root area closes it.
        profileView.findViewById(R.id.root_layout).setOnClickListener(this);

        silenceText.setOnClickListener(this);

        userHeadImage.setOnClickListener(this);
        usernameText.setOnClickListener(this);
        userIdText.setOnClickListener(this);
        sayText.setOnClickListener(this);
        blackText.setOnClickListener(this);
        kickText.setOnClickListener(this);
        profileView.findViewById(R.id.tv_report).setOnClickListener(this);
        guardLayout.setOnClickListener(this);
        giftSayContainer = profileView.findViewById(R.id.layout_gift_say_container);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.root_layout) {
            hiddenDialog();
        } else if (id == R.id.tv_user_id || id == R.id.username_tv || id == R.id.user_head_iv) {
            hiddenDialog();
            if (lookMode != LookMode.HOST_LOOK_AT_USER) {
                onUserClick(userId);
            }
        } else if (id == R.id.tv_report) {
            // Report, block and say are wrapped in callbacks for LoginHelper.runWhenLoggedIn; the
            // callbacks shown here recheck the activity before acting.
            LoginHelper.runWhenLoggedIn(activity, new ReportLoginCallback(this));
        } else if (id == R.id.black_tv) {
            LoginHelper.runWhenLoggedIn(activity, new BlackLoginCallback(this));
        } else if (id == R.id.tv_say) {
            LoginHelper.runWhenLoggedIn(activity, new SayClickCallback(this));
        } else if (id == R.id.silence_tv) {
            confirmSilence();
        } else if (id == R.id.kick_tv) {
            kickUser();
        } else if (id == R.id.layout_guard) {
            if (guardAuthor != null) {
                onUserClick(guardAuthor.uid);
            }
        }

    }

    /**
     * With no network it shows a toast, and with an empty roomId it returns silently. The id is
     * copied into a local and handed to KickResponseListener, so the response stays tied to this
     * user even if a later show call replaces userId.
     */
    private void kickUser() {
        if (!NetworkUtils.isNetworkConnected(AppConfig.getAppContext())) {
            ToastUtils.showShort(AppConfig.getAppContext(), AppConfig.getAppContext().getString(R.string.hj_ui_network_disabled));
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        String kickUserId = userId;
        Map<String, String> params = new HashMap<String, String>();
        params.put("rid", roomId);
        params.put("uid", kickUserId);
        final String kickUrl = HttpUtils.formatUrlByMethod(HttpConstant.Login.kickUser, params);
        HttpClient.addRequest(new ModelRequest<>(0, kickUrl, new KickResponseListener(this, kickUserId)));
    }

    /**
     * Same checks as kickUser, then a request with rid and uid. The silence confirmation's OK
     * button calls it, so it uses whatever userId is current at that moment.
     */
    final void silenceUser() {
        if (!NetworkUtils.isNetworkConnected(AppConfig.getAppContext())) {
            ToastUtils.showShort(AppConfig.getAppContext(), AppConfig.getAppContext().getString(R.string.hj_ui_network_disabled));
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("rid", roomId);
        params.put("uid", userId);
        final String silenceUrl = HttpUtils.formatUrlByMethod(HttpConstant.Login.silenceUser, params);
        HttpClient.addRequest(new ModelRequest<>(0, silenceUrl, new MuteResponseListener(this)));
    }

    private void loadUserInfo() {
        // Asks UserHttpManager for the user's data with a ProfileResponseListener bound to this
        // manager.
        httpManager.getUser(userId, new ProfileResponseListener(this));
        refreshProfile();
    }

    /**
     * Sets the room id used by the kick and silence requests, the same field that
     * showDialogForHostLookAtUser sets.
     */
    public void setLivedid(String roomid) {
        roomId = roomid;
    }

    /**
     * Puts the card into a known state for the current userId and lookMode before any server data
     * arrives: placeholders from resetViews, then the id label and the buttons allowed in this
     * mode.
     */
    private void bindProfileViews() {
        if (isActivityGone()) {
            return;
        }
        resetViews();
        userIdText.setText("花椒号：" + userId);
        // In replay, both the say button and the gift/say container are hidden.
        if (fromWhere == FROM_REPLAY) {
            sayText.setVisibility(View.GONE);
            giftSayContainer.setVisibility(View.GONE);
        } else {
            sayText.setVisibility(View.VISIBLE);
        }
        // The label and icon follow BlackManager's local set, matching BlackLoginCallback, which
        // unblocks a user in that set instead of blocking.
        if (BlackManager.getInstance().isUserBlackedByMeFromSet(userId)) {
            blackText.setText("已拉黑");
            blackText.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.live_interact_ic_profile_has_blacked_selector), null, null);
        } else {
            blackText.setText("拉黑");
            blackText.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.live_interact_ic_profile_black_selector), null, null);
        }
        // Kick and silence appear only to a logged-in host viewing another user.
        if (lookMode == LookMode.HOST_LOOK_AT_USER && UserManager.isLogin()) {
            kickText.setVisibility(View.VISIBLE);
            silenceText.setVisibility(View.VISIBLE);
        } else {
            kickText.setVisibility(View.GONE);
            silenceText.setVisibility(View.GONE);
        }
        // The phone-model row shows only when a viewer looks at the host and a non-empty model was
        // passed.
        if (lookMode == LookMode.USER_LOOK_AT_HOST) {
            if (TextUtils.isEmpty(phoneModel)){
                phoneModelLayout.setVisibility(View.GONE);
            }else{
                phoneModelLayout.setVisibility(View.VISIBLE);
                phoneModelText.setText(phoneModel);
            }
        } else {
            phoneModelLayout.setVisibility(View.GONE);
        }
    }

    private void resetViews() {
        //正常化,避免显示上次的内容.
        setGuardAuthor(null);
        sexImage.setVisibility(View.GONE);
        userHeadImage.setImageBitmap(null);
        userHeadImage.setVerified(0, 0);
        if (!TextUtils.isEmpty(userName)) {
            usernameText.setText(userName);
        } else {
            usernameText.setText("");
        }

        // A host location passed to showDialogForUserLookAtHost shows at once. Otherwise a loading
        // placeholder ("位置获取中") stands in until bindAuthorInfo replaces it.
        if (lookMode == LookMode.USER_LOOK_AT_HOST) {
            if (!TextUtils.isEmpty(hostLocation)) {
                setLocation(hostLocation);
            } else {
                setLocation("位置获取中");
            }
        } else {
            setLocation("位置获取中");
        }

        // An empty signature falls back to the stored mini-card signature, counts start at 0, and
        // level -1 hides the level view.
        setSignature("");
        setFocusNum(0);
        setFansNum(0);
        onFollowChanged(false);
        setLevel(-1, false);
    }


    /**
     * A null author leaves the placeholders from resetViews. Gender "F" or "M", in either case,
     * shows the matching icon; any other value hides it.
     */
    final void bindAuthorInfo() {
        if (author == null) {
            return;
        }
        if ("F".equalsIgnoreCase(author.gender)) {
            sexImage.setVisibility(View.VISIBLE);
            sexImage.setImageResource(R.drawable.hj_ui_ic_sex_female);
        } else if ("M".equalsIgnoreCase(author.gender)) {
            sexImage.setVisibility(View.VISIBLE);
            sexImage.setImageResource(R.drawable.hj_ui_ic_sex_male);
        } else {
            sexImage.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(this.author.avatar_l, this.userHeadImage, BitmapUtils.getHeaderImageOptions());
        this.usernameText.setText(this.author.getVerifiedName());
        userHeadImage.setVerified(author.getVerifiedType(), author.getTuHaoMedal());
        usernameText.setText(author.getVerifiedName());
        setSignature(author.getVerifiedDes());
        setFocusNum(author.followings);
        setFansNum(author.followers);
        // Outside USER_LOOK_AT_HOST the author's location is used, with "未知" (unknown) when it is
        // empty, and setLocation then hides the row. When looking at the host, a non-empty
        // hostLocation is kept and the author's location is used only if none was passed.
        if (lookMode != LookMode.USER_LOOK_AT_HOST) {
            if (TextUtils.isEmpty(author.location)) {
                setLocation("未知");
            } else {
                setLocation(author.location);
            }
        } else {
            if (TextUtils.isEmpty(hostLocation)) {
                if (TextUtils.isEmpty(author.location)) {
                    setLocation("未知");
                } else {
                    setLocation(author.location);
                }
            }
        }
        setLevel(author.level, author.isOfficial());
        onFollowChanged(author.followed);
    }

    private void refreshProfile() {
    }

    private void onFollowChanged(boolean boo) {

    }

    /**
     * EventBus delivers UserBean results here on the main thread. For type 3, errno 0 with a
     * loaded author marks the author followed and pre-increments followers so the field and the
     * label agree, e.g. 10 becomes 11. errno 1136 shows the "blocked by the other side" toast, and
     * anything else a retry toast; errno 0 while author is still null also ends in that retry
     * toast. For type 4 with errno 0, followed is cleared and followers drop only when above zero,
     * so 0 stays 0. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onEventMainThread(UserBean user) {
        if (isActivityGone())
            return;

        switch (user.type) {
            case 3:
                if (user.errno == 0 && author != null) {
                    author.followed = true;
                    setFansNum(++author.followers);
                    onFollowChanged(true);
                } else if (user.errno == 1136) {
                    ToastUtils.showShort(AppConfig.getAppContext(), "已经被对方拉黑");
                } else {
                    ToastUtils.showShort(AppConfig.getAppContext(), "关注失败，请稍后重试");
                }
                break;
            case 4:
                if (user.errno == 0 && author != null) {
                    author.followed = false;
                    if (author.followers > 0) {
                        setFansNum(--author.followers);
                    }
                    onFollowChanged(false);
                } else {
                    ToastUtils.showShort(AppConfig.getAppContext(), "操作失败，请稍后重试");
                }
                break;

        }
    }

    /**
     * -1 is the reset value from resetViews and hides the level view.
     */
    private void setLevel(int level, boolean official) {
        if (level != -1) {
            levelView.setVisibility(View.VISIBLE);
            levelView.setLevel(level, official);
        } else {
            levelView.setVisibility(View.GONE);
        }
    }

    private void setSignature(final String signature) {
        if (TextUtils.isEmpty(signature) ) {
            signatureText.setText(PreferenceManager.getMiniCardSignature());
        }else{
            signatureText.setText(signature);
        }
    }

    /**
     * The text is always set, but the row hides only for exactly "未知"; the loading placeholder
     * keeps it visible.
     */
    private void setLocation(String location) {
        locationText.setText(location);
        if (TextUtils.equals(location, "未知")) {
            locationLayout.setVisibility(View.GONE);
        } else {
            locationLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Null hides the guard row and disables the guard tap in onClick; otherwise the guard's avatar
     * loads into the row.
     */
    private void setGuardAuthor(AuthorBean guardAuthor) {
        this.guardAuthor = guardAuthor;
        if (this.guardAuthor == null) {
            guardLayout.setVisibility(View.GONE);
        } else {
            guardLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(this.guardAuthor.avatar, guardHeaderImage, BitmapUtils.getHeaderImageOptions());
        }
    }

    /**
     * The count fills a string resource placeholder and passes through Html.fromHtml, so the
     * resource may carry markup. The call does nothing when the view or the activity is null.
     */
    private void setFocusNum(int foucs) {
        if (focusNumText != null && activity != null) {
            focusNumText.setText(Html.fromHtml(activity.getResources().getString(R.string.hj_ui_user_profile_focus_num, String.valueOf(foucs))));
        }
    }

    private void setFansNum(int fans) {
        if (activity != null) {
            fansNumText.setText(Html.fromHtml(activity.getResources().getString(R.string.hj_ui_user_profile_fans_num, String.valueOf(fans))));
        }
    }

    private void onUserClick(String uid) {
    }

    /**
     * True when there is no activity or it is finishing; showProfile, the login callbacks, both
     * confirmations and the event handler check it before touching views.
     */
    final boolean isActivityGone() {
        return activity == null || activity.isFinishing();
    }

    /**
     * 举报.
     */
    final void reportUser() {
        // The card closes before the network check, so it closes even when reporting stops there.
        // Nothing is reported while author is null or no listener is set.
        hiddenDialog();
        if (!NetworkUtils.isNetworkConnected(activity)) {
            ToastUtils.showShort(activity, activity.getString(R.string.hj_ui_network_disabled));
            return;
        }

        if (reportListener != null && author != null) {
            reportListener.report(author.uid);
        }
    }

    /**
     * 添加黑名单
     */
    final void confirmBlack() {
        if (isActivityGone()) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(activity)) {
            ToastUtils.showShort(activity, activity.getString(R.string.hj_ui_network_disabled));
            return;
        }

        // Built once and reused; OK blocks, through BlackManager, the userId current at click
        // time.
        if (blackDialog == null) {
            blackDialog = new CustomDialog(activity)
                    .setTitle("拉黑将取消你们的\n关注关系且无法私信")
                    .setOkText("拉黑")
                    .setOnClickListener(new CustomDialog.OnClickListener() {
                        @Override
                        public void onCLickOk() {
                            BlackManager.getInstance().blackUser(userId, true);
                        }

                        @Override
                        public void Trigger(Object obj) {
                            // Dropping the reference makes the next confirmBlack build a new
                            // dialog.
                            blackDialog = null;
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    });
        }
        blackDialog.show();
    }

    /**
     * Same checks as confirmBlack; OK runs silenceUser for the current userId.
     */
    private void confirmSilence() {
        if (isActivityGone()) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(activity)) {
            ToastUtils.showShort(activity, activity.getString(R.string.hj_ui_network_disabled));
            return;
        }
        if (silenceDialog == null) {
            silenceDialog = new CustomDialog(activity)
                    .setTitle("确定将此人在直播间禁言？")
                    .setOnClickListener(new CustomDialog.OnClickListener() {
                        @Override
                        public void onCLickOk() {
                            silenceUser();
                        }

                        @Override
                        public void Trigger(Object obj) {
                            // Dropping the reference makes the next confirmSilence build a new
                            // dialog.
                            silenceDialog = null;
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    });
        }
        silenceDialog.show();
    }

    public void refreshDialogByOrientation() {
        if (lookMode == LookMode.USER_LOOK_AT_HOST || lookMode == LookMode.USER_LOOK_AT_USER || lookMode == LookMode.HOST_LOOK_AT_USER) {
        }
    }


}

/*
 * Shows a user's profile and, when it is the signed-in user's own, lets them edit it. init picks
 * where the profile comes from and whether editing is allowed. It then inflates one of two layouts
 * depending on Utils.checkLogin, builds the wheel and date dialogs, and wires the row clicks.
 * onResume fills the views through initInfo. Some edits open ModifyProfileInfoActivity; others
 * change userModel here and post a clone of the stored account body, with request ids 0 to 4
 * telling onSuccess which field to copy back into the stored account. Pictures from the camera or
 * gallery are cropped and compressed, then either uploaded at once as the avatar or added to
 * picList, which btnConfirm uploads one at a time before saving the comma-joined URL list.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.UploadPicAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.http.utils.RequestHeaderUtils;
import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.imgcrop.AppConstant;
import com.daldavan.chongqinghandline.utils.imgcrop.CropUtils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.roundimg.RoundedImageView;
import com.daldavan.chongqinghandline.utils.widget.wheel.AbstractWheel;
import com.daldavan.chongqinghandline.utils.widget.wheel.adapter.ArrayWheelAdapter;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Click handlers and asynchronous callbacks share state through fields. uploadPic decides where a
 * processed picture goes. chooseWheelType and selectedId decide what the wheel confirm writes. The
 * tag on btnConfirm records whether a save is still running.
 */
public class ProfileInfoActivity extends BaseActivity {
    private RoundedImageView rivAvatar;
    private TextView tvNickname, tvSex, tvIntroduce, tvBornDay, tvArea, tvMarriage,
            tvTel, tvInterest, tvIncome, tvNature, tv_height, tv_weight, tv_edu, tv_qq, tv_wechat, tv_verification;
    private Dialog chooseAvatarDialog, choosePicDialog, chooseWheelDialog, dateDialog;
    private Button btnConfirm;
    private GridView gvChoosePic;
    /**
     * Remote picture URLs collected during one save, in the order their picList entries were
     * handled. postRelease joins them into the lifepic value.
     */
    private ArrayList<String> picUrls;
    /**
     * The profile on screen. For the user's own profile, initInfo reloads it from PrefController.
     * The wheel and date confirms write into it before posting.
     */
    private UserModel.BodyBean userModel;

    /**
     * True when no model was passed in, or when the passed model's userId equals the stored
     * account's. It decides which rows get listeners and whether btnConfirm stays visible.
     */
    private boolean isEditStyle;
    /**
     * Decides whether the gray arrow views are shown in either layout; init only reads it.
     */
    private boolean showArrow;
    private static final String TAG = "ProfileInfoActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        // init builds the views, dialogs and listeners but sets no profile values; those are
        // filled by initInfo from onResume.
        init();
    }

    private void init() {
        try {
            // A missing extra, or one of another type, leaves userModel null, which sends control
            // to the own-profile branch below.
            userModel = (UserModel.BodyBean) getIntent().getSerializableExtra("userModel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initAction(1, "个人资料", getIntent().getStringExtra(ACTIVITY_FROM));
        if (userModel == null) {
            // No profile was passed, so the signed-in account is shown and treated as editable.
            userModel = PrefController.getAccount().getBody();
            isEditStyle = true;
        } else {
            try {
                // A null userId on either side, or no stored account, throws here and falls back
                // to view-only mode.
                isEditStyle = userModel.userId.equals(PrefController.getAccount().getBody().userId);
            } catch (Exception e) {
                isEditStyle = false;
                e.printStackTrace();
            }
            // The more button is shown for every passed-in profile, including one whose userId
            // matches the signed-in user.
            ivActionRightTwo.setVisibility(View.VISIBLE);
            ivActionRightTwo.setImageResource(R.mipmap.ic_action_more);
        }
        picUrls = new ArrayList<>();
        View contentView = null;
        initStringArrays();
        // Logged-in layout. The same check is repeated further down and in initInfo. They must
        // agree, because fields such as tvBornDay and tvIncome are only looked up in this branch.
        if (Utils.checkLogin(this)) {
            contentView = LayoutInflater.from(this).inflate(R.layout.activity_profile_info_4cq, null);
            chooseWheelDialog = DialogUtils.createWheelChooseDialog(this);
            TextView tvWheelConfirm = (TextView) chooseWheelDialog.findViewById(R.id.tvWheelConfrim);
            wvWheel = (AbstractWheel) chooseWheelDialog.findViewById(R.id.wvWheel);

            //pickYear
            String[] strYears = new String[Calendar.getInstance().get(Calendar.YEAR) - 1899];
            // The year count is the current year minus 1899, so the entries run from 1900 up to
            // the current year inclusive. Index i shows 1900 + i, which llBornDay (year - 1900)
            // and tvConfrim (index + 1900) both rely on.
            for (int i = 0; i < strYears.length; i++) {
                strYears[i] = 1900 + i + "";
            }

            //pickMonth
            String[] strMonth = new String[12];
            // Index i shows month i + 1, so a wheel index maps directly to the zero-based
            // Calendar.MONTH.
            for (int i = 0; i < strMonth.length; i++) {
                strMonth[i] = i + 1 + "";
            }

            //pickDay
            String[] strDay = new String[31];
            // Every month offers 31 days here. tvConfrim clamps the chosen day to the real length
            // of the month.
            for (int i = 0; i < strDay.length; i++) {
                strDay[i] = i + 1 + "";
            }
            // The cancel and confirm buttons of the date dialog are handled in onClick under
            // tvCancel and tvConfrim.
            dateDialog = DialogUtils.createThreeChooseDialog(this);
            dateDialog.findViewById(R.id.tvCancel).setOnClickListener(this);
            dateDialog.findViewById(R.id.tvConfrim).setOnClickListener(this);

            wvvWheelThree_one = (AbstractWheel) dateDialog.findViewById(R.id.wvvWheelThree_one);
            wvvWheelThree_two = (AbstractWheel) dateDialog.findViewById(R.id.wvvWheelThree_two);
            wvvWheelThree_three = (AbstractWheel) dateDialog.findViewById(R.id.wvvWheelThree_three);

            wvvWheelThree_one.setViewAdapter(new ArrayWheelAdapter<>(this, strYears));
            wvvWheelThree_two.setViewAdapter(new ArrayWheelAdapter<>(this, strMonth));
            wvvWheelThree_three.setViewAdapter(new ArrayWheelAdapter<>(this, strDay));
            // All seventeen arrows in the logged-in layout follow showArrow together.
            contentView.findViewById(R.id.right_arrow_gray_1).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_2).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_3).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_4).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_5).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_6).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_7).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_8).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_9).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_10).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_11).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_12).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_13).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_14).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_15).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_16).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_17).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            // The wheel dialog's confirm button reaches onClick as tvWheelConfrim.
            tvWheelConfirm.setOnClickListener(this);
        } else {
            // Logged-out layout: only four arrows are toggled, and the detail TextViews and
            // gvChoosePic are never looked up, so they stay null.
            contentView = LayoutInflater.from(this).inflate(R.layout.activity_profile_info, null);
            contentView.findViewById(R.id.right_arrow_gray_1).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_2).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_3).setVisibility(showArrow ? View.VISIBLE : View.GONE);
            contentView.findViewById(R.id.right_arrow_gray_4).setVisibility(showArrow ? View.VISIBLE : View.GONE);
        }

        // These rows are looked up in both layouts. Of them, only llInterest is null-checked
        // before a listener is set on it.
        LinearLayout llAvatar = (LinearLayout) contentView.findViewById(R.id.llAvatar);
        LinearLayout llNickname = (LinearLayout) contentView.findViewById(R.id.llNickname);
        LinearLayout llSex = (LinearLayout) contentView.findViewById(R.id.llSex);
        LinearLayout llIntroduce = (LinearLayout) contentView.findViewById(R.id.llIntroduce);
        LinearLayout llBornDay = (LinearLayout) contentView.findViewById(R.id.llBornDay);
        LinearLayout llArea = (LinearLayout) contentView.findViewById(R.id.llArea);
        LinearLayout llMarriage = (LinearLayout) contentView.findViewById(R.id.llMarriage);
        LinearLayout llTel = (LinearLayout) contentView.findViewById(R.id.llTel);
        LinearLayout llIncome = (LinearLayout) contentView.findViewById(R.id.ll_income);

        LinearLayout llInterest = (LinearLayout) contentView.findViewById(R.id.ll_interest);
        LinearLayout llUnitNature = (LinearLayout) contentView.findViewById(R.id.ll_unit_nature);

        LinearLayout llHeight = (LinearLayout) contentView.findViewById(R.id.ll_height);
        LinearLayout llWeight = (LinearLayout) contentView.findViewById(R.id.ll_weight);
        LinearLayout llEdu = (LinearLayout) contentView.findViewById(R.id.ll_edu);
        LinearLayout llQq = (LinearLayout) contentView.findViewById(R.id.ll_qq);
        LinearLayout llWechat = (LinearLayout) contentView.findViewById(R.id.ll_wechat);

        // llInterest gets a listener whatever the mode. Its onClick case does its own ownership
        // and verification check.
        if (llInterest != null) llInterest.setOnClickListener(this);
        rivAvatar = (RoundedImageView) contentView.findViewById(R.id.rivAvatar);
        tvNickname = (TextView) contentView.findViewById(R.id.tvNickname);
        tvSex = (TextView) contentView.findViewById(R.id.tvSex);
        tvIntroduce = (TextView) contentView.findViewById(R.id.tvIntroduce);
        tvInterest = (TextView) contentView.findViewById(R.id.tv_interest);

        // Detail fields, the picture grid and the confirm button exist only in the logged-in
        // layout.
        if (Utils.checkLogin(this)) {
            tvBornDay = (TextView) contentView.findViewById(R.id.tvBornDay);
            tvArea = (TextView) contentView.findViewById(R.id.tvArea);
            tvMarriage = (TextView) contentView.findViewById(R.id.tvMarriage);
            tvTel = (TextView) contentView.findViewById(R.id.tvTel);
            tvIncome = (TextView) contentView.findViewById(R.id.tv_income);
            tvNature = (TextView) contentView.findViewById(R.id.tv_unit_nature);
            gvChoosePic = (GridView) contentView.findViewById(R.id.gvChoosePic);

            tv_height = (TextView) contentView.findViewById(R.id.tv_height);
            tv_wechat = (TextView) contentView.findViewById(R.id.tv_wechat);
            tv_weight = (TextView) contentView.findViewById(R.id.tv_weight);
            tv_edu = (TextView) contentView.findViewById(R.id.tv_edu);
            tv_qq = (TextView) contentView.findViewById(R.id.tv_qq);
            tv_verification = (TextView) contentView.findViewById(R.id.tv_verification);
            btnConfirm = (Button) contentView.findViewById(R.id.btnConfirm);

            // Editable profile: the avatar dialog and every detail row send their clicks to
            // onClick.
            if (isEditStyle) {
                chooseAvatarDialog = DialogUtils.createChoosePicDialog(this);
                chooseAvatarDialog.findViewById(R.id.tvGetPhoto).setOnClickListener(this);
                chooseAvatarDialog.findViewById(R.id.tvChoosePic).setOnClickListener(this);

                llBornDay.setOnClickListener(this);
                llHeight.setOnClickListener(this);
                llWeight.setOnClickListener(this);
                llEdu.setOnClickListener(this);
                llQq.setOnClickListener(this);
                llWechat.setOnClickListener(this);
                llArea.setOnClickListener(this);
                llMarriage.setOnClickListener(this);
                llTel.setOnClickListener(this);
                llNickname.setOnClickListener(this);
                btnConfirm.setOnClickListener(this);
            } else {
                // Read-only profile: the save button is hidden.
                btnConfirm.setVisibility(View.GONE);
                try {
                    // If the stored account's uType fails checkUserType, each detail row shows a
                    // toast asking the viewer to get verified. A verified viewer gets no listener
                    // on these rows, so tapping them does nothing. A missing stored account throws
                    // and is caught, leaving the rows without listeners.
                    if (!RequestHeaderUtils.checkUserType(PrefController.getAccount().getBody().uType)) {
                        llBornDay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "经所在单位、社区团组织验证\n即可查询其他资料");
                            }
                        });
                        llHeight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "经所在单位、社区团组织验证\n即可查询其他资料");
                            }
                        });
                        llWeight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "经所在单位、社区团组织验证\n即可查询其他资料");
                            }
                        });
                        llEdu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "经所在单位、社区团组织验证\n即可查询其他资料");
                            }
                        });
                        llQq.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "经所在单位、社区团组织验证\n即可查询其他资料");
                            }
                        });
                        llWechat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "经所在单位、社区团组织验证\n即可查询其他资料");
                            }
                        });

                        llArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "经所在单位、社区团组织验证\n即可查询其他资料");
                            }
                        });
                        llMarriage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "经所在单位、社区团组织验证\n即可查询其他资料");
                            }
                        });
                        llTel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "经所在单位、社区团组织验证\n即可查询其他资料");
                            }
                        });
                        llNickname.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "经所在单位、社区团组织验证\n即可查询其他资料");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            picList = new ArrayList<>();
            adapter = new UploadPicAdapter(this, picList, isEditStyle);
            adapter.setOnPicClickListener(new UploadPicAdapter.OnPicClickListener() {
                @Override
                public void picOnclick(View view, int position) {
                    // Marks the next processed picture for the grid rather than the avatar, which
                    // onActivityResult checks through uploadPic.
                    uploadPic = 1;
                    chooseAvatarDialog.show();
                }
            });
            if (gvChoosePic != null) gvChoosePic.setAdapter(adapter);

            try {
                // lifepic is a comma-separated list, and empty pieces are dropped. For example,
                // "a,,b" yields two entries.
                if (!StringUtils.isEmpty(userModel.lifepic)) {
                    picList.clear();
                    String[] pics = userModel.lifepic.split(",");
                    for (String pic : pics) {
                        if (!TextUtils.isEmpty(pic)) picList.add(pic);
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When logged out, only the avatar picker is prepared.
            chooseAvatarDialog = DialogUtils.createChoosePicDialog(this);
            chooseAvatarDialog.findViewById(R.id.tvGetPhoto).setOnClickListener(this);
            chooseAvatarDialog.findViewById(R.id.tvChoosePic).setOnClickListener(this);
        }
        // These four rows exist in both layouts, so their listeners are attached outside the login
        // branch.
        if (isEditStyle) {
            llIntroduce.setOnClickListener(this);
            llSex.setOnClickListener(this);
            llNickname.setOnClickListener(this);
            llAvatar.setOnClickListener(this);
        }
        // The inflated layout is passed to BaseActivity through addToBase.
        addToBase(contentView);


    }


    /**
     * Drops the first entry of each resource array, so an array of n items yields n - 1 and
     * resource index k lands at index k - 1. A stored income code "3" therefore reads
     * incomeArray[2], which is resource entry 3. A resource with no entries would give a negative
     * array size and throw.
     */
    private void initStringArrays() {
        String[] areas = ResLoader.getStringArray(R.array.channel_cq_area_name);
        areaArray = new String[areas.length - 1];
        for (int i = 0; i < areaArray.length; i++) {
            areaArray[i] = areas[i + 1];
        }
        String[] interests = ResLoader.getStringArray(R.array.interest_type);
        interestArray = new String[interests.length - 1];
        for (int i = 0; i < interestArray.length; i++) {
            interestArray[i] = interests[i + 1];
        }

        String[] incomes = ResLoader.getStringArray(R.array.income_type);
        incomeArray = new String[incomes.length - 1];
        for (int i = 0; i < incomeArray.length; i++) {
            incomeArray[i] = incomes[i + 1];
        }

        String[] edus = ResLoader.getStringArray(R.array.edu_type);
        eduArray = new String[edus.length - 1];
        for (int i = 0; i < eduArray.length; i++) {
            eduArray[i] = edus[i + 1];
        }

        String[] natures = ResLoader.getStringArray(R.array.unit_nature_type);
        natureArray = new String[natures.length - 1];
        for (int i = 0; i < natureArray.length; i++) {
            natureArray[i] = natures[i + 1];
        }

    }


    /**
     * Copies userModel into the views, showing the no-content string where a value is empty. It
     * runs on every onResume, so values saved by other screens appear when the user comes back.
     */
    private void initInfo() {
        // In edit mode the stored account is re-read, so changes saved elsewhere replace the copy
        // taken in init.
        if (isEditStyle) userModel = PrefController.getAccount().getBody();
        ImageLoader.getInstance().displayImage(userModel.headPic, rivAvatar,
                PekingImageLoader.getImageOptions(R.mipmap.ic_avater_place));
        tvNickname.setText(userModel.userName);
        // Sex codes: empty or "3" show the private label, "1" male, "2" female. Any other value is
        // shown as it is.
        if (StringUtils.isEmpty(userModel.sex)) {
            tvSex.setText("保密");
        } else if (userModel.sex.equals("1")) {
            tvSex.setText("男");
        } else if (userModel.sex.equals("2")) {
            tvSex.setText("女");
        } else if (userModel.sex.equals("3")) {
            tvSex.setText("保密");
        } else {
            tvSex.setText(userModel.sex);
        }
        tvIntroduce.setText(StringUtils.isEmpty(userModel.info) ? ResLoader.getString(R.string.no_content) : userModel.info);
        // The detail views exist only in the logged-in layout, matching the check in init.
        if (Utils.checkLogin(this)) {
            if (StringUtils.isEmpty(userModel.birthday)) {
                tvBornDay.setText(R.string.no_content);
            } else {
                try {
                    // The birthday is stored as seconds and multiplied by 1000 for Date. It is
                    // formatted as yyyy-MM-dd in the device's default time zone. A non-numeric
                    // value falls to the catch and shows no-content.
                    long birth = Long.parseLong(userModel.birthday);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String strBirth = format.format(new Date(birth * 1000));
                    tvBornDay.setText(strBirth);
                } catch (Exception e) {
                    tvBornDay.setText(R.string.no_content);
                    e.printStackTrace();
                }

            }
            tvArea.setText(StringUtils.isEmpty(userModel.area) ? ResLoader.getString(R.string.no_content) : userModel.area);
            // Marital codes: "0" unmarried, "1" married. Any other non-empty value is shown as
            // stored.
            if (StringUtils.isEmpty(userModel.maried)) {
                tvMarriage.setText(R.string.no_content);
            } else {
                switch (userModel.maried) {
                    case "0":
                        tvMarriage.setText("未婚");
                        break;
                    case "1":
                        tvMarriage.setText("已婚");
                        break;
                    default:
                        tvMarriage.setText(userModel.maried);
                        break;
                }
            }
            // The label and its color both come from checkUserType applied to the shown profile's
            // uType, not the viewer's.
            if (tv_verification != null) {
                tv_verification.setText(RequestHeaderUtils.checkUserType(userModel.uType) ? "已认证" : "未认证");
                tv_verification.setTextColor(Color.parseColor(RequestHeaderUtils.checkUserType(userModel.uType) ? "#66b7e6" : "#e60000"));
            }
            tvTel.setText(StringUtils.isEmpty(userModel.mobile) ? ResLoader.getString(R.string.no_content) : userModel.mobile);
            // A numeric code k > 0 shows incomeArray[k - 1]. "0" or a negative value shows
            // no-content. Non-numeric text, such as a label written by the wheel confirm, or a
            // code past the end of the array throws, and the catch shows the raw value.
            try {
                if (StringUtils.isEmpty(userModel.income)) {
                    tvIncome.setText(ResLoader.getString(R.string.no_content));
                } else if (Integer.parseInt(userModel.income) > 0) {
                    tvIncome.setText(incomeArray[Integer.parseInt(userModel.income) - 1]);
                } else {
                    tvIncome.setText(ResLoader.getString(R.string.no_content));
                }
            } catch (Exception e) {
                tvIncome.setText(userModel.income);
                e.printStackTrace();
            }
            tvInterest.setText(StringUtils.isEmpty(userModel.interest) ? ResLoader.getString(R.string.no_content) : userModel.interest);

            // A unitNature of "0" is treated the same as an empty one.
            tvNature.setText(StringUtils.isEmpty(userModel.unitNature) || "0".equals(userModel.unitNature) ?
                    ResLoader.getString(R.string.no_content) : userModel.unitNature);


            // "0" shows the not-filled text. Empty shows no-content. A value of only digits with
            // an optional sign gets the centimetre suffix: "175" shows as 175 plus the suffix,
            // while "175cm" is shown unchanged.
            if (!"0".equals(userModel.height)) {
                tv_height.setText(StringUtils.isEmpty(userModel.height) ? ResLoader.getString(R.string.no_content) :
                        userModel.height.matches("^[-\\+]?[\\d]*$") ? (userModel.height + " 厘米") : userModel.height);
            } else {
                tv_height.setText("未填写");
            }
            // Same rules as height, with a KG suffix.
            if (!"0".equals(userModel.weight)) {
                tv_weight.setText(StringUtils.isEmpty(userModel.weight) ? ResLoader.getString(R.string.no_content) :
                        userModel.weight.matches("^[-\\+]?[\\d]*$") ? (userModel.weight + " KG") : userModel.weight);
            } else {
                tv_weight.setText("未填写");

            }
            tv_wechat.setText(StringUtils.isEmpty(userModel.wechat) ? ResLoader.getString(R.string.no_content) : userModel.wechat);
            tv_edu.setText(StringUtils.isEmpty(userModel.education) ? ResLoader.getString(R.string.no_content) : userModel.education);
            tv_qq.setText(StringUtils.isEmpty(userModel.qq) ? ResLoader.getString(R.string.no_content) : userModel.qq);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here also picks up changes made in ModifyProfileInfoActivity and in the
        // interest editor after they return.
        initInfo();
    }

    /**
     * Handles clicks by view id. Text-style fields open ModifyProfileInfoActivity with a type
     * code. Wheel-chosen fields and the birthday are posted from here, and picture actions go
     * through the dialogs.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.llAvatar:
                // 0 sends the processed picture to the avatar upload in onActivityResult.
                uploadPic = 0;
                chooseAvatarDialog.show();
                break;
            case R.id.llNickname:
                // Row to type code: nickname 0, sex 1, introduction 2, marriage 5, phone 6, height
                // 8, weight 9, QQ 10, WeChat 11.
                startActivity(new Intent(this, ModifyProfileInfoActivity.class).putExtra("type", 0));
                break;
            case R.id.llSex:
                startActivity(new Intent(this, ModifyProfileInfoActivity.class).putExtra("type", 1));
                break;
            case R.id.llIntroduce:
                startActivity(new Intent(this, ModifyProfileInfoActivity.class).putExtra("type", 2));
                break;
            case R.id.llBornDay:
                try {
                    Calendar calendar = Calendar.getInstance();
                    // Preselects the wheels from the stored birthday in seconds: the year index is
                    // year - 1900, the month index is Calendar.MONTH, and the day index is day -
                    // 1. If parsing fails, the wheels stay where they were and the dialog still
                    // opens.
                    calendar.setTimeInMillis(Long.parseLong(userModel.birthday) * 1000);
                    wvvWheelThree_one.setCurrentItem(calendar.get(Calendar.YEAR) - 1900);
                    wvvWheelThree_two.setCurrentItem(calendar.get(Calendar.MONTH));
                    wvvWheelThree_three.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dateDialog.show();
                break;
            case R.id.llArea:
                // chooseWheelType is set before the wheel opens so that tvWheelConfrim knows which
                // field to write.
                chooseWheelType = AREA_TAG;
                showChoosePlateDialog(areaArray);
                break;
            case R.id.ll_interest:

                chooseWheelType = INTEREST_TAG;
                //判读认证

                try {
                    // The user is stopped only when the viewer is unverified and is not viewing
                    // their own profile. The break inside the try leaves the switch, so the
                    // interest editor is not started.
                    if (!RequestHeaderUtils.checkUserType(PrefController.getAccount().getBody().uType) && !userModel.userId.equals(PrefController.getAccount().getBody().userId)) {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "经所在单位、社区团组织验证\n即可查询其他资料");
                        break;
                    }
                    // The shown profile is passed along so the interest editor works on the same
                    // userModel.
                    startActivity(new Intent(ProfileInfoActivity.this, ModifyProfileInterestActivity.class).putExtra("userModel", userModel));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_unit_nature:
                chooseWheelType = UNIT_NATURE_TAG;
                showChoosePlateDialog(interestArray);
                break;
            case R.id.ll_income:
                chooseWheelType = INCOME_TAG;
                showChoosePlateDialog(incomeArray);
                break;
            case R.id.ll_edu:
                chooseWheelType = EDU_TAG;
                showChoosePlateDialog(eduArray);
                break;
            case R.id.llMarriage:
                startActivity(new Intent(this, ModifyProfileInfoActivity.class).putExtra("type", 5));
                break;
            case R.id.llTel:
                startActivity(new Intent(this, ModifyProfileInfoActivity.class).putExtra("type", 6));
                break;
            case R.id.ivActionRightTwo:
                // The more menu is built once and reused. It borrows the picture-choice dialog
                // layout and relabels its two buttons as add friend and report.
                if (choosePicDialog == null) {
                    choosePicDialog = DialogUtils.createChoosePicDialog(this);
                    TextView tvAddFriend = (TextView) choosePicDialog.findViewById(R.id.tvGetPhoto);
                    TextView tvReport = (TextView) choosePicDialog.findViewById(R.id.tvChoosePic);
                    tvAddFriend.setText("加好友");
                    tvReport.setText("举报");
                    tvAddFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            choosePicDialog.dismiss();

                            // Looks up the IM account derived from the shown userId. Only a result
                            // code of 0 with non-null info goes on: an existing friend gets a
                            // toast, otherwise an invitation is sent. Any other result shows the
                            // failure toast.
                            JMessageClient.getUserInfo(Utils.getIMUserName(userModel.userId), new GetUserInfoCallback() {
                                @Override
                                public void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                                    if (responseCode == 0 && userInfo != null) {
                                        if (userInfo.isFriend()) {
                                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "对不起,对方已经是您的好友了!");
                                        } else {


                                            // The invitation message includes the signed-in user's
                                            // userName. Its callback turns a result code of 0 into
                                            // the sent toast and anything else into the retry
                                            // toast.
                                            ContactManager.sendInvitationRequest(Utils.getIMUserName(userModel.userId), null, PrefController.getAccount().getBody().userName + "请求加您为好友,方便以后联系", new BasicCallback() {
                                                @Override
                                                public void gotResult(int responseCode, String responseMessage) {
                                                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, responseCode == 0 ? " 请求已发送!" : "请求失败,请稍后重试!");

                                                }
                                            });
                                        }
                                    } else {


                                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请求失败,请稍后重试!");

                                    }
                                    Log.d("getIMUserName", "gotResult: " + responseMessage);
                                }
                            });
                        }
                    });
                    tvReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Body body = new Body();
                            body.put("objId ", userModel.userId);
                            // The report goes out with request id 4, which onSuccess answers with
                            // its own confirmation toast.
                            OKHttpClient.doPost("http://api.news-app.example/report.php", new BaseModel(body), ProfileInfoActivity.this, 4);
                            choosePicDialog.dismiss();
                        }
                    });
                }
                choosePicDialog.show();
                break;
            case R.id.tvWheelConfrim:
                // selectedId keeps the last confirmed position, and showChoosePlateDialog uses it
                // to preselect the next wheel.
                selectedId = wvWheel.getCurrentItem();
                // The chosen label text, not a numeric code, is written into the userModel field
                // picked by chooseWheelType.
                switch (chooseWheelType) {
                    case AREA_TAG:
                        userModel.area = areaArray[selectedId];
                        break;
                    case INTEREST_TAG:
                        userModel.interest = interestArray[selectedId];
                        break;
                    case UNIT_NATURE_TAG:
                        userModel.unitNature = natureArray[selectedId];
                        break;
                    case INCOME_TAG:
                        userModel.income = incomeArray[selectedId];
                        break;
                    case EDU_TAG:
                        userModel.education = eduArray[selectedId];
                        break;
                    default:
                        break;
                }
                chooseWheelDialog.dismiss();
                // The request carries a clone of the stored account body with these five fields
                // taken from userModel. The stored account itself changes only when onSuccess
                // handles request id 2.
                UserModel.BodyBean newBody = PrefController.getAccount().getBody().clone();
                newBody.area = userModel.area;
                newBody.interest = userModel.interest;
                newBody.income = userModel.income;
                newBody.unitNature = userModel.unitNature;
                newBody.education = userModel.education;

                // The head from RequestHeaderUtils and the cloned body are serialized to JSON by
                // GsonUtil.
                Map<String, Object> params = new WeakHashMap<>();
                params.put("head", RequestHeaderUtils.getHead(this));
                params.put("body", newBody);

                OKHttpClient.doPost("https://api.news-app.example/upUserInfo.php", GsonUtil.GsonString(params), this, 2);

                break;
            case R.id.btnConfirm:
                // The progress dialog is shown before the busy check, so it appears for both
                // outcomes below.
                showProgressDialog();
                boolean isFinish = false;
                try {
                    // The tag works as a busy flag. Before the first save it is null, the cast
                    // throws, and the catch leaves isFinish false, so the first tap goes ahead.
                    isFinish = (boolean) btnConfirm.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isFinish) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请稍后...");
                } else {
                    // With pictures present, picUrls is reset and the upload chain starts at index
                    // 0. With none, postRelease saves an empty lifepic.
                    if (picList != null && picList.size() > 0) {
                        picUrls.clear();
                        postUploadPic(picList.get(0), 0);
                    } else {
                        postRelease();
                    }
                    // The busy flag is cleared by a success or failure of request id 1, or by a
                    // failed picture upload in postUploadPic.
                    btnConfirm.setTag(true);

                }
                break;
            case R.id.ll_qq:
                startActivity(new Intent(this, ModifyProfileInfoActivity.class).putExtra("type", 10));

                break;
            case R.id.ll_wechat:
                startActivity(new Intent(this, ModifyProfileInfoActivity.class).putExtra("type", 11));

                break;
            case R.id.ll_weight:
                startActivity(new Intent(this, ModifyProfileInfoActivity.class).putExtra("type", 9));

                break;
            case R.id.ll_height:
                startActivity(new Intent(this, ModifyProfileInfoActivity.class).putExtra("type", 8));

                break;
            case R.id.tvCancel:
                dateDialog.dismiss();
                break;

            case R.id.tvConfrim: {
                dateDialog.dismiss();

                Calendar calendar = Calendar.getInstance();
                // The day is set to 1 first so that getActualMaximum reflects the chosen year and
                // month. For example, month index 1 with day index 30 gives min(31, 28 or 29),
                // instead of a lenient Calendar rolling over into the next month. The hour and
                // minute keep the current time of day.
                calendar.set(wvvWheelThree_one.getCurrentItem() + 1900, wvvWheelThree_two.getCurrentItem(), 1);
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(wvvWheelThree_three.getCurrentItem() + 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                // The value is converted back to seconds, the unit initInfo and llBornDay expect.
                userModel.birthday = calendar.getTime().getTime() / 1000 + "";
                Log.d(TAG, "onClick: " + userModel.birthday);
                // Only the birthday differs from the stored account in this post, which uses
                // request id 3.
                UserModel.BodyBean newBody1 = PrefController.getAccount().getBody().clone();
                newBody1.birthday = userModel.birthday;

                Map<String, Object> param = new WeakHashMap<>();
                param.put("head", RequestHeaderUtils.getHead(this));
                param.put("body", newBody1);
                OKHttpClient.doPost("https://api.news-app.example/upUserInfo.php", GsonUtil.GsonString(param), this, 3);


            }
            break;
            case R.id.tvGetPhoto:
                //开启摄像头权限判断
                try {
                    // Without the camera permission, a request is made first, and
                    // onRequestPermissionsResult calls getPhoto once it is granted.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMER_REQUEST_CODE);
                    } else {
                        getPhoto();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvChoosePic:
                // The gallery result comes back through onActivityResult, with the request code
                // chosen by CropUtils.
                CropUtils.getInstance().selectPicture(this);
                chooseAvatarDialog.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * The request code that onRequestPermissionsResult checks to recognise the camera permission
     * answer.
     */
    private final int CAMER_REQUEST_CODE = 10101;

    /**
     * Starts the camera with an output location in the public DCIM folder. The URI form depends on
     * the API level, and the request code tells onActivityResult how to read the result back.
     */
    private void getPhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // Kept in a field because onActivityResult rebuilds the same DCIM path when the camera
            // returns no data.
            picName = String.valueOf(System.currentTimeMillis()) + ".jpg";
            File image = new File(storageDir, picName);
            Uri uri = null;
            int currentapiVersion = Build.VERSION.SDK_INT;
            Log.e("currentapiVersion", "currentapiVersion====>" + currentapiVersion);

            // From API N on, a FileProvider content URI with authority packageName + ".provider"
            // is used; that authority must match a provider declared in the manifest. From KitKat
            // up to N, a MediaStore row is inserted with the file path instead. Older versions
            // pass a file URI and use the KITKAT_LESS code.
            if (currentapiVersion >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", image);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, AppConstant.KITKAT_ABOVE);
            } else if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, image.getAbsolutePath());
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, AppConstant.KITKAT_ABOVE);
            } else {
                uri = Uri.fromFile(image);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, AppConstant.KITKAT_LESS);
            }
        } else {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "该设备没有相机");
        }
        // The picker dialog closes whether or not a camera app was found.
        chooseAvatarDialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMER_REQUEST_CODE) {
            // An empty result array, which Android delivers when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPhoto();
            } else {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "相机使用授权失败");
            }
        }
    }

    /**
     * Name of the last camera output file in DCIM, set by getPhoto.
     */
    private String picName;
    /**
     * The cropped output file, set through refreshPic and compressed in the INTENT_CROP branch.
     */
    private File upLoadFile;
    /**
     * Where the next processed picture goes: 0 means the avatar upload, 1 means the picList grid.
     */
    private int uploadPic;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker, camera or crop produces no change.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Older API levels: a returned URI is used if present. Otherwise the file written by
        // getPhoto is read back from DCIM, but only while external storage is mounted.
        if (requestCode == AppConstant.KITKAT_LESS) {
            if (data != null && data.getData() != null) {
                Uri imgUri = data.getData();
                CropUtils.getInstance().cropPicture(uploadPic == 0, this, imgUri);
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                File image = new File(storageDir, picName);
                CropUtils.getInstance().cropPicture(uploadPic == 0, this, Uri.fromFile(image));
            }
        } else if (requestCode == AppConstant.KITKAT_ABOVE) {
            // The camera usually returns no data when EXTRA_OUTPUT was given, so the DCIM file
            // named by picName is used instead.
            if (data == null || data.getData() == null) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File image = new File(storageDir, picName);
                    CropUtils.getInstance().cropPicture(uploadPic == 0, this, Uri.fromFile(image));
                }
            } else {
                Uri originalUri = data.getData();
                // The returned URI is resolved to a file path when CropUtils can do so; otherwise
                // the original URI is passed to the cropper.
                String realPath = CropUtils.getInstance().getPath(this, originalUri);
                Uri uri = realPath != null ? Uri.fromFile(new File(realPath)) : originalUri;
                CropUtils.getInstance().cropPicture(uploadPic == 0, this, uri);
            }
        } else if (requestCode == AppConstant.INTENT_CROP) {
            System.out.println("Data ================================>> " + data + ",  file ===>> " + upLoadFile + ", exists ===>> " + upLoadFile.exists());
            // With no crop data, nothing is compressed. Otherwise the file from refreshPic must
            // exist before compression starts.
            if (data == null) return;
            if (this.upLoadFile.exists()) {
                // Luban compresses the cropped file and calls onSuccess with the result. onStart
                // and onError are empty, so a compression failure leaves no visible change.
                Luban.get(this)
                        .load(this.upLoadFile)
                        .putGear(3)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                switch (uploadPic) {
                                    case 0:
                                        // Avatar upload with request id 0 and columnId "99". If
                                        // the stored userId is empty, an empty string is sent.
                                        Body body = new Body();
                                        body.put("userId", !StringUtils.isEmpty(PrefController.getAccount().getBody().userId)
                                                ? PrefController.getAccount().getBody().userId : "");
                                        body.put("columnId", "99");
                                        String path = file.getPath();
                                        // The picture type is the text after the last dot: a path
                                        // ending in ".jpg" gives "jpg". A path with no dot gives
                                        // lastIndexOf -1 + 1 = 0, so the whole path is sent.
                                        body.put("picType", path.substring(path.lastIndexOf(".") + 1));
                                        body.put("picData", Utils.encodeBase64File(file));
                                        showProgressDialog();
                                        OKHttpClient.doPost("https://203.0.113.10/uploadPic.php", new BaseModel(body), ProfileInfoActivity.this, 0);
                                        break;
                                    case 1:
                                        try {
                                            if (file.exists()) {
                                                // The compressed file joins the grid only; it is
                                                // uploaded later, when btnConfirm runs
                                                // postUploadPic.
                                                picList.add("file://" + file.getAbsolutePath());
                                                adapter.notifyDataSetChanged();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        }).launch();

            }
        }
    }

    @Override
    public void refreshPic(File upLoadFile) {
        // Stores the file that the INTENT_CROP branch of onActivityResult compresses.
        this.upLoadFile = upLoadFile;
    }

    @Override
    public void onError(Exception e, int requestId) {
        super.onError(e, requestId);
        dismissProgressDialog();
        // Only a failed save of the picture list (id 1) releases the busy flag on btnConfirm.
        if (requestId == 1) btnConfirm.setTag(false);
    }

    /**
     * Every request id arrives here. A head error_code of 0 means success, and the id decides
     * which field is copied into the stored account before it is saved. A JSON parse failure shows
     * the failure toast instead.
     */
    @Override
    public void onSuccess(String response, int requestId) {
        super.onSuccess(response, requestId);
        try {
            dismissProgressDialog();
            JSONObject head = Utils.toJson(response).getJSONObject("head");
            if (head.getInt("error_code") == 0) {
                UserModel newAccount = PrefController.getAccount();
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "修改成功");
                switch (requestId) {
                    case 0:
                        JSONObject jsonObject = Utils.toJson(response).getJSONObject("body");
                        // The server returns the new avatar URL in body.picurl. initInfo then
                        // reloads the account and redraws the avatar.
                        PrefController.getAccount().getBody().headPic = jsonObject.getString("picurl");
                        newAccount.getBody().headPic = userModel.headPic;
                        initInfo();
                        break;
                    case 1:
                        Log.d(TAG, "onSuccess: " + userModel.lifepic);
                        // The lifepic value built by postRelease is copied into the stored
                        // account, and the busy flag is released.
                        newAccount.getBody().lifepic = userModel.lifepic;
                        btnConfirm.setTag(false);
                        break;
                    case 2:
                        // Copies the area into the stored account and redraws the views.
                        newAccount.getBody().area = userModel.area;
                        initInfo();
                        break;
                    case 3:
                        // Copies the new birthday seconds into the stored account and redraws the
                        // views.
                        newAccount.getBody().birthday = userModel.birthday;
                        initInfo();
                        break;
                    case 4:
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "已收到您的举报,我们\n会在24小时内进行相关处理");
                        break;
                }
                // Runs for every successful request id, including the report.
                PrefController.storageAccount(newAccount);
            } else {
                // The server's error_msg is shown as it is. For a picture-list save, the busy flag
                // is released so the user can retry.
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, head.getString("error_msg"));
                if (requestId == 1) btnConfirm.setTag(false);
            }
        } catch (Exception e) {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "修改失败");
            e.printStackTrace();
        }
    }

    /**
     * Position last confirmed on the single wheel. It is shared by all wheel types and only used
     * to preselect the next opening.
     */
    private int selectedId;

    /**
     * Preselects selectedId when it fits the new array, otherwise the first item. For example, a
     * selectedId of 7 with a five-item array starts at 0. The adapter is replaced on every call,
     * so the same wheel serves every field.
     */
    private void showChoosePlateDialog(String[] stringArray) {
        if (selectedId >= 0 && selectedId < stringArray.length) {
            wvWheel.setCurrentItem(selectedId);
        } else {
            wvWheel.setCurrentItem(0);
        }
        wvWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, stringArray));
        chooseWheelDialog.show();
    }

    /**
     * Values for chooseWheelType, which tvWheelConfrim switches on to pick the field to write.
     */
    private final static int AREA_TAG = 1;
    private final static int UNIT_NATURE_TAG = 2;
    private final static int INCOME_TAG = 3;
    private final static int INTEREST_TAG = 4;
    private final static int EDU_TAG = 5;
    private int chooseWheelType;

    /**
     * The wheel in the single-choice dialog, shared by every wheel-chosen field.
     */
    private AbstractWheel wvWheel;
    /**
     * Year, month and day wheels of the date dialog. Index 0 stands for 1900, January and day 1.
     */
    private AbstractWheel wvvWheelThree_one, wvvWheelThree_two, wvvWheelThree_three;

    /**
     * Label arrays from initStringArrays, with the first resource entry removed.
     */
    private String[] areaArray;
    private String[] interestArray;
    private String[] natureArray;
    private String[] incomeArray;
    private String[] eduArray;


    private UploadPicAdapter adapter;
    private ArrayList<String> picList;

    /**
     * Joins picUrls with commas and no trailing comma: three URLs a, b, c give "a,b,c", and an
     * empty list gives "". The result goes into userModel.lifepic and is posted in a clone of the
     * stored body with request id 1.
     */
    private void postRelease() {
        StringBuilder picUrlStr = new StringBuilder();
        if (picUrls != null && picUrls.size() > 0) {
            for (int i = 0; i < picUrls.size(); i++) {
                picUrlStr.append(picUrls.get(i));
                if (i != picUrls.size() - 1) {
                    picUrlStr.append(",");
                }
            }
        }
        userModel.lifepic = picUrlStr.toString();
        UserModel.BodyBean newBody = PrefController.getAccount().getBody().clone();
        newBody.lifepic = userModel.lifepic;
        Map<String, Object> params = new WeakHashMap<>();
        params.put("head", RequestHeaderUtils.getHead(this));
        params.put("body", newBody);
        OKHttpClient.doPost("https://api.news-app.example/upUserInfo.php", GsonUtil.GsonString(params), this, 1);

    }

    /**
     * Handles one picList entry and then calls goNextPic. Network URLs are kept as they are. Local
     * paths whose file is missing are skipped and add nothing to picUrls. Other local files are
     * uploaded as base64 with columnId "98".
     */
    private void postUploadPic(String picUrl, final int index) {
        Body body = new Body();
        if (URLUtil.isNetworkUrl(picUrl)) {
            picUrls.add(picUrl);
            goNextPic(index);
            return;
        }
        File file = new File(picUrl.replace("file://", ""));
        if (!file.exists()) {
            goNextPic(index);
            return;
        }
        body.put("userId", PrefController.getAccount().getBody().userId);
        body.put("columnId", "98");
        body.put("picType", picUrl.substring(picUrl.lastIndexOf(".") + 1));
        body.put("picData", Utils.encodeBase64File(file));

        // A one-element array lets the anonymous callback set the flag, because a captured local
        // variable must be effectively final.
        final boolean[] uploaded = {false};
        OkHttpUtils.post("https://203.0.113.10/uploadPic.php")
                .upJson(GsonUtil.GsonString(new BaseModel(body)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "onSuccess: " + s);
                        JSONObject head = null;
                        JSONObject body = null;
                        try {
                            head = Utils.toJson(s).getJSONObject("head");
                            body = Utils.toJson(s).getJSONObject("body");
                            // Only an error_code of 0 records the returned URL and marks success.
                            // A parse error leaves the flag false.
                            if (head.getInt("error_code") == 0) {
                                picUrls.add(body.getString("picurl"));
                                uploaded[0] = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // onAfter runs after both success and failure. The chain continues only if
                    // this picture was recorded; otherwise the save stops, the busy flag is
                    // released and the failure toast is shown. Each upload starts only after the
                    // previous one finishes, so picUrls keeps the picList order.
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);
                        if (uploaded[0]) {
                            goNextPic(index);
                        } else {
                            dismissProgressDialog();
                            btnConfirm.setTag(false);
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "修改失败");
                        }
                    }
                });
    }

    /**
     * Advances through picList until it runs out, then saves. For example, with two entries, index
     * 0 leads to index 1, and the call from index 1 reaches postRelease.
     */
    private void goNextPic(int index) {
        int nextIndex = index + 1;
        if (nextIndex < picList.size()) {
            postUploadPic(picList.get(nextIndex), nextIndex);
        } else {//没有更多图片  直接 发布
            postRelease();
        }
    }

}

/*
 * Fills an open ProfileDialog's header views from the AuthorBean returned by its profile request.
 * It writes the bean into the dialog's profile field, then sets the gender icon, avatar, name,
 * signature, verified badge, id line, location, level and follow and fan counts. Nothing happens
 * when the dialog's context is null or finishing. A failed request leaves the dialog unchanged.
 */
package com.bralefen.sdk.liveinteract.user;

import android.text.TextUtils;
import android.view.View;

import com.bralefen.base.BitmapUtils;
import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.nostra13.universalimageloader.core.ImageLoader;

class ProfileDataListener implements ModelRequestListener<AuthorBean> {
    final ProfileDialog profileCard;

    ProfileDataListener(ProfileDialog card) {
        this.profileCard = card;
    }

    @Override
    public void onResponse(AuthorBean response) {
        this.applyAuthor(response);
    }

    public void applyAuthor(AuthorBean author) {
        if (this.profileCard.isContextInvalid()) {
            return;
        }

        // The bean is stored before the null check, so a null response clears profile and the next
        // show() resets the fields and requests again.
        this.profileCard.profile = author;

        if (profileCard.profile == null) {
            return;
        }
        // The gender match ignores case, and any value other than F or M hides the icon.
        if ("F".equalsIgnoreCase(profileCard.profile.gender)) {
            profileCard.sexImage.setVisibility(View.VISIBLE);

            profileCard.sexImage.setImageResource(R.drawable.hj_ui_ic_sex_female);
        } else if ("M".equalsIgnoreCase(profileCard.profile.gender)) {
            profileCard.sexImage.setVisibility(View.VISIBLE);

            profileCard.sexImage.setImageResource(R.drawable.hj_ui_ic_sex_male);
        } else {
            profileCard.sexImage.setVisibility(View.GONE);

        }

        ImageLoader.getInstance().displayImage(profileCard.profile.avatar_l, profileCard.userHeadImage, BitmapUtils.getHeaderImageOptions());
        profileCard.usernameText.setText(profileCard.profile.getVerifiedName());
        profileCard.setSignature(profileCard.profile.getVerifiedDes());
        if (profileCard.profile.verified) {
            profileCard.userHeadImage.setVerified(profileCard.profile.getVerifiedType(), profileCard.profile.getTuHaoMedal(), true);
        } else {
            // Unverified users get verified type 0 and medal 0 through the two-argument overload.
            profileCard.userHeadImage.setVerified(0, 0);
        }
        // An empty uid gives an empty id line rather than the label on its own.
        profileCard.userIdText.setText(TextUtils.isEmpty(profileCard.profile.uid) ? "" : "示例号：" + profileCard.profile.uid);
        if (!TextUtils.isEmpty(profileCard.profile.location)) {
            profileCard.setLocation(profileCard.profile.location);
        } else {
            // Falling back to the exact "unknown" text makes setLocation hide the whole location
            // row.
            profileCard.setLocation("未知");
        }
        profileCard.showLevel(profileCard.profile.level, profileCard.profile.isOfficial());
        profileCard.setFocusNum(profileCard.profile.followings);
        profileCard.setFansNum(profileCard.profile.followers);
    }


    @Override
    public void onFailure(HttpError error, int errorCode, String message) {
    }
}

/*
 * Event payload describing the result of a user operation, posted on the event bus by the user
 * listeners and also Parcelable. The type field holds the UserState constant of the operation;
 * errno and errmsg come from the base class, and the remaining fields carry whatever data that
 * operation produced.
 */
package com.bralefen.sdk.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjdata.bean.AuthorBean;

import java.util.ArrayList;

public class UserBean extends BaseBean {

    public int type;

    public String mUserId;
    public String mUserName;
    public AuthorBean anchorBean;
    public String mRelateId;
    public String captcha;
    public String source;

    public VerifiedInfoBean verifiedInfo;
    public ArrayList<BindBean> binds;
    public String notice;

    /**
     * Static flags shared by the whole process; they are not written to the Parcel, so they never
     * travel with a bean.
     */
    public static boolean needAuth;
    public static boolean tokenFail;

    public UserBean(int type) {
        this.type = type;
    }

    public UserBean() {
    }

    @Override
    public String toString() {
        return "UserBean{" +
                "type=" + type +
                ", mUserId='" + mUserId + '\'' +
                ", mUserName='" + mUserName + '\'' +
                ", anchorBean=" + anchorBean +
                ", mRelateId='" + mRelateId + '\'' +
                ", captcha='" + captcha + '\'' +
                ", source='" + source + '\'' +
                ", binds=" + binds +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.type);
        dest.writeString(this.mUserId);
        dest.writeString(this.mUserName);
        // Nested objects may be null; writeParcelable records a null marker that readParcelable
        // turns back into null.
        dest.writeParcelable(this.anchorBean, flags);
        dest.writeString(this.mRelateId);
        dest.writeString(this.captcha);
        dest.writeString(this.source);
        dest.writeParcelable(this.verifiedInfo, flags);
        dest.writeTypedList(this.binds);
        dest.writeString(this.notice);
    }

    protected UserBean(Parcel in) {
        super(in);
        this.type = in.readInt();
        this.mUserId = in.readString();
        this.mUserName = in.readString();
        // Each nested read uses its own class's loader so the Parcel can resolve that type; the
        // read order mirrors writeToParcel field for field.
        this.anchorBean = in.readParcelable(AuthorBean.class.getClassLoader());
        this.mRelateId = in.readString();
        this.captcha = in.readString();
        this.source = in.readString();
        this.verifiedInfo = in.readParcelable(VerifiedInfoBean.class.getClassLoader());
        this.binds = in.createTypedArrayList(BindBean.CREATOR);
        this.notice = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserBean> CREATOR = new UserBeanCreator();
}

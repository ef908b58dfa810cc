/*
 * Describes how a live room is restricted: a type code plus the password, level or ticket value
 * that goes with it, parceled for passing between Android components. Its type codes differ from
 * PrivacyInfo.PrivacyType: here level is 2, password 3 and ticket 4. getSecretEvent maps the type
 * to an event name, and reset clears the values but keeps the type.
 */
package com.bralefen.sdk.liveinteract.secretlive.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.eventbus.Events;

public class SecretLiveBean implements Parcelable {

    public static final int SECRET_TYPE_NORMAL = 1; //普通房间
    public static final int SECRET_TYPE_LEVEL = 2;  //等级
    public static final int SECRET_TYPE_PASSWORD = 3; //密码
    public static final int SECRET_TYPE_TICKET = 4; //门票

    public int type; //1:普通房间，2:等级，3，密码，4，门票票

    public String password; //密码
    public int level; //等级门票
    public int ticket; //门票


    public SecretLiveBean(int type) {
        this.type = type;
    }


    public boolean isSecretLive() {
        return type != SECRET_TYPE_NORMAL;
    }

    /**
     * Normal rooms and any unknown code fall through to the empty string, so callers get "" and
     * never null.
     */
    public String getSecretEvent() {
        switch (type) {
            case SECRET_TYPE_LEVEL:  //等级
                return Events.SecretLive.SECRET_LIVE_LEVEL;
            case SECRET_TYPE_PASSWORD:  //密码
                return Events.SecretLive.SECRET_LIVE_PASSWORD;
            case SECRET_TYPE_TICKET: //门票
                return Events.SecretLive.SECRET_LIVE_TICKET;
            default:
                return "";
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as type, password, level, ticket, and the Parcel constructor reads them back in
        // that same order.
        dest.writeInt(this.type);
        dest.writeString(this.password);
        dest.writeInt(this.level);
        dest.writeInt(this.ticket);
    }

    protected SecretLiveBean(Parcel in) {
        this.type = in.readInt();
        this.password = in.readString();
        this.level = in.readInt();
        this.ticket = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SecretLiveBean> CREATOR = new Creator<SecretLiveBean>() {
        @Override
        public SecretLiveBean createFromParcel(Parcel source) {
            return new SecretLiveBean(source);
        }

        @Override
        public SecretLiveBean[] newArray(int size) {
            return new SecretLiveBean[size];
        }
    };


    /**
     * The password becomes "" rather than null, and type keeps whatever it was set to.
     */
    public void reset() {
        level=0;
        password="";
        ticket =0;
    }
}

/*
 * Parcelable share configuration made of title, content, url and image strings, with a toString
 * that prints all four for logging.
 */
package com.bralefen.sdk.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;

/**
 * 分享配置实体
 */

public class ShareContentBean extends BaseBean {

    public String title;    // 标题
    public String content;  // 内容
    public String url;      // 分享网址
    public String image;    // 分享图片

    public ShareContentBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first; the four strings follow in the order the Parcel constructor
        // reads them, and a reordering on either side shifts every field.
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.url);
        dest.writeString(this.image);
    }

    protected ShareContentBean(Parcel in) {
        super(in);
        this.title = in.readString();
        this.content = in.readString();
        this.url = in.readString();
        this.image = in.readString();
    }

    public static final Parcelable.Creator<ShareContentBean> CREATOR = new ShareContentBeanCreator();

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null'.
        return "ShareContentBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", image='" + image + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Carries the preset prepare-page values as a Parcelable: the Parcel constructor reads title,
 * topic id and end time in the same order writeToParcel writes them.
 */
package com.bralefen.sdk.live.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 开播准备页的预设信息：标题提示、话题 id、活动结束时间（毫秒，0 表示不限）。
 */
public class PrepareLivingBean implements Parcelable {

    /**
     * Android finds this public static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new PrepareLivingBeanCreator();

    private String title;
    private int topicId;
    private long endTime;

    public PrepareLivingBean() {
    }

    /**
     * Package-private, so only code in this package can rebuild from a Parcel; its read order must
     * match writeToParcel, or topic id and end time read garbage.
     */
    PrepareLivingBean(Parcel parcel) {
        title = parcel.readString();
        topicId = parcel.readInt();
        endTime = parcel.readLong();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(topicId);
        dest.writeLong(endTime);
    }
}

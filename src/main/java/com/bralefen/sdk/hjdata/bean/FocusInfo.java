/*
 * Wraps a FeedInfo with its author, repostor, replies and type, and resolves forwards: when type
 * is TYPE_FORWARD and feed.origin is set, the getReal methods return the original item's data.
 * Static helpers find or remove later entries that repeat a feed relateid or an author uid. The
 * school, delete and action helpers decide what the item shows. Only type, creatime, reposted,
 * author, repostor, feed and replies pass through a parcel, after BaseBean's fields.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.sdk.hjbase.base.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 表达直播，回放，图片，视频，转发
 */
public class FocusInfo extends BaseBean {
    /**
     * Values for type; typeNameOf names all but TYPE_FORWARD and TYPE_UNKNWON.
     */
    public static final int TYPE_UNKNWON = -1;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_REPLAY = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_FORWARD = 5;
    /**
     * getSchoolName returns this placeholder when the author hides their school, and schoolCanJump
     * refuses it.
     */
    public static final String SCHOOL_CLASSIFY = "保密";

    /**
     * These flags, positionInList, displayPlace, relay, score and showDelete are never written to
     * the parcel, so a copy rebuilt from one has their defaults.
     */
    public boolean displaySchool = false;
    public boolean jumpSchool = true;
    public boolean jumpLocation = true;
    public int type;

    public String creatime;
    public boolean reposted;

    public int positionInList;

    public AuthorBean author;

    public RepostorInfo repostor;

    public FeedInfo feed;

    public List<ReplyBean> replies; //评论

    public String displayPlace;

    public FocusInfo() {
    }

    /**
     * Must read in the same order that writeToParcel writes, starting with BaseBean's fields
     * through super(in).
     */
    protected FocusInfo(Parcel in) {
        super(in);
        type = in.readInt();
        creatime = in.readString();
        reposted = in.readByte() != 0;

        author = in.readParcelable(AuthorBean.class.getClassLoader());

        repostor = in.readParcelable(RepostorInfo.class.getClassLoader());

        feed = in.readParcelable(FeedInfo.class.getClassLoader());

        replies = in.createTypedArrayList(ReplyBean.CREATOR);
    }

    /**
     * Returns the later entries whose feed.relateid was already seen, never the first one. For
     * relateids [a, b, a, a] it returns the third and fourth items; entries with no feed or
     * relateid are ignored.
     */
    public static List<FocusInfo> getRedundancy(List<FocusInfo> list) {
        if (list == null) {
            return null;
        }

        try {

            Object marker = new Object();
            List<FocusInfo> result = new ArrayList<FocusInfo>();
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (FocusInfo info : list) {
                if (info.feed != null && info.feed.relateid != null) {

                    if (map.containsKey(info.feed.relateid)) {
                        result.add(info);
                    } else {
                        map.put(info.feed.relateid, marker);
                    }
                }
            }

            return result;

        } catch (Exception e) {
            return new ArrayList<>();
        }

    }

    /**
     * Removes, in place, the duplicates that getRedundancy finds from the caller's list;
     * exceptions are swallowed and may leave the list unchanged.
     */
    public void filterRedundancy(List<FocusInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        try {
            List<FocusInfo> removeList = getRedundancy(list);


            // removeAll matches elements by equals against the duplicate list.
            list.removeAll(removeList);
        } catch (Exception e) {

        }
    }

    /**
     * Keeps the first entry for each author uid and removes later ones in place; entries with no
     * author always stay. For uids [u1, u2, u1] the third entry goes.
     */
    public static void filterRedundantAuthor(List<FocusInfo> list) {
        if (list == null) {
            return;
        }
        Iterator<FocusInfo> iterator = list.iterator();
        Map<String, Object> map = new HashMap<String, Object>(list.size());
        Object object = new Object();
        while (iterator.hasNext()) {
            FocusInfo info = iterator.next();
            if (info.author == null) {
                continue;
            }
            String uid = info.author.getUid();
            // The map holds a non-null marker, so a null result means the uid is not yet seen; a
            // null uid is a valid HashMap key and gets deduplicated too.
            if (map.get(uid) == null) {
                map.put(uid, object);
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Same as getRedundancy but checks only TYPE_LIVE and TYPE_REPLAY items, so other types never
     * appear in the result.
     */
    public static List<FocusInfo> getRedundancyTopic(List<FocusInfo> list) {
        if (list == null) {
            return null;
        }

        try {

            Object marker = new Object();
            List<FocusInfo> result = new ArrayList<FocusInfo>();
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (FocusInfo info : list) {

                if (info.type != TYPE_LIVE && info.type != TYPE_REPLAY)
                    continue;

                // feed is read without a check; a null feed throws, and the catch then returns an
                // empty list.
                if (map.containsKey(info.feed.relateid)) {
                    result.add(info);
                } else {
                    map.put(info.feed.relateid, marker);
                }
            }
            return result;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
        dest.writeString(creatime);
        dest.writeByte(reposted ? (byte) 1 : (byte) 0);

        // Nested objects are written with flags 0 rather than the passed flags.
        dest.writeParcelable(author, 0);
        dest.writeParcelable(repostor, 0);

        dest.writeParcelable(feed, 0);

        dest.writeTypedList(replies);
    }

    /**
     * type is always present. The feed and relay keys are added only when those objects exist, so
     * readers must allow for missing keys.
     */
    public Bundle getContentBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);

        if (feed != null) {
            bundle.putString("sn", feed.sn);
            bundle.putString("background", feed.image);
            // The same relateid goes under both liveId and replayId, so the reader can use either
            // key whatever the type.
            bundle.putString("liveId", feed.relateid);
            bundle.putString("replayId", feed.relateid);
            bundle.putBoolean("is_privacy", feed.isPrivacy());
        }

        if (relay != null) {
            bundle.putString("channel", relay.channel);
            bundle.putString("usign", relay.usign);
        }

        return bundle;
    }

    @Override
    public String toString() {
        return "FocusInfo{" +
                "type=" + type +
                ", creatime='" + creatime + '\'' +
                ", reposted=" + reposted +
                ", author=" + author +
                ", repostor=" + repostor +
                ", feed=" + feed +
                ", replies=" + replies +
                '}';
    }

    /**
     * Uses the original's type only for a forward whose feed.origin is set; feed must be non-null
     * because it is read without a check. The next four methods choose in the same way.
     */
    public int getRealType() {
        if (feed.origin == null) {
            return type;
        } else {
            if (isForward()) {
                return feed.origin.type;
            } else {
                return type;
            }
        }
    }

    public String getRealImage() {
        if (feed.origin == null) {
            return feed.image;
        } else {
            if (isForward()) {
                return feed.origin.feed.image;
            } else {
                return feed.image;
            }
        }
    }


    public AuthorBean getRealAuthor() {
        if (feed.origin == null) {
            return author;
        } else {
            if (isForward()) {
                return feed.origin.author;
            } else {
                return author;
            }
        }
    }


    public FeedInfo getRealFeed() {
        if (feed.origin == null) {
            return feed;
        } else {
            if (isForward()) {
                return feed.origin.feed;
            } else {
                return feed;
            }
        }
    }


    public FocusInfo getRealFocusInfo() {
        if (feed.origin == null) {
            return this;
        } else {
            if (isForward()) {
                return feed.origin;
            } else {
                return this;
            }
        }
    }

    public boolean isForward() {
        return type == TYPE_FORWARD;
    }

    /**
     * Checks the original's feed for a forward and this item's feed otherwise.
     */
    public boolean isOriginDeleted() {
        return getRealFeed() != null && getRealFeed().originStatus == FeedInfo.ORIGIN_STATUS_DELETE;
    }

    /**
     * Compares with author.uid directly; a null on either side gives false.
     */
    public boolean isHis(String myuid) {
        if (myuid != null && author != null && author.uid != null) {
            if (myuid.equals(author.uid)) {
                return true;
            }
        }
        return false;
    }

    public boolean showInfo() {
        return false;
    }

    /**
     * Prefers feed._extends.school, and if that is empty falls back to author.vs_school, which
     * author.isShowSchool may hide. Example: an empty feed school, author school "X" and
     * isShowSchool false return SCHOOL_CLASSIFY. The result may be null when no source has a
     * value.
     */
    public String getSchoolName() {
        if (feed == null) {
            return "";
        }
        String name = "";
        if (feed._extends != null) {
            name = feed._extends.school;
        }
        boolean showSchool = true;
        if (TextUtils.isEmpty(name) && author != null) {
            name = author.vs_school;
            showSchool = author.isShowSchool();
        }
        if (showSchool) {
            return name;
        } else {
            return SCHOOL_CLASSIFY;
        }
    }

    /**
     * Needs a real school name, not empty and not the placeholder, and jumpSchool still true.
     */
    public boolean schoolCanJump() {
        String school = getSchoolName();
        return !TextUtils.isEmpty(school) && !SCHOOL_CLASSIFY.equals(school) && jumpSchool;
    }

    /**
     * showInfo is always false, so the result depends on showDelete and showAction.
     */
    public boolean showBottom(String uid) {
        return showInfo() || showDelete(uid) || showAction();
    }

    /**
     * Uses getRealType, so a forward of an image or video also shows actions.
     */
    public boolean showAction() {
        switch (getRealType()) {
            case TYPE_LIVE:
            case TYPE_REPLAY: {
                return false;
            }
            case TYPE_IMAGE:
            case TYPE_VIDEO: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Unlike showAction this uses the outer type, and it needs setShowDelete(true) first plus an
     * author whose uid equals the given uid.
     */
    public boolean showDelete(String uid) {
        return type != TYPE_LIVE && showDelete && author != null && author.uid != null && author.uid.equals(uid);
    }

    private boolean showDelete = false;

    public void setShowDelete(boolean v) {
        showDelete = v;
    }

    public boolean getShowDelete() {
        return showDelete;
    }

    /**
     * TYPE_FORWARD, TYPE_UNKNWON and any other value return "none".
     */
    public static String typeNameOf(int type) {
        switch (type) {
            case TYPE_LIVE: {
                return "live";
            }
            case TYPE_REPLAY: {
                return "replay";
            }
            case TYPE_IMAGE: {
                return "image";
            }
            case TYPE_VIDEO: {
                return "video";
            }
            default: {
                return "none";
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FocusInfo> CREATOR = new FocusInfoCreator();

    /**
     * getContentBundle reads relay; relay and score are not parcelled.
     */
    public Relay relay;
    public String score;

}

/*
 * Accumulates replies page by page together with the server's total and more flag. addAll either
 * replaces the list (refresh) or appends a fetched block. Before either, processBlock masks the
 * replies of any author BlackManager reports as blocked. add, addAll and processBlock synchronize
 * on the instance; clear does not. The class is parcelled after the BaseBean fields as a typed
 * list, the more byte, then total.
 */
package com.bralefen.sdk.hjdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.user.blacklist.BlackManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章评论
 */
public class ReplyInfo extends BaseBean {

    /**
     * 评论列表
     */
    public List<ReplyBean> replies;

    /**
     * 下面还有评论
     */
    public boolean more;

    /**
     * 评论数
     */
    public int total;

    public ReplyInfo() {
    }

    /**
     * Empties the list in place, keeping the same List object, and zeroes total; more is left
     * unchanged.
     */
    public void clear() {
        if (replies != null) {
            replies.clear();
        }
        total = 0;
    }

    /**
     * On refresh, the list is cleared and created if null before the block is added. Without
     * refresh, a null list means the block's replies are dropped. In both cases total and more are
     * copied from infoBlock, so infoBlock must not be null.
     */
    public synchronized void addAll(boolean refresh, ReplyInfo infoBlock) {
        if (refresh) {
            clear();
            if (replies == null) {
                replies = new ArrayList<ReplyBean>();
            }
            replies.addAll(processBlock(infoBlock));
        } else if (replies != null) {
            replies.addAll(processBlock(infoBlock));
        }
        this.total = infoBlock.total;
        this.more = infoBlock.more;
    }

    //保护一下，同步处理屏蔽
    private synchronized List<ReplyBean> processBlock(ReplyInfo replyInfo) {
        if (replyInfo != null && replyInfo.replies != null) {
            // Mutates the block's own beans in place: a blocked author's reply gets blocked set,
            // its content replaced by a fixed message and its quote removed. Replies with a null
            // user are left untouched.
            for (int i = replyInfo.replies.size() - 1; i >= 0; i--) {
                ReplyBean bean = replyInfo.replies.get(i);
                if (bean.user != null) {
                    if (BlackManager.getInstance().isUserBlackedByMeFromSet(bean.user.uid)) {
                        bean.blocked = true;
                        bean.content = "该用户已被您屏蔽";
                        bean.quote = null;
                    }

                }
            }
            // The same list object is returned, so addAll appends these already-masked beans.
            return replyInfo.replies;
        }
        // A null block or null list yields an empty list, so addAll appends nothing.
        return new ArrayList<ReplyBean>();
    }

    public synchronized void add(ReplyBean item) {
        if (replies == null) {
            replies = new ArrayList<ReplyBean>();
        }
        // Index 0 puts the new reply first; total is not changed.
        replies.add(0, item);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.replies);
        dest.writeByte(this.more ? (byte) 1 : (byte) 0);
        dest.writeInt(this.total);
    }

    protected ReplyInfo(Parcel in) {
        super(in);
        // ReplyBean.CREATOR mirrors writeTypedList, and a list written as null reads back as null.
        this.replies = in.createTypedArrayList(ReplyBean.CREATOR);
        this.more = in.readByte() != 0;
        this.total = in.readInt();
    }

    public static final Parcelable.Creator<ReplyInfo> CREATOR = new ReplyInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}

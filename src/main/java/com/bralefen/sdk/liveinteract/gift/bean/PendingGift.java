/*
 * Tracks one sender's gift together with a queue of integer indexes still waiting to be played.
 * Identity comes from key(), which joins the sender uid, the gift's repeatId and its giftid;
 * equals, matchesChat and matchesPending all compare these key strings. addIndexesUpTo fills the
 * queue with consecutive integers, and pollIndex drains it from the front.
 */
package com.bralefen.sdk.liveinteract.gift.bean;

import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.imchat.push.bean.GiftBean;

import java.util.LinkedList;

/**
 * 缓存礼物JavaBean
 */
public class PendingGift {

    /** 发送者 */
    public final AuthorBean author;
    /** 礼物对象 */
    public final GiftBean gift;
    /** 待播放索引列表 */
    private final LinkedList<Integer> pendingIndexes = new LinkedList<Integer>();

    public PendingGift(final AuthorBean author, final GiftBean gift) {
        this.author = author;
        this.gift = gift;
    }

    /**
     * 判断是否相等<br>
     * 礼物索引相同即相等
     * 
     * @param other
     * @return 判断结果true相等、false不相等
     */
    public boolean equals(final Object other) {
        // Equality ignores the queued indexes: two instances with the same key are equal even when
        // their queues differ.
        if (other != null && other instanceof PendingGift) {
            return ((PendingGift) other).key().equals(key());
        } else {
            return false;
        }
    }

    /**
     * 获取礼物索引<br>
     * sender.uid + gift.relativeInfo.repeatId + gift.giftid
     * 
     * @return 礼物索引
     */
    public String key() {
        // The three values are concatenated with no separator. author, gift and gift.relativeInfo
        // must be non-null or this throws a NullPointerException.
        return author.uid + gift.relativeInfo.repeatId + gift.giftid;
    }

    /**
     * 是否匹配聊天消息
     * 
     * @param chat 聊天消息JavaBean
     * @return 判断结果true已匹配、false未匹配
     */
    public boolean matchesChat(final ChatBean chat) {
        // The chat's key is built the same way as this object's key, so a chat message and a
        // pending gift match when sender uid, repeatId and giftid line up.
        return keyOf(chat).equals(key());
    }

    public boolean matchesPending(final PendingGift pending) {
        return pending != null && pending.key().equals(key());
    }

    /**
     * 获取聊天消息对应的礼物索引
     * 
     * @param chat 聊天消息JavaBean
     * @return 礼物索引
     */
    private static String keyOf(final ChatBean chat) {
        // Wraps the chat's sender and giftInfo in a temporary PendingGift only to reuse key(), so
        // both sides are keyed identically.
        return new PendingGift(chat.sender, chat.giftInfo).key();
    }

    /**
     * 添加当前索引
     * 
     * @param index 索引
     */
    public void addIndexesUpTo(final int index) {
        // On an empty queue only index itself is queued. After that, each integer after the last
        // queued value up to index is appended: last 3 with index 6 appends 4, 5 and 6, and an
        // index at or below the last appends nothing. Once pollIndex has emptied the queue, the
        // next call starts fresh with index alone.
        if (pendingIndexes.size() == 0) {
            pendingIndexes.add(index);
        } else {
            int base = pendingIndexes.peekLast();
            while (++base <= index) {
                pendingIndexes.add(base);
            }
        }
    }

    /**
     * 取出并移除第一个待播放索引
     * 
     * @return 索引，没有时为null
     */
    public Integer pollIndex() {
        // Returns null when the queue is empty.
        return pendingIndexes.poll();
    }

    /**
     * 转成字符串
     */
    @Override
    public String toString() {
        // Produces text such as "nick-gift-4,5,6," in which every queued index is followed by a
        // comma.
        StringBuilder sb = new StringBuilder();
        for (Integer i : pendingIndexes) {
            sb.append(i);
            sb.append(",");
        }
        return author.nickname + "-" + gift.giftname + "-" + sb.toString();
    }
}

/*
 * Keeps the current account's blacklist in a database table of BlackBean rows, keyed by uid and
 * hostUserId, and in a lazily built in-memory set of uids. Block and unblock requests go to the
 * server, and their listeners update the table and the set afterwards. A full fetch through
 * updateDatabaseBlackList replaces both with the server's list via syncLocalBlackList. Singleton
 * creation and the set share one lock. The set reflects whichever account was current when it was
 * filled, until clear or a sync replaces it.
 */
package com.bralefen.sdk.user.blacklist;

import com.bralefen.sdk.base.db.condition.WhereBuilder;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.db.DatabaseManager;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.FollowInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BlackManager {

    DatabaseManager database = null;
    /**
     * Null means not loaded yet. It is filled from the table on first read, and is also written by
     * both listeners and by syncLocalBlackList.
     */
    HashSet<String> localBlackSetUid = null;

    /**
     * Deletes every stored BlackBean row for all accounts, so the table starts empty each time the
     * singleton is created and refills only through block replies or a sync.
     */
    private BlackManager() {
        database = DatabaseManager.getInstance();
        database.deleteAll(BlackBean.class);
    }

    private static BlackManager instance = null;
    private static final Object lock = "lock";

    public static BlackManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BlackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Setting the set to null makes the next getLocalBlackSetUid rebuild it from the table for the
     * account current at that time.
     */
    public void clear() {
        if (localBlackSetUid != null) {
            synchronized (lock) {
                if (localBlackSetUid != null) {
                    localBlackSetUid.clear();
                    localBlackSetUid = null;
                }
            }
        }
    }

    /**
     * Loads once under the lock. An empty or null query result still leaves an empty, non-null
     * set, so the table is not read again until clear runs.
     */
    public HashSet<String> getLocalBlackSetUid() {

        if (localBlackSetUid == null) {

            synchronized (lock) {
                if (localBlackSetUid == null) {

                    localBlackSetUid = new HashSet<String>();
                    List<BlackBean> localBlacks = queryLocalBlacks();

                    if (localBlacks != null && localBlacks.size() > 0) {
                        for (BlackBean blackBean : localBlacks) {
                            localBlackSetUid.add(blackBean.uid);
                        }
                    }
                }
            }
        }

        return localBlackSetUid;
    }


    private List<BlackBean> queryLocalBlacks() {
        return database.query(BlackBean.class,
                WhereBuilder.where("hostUserId", "=", UserUtils.getUserId()));
    }

    /**
     * Answers from the cached set, loading it on first use, whereas isUserBlackedByMeFromLocal
     * counts table rows on each call.
     */
    public boolean isUserBlackedByMeFromSet(String uid) {
        synchronized (lock) {
            return getLocalBlackSetUid().contains(uid);
        }
    }

    public boolean isUserBlackedByMeFromLocal(String uid) {
        return database.count(BlackBean.class,
                WhereBuilder.where("uid", "=", uid).and("hostUserId", "=", UserUtils.getUserId())) > 0;
    }

    void removeLocalBlack(String uid) {
        database.deleteWhere(BlackBean.class,
                WhereBuilder.where("uid", "=", uid).and("hostUserId", "=", UserUtils.getUserId()));
    }

    /**
     * 更新本地黑名单
     */
    public void updateDatabaseBlackList() {
        HttpClient.addRequest(new ModelRequest<BlackListBean>(0,
                HttpConstant.Login.blackList,
                new BlackListUpdateListener(this)));
    }

    /**
     * Fetches one page as FollowInfo for the caller's listener only; num and offset go into the
     * URL, and no local state changes.
     */
    public void getBlackList(int num, String offset,
                             ModelRequestListener<FollowInfo> listener) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("num", num + "");
        map.put("offset", offset);
        String url = HttpUtils.formatUrlByMethod(HttpConstant.Login.blackList,
                map);
        HttpClient.addRequest(new ModelRequest<FollowInfo>(0, url, listener));
    }

    /**
     * Skips the request when the cached set already holds uid; otherwise BlackUserListener handles
     * the reply.
     */
    public void blackUser(String uid, boolean showToast) {
        //已经拉黑了，就不调用接口了
        if (isUserBlackedByMeFromSet(uid)) {
            //提示已拉黑
            if (showToast) {
                ToastUtils.showShort(AppConfig.getAppContext(), "已拉黑");
            }
            return;
        }

        BlackUserListener listener = new BlackUserListener(this, uid, showToast);
        ModelRequest<BaseBean> addRequest = new ModelRequest<BaseBean>(1,
                HttpConstant.Login.blackUser,
                listener);

        addRequest.addPostParameter("uid", String.valueOf(uid));
        HttpClient.addRequest(addRequest);
    }

    /**
     * Unlike blackUser, sends the request without checking the set first.
     */
    public void blackCancelUser(String uid, boolean showToast) {

        BlackCancelUserListener listener = new BlackCancelUserListener(this, uid, showToast);
        ModelRequest<BaseBean> addRequest = new ModelRequest<BaseBean>(1,
                HttpConstant.Login.blackCancelUser,
                listener);
        addRequest.addPostParameter("uid", String.valueOf(uid));
        HttpClient.addRequest(addRequest);
    }

    /**
     * Makes the set and the table match the server list for the current account. Example: server
     * [a, b] and table [b, c] give the set {a, b}; c is deleted, removeAll leaves [a] in the
     * passed list, and a is saved, so the table ends as b and a. An empty server list empties the
     * set and deletes every local row.
     */
    void syncLocalBlackList(List<BlackBean> serverBlackList) {

        if (serverBlackList == null) {
            return;
        }

        Set<String> serverBlackSet = new HashSet<String>(serverBlackList.size());
        // hostUserId is stamped before the comparisons below because equals compares it; without
        // it, server beans would never match stored rows.
        for (BlackBean blackBean : serverBlackList) {
            serverBlackSet.add(blackBean.uid);
            //记录为当前用户的黑名单
            blackBean.hostUserId = UserUtils.getUserId();
        }

        // Only the set update is locked; the table work that follows runs outside the lock.
        synchronized (lock) {
            if (localBlackSetUid == null) {
                localBlackSetUid = new HashSet<String>(serverBlackList.size());
            } else {
                localBlackSetUid.clear();
            }
            localBlackSetUid.addAll(serverBlackSet);
        }

        List<BlackBean> localBlackList = queryLocalBlacks();

        if (localBlackList == null || localBlackList.size() == 0) {
            //如果本地数据库没有黑名单就直接保存
            database.saveList(serverBlackList);
        } else {
            //如果本地数据库有黑名单，同步删除多余
            List<BlackBean> needRemove = new ArrayList<BlackBean>();
            for (BlackBean blackBean : localBlackList) {
                if (!serverBlackList.contains(blackBean)) {
                    needRemove.add(blackBean);
                }
            }
            if (needRemove.size() > 0) {
                database.deleteList(needRemove);
            }
            //同步新增数据
            serverBlackList.removeAll(localBlackList);
            // removeAll above edits the list passed in, so result.users keeps only the entries not
            // already stored.
            if (serverBlackList.size() > 0) {
                database.saveList(serverBlackList);
            }
        }
    }

}

/*
 * Process-wide set of kicked user ids, reached through a lazily created singleton. Null or empty
 * ids are ignored by add and always reported as absent by contains.
 */
package com.bralefen.sdk.liveinteract.user;

import android.text.TextUtils;

import java.util.HashSet;

public class KickUserListManager {
    private HashSet<String> kickedUserIds = null;
    private static KickUserListManager instance = null;

    private KickUserListManager() {
        kickedUserIds = new HashSet<>();
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls create one instance.
     */
    public static KickUserListManager getInstance() {
        if (instance == null) {
            synchronized (KickUserListManager.class) {
                if (instance == null) {
                    instance = new KickUserListManager();
                }
            }
        }
        return instance;
    }

    public void add(String id) {
        if (TextUtils.isEmpty(id)) return;
        kickedUserIds.add(id);
    }

    public boolean contains(String id) {
        return !TextUtils.isEmpty(id) && kickedUserIds.contains(id);
    }

    public void clear() {
        kickedUserIds.clear();
    }
}

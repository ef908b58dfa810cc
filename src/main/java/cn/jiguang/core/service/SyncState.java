package cn.jiguang.core.service;

import java.util.concurrent.atomic.AtomicBoolean;

/** Whether a sync with the push server is under way; message 7307 ends it. */
final class SyncState {
    static final AtomicBoolean inProgress = new AtomicBoolean(false);

    private SyncState() {
    }
}

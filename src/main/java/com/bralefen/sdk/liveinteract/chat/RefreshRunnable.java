/*
 * A Runnable that calls ChatManager.refreshAnchor when run, so the refresh can be scheduled.
 */
package com.bralefen.sdk.liveinteract.chat;

class RefreshRunnable implements Runnable {

    final ChatManager manager;

    RefreshRunnable(ChatManager chatManager) {
        this.manager = chatManager;
    }

    @Override
    public void run() {
        manager.refreshAnchor();
    }
}

/*
 * Fans player events out to registered PlayerListener objects on the UI thread. Each notify method
 * copies the synchronized listener set into a new HashSet and posts a notifier Runnable that
 * iterates that copy. Listeners added or removed after a post therefore don't change a delivery
 * already queued.
 */
package com.bralefen.sdk.liveplay.player;

import com.bralefen.sdk.base.thread.ThreadUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ListenerDispatcher {
    private final Set<PlayerListener> listeners = Collections.synchronizedSet(new HashSet<PlayerListener>());

    public boolean addListener(PlayerListener listener) {
        // Null or already-present listeners are refused with false; true means the set actually
        // grew.
        return listener != null && !listeners.contains(listener) && listeners.add(listener);
    }

    public boolean removeListener(PlayerListener listener) {
        // Returns false when the listener was not registered.
        return listeners.remove(listener);
    }

    public void notifySizeChanged(int width, int height) {
        // The copy is taken at notification time, so the posted Runnable sees the listeners
        // registered at this moment.
        Set<PlayerListener> set = new HashSet<>(listeners);
        ThreadUtils.runOnUiThread(new SizeChangedNotifier(this, set, width, height));
    }

    public void notifyPrepared() {
        Set<PlayerListener> set = new HashSet<>(listeners);
        ThreadUtils.runOnUiThread(new PreparedNotifier(this, set));
    }

    public void notifyProgressChange(int progress, int length) {
        Set<PlayerListener> set = new HashSet<>(listeners);
        ThreadUtils.runOnUiThread(new ProgressNotifier(this, set, progress, length));
    }

    public void notifyCompletion() {
        Set<PlayerListener> set = new HashSet<>(listeners);
        ThreadUtils.runOnUiThread(new CompletionNotifier(this, set));
    }

    public void notifyPlayFinished(boolean finished) {
        Set<PlayerListener> set = new HashSet<>(listeners);
        ThreadUtils.runOnUiThread(new PlayFinishedNotifier(this, set, finished));
    }

    public void notifyPauseChange(boolean visible) {
        Set<PlayerListener> set = new HashSet<>(listeners);
        ThreadUtils.runOnUiThread(new PauseNotifier(this, set, visible));
    }

    public void notifyLoadingChange(boolean visible) {
        Set<PlayerListener> set = new HashSet<>(listeners);
        ThreadUtils.runOnUiThread(new LoadingNotifier(this, set, visible));
    }
}

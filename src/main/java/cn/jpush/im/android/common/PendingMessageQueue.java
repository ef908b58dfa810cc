/*
 * Keeps items first in, first out under the instance lock and copies the list length into size
 * after each change.
 */
package cn.jpush.im.android.common;

import java.util.LinkedList;

/** Messages that arrived before MessageNotifier was started, in arrival order. */
final class PendingMessageQueue {
    private final LinkedList<Object> items = new LinkedList<Object>();
    /**
     * Volatile so the last recorded length can be read without taking the lock.
     */
    volatile int size;

    synchronized void add(Object item) {
        items.add(item);
        size = items.size();
    }

    synchronized boolean hasNext() {
        return !items.isEmpty();
    }

    /**
     * On an empty queue LinkedList.poll returns null and size stays 0.
     */
    synchronized Object poll() {
        Object item = items.poll();
        size = items.size();
        return item;
    }

    synchronized void clear() {
        items.clear();
        size = 0;
    }
}

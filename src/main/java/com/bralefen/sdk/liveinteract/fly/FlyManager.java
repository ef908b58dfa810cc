/*
 * Routes incoming chat messages to a list of FlyView lanes. Each message becomes a FlyItem and
 * goes to the first lane whose state is 1; if no lane has that state, it is queued. Lanes later
 * pull queued items back through provideItem as space frees, because the constructor registers
 * this manager as each lane's provider. clear empties the queue and recycles every lane's active
 * banners.
 */
package com.bralefen.sdk.liveinteract.fly;

import android.text.TextUtils;
import android.view.View;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.imchat.push.bean.ChatBean;

import java.util.LinkedList;
import java.util.List;

public class FlyManager implements FlyView.FlyItemProvider {

    /**
     * Unbounded FIFO of items that found no free lane, drained oldest first by provideItem.
     */
    LinkedList<FlyItem> pendingItems = new LinkedList<>();
    List<FlyView> flyViews;

    public FlyManager(List<FlyView> list) {
        this.flyViews = list;
        if (list != null) {
            // Lanes get increasing durations in list order: 9000 ms for the first, 10000 ms for
            // the second, and so on.
            int seconds = 9;
            for (FlyView flyView : list) {
                flyView.setAnimationDuration(1000 * seconds);
                flyView.setFlyItemProvider(this);
                seconds++;
            }
        }
    }

    public void showFlyComment(ChatBean bean) {
        onChatArrived(bean);
    }

    public void onChatArrived(ChatBean bean) {
        if (bean == null) {
            return;
        }
        FlyItem item = new FlyItem(bean.text, bean.anchorBean);
        // With the privilege switch on, a type-36 message from a sender of level 10 or more
        // becomes a type-1 level-up item, and empty text is still let through. With the switch
        // off, a message with empty text is dropped.
        if (PreferenceManager.getPrivilegeSwitch()) {
            if (bean.anchorBean.level >= 10 && bean.type == 36) {
                item = new FlyItem(bean.text, bean.anchorBean, 1);
            }
        } else {
            if (TextUtils.isEmpty(bean.text)) {
                return;
            }
        }
        LogUtils.d("FlyItem", "onFlyArrived: " + item.text);
        // Lanes are tried in list order, so earlier lanes fill first.
        for (FlyView view : flyViews) {
            if (view.getState() == 1) {
                LogUtils.d("FlyItem", "find idle flyview");
                view.showItem(item);
                return;
            }
        }
        LogUtils.d("FlyItem", "add flyitem");
        pendingItems.add(item);
    }

    public void setVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        if (flyViews != null) {
            for (FlyView flyView : flyViews) {
                flyView.setVisibility(visibility);
            }
        }
    }

    /**
     * Called by a lane when it has room; it returns the oldest queued item, or null so the lane
     * can go back to state 1.
     */
    @Override
    public FlyItem provideItem() {
        if (pendingItems.size() == 0) {
            return null;
        } else {
            return pendingItems.poll();
        }
    }

    /**
     * True only when the chat has a sender whose uid equals the current user's id.
     */
    public boolean isSelf(ChatBean
                                  chat) {
        return chat != null && chat.sender != null && chat.sender.uid != null && chat.sender.uid.equals(UserUtils.getUserId());
    }

    /**
     * Drops queued items first, then returns each lane's active banners to its pool and resets the
     * lane to state 1.
     */
    public void clear() {
        pendingItems.clear();
        if (flyViews != null) {
            for (FlyView v : flyViews) {
                if (v != null) {
                    v.recycleAll();
                }
            }
        }
    }
}

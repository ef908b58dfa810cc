/*
 * Shows and hides the red-packet dialog for one activity and feed. Each showDialog builds a fresh
 * dialog fragment from the stored feed id, watcher count and listener, so setListener and
 * setWatcherCount only affect dialogs shown after them. The dialog is found again by its tag,
 * which dismissDialog also uses.
 */
package com.bralefen.sdk.liveinteract.gift.redpacket;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.liveinteract.gift.callback.ChatMessageListener;

public class RedPacketDialogManager {

    private FragmentActivity activity;
    private String feedId;
    private ChatMessageListener listener = null;
    private int watcherCount;

    public RedPacketDialogManager(FragmentActivity activity, String feedId) {
        this.activity = activity;
        this.feedId = feedId;
    }

    public void setListener(ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setWatcherCount(int watcherCount) {
        this.watcherCount = watcherCount;
    }

    public void showDialog(AuthorBean author, int redPacketType) {
        // Any earlier dialog with the same tag is removed in the same transaction that shows the
        // new one, so the new dialog replaces it rather than stacking on top.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager()
                .findFragmentByTag(RedPacketDialogFragment.TAG);
        if (prev != null) {
            transaction.remove(prev);
        }
        RedPacketDialogFragment fragment =
                RedPacketDialogFragment.newInstance(redPacketType, feedId, author, watcherCount);
        fragment.setListener(listener);
        fragment.show(transaction, RedPacketDialogFragment.TAG);
    }

    public void dismissDialog() {
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag(RedPacketDialogFragment.TAG);
        if (fragment != null && fragment instanceof DialogFragment) {
            // Errors from dismiss are printed and swallowed, so a failing dismiss does not
            // propagate to the caller.
            try {
                ((DialogFragment) fragment).dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}

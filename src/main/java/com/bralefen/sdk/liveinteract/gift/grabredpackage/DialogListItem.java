/*
 * One row of the receiver list: a type code from ReceiverListAdapter and, for normal rows, the
 * receiving user.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

public class DialogListItem {

    public int type;

    public DialogPackageUser user;

}

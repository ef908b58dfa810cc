/*
 * Holds the views of one receiver-list row along with its view type and the position it was
 * created for. getView stores it as the row view's tag.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder {

    public TextView nameView;
    public TextView amountView;
    public ImageView headIcon;
    public int position;
    public int viewType;

}

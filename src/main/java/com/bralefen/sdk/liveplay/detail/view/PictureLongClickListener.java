/*
 * Opens the save menu for the long-pressed picture's image URL when the position lies inside the
 * owner's picture list.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.view.View;
import android.widget.AdapterView;

import com.bralefen.sdk.hjdata.bean.PictureBean;

class PictureLongClickListener implements AdapterView.OnItemLongClickListener {

    final PictureHeaderView owner;

    PictureLongClickListener(PictureHeaderView owner){
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.pictures != null) {
            if (owner.pictures.size() > position) {
                owner.showImageMenu(view, owner.pictures.get(position).image);
            }
        }
        // Returning false reports the long press as not consumed.
        return false;
    }
}

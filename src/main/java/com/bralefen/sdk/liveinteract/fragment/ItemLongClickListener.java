/*
 * Opens the tapped author's profile on a long press, the same way a plain tap does.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.liveinteract.ui.AuthorListAdapter;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BaseInteractFragment fragment;

    ItemLongClickListener(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AuthorBean author = ((AuthorListAdapter.AuthorViewHolder) view.getTag()).author;
        fragment.showUserProfile(author);
        // Returning true consumes the long press, so the list handles it no further.
        return true;
    }
}

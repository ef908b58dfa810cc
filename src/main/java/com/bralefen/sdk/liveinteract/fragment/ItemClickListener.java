/*
 * Opens the profile of the author in a tapped list row. The author is read from the row view's
 * tag.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.liveinteract.ui.AuthorListAdapter;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final BaseInteractFragment fragment;

    ItemClickListener(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row view's tag must be an AuthorListAdapter.AuthorViewHolder, or this cast fails.
        AuthorBean author = ((AuthorListAdapter.AuthorViewHolder) view.getTag()).author;
        fragment.showUserProfile(author);
    }
}

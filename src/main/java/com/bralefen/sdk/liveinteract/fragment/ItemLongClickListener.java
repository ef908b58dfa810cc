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
    public boolean onItemLongClick(AdapterView<?> adapterview, View view, int i, long l) {
        AuthorBean authorbean = ((AuthorListAdapter.AuthorViewHolder) view.getTag()).author;
        fragment.showUserProfile(authorbean);
        return true;
    }
}

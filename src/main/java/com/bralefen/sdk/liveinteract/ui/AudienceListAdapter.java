package com.bralefen.sdk.liveinteract.ui;

import android.content.Context;

import com.bralefen.sdk.hjdata.bean.AuthorBean;

import java.util.List;

// The room's audience strip: AuthorListAdapter's avatars, with the clicked item being the viewer itself
// (BaseInteractFragment opens that viewer's card from getItemAtPosition)
public class AudienceListAdapter extends AuthorListAdapter {
    private final List<AuthorBean> audience;

    public AudienceListAdapter(Context context, List<AuthorBean> audience) {
        super(context, audience);
        this.audience = audience;
    }

    @Override
    public Object getItem(int position) {
        if (audience == null || position < 0 || position >= audience.size()) {
            return null;
        }
        return audience.get(position);
    }
}

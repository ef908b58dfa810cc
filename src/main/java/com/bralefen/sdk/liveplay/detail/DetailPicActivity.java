/*
 * Picture variant of the detail screen: it supplies the picture header, the picture reply type and
 * label, and on a non-refresh play-info load sends an image-play request.
 */
package com.bralefen.sdk.liveplay.detail;

import android.content.Context;
import android.os.Handler;

import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.detail.view.DetailHeaderView;
import com.bralefen.sdk.liveplay.detail.view.PictureHeaderView;

public class DetailPicActivity extends DetailBaseActivity {
    @Override
    protected String getTypeLabel() {
        return getString(R.string.hj_ui_liveplay_detail_type_picture);
    }

    @Override
    protected String getReplyType() {
        return HttpConstant.REPLY.reply_Type_pic;
    }

    @Override
    protected DetailHeaderView createHeaderView(Context context, Handler handler) {
        return new PictureHeaderView(context, handler);
    }

    /**
     * Only non-refresh loads send the request; the listener is null, so no response is handled
     * here, and relateId fills both the relateid and the imageid parameters.
     */
    @Override
    protected void loadPlayInfo(final String relateId, final boolean refresh) {
        if (!refresh) {
            ModelRequest request = new ModelRequest(HttpConstant.FEED.ImagePlay, null);
            request.addGetParameter("relateid", relateId);
            request.addGetParameter("imageid", relateId);
            HttpClient.addRequest(request);
        }
    }
    @Override
    protected String getMediaType() {
        return "pic";
    }
}

/*
 * One shared set of image-loading options for gift icons: a default drawable while loading, for an
 * empty URI and on failure, with memory and disk caching.
 */
package com.bralefen.sdk.liveinteract.gift;

import com.bralefen.sdk.base.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class GiftDisplayOptions {

    public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.live_interact_gift_default)
            .showImageForEmptyUri(R.drawable.live_interact_gift_default)
            .showImageOnFail(R.drawable.live_interact_gift_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
}

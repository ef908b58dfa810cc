package com.bralefen.sdk.live.stream;

import android.content.Context;

import com.bralefen.sdk.hjbase.utils.HJDirUtils;

import java.io.File;

/**
 * Stand-in for the sticker effect filter (renderer): loading checks that the downloaded effect
 * (faceu dir + id + "/config", as FaceuLayout stores it) is there and keeps its id as the effect;
 * nothing is drawn.
 */
public class SimpleFilter {

    private String effect;

    public int load(Context context, String materialId) {
        release();
        if (materialId == null || !new File(HJDirUtils.getFaceuDir() + materialId + File.separator + "config").isFile()) {
            return -1;
        }
        effect = materialId;
        return 0;
    }

    public int loadFilter(Context context, String materialId) {
        return load(context, materialId);
    }

    public String getEffect() {
        return effect;
    }

    public void release() {
        effect = null;
    }
}

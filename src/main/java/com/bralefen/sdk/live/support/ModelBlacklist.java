package com.bralefen.sdk.live.support;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

class ModelBlacklist {

    private static final String[] blockedModels = {
            "8692-m02",
            "8692-A00",
            "MI NOTE Pro",
            "Meitu M4s",
            "Nexus 6",
            "Nexus 5",
            "SM-G9250"};
    
    private static final Set<String> blockedModelSet = new HashSet<>();
    
    static {
        for (String model : blockedModels) {
            blockedModelSet.add(model.toLowerCase());
        }
    }
    
    /**
     * check that the model is blocked or not.
     * @param model the device model
     * @return true if the model is in the list, ignoring case
     */
    public static boolean isBlockedModel(String model) {
        return !TextUtils.isEmpty(model) && blockedModelSet.contains(model.toLowerCase());
    }
}

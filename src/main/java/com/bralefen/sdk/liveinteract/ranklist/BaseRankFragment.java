/*
 * Base for rank pages that can update a listed user's follow state.
 */
package com.bralefen.sdk.liveinteract.ranklist;

import com.bralefen.base.BaseFragment;

public abstract class BaseRankFragment extends BaseFragment {
    public abstract void updateFollowState(String userId, boolean followed);
}

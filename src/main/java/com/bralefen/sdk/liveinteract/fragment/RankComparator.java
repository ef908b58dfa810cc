/*
 * Orders authors by rank, highest first. A pair with any null author counts as equal.
 */
package com.bralefen.sdk.liveinteract.fragment;

import com.bralefen.sdk.hjdata.bean.AuthorBean;

import java.util.Comparator;

public class RankComparator implements Comparator {
    public int compare(Object a, Object b) {
        return compareRank((AuthorBean) a, (AuthorBean) b);
    }

    public int compareRank(AuthorBean aUser, AuthorBean bUser) {
        if (aUser != null && bUser != null) {
            // For example, a rank of 3 and b rank of 5 give 2, so b sorts before a.
            return (int) (bUser.rank - aUser.rank);
        }
        return 0;
    }
}

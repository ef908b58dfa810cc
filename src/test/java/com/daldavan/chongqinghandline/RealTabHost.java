package com.daldavan.chongqinghandline;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tab views out of the TabWidget, where HomeFragment
 * looks for the chosen tab (a tab change then fails); these empty shadows (named in
 * robolectric.properties) let the real TabHost and TabSpec run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}

/*
 * Adds nothing to BaseHandlerFragment except an onBackPressed that returns false.
 */
package com.daldavan.chongqinghandline.ui.fragment;

public class EmptyFragment extends BaseHandlerFragment {

    @Override
    public boolean onBackPressed() {
        return false;
    }
}

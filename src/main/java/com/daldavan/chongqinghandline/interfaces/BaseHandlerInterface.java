/*
 * Lets a host be told which handler fragment is currently selected.
 */
package com.daldavan.chongqinghandline.interfaces;

import com.daldavan.chongqinghandline.ui.fragment.BaseHandlerFragment;

public interface BaseHandlerInterface {
    void setSelectedFragment(BaseHandlerFragment fragment);
}

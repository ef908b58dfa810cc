package com.daldavan.chongqinghandline.ui.fragment;

import android.support.v4.app.Fragment;

import com.daldavan.chongqinghandline.interfaces.BaseHandlerInterface;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;
import com.daldavan.chongqinghandline.utils.widget.pulltorefresh.PullToRefreshLayout;

import java.io.File;

/**
 * Base of the pages HomeActivity shows: a top-level page tells its activity that it is the one
 * shown, so back presses, picked pictures and activity results reach it.
 */
public abstract class BaseHandlerFragment extends Fragment implements PekingStringCallBack, PullToRefreshLayout.OnRefreshListener {

    /**
     * @return true when the page handled the back press itself
     */
    public abstract boolean onBackPressed();

    public void refreshPic(File file) {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getParentFragment() == null && getActivity() instanceof BaseHandlerInterface) {
            ((BaseHandlerInterface) getActivity()).setSelectedFragment(this);
        }
    }

    @Override
    public void onSuccess(String response, int id) {
    }

    @Override
    public void onError(Exception e, int id) {
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }
}

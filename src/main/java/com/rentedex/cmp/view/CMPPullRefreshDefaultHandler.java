package com.rentedex.cmp.view;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Refresh handler of a CMPPullToRefreshView: a pull that begins a refresh calls onRefresh.
 */
public abstract class CMPPullRefreshDefaultHandler extends PtrDefaultHandler {

    public abstract void onRefresh(CMPPullToRefreshView pullToRefreshView);

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onRefresh((CMPPullToRefreshView) frame);
    }
}

/*
 * A pull-to-refresh container that installs a CMPPullRefreshUiHandler as both its header view and
 * a UI handler, so the header it shows is also the one receiving the pull and refresh callbacks.
 * Callers supply the refresh logic through setCMPPullToRefreshHandler, and setTouchEnable can
 * switch the pull gesture off.
 */
package com.rentedex.cmp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class CMPPullToRefreshView extends PtrFrameLayout{

    private CMPPullRefreshUiHandler refreshUiHandler;

    private boolean touchEnable = true;



    public CMPPullToRefreshView(Context context) {
        super(context);
        initViews();
    }

    public CMPPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CMPPullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean touchesConsumed = false;
        // With touch disabled, the event goes through dispatchTouchEventSupper instead of
        // PtrFrameLayout's own dispatchTouchEvent, which is where the pull gesture is tracked.
        if(!touchEnable){
            touchesConsumed = dispatchTouchEventSupper(e);
        }else{
            touchesConsumed = super.dispatchTouchEvent(e);
        }
        return touchesConsumed;
    }

    private void initViews() {
        refreshUiHandler = new CMPPullRefreshUiHandler(getContext());
        // The same instance is both header and handler, so the label and ring track the frame's
        // state.
        setHeaderView(refreshUiHandler);
        addPtrUIHandler(refreshUiHandler);
    }

    public void setCMPPullToRefreshHandler(CMPPullRefreshDefaultHandler refreshHandler){
        setPtrHandler(refreshHandler);
    }

    public void setTouchEnable(boolean touchEnable){
        this.touchEnable = touchEnable;
    }
}

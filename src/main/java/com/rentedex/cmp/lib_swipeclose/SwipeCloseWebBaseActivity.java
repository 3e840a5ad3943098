/*
 * Web counterpart of the swipe-to-close base activity, built on the bridge activity. It tracks
 * live instances in a shared static list, reads an isFromNative extra, and before loading a page
 * waits for the web view id. It then adds webviewId and isfromnative query parameters to .html
 * URLs. The swipe setup matches the native base, wrapping the content root in a
 * LimitedSlidingPaneLayout on first start, but opening the pane here also disables keys and touch
 * before finishing.
 */
package com.rentedex.cmp.lib_swipeclose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.rentedex.cmp.common.utils.DisplayUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.UrlUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.cordova.WebViewReady;

/**
 * A BaseActivity for SwipeClose web Activity
 */
public abstract class SwipeCloseWebBaseActivity extends BaseWebOrientationActivity implements OriginalContextInterface {
    private LimitedSlidingPaneLayout slidingPaneLayout;
    /**
     * Shared by every subclass. Each instance is added in onCreate and removed in onDestroy, so
     * the list holds created, not yet destroyed web activities in creation order.
     */
    public static ArrayList<Activity> activityStack = new ArrayList<>();

    protected boolean isFontSetEnable(){
        return false;
    }

    // the original Context, which without modify by cmp language
    private Context originalContext;
    public static final int SLIDE_CLOSE_TIME_OUT = 1000;
    /**
     * Defaults to true and stays true when the launching intent lacks the extra.
     */
    private boolean isFromNative = true;

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i(getClass().getSimpleName(), "------created-----");

        // Runs before super.onCreate, as in the native base class.
        setOrientationByScreen();
        super.onCreate(savedInstanceState);
        // Registered only after super.onCreate has returned, then the intent extras are read.
        activityStack.add(this);
        initData(getIntent());
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        originalContext = newBase;
        newBase = getCmpLanguageContext(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public Context getOriginalContext() {
        return originalContext;
    }

    /**
     * call the super method, to make sure this Activity can Swipe to Finish Activity
     */
    @CallSuper
    @Override
    protected void onStart() {
        if (DisplayUtil.isRTL() && getWindow().getAttributes().windowAnimations == R.style.Animation_SlidingBack) {
            getWindow().setWindowAnimations(R.style.Animation_SlidingBackRtl);
        }
        super.onStart();
        initSwipeBackFinish();
    }

    public void setSwipeAble(boolean canSwipe) {
        if (slidingPaneLayout != null) {
            slidingPaneLayout.setTouchAble(canSwipe);
        }
    }

    public void initData(Intent intent) {
        // A null intent leaves the current value unchanged.
        if (intent == null) {
            return;
        }
        isFromNative = intent.getBooleanExtra("isFromNative", true);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed after super.onDestroy, so the instance stays in the list while the parent tears
        // down.
        activityStack.remove(this);
    }

    @Override
    public void loadUrl(final String furl) {
        // The URL is changed and loaded only when the web view id arrives through this callback,
        // so loading does not happen within this call.
        getWebViewId(new WebViewReady.IdCallBack() {
            @Override public void onReady(String webviewId) {

                String url = furl;

                // Example: "page/index.html" gains webviewId set to the id, then
                // isfromnative=true. URLs starting with "#", URLs without ".html", and URLs
                // already holding the name pass through unchanged. The presence checks are
                // case-sensitive.
                if (!url.startsWith("#") && url.contains(".html") && !url.contains("webviewId")) {
                    url = UrlUtils.splicingUrl(url, "webviewId", webviewId);
                }
                if (!url.startsWith("#") && url.contains(".html") && !url.contains("isfromnative")
                        && isFromNative) {
                    url = UrlUtils.splicingUrl(url, "isfromnative", "true");
                }
                // Calls the bridge's loadUrl directly, so this override is not entered again.
                SwipeCloseWebBaseActivity.super.loadUrl(url);

            }
        });

    }

    @Override
    public Object onMessage(String id, Object data) {
        // Passes the message to the bridge but returns null whatever the parent returned.
        super.onMessage(id, data);
        return null;
    }

    public void setLimitedCallBack(LimitedSlidingPaneLayout.LimitedCallBack callBack) {
        if (slidingPaneLayout != null) {
            slidingPaneLayout.setLimitedCallBack(callBack);
        }
    }

    public void setConvertFromTranslucentWhenPanelClose(boolean convertFromTranslucentWhenPanelClose) {
        if (slidingPaneLayout != null) {
            slidingPaneLayout.setConvertFromTranslucentWhenPanelClose(convertFromTranslucentWhenPanelClose);
        }
    }

    private void initSwipeBackFinish() {
        if (slidingPaneLayout != null) {
            return;
        }
        slidingPaneLayout = new LimitedSlidingPaneLayout(this);
        slidingPaneLayout.attachActivity(this);

        try {
            // Sets the parent's private mOverhangSize to 0 by reflection. On failure the error is
            // printed and setup goes on.
            Field f = TranslucentSlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            f.setAccessible(true);
            f.set(slidingPaneLayout, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ViewGroup leftView = new RelativeLayout(this);
        leftView.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT));
        leftView.setBackgroundResource(android.R.color.transparent);
        View shadow = new View(this);
        shadow.setLayoutParams(new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.swipecloseactivity_shadow_width), WindowManager.LayoutParams.MATCH_PARENT));
        if (slidingPaneLayout.isLayoutRtl()) {
            shadow.setBackgroundResource(R.drawable.swipecloseactivity_left_shadow_rtl);
        } else {
            shadow.setBackgroundResource(R.drawable.swipecloseactivity_left_shadow);
        }
        leftView.addView(shadow);

        slidingPaneLayout.addView(leftView, 0);

        slidingPaneLayout.setPanelSlideListener(new TranslucentSlidingPaneLayout.PanelSlideListener() {
            @Override public void onPanelSlide(@NonNull View panel, float slideOffset) {
                // Same shadow placement as the native base: offset 0.25 on a 1080-wide pane with a
                // 30-wide shadow gives a margin of 240.
                if (slideOffset >= 0.99) {
                    shadow.setVisibility(View.GONE);
                } else {
                    shadow.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams left_layoutParams = (RelativeLayout.LayoutParams) shadow.getLayoutParams();
                    left_layoutParams.setMarginStart((int) (slideOffset * leftView.getWidth() - shadow.getWidth()));
                    shadow.setLayoutParams(left_layoutParams);
                }
            }

            @Override public void onPanelOpened(@NonNull View panel) {
                // Keys and touch are turned off before finish, so no further back press or drag
                // reaches the layout while the activity closes.
                slidingPaneLayout.setKeyEnable(false);
                slidingPaneLayout.setTouchAble(false);
                finish();
            }

            @Override public void onPanelClosed(@NonNull View panel) {
            }
        });

        // 设置滑动背景透明
        slidingPaneLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));

        View contentView = findViewById(android.R.id.content);
        ViewGroup viewGroup = (ViewGroup) contentView;

        // Needs content set before onStart. Without a child, the sliding layout is never attached.
        ViewGroup rootView = (ViewGroup) viewGroup.getChildAt(0);
        if (rootView != null) {
            Drawable oriBackground = rootView.getBackground();
            if (oriBackground == null) {
                // White is given when there is no background; otherwise the drawable is made
                // opaque, so the transparent pane behind shows only where the content has slid
                // away.
                rootView.setBackgroundColor(getResources().getColor(android.R.color.white));
            } else {
                oriBackground.setAlpha(0xff);
            }

            // The root is detached, the sliding layout takes its place, and the root becomes the
            // layout's sliding child at index 1.
            viewGroup.removeView(rootView);
            viewGroup.addView(slidingPaneLayout);
            slidingPaneLayout.addView(rootView, 1);
        }
    }

    /**
     * @param newBase container app Context, modify by container language
     * @return new Context modify by cmp language
     */
    protected abstract Context getCmpLanguageContext(Context newBase);

    /**
     * init the screen orientation mode
     */
    protected abstract void setOrientationByScreen();

}

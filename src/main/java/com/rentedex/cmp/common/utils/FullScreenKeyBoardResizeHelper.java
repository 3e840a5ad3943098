/*
 * Shrinks a view's height to the visible window area while the soft keyboard is up, and restores
 * it afterwards. assistActivity or assistRoot builds a helper that records the view's original
 * layout height. It then registers possiblyResize as a global layout listener, so the check runs
 * after every layout pass, and the listener keeps the helper alive.
 */
package com.rentedex.cmp.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 全屏或沉浸式状态栏下 adjustResize 不生效：软键盘弹出时把页面高度缩到可见区域，收起时恢复
 */
public class FullScreenKeyBoardResizeHelper {
    private final View child;
    /**
     * Last seen bottom of the visible frame. It starts at 0 and lets the callback skip layout
     * passes where nothing changed.
     */
    private int usableHeightPrevious;
    /**
     * Height restored when the keyboard hides. It stays MATCH_PARENT if the view had no layout
     * params at construction.
     */
    private int originalHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            new FullScreenKeyBoardResizeHelper(content.getChildAt(0));
        }
    }

    public static void assistRoot(View root) {
        if (root != null) {
            new FullScreenKeyBoardResizeHelper(root);
        }
    }

    private FullScreenKeyBoardResizeHelper(View view) {
        child = view;
        if (child.getLayoutParams() != null) {
            originalHeight = child.getLayoutParams().height;
        }
        child.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResize);
    }

    private void possiblyResize() {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            return;
        }
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom;
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        usableHeightPrevious = usableHeight;
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        int fullHeight = child.getRootView().getHeight();
        // The keyboard counts as shown when more than a quarter of the root height is hidden. With
        // a 2000 px root and a visible bottom of 1100, 900 > 500, so the view gets height 1100
        // minus its top on screen.
        if (fullHeight - usableHeight > fullHeight / 4) {
            // 键盘弹出
            params.height = Math.max(0, usableHeight - location[1]);
        } else {
            params.height = originalHeight;
        }
        // requestLayout triggers another layout pass and so another callback, but the unchanged
        // usableHeight makes that call return early.
        child.requestLayout();
    }
}

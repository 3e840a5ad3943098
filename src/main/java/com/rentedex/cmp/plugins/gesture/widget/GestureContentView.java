/*
 * Lays out a 3x3 grid of image cells for gesture input and records each cell's bounds as a
 * numbered GesturePoint in a list that is handed to a GestureDrawline. The constructor sizes the
 * grid from the screen, builds the cells, and only then creates the drawline, so the list is
 * already filled when it is passed. setParentView must then be called to give both views the same
 * size and add them to a container, with the drawline added first. onLayout repeats the cell
 * arithmetic from addChild so that each image sits on its stored bounds.
 */
package com.rentedex.cmp.plugins.gesture.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.DeviceUtils;
import com.rentedex.cmp.plugins.gesture.common.AppUtil;
import com.rentedex.cmp.plugins.gesture.entity.GesturePoint;

import java.util.ArrayList;
import java.util.List;

public class GestureContentView extends ViewGroup {
        private Context context;
        private GestureDrawline gestureDrawline;
        private List<GesturePoint> list;
        private int[] screenDispaly;
        private boolean isVerify;
        private String username;
        private int blockWidth;
        private ViewGroup parent;
        /**
         * Divisor for the inset trimmed from each cell; with blockWidth 270 the inset is 270/6 =
         * 45.
         */
        private int baseNum = 6;
        int currentOrentation = -1;

        public GestureContentView(Context context, boolean isVerify, String userName, String key,GestureDrawline.GestureCallBack callBack) {
            super(context);
            this.currentOrentation = context.getResources().getConfiguration().orientation;
            /*获取屏幕尺寸*/
            screenDispaly = AppUtil.getScreenDispaly(context);
            /*如果是大屏幕手机，调整High，允许滑动误差*/
            if (DeviceUtils.isPad(context)) {
                // On a pad the grid is sized from the shorter screen side. For 1600x2560,
                // shorterSide is 1600, the width becomes 960 and screenDispaly[1] becomes 1280.
                int shorterSide = screenDispaly[0];
                if (screenDispaly[0]>screenDispaly[1]) {
                    shorterSide = screenDispaly[1];
                }
                screenDispaly[0] = (int) (0.6f * shorterSide);
                screenDispaly[1] = (int) (0.8f * shorterSide);
            }
            // A quarter of the width gives each of the three columns one block and leaves half a
            // block plus the inset as margin on each side; with width 1080 the block is 270 and
            // each margin is 180.
            blockWidth = screenDispaly[0] / 4;
            list = new ArrayList<>();
            this.context = context;
            this.isVerify = isVerify;
            this.username = userName;
            // 添加
            addChild();
            gestureDrawline = new GestureDrawline(context, list, isVerify,userName, key, callBack);
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
        }

        public void setParentView(ViewGroup parent) {
            int width = screenDispaly[0];
            // Five blocks minus two insets each; with blockWidth 270 this is (270 - 90) * 5 = 900
            // pixels, while the width stays the full screenDispaly[0].
            int height = (blockWidth - ((blockWidth * 2) / baseNum)) * 5;
            LayoutParams layoutParams = new LayoutParams(width, height);
            this.setLayoutParams(layoutParams);

            // The drawline gets the same LayoutParams object, so both views cover the same area.
            gestureDrawline.setLayoutParams(layoutParams);

            parent.addView(gestureDrawline);
            parent.addView(this);

            this.parent = parent;
        }

        public void clearDrawlineState(long delayTime) {
            gestureDrawline.clearDrawlineState(delayTime);
        }

        // 添加 9宫格 图形到 组中
        private void addChild() {
            for (int i = 0; i < 9; i++) {
                final ImageView iv = new ImageView(context);

                iv.setBackgroundResource(R.drawable.gesture_pattern_item_bg);
                addView(iv);
                invalidate();
                // Cell i sits at row i/3 and column i%3; for i = 4 (row 1, column 1) with
                // blockWidth 270 the bounds are left 450, top 270, right 630 and bottom 450, a
                // 180-pixel square.
                int row = i / 3;
                int column = i % 3;
                int left = column * blockWidth + blockWidth / 2;
                int top = row * blockWidth;
                left += blockWidth / baseNum; // 图标外面加出来的容器

                int right = column * blockWidth + blockWidth - blockWidth / baseNum + blockWidth / 2;
                int bottom = row * blockWidth + blockWidth / 2 + blockWidth / baseNum;
                // Points are numbered 1 to 9, the cell index plus one, and the arguments go in the
                // order left, right, top, bottom.
                GesturePoint gp = new GesturePoint(left, right, top,
                        bottom, iv, i + 1);
                list.add(gp);
            }

        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {

            // This arithmetic must match addChild exactly, or the drawn cells drift away from the
            // GesturePoint bounds built there.
            for (int i = 0; i < getChildCount(); i++) {
                int row = i / 3;
                int column = i % 3;
                int left = column * blockWidth + blockWidth / 2;
                int top = row * blockWidth;

                left += blockWidth / baseNum;
                int right = column * blockWidth + blockWidth - blockWidth / baseNum + blockWidth / 2;
                int bottom = row * blockWidth + blockWidth / 2 + blockWidth / baseNum;
                getChildAt(i).layout((left), top,
                        right, (bottom));
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            for (int i = 0; i < getChildCount(); i++) {
                // Each child is measured with this view's own specs unchanged; the real cell size
                // comes from the layout call in onLayout.
                getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            }
        }

    }

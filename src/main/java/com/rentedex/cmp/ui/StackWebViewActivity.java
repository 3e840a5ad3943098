/*
 * A web-view activity that keeps its own stack of StackPageInfo pages and loads each one into this
 * activity's web view through loadData. A static stack of live instances lets a pop reach across
 * several activities. onCreate registers the instance and starts the page stack from the
 * "pageInfo" extra. loadInside and replaceTop add pages and popPages removes them. Popping more
 * pages than this instance holds finishes it with RESULT_CODE_CLOSE and the count still to pop,
 * which the earlier instance applies in onActivityResult. Swiping stays off while two or more
 * pages are stacked.
 */
package com.rentedex.cmp.ui;

import android.content.Intent;
import android.os.Bundle;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.m3_base.entity.StackPageInfo;

import java.util.Stack;

public class StackWebViewActivity extends WebViewActivity {
    /**
     * Only pages whose isInStack is true are pushed; other pages are shown but never recorded.
     */
    private Stack<StackPageInfo> pageInfoStack = new Stack<>();

    //activity堆栈
    public static final Stack<StackWebViewActivity> activityStack = new Stack<>();

    public static final int MAX_WEBVIEW_COUNT = 10;

    public static final int REQUEST_CODE_CLOSE = 0x1000;
    /**
     * Result code meaning "close pages". Its "pageNum" extra counts the pages the receiving
     * activity still has to pop, and "backParam" carries data back to the page shown after the
     * pop.
     */
    public static final int RESULT_CODE_CLOSE = 0x0100;

    /**
     * The page on screen, which may be one that is not in the stack.
     */
    private StackPageInfo currentPageInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityStack.push(this);

        //默认加入第一个页面
        Intent intent = getIntent();
        // The launching intent must carry a "pageInfo" extra.
        StackPageInfo pageInfo = (StackPageInfo) intent.getSerializableExtra("pageInfo");
        if (pageInfo.isInStack()) {
            pageInfoStack.push(pageInfo);
        }
        if (pageInfo.showOrientationButton) {
            showOrientationButton();
        }
        currentPageInfo = pageInfo;
    }

    /**
     * 接收内部跳转的数据
     */
    public void loadInside(Intent data) {
        StackPageInfo pageInfo = (StackPageInfo) data.getSerializableExtra("pageInfo");
        // An intent without a page or URL is ignored.
        if (pageInfo == null || pageInfo.getUrl() == null) {
            return;
        }

        if (pageInfo.isInStack()) {
            pageInfoStack.push(pageInfo);
        }
        loadPage(pageInfo);
        // Once two pages are stacked, swiping back is turned off so that back navigation goes
        // through the page stack.
        if (pageInfoStack.size() >= 2) {
            setSwipeAble(false);
        }
    }

    /**
     * 替换页面
     */
    public void replaceTop(StackPageInfo pageInfo) {
        // The top is popped only when it is the page on screen, compared by reference. If the
        // screen shows a page outside the stack, the stack keeps its top and the new page goes
        // above it.
        if (!pageInfoStack.empty()) {
            if (pageInfoStack.peek() == currentPageInfo)
                pageInfoStack.pop();
        }
        pageInfoStack.push(pageInfo);
        loadPage(pageInfo);
        return;
    }

    @Override
    public void setSwipeAble(boolean swipeAble) {
        // Two or more stacked pages force swiping off whatever the caller asks.
        super.setSwipeAble(pageInfoStack.size() >= 2 ? false : swipeAble);
    }

    /**
     * 获取当前页面参数
     */
    public String getParams_2() {
        String param = currentPageInfo.getParam();
        // A page with no params yields an empty string instead of null.
        return param == null ? "" : param;
    }

    /**
     * 获取当前页面回退参数
     */
    public String getBackParams() {
        String backParam = currentPageInfo.getBackParam();

        return backParam == null ? "" : backParam;
    }

    /**
     * 加载页面
     */
    private void loadPage(StackPageInfo pageInfo) {
        loadPage(pageInfo, null);
    }

    /**
     * Resets the title, loads the URL on the UI thread, and stores popBackData as the page's back
     * param, so getBackParams hands it to the page shown after a pop.
     */
    private void loadPage(StackPageInfo pageInfo, String popBackData) {
        String url = pageInfo.getUrl();
        pageInfo.isShowAnimation();
        final Intent intent = new Intent();

        intent.putExtra("url", url);
        //重置标题
        onMessage("resetTitle", null);

        if (pageInfo.userNativebanner) {
            intent.putExtra("useNativebanner", true);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadData(intent);
            }
        });

        if (popBackData != null) {
            pageInfo.setBackParam(popBackData);
        }
        currentPageInfo = pageInfo;
    }

    public void popPages(int num, String backData, boolean isShowAnim) {
        if (num <= 0 || currentPageInfo == null) {
            return;
        } else if (num >= pageInfoStack.size()) {//所有页面全pop出去
            Intent intent = new Intent();
            intent.putExtra("pageNum", num - pageInfoStack.size());
            intent.putExtra("backParam", backData);
            setResult(RESULT_CODE_CLOSE, intent);
            finish();
            if (!isShowAnim) {
                overridePendingTransition(0, 0);
            }
            //清空activityStack
            num = num - pageInfoStack.size();
            // Closes earlier instances whose whole stack fits within the remaining count. The
            // first one that doesn't fit is left to pop the rest itself in onActivityResult.
            while (!activityStack.empty() && num >= activityStack.peek().getPageStackSize()) {
                num = num - activityStack.peek().getPageStackSize();
                Intent i = new Intent();
                i.putExtra("pageNum", num);
                i.putExtra("backParam", backData);
                activityStack.peek().setResult(RESULT_CODE_CLOSE, i);
                activityStack.peek().finish();
                overridePendingTransition(0, 0);
            }
        } else {
            // num is smaller than the stack here, so at least one page remains to be shown.
            for (int i = 0; i < num; i++)
                pageInfoStack.pop();
            //把现在的栈顶给显示出来
            StackPageInfo info = pageInfoStack.peek();
            if (info != null) {
                loadPage(info, backData);
            }
        }
    }

    public void clearNonStackPage() {
        // An empty stack closes the activity; a non-stack page on screen is replaced by the stack
        // top.
        if (pageInfoStack.size() == 0) {
            finish();
        } else if (!currentPageInfo.isInStack()) {
            StackPageInfo info = pageInfoStack.peek();
            loadPage(info);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult : intent = " + data);
        if (RESULT_CODE_CLOSE == resultCode) {  //如果不是各种列表页面返回的，就是二级页面返回的
            int num = data.getIntExtra("pageNum", 0);
            String backData = data.getStringExtra("backParam");
            // A count of at least this stack's size returns before super, because the closing
            // activity's loop in popPages already finished this one.
            if (num >= pageInfoStack.size()) {//所有页面全pop出去
                return;
            } else if (num > 0) {//在这里，所有的出栈处理都在这里进行的，包括所有的二级页面的out
                popPages(num, backData, false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void finish() {
        super.finish();
        // Removal also happens in onDestroy, and removing an instance already gone does nothing.
        activityStack.remove(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityStack.remove(this);
    }

    /**
     * popPages on other instances reads this to decide whether a pop covers that whole activity.
     */
    public int getPageStackSize() {
        return pageInfoStack.size();
    }
}

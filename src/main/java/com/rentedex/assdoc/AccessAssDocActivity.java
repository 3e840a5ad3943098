/*
 * Hosts a web page for an associated document inside the base activity's web view. onCreate binds
 * the layout, wires the title bar's back area to finish, rewrites a fixed transfer-page URL
 * through UrlInterceptParserUtil and loads it. createViews then places appView's view into the
 * webview container. The show and hide robot hooks mirror the base class state onto a floating
 * MoveImageView.
 */
package com.rentedex.assdoc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity2;
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;
import com.rentedex.cmp.speech.ui.view.MoveImageView;


/**
 * 关联文档界面
 *
 */

public class AccessAssDocActivity extends CMPBaseActivity2 {

    private LinearLayout linearLayout;

    MoveImageView robort;

    private TitledLinearLayout titledLL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custome_webview);
        robort = (MoveImageView) findViewById(R.id.img_Robort);
        linearLayout = (LinearLayout) findViewById(R.id.webview);

        titledLL = (TitledLinearLayout) findViewById(R.id.titled_linear_layout);
        titledLL.getBackLL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Built fresh on every creation; ReplaceLoadUrl may replace it before loadUrl sees it.
        String url = "http://cmp/v/page/cmp-transfer-page.html" + "?pageKey=penetrateAccDoc";
        try {
            url = UrlInterceptParserUtil.ReplaceLoadUrl(url);
            loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,"加载关联文档界面错误",Toast.LENGTH_SHORT).show();
            // Any exception from rewriting or loading ends here: the error toast is shown and the
            // title bar is forced visible.
            titledLL.getTitleBar().setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void createViews() {
        // Fills the container with the web view; linearLayout must already be set, which onCreate
        // does before calling loadUrl.
        appView.getView().setLayoutParams(new  FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.addView(appView.getView());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 显示语音悬浮球
     */
    @Override
    public void showRobortButton() {
        super.showRobortButton();
        robort.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭语音悬浮球
     */
    @Override
    public void hideRobortButton() {
        super.hideRobortButton();
        robort.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

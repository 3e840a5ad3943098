/*
 * Keeps the user on the password-change web page when it is opened with the "passwordChangeForce"
 * extra set to true; otherwise it behaves like its parent web view activity. In forced mode,
 * onCreate hides the title bar's back control and moves the title layout into an
 * InterceptRelativeLayout that is given an entry for the back key. onStart then turns off swiping
 * and clears the limited callback, and both back handlers skip the parent call, so the page offers
 * no way back.
 */
package com.rentedex.cmp.ui.main.utile;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rentedex.cmp.ui.WebViewActivity;
import com.rentedex.cmp.view.InterceptRelativeLayout;

public class ChangePwsWebViewActivity extends WebViewActivity {
    private boolean passwordChangeForce;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordChangeForce = getIntent().getBooleanExtra("passwordChangeForce", false);

        if (passwordChangeForce) {
            titledLL.getBackLL().setVisibility(View.GONE);
            InterceptRelativeLayout interceptLayout = new InterceptRelativeLayout(this);
            ViewGroup rootView = findViewById(android.R.id.content);
            // A view can have only one parent, so titledLL has to be detached from the content
            // root before the intercepting layout can take it as a child.
            rootView.removeView(titledLL);
            rootView.addView(interceptLayout);
            interceptLayout.addView(titledLL);
            InterceptRelativeLayout.InterceptEntry backEntry = new InterceptRelativeLayout.InterceptEntry(KeyEvent.KEYCODE_BACK, keyCode -> true);
            interceptLayout.setInterceptListener(backEntry);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (passwordChangeForce) {
            setSwipeAble(false);
            setLimitedCallBack(null);
        }
    }

    @Override
    protected void handerBackKey() {
        if (!passwordChangeForce) {
            super.handerBackKey();
        }
    }

    @Override
    public void onBackPressed() {
        if (!passwordChangeForce) {
            super.onBackPressed();
        }
    }
}

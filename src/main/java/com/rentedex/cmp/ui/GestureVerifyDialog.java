/*
 * Full-screen dialog that checks a gesture against the password passed in and reports one of four
 * outcomes through GestureVerifyResultCallback. The GestureContentView is built with true and that
 * password, and it answers through checkedSuccess or checkedFail. Failures of valid length count
 * down from count, and the fifth such failure ends with an Error result. The forget and
 * other-account links end the dialog with Forget or Change. Every outcome goes through setResult,
 * which calls the callback, restores the owner activity's earlier orientation and dismisses when
 * asked.
 */
package com.rentedex.cmp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles;
import com.rentedex.cmp.common.utils.DisplayUtil;
import com.rentedex.cmp.lib_http.utile.GlideUtils;
import com.rentedex.cmp.lib_swipeclose.BaseWebOrientationActivity;
import com.rentedex.cmp.m3_base.utils.LanguageUtil;
import com.rentedex.cmp.plugins.gesture.widget.GestureContentView;
import com.rentedex.cmp.plugins.gesture.widget.GestureDrawline;

public class GestureVerifyDialog extends Dialog implements View.OnClickListener {

    private View mainView;
    /**
     * 头像
     */
    private ImageView mImgUserLogo;

    /**
     * 用户昵称
     */
    private TextView mTextUsername;

    /**
     * 提示文本
     */
    private TextView mTextTip;

    /**
     * 手势密码显示区域
     */
    private FrameLayout mGestureContainer;

    /**
     * 手势密码3*3
     */
    private GestureContentView mGestureContentView;

    private TextView mTextForget;

    private TextView mTextOther;
    /**
     * 之前的方向
     */
    private final int oldOrientation;

    private String username;
    /**
     * 完成后是否自动隐藏
     */
    private boolean autoHide;
    /**
     * 头像地址
     */
    private String imgUrl;

    /**
     * Remaining attempts shown in the tip. Starting at 4, failures display 4, 3, 2 and 1, and the
     * fifth failure finds 0 and ends with Error.
     */
    private int count;

    private ScrollView scrollView;
    private GestureVerifyResultCallback gestureVerifyResultCallback;
    /**
     * Stored password handed to GestureContentView for the comparison.
     */
    private String mParamPassword;

    /**
     * context must be an Activity, since it is cast without a check. It becomes the owner activity
     * whose orientation and resources later code uses.
     */
    public GestureVerifyDialog(Context context, int oldOrientation, String password, boolean autoHide, String imgUrl, String username) {
        super(context, R.style.style_gesture_dialog);
        CMPStatusBarUtiles.setStatusBarBackgroundColor(this, R.color.action_bar_bg, true);
        Activity activity = (Activity) context;
        setOwnerActivity(activity);
        this.oldOrientation = oldOrientation;
        this.username = username;
        this.autoHide = autoHide;
        this.imgUrl = imgUrl;
        this.mParamPassword = password;
        count = 4;
        setOwnerActivity(activity);
        // Inflates through the context returned by LanguageUtil.attachBaseContext rather than the
        // raw context.
        mainView = LayoutInflater.from(LanguageUtil.attachBaseContext(context)).inflate(R.layout.activity_gesture_verify, null);
        setContentView(mainView);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //初始化ui控件
        setUpViews();
        //设置ui事件Listener
        setUpListeners();
        // Unlike the edit dialog, this schedules the scroll only when the new configuration is
        // landscape.
        if (context instanceof BaseWebOrientationActivity)
            ((BaseWebOrientationActivity) context).setConfigurationChangedListener((configuration) -> {
                        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                            delayScrollToGestureView(100);
                    }
            );
    }

    public void setGestureVerifyResultCallback(GestureVerifyResultCallback gestureVerifyResultCallback) {
        this.gestureVerifyResultCallback = gestureVerifyResultCallback;
    }

    private void setUpViews() {
        mImgUserLogo = findViewById(R.id.user_logo);
        // The avatar is loaded only when a URL is present and the owner activity passes
        // AndroidUtil.isActive.
        if (imgUrl != null && AndroidUtil.isActive(getOwnerActivity())) {
            GlideUtils.loadHandler(getContext(), imgUrl, mImgUserLogo, true);
        }
        mTextUsername = findViewById(R.id.text_username);
        if (username != null) {
            mTextUsername.setText(username);
        }

        mTextTip = findViewById(R.id.text_tip);
        mGestureContainer = findViewById(R.id.gesture_container);
        mTextForget = findViewById(R.id.text_forget_gesture);
        mTextOther = findViewById(R.id.text_other_account);
        scrollView = findViewById(R.id.scroll_view);
        ViewGroup gestureFooter = findViewById(R.id.gesture_footer);
        ViewGroup.LayoutParams layoutParams = gestureFooter.getLayoutParams();
        // Footer width is the shorter screen side, e.g. a 1080 x 2340 screen gives 1080 in both
        // portrait and landscape.
        layoutParams.width = Math.min(DisplayUtil.getScreenWidth(getOwnerActivity()), DisplayUtil.getScreenHeight(getOwnerActivity()));
        gestureFooter.setLayoutParams(layoutParams);
        // Only the check callbacks act here; onGestureCodeInput is left empty.
        mGestureContentView = new GestureContentView(getContext(), true, username, mParamPassword, new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
            }

            @Override
            public void checkedSuccess() {
                mGestureContentView.clearDrawlineState(0L);
                // With no callback set, a success is ignored and the dialog stays open; otherwise
                // it dismisses only when autoHide is set.
                if (gestureVerifyResultCallback != null) {
                    if (autoHide) {
                        setResult(GestureVerifyResult.C_iGestureVerifyResult_OK, true);
                    } else {
                        setResult(GestureVerifyResult.C_iGestureVerifyResult_OK, false);
                    }
                }

            }

            @Override
            public void checkedFail(String errorImgPath) {
                // Input under four characters shows the format tip and is cleared at once, without
                // using up an attempt.
                if (!isInputPassValidate(errorImgPath)) {
                    mTextTip.setTextColor(Color.rgb(255, 96, 96));
                    mTextTip.setText(getContext().getResources().getString(R.string.set_gesture_tip));
                    mGestureContentView.clearDrawlineState(0L);
                    return;
                }
                mGestureContentView.clearDrawlineState(1300);
                mTextTip.setVisibility(View.VISIBLE);
                // At 0 the result is Error, which always dismisses. Otherwise the post-decrement
                // puts the current count in the tip and then lowers it by one.
                if (count <= 0) {
                    setResult(GestureVerifyResult.C_iGestureVerifyResult_Error, true);
                } else {
                    //左右移动动画
                    Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                    mTextTip.startAnimation(shakeAnimation);
                    mTextTip.setText(getContext().getString(R.string.verify_password_fail) + (count--) + getContext().getString(R.string.verify_count));
                }
            }
        });
        // 设置手势解锁视图的布局参数
        mGestureContentView.setParentView(mGestureContainer);
    }

    @Override
    public void show() {
        super.show();
        delayScrollToGestureView(200);
    }

    /**
     * Scrolls only if the owner activity is in landscape when the post runs, to the username
     * height plus 155 dp.
     */
    private void delayScrollToGestureView(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (getOwnerActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                scrollView.smoothScrollTo(0, mTextUsername.getHeight() + DisplayUtil.dip2px(155));
            }
        }, delayMillis);
    }

    /**
     * Both links send their clicks through AndroidUtil.throttleFirstClick to onClick.
     */
    private void setUpListeners() {
        AndroidUtil.throttleFirstClick(mTextForget, this);
        AndroidUtil.throttleFirstClick(mTextOther, this);
    }

    /**
     * Each case passes true in both branches, so Forget and Change always dismiss, whatever
     * autoHide holds.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //忘记手势密码
            case R.id.text_forget_gesture:
                if (autoHide) {
                    setResult(GestureVerifyResult.C_iGestureVerifyResult_Forget, true);
                } else {
                    setResult(GestureVerifyResult.C_iGestureVerifyResult_Forget, true);
                }
                break;
            //切换用户
            case R.id.text_other_account:
                if (autoHide) {
                    setResult(GestureVerifyResult.C_iGestureVerifyResult_Change, true);
                } else {
                    setResult(GestureVerifyResult.C_iGestureVerifyResult_Change, true);
                }
                break;
        }

    }

    /**
     * Reports the type, restores oldOrientation, and dismisses when result is true.
     * gestureVerifyResultCallback must already be set, because it is called without a null check.
     * The result string is never filled.
     */
    private void setResult(int setResult, boolean result) {
        GestureVerifyResult resultCallback = new GestureVerifyResult();
        resultCallback.setType(setResult);
        gestureVerifyResultCallback.success(resultCallback);
        getOwnerActivity().setRequestedOrientation(oldOrientation);
        if (result) {
            dismiss();
        }
    }

    /**
     * 检查用户输入的手势密码格式是否合法
     */
    private boolean isInputPassValidate(String inputPassword) {
        // Null or empty input fails; otherwise four or more characters pass.
        return !TextUtils.isEmpty(inputPassword) && inputPassword.length() >= 4;
    }

    /**
     * Back does nothing, so the dialog closes only through setResult.
     */
    @Override
    public void onBackPressed() {
        //Do Nothing！
    }

    public interface GestureVerifyResultCallback {
        void success(GestureVerifyResult result);
    }

    /**
     * Non-static inner class; setResult fills only type, so result stays null.
     */
    public class GestureVerifyResult {
        public final static int C_iGestureVerifyResult_OK = 1;
        public final static int C_iGestureVerifyResult_Forget = 2;
        public final static int C_iGestureVerifyResult_Error = 3;
        public final static int C_iGestureVerifyResult_Change = 4;
        /**
         * 执行结果，1正确 2忘记手势密码 3错误 4 切换用户
         */
        private int type;
        /**
         * 处理结果
         */
        private String result;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}

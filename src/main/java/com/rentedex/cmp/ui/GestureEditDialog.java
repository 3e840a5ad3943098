/*
 * Full-screen dialog that records a new gesture pattern by asking for it twice and reports the
 * outcome through GestureEditResultCallback. The GestureContentView callback drives a two-phase
 * state held in mIsFirstInput and mFirstPassword. A valid first pattern is stored and shown on the
 * LockIndicator, and a matching second pattern yields an OK result that carries it. The back
 * arrow, the skip button and, where offered, a biometric prompt end the dialog with Cancel, Skip
 * or OK instead. Every ending calls the callback, restores the owner activity's earlier
 * orientation, and dismisses only when autoHide is set.
 */
package com.rentedex.cmp.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.biometric.BiometricPromptCompat;
import com.rentedex.cmp.biometric.BiometricPromptManager;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles;
import com.rentedex.cmp.common.utils.DisplayUtil;
import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.common.view.ShadowContainer;
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialog;
import com.rentedex.cmp.lib_swipeclose.BaseWebOrientationActivity;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.plugins.gesture.widget.GestureContentView;
import com.rentedex.cmp.plugins.gesture.widget.GestureDrawline;
import com.rentedex.cmp.plugins.gesture.widget.LockIndicator;

/**
 * @description:手势输入组件
 */
public class GestureEditDialog extends OrderedDialog implements View.OnClickListener {

    private View mainView;
    /**
     * 用于展示是从哪儿进来的
     */
    private boolean isShowLeftArrow;
    /**
     * 完成后是否自动隐藏
     */
    private boolean autoHide;
    /**
     * 之前的方向
     */
    private final int oldOrientation;
    private String username;
    private TextView mTextTip;
    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;
    /**
     * Starts unclickable and becomes clickable after the first valid pattern; tapping it returns
     * the dialog to the first-input phase.
     */
    private TextView mTextReset;
    private LockIndicator mLockIndicator;
    /**
     * 是否首次输入
     */
    private boolean mIsFirstInput = true;

    /**
     * Pattern from the first valid input; the second input is compared with it, and it is replaced
     * whenever a new first input arrives.
     */
    private String mFirstPassword = null;

    private ImageView imgBack;
    /**
     * Skip button, visible only while the back arrow is hidden; a tap ends the dialog with a Skip
     * result.
     */
    Button passBy;
    /**
     * Must be set before the user can finish, because every result path calls it without a null
     * check.
     */
    private GestureEditResultCallback gestureEditResultCallback;
    private ScrollView scrollView;

    /**
     * The activity becomes the owner activity, which every result path uses to restore
     * oldOrientation; setUpViews runs after setContentView so that findViewById can find the
     * inflated views.
     */
    public GestureEditDialog(Activity activity, int oldOrientation, boolean isShowLeftArrow, boolean autoHide, String username) {
        super(activity, R.style.style_gesture_dialog);
        setOwnerActivity(activity);
        this.oldOrientation = oldOrientation;
        this.isShowLeftArrow = isShowLeftArrow;
        this.autoHide = autoHide;
        this.username = username;
        mainView = LayoutInflater.from(activity).inflate(R.layout.activity_gesture_edit, null);
        setContentView(mainView);
        //初始化ui控件
        setUpViews();
        //设置ui事件Listener
        setUpListeners();

        // On a BaseWebOrientationActivity, each configuration change schedules the landscape
        // scroll again after 100 ms, so the gesture area stays in view after rotation.
        if (activity instanceof BaseWebOrientationActivity)
            ((BaseWebOrientationActivity) activity).setConfigurationChangedListener((configuration) -> delayScrollToGestureView(100));
        // Stretches the dialog window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        CMPStatusBarUtiles.setStatusBarBackgroundColor(this, R.color.action_bar_bg, true);
    }

    /**
     * The default back handling runs first, then the back arrow's click is simulated, so a back
     * press reports a Cancel result the same way the arrow does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        imgBack.performClick();
    }

    private static int getScreenHeight(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public void setGestureEditResultCallback(GestureEditResultCallback gestureEditResultCallback) {
        this.gestureEditResultCallback = gestureEditResultCallback;
    }

    /**
     * Looks up the views and chooses whether the back arrow or the skip button shows. It builds
     * the gesture view with its input callback, then either enables the biometric shortcut or
     * removes it and reweights the bottom spacer.
     */
    private void setUpViews() {
        passBy = findViewById(R.id.passBy);
        imgBack = findViewById(R.id.img_back);
        imgBack.setColorFilter(ThemeColor.getThemeColor());
        // True shows the back arrow and hides skip, or the reverse for false; INVISIBLE keeps the
        // hidden button's layout space.
        if (isShowLeftArrow) {
            imgBack.setVisibility(View.VISIBLE);
            passBy.setVisibility(View.INVISIBLE);
        } else {
            imgBack.setVisibility(View.INVISIBLE);
            passBy.setVisibility(View.VISIBLE);
        }
        passBy.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        mTextReset = findViewById(R.id.text_reset);
        mTextReset.setTextColor(ThemeColor.getThemeColor());
        // Reset stays disabled until a first pattern exists, since there is nothing to clear
        // before then.
        mTextReset.setClickable(false);
        // 初始化一个显示各个点的viewGroup
        mLockIndicator = findViewById(R.id.lock_indicator);
        mTextTip = findViewById(R.id.text_tip);
        mGestureContainer = findViewById(R.id.gesture_container);
        scrollView = findViewById(R.id.ges_scroll_view);
        // Built with false and an empty stored password; only onGestureCodeInput acts here, and
        // the check callbacks are left empty.
        mGestureContentView = new GestureContentView(getContext(), false, username, "", new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {

                // A pattern under four characters, e.g. a three-character code, gets the red
                // format tip and is cleared at once. The phase is unchanged because this returns
                // before mIsFirstInput is set.
                if (!isInputPassValidate(inputCode)) {
                    mTextTip.setTextColor(Color.rgb(255, 96, 96));
                    mTextTip.setText(getContext().getString(R.string.set_gesture_tip));
                    mGestureContentView.clearDrawlineState(0L);
                    return;
                }
                // First phase: remember the pattern, mirror it on the indicator and prompt for a
                // repeat.
                if (mIsFirstInput) {
                    mFirstPassword = inputCode;
                    updateCodeList(inputCode);
                    mGestureContentView.clearDrawlineState(0L);
                    mTextReset.setClickable(true);
                    mTextReset.setText(getContext().getString(R.string.reset_gesture_code));
                    mTextTip.setTextColor(Color.rgb(153,153,153));
                    mTextTip.setText(getContext().getString(R.string.set_getsture_pattern_repeat));
                } else {
                    // Second phase: a match ends with an OK result that carries the pattern.
                    if (inputCode.equals(mFirstPassword)) {
                        //两次输入一致
                        mGestureContentView.clearDrawlineState(0L);
                        GestureEditResult result = new GestureEditResult();
                        result.setType(GestureEditResult.C_iGestureEditResult_OK);
                        result.setResult(inputCode);
                        gestureEditResultCallback.success(result);
                        // Restores the orientation the caller had before the dialog opened.
                        getOwnerActivity().setRequestedOrientation(oldOrientation);
                        if (autoHide) {
                            dismiss();
                        }
                    } else {
                        // Mismatch: red tip with a shake, and the drawn lines are kept for 1.3 s.
                        // The dialog stays in the second phase, so later attempts are compared
                        // with the same first pattern until reset is tapped.
                        mTextTip.setTextColor(Color.rgb(255, 96, 96));
                        mTextTip.setText(getContext().getResources().getString(R.string.set_gesture_fial_tip));
                        //左右移动动画
                        Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                        mTextTip.startAnimation(shakeAnimation);
                        // 保持绘制的线，1.3秒后清除
                        mGestureContentView.clearDrawlineState(1300);
                    }
                }
                // Reached only after a valid input, so the first valid pattern always moves the
                // dialog into the comparison phase.
                mIsFirstInput = false;
            }

            @Override
            public void checkedSuccess() {

            }

            @Override
            public void checkedFail(String errorImgPath) {
            }
        });
        // 设置手势解锁视图的布局参数
        mGestureContentView.setParentView(mGestureContainer);
        // Starts with an empty indicator.
        updateCodeList("");

        // The biometric shortcut is offered only when three conditions hold: the skip button is
        // shown, the server version check against V_7_1 passes, and biometric hardware is
        // detected.
        if (!isShowLeftArrow && ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1) && BiometricPromptCompat.isHardwareDetected(getContext())) {
            //生物识别
            ShadowContainer mBioMetric = findViewById(R.id.text_setFinger);
            mBioMetric.setColor(ThemeColor.getThemeColorStr())
                    .setShadowDxy(0, 0)
                    .setShadowPadding(DisplayUtil.dip2px(6))
                    .setCornerRadius(DisplayUtil.dip2px(25))
                    .draw();
            // A successful biometric check ends like a matching pattern, but the OK result carries
            // an empty string instead of a pattern.
            AndroidUtil.throttleFirstClick(mBioMetric, (v) -> BiometricPromptManager.with(getOwnerActivity()).authenticate(new BiometricPromptCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(BiometricPromptCompat.AuthenticationResult result) {
                    GestureEditResult submitResult = new GestureEditResult();
                    submitResult.setType(GestureEditResult.C_iGestureEditResult_OK);
                    submitResult.setResult("");
                    gestureEditResultCallback.success(submitResult);
                    getOwnerActivity().setRequestedOrientation(oldOrientation);
                    if (autoHide) {
                        dismiss();
                    }
                }
            }));
        } else {
            //不支持生物识别或者是非登录或升级密码，此时隐藏掉生物识别部件
            View view = findViewById(R.id.bottom_weight);
            // While the biometric button is removed with GONE, the bottom spacer gets a layout
            // weight of 7.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.weight = 7;
            view.setLayoutParams(params);
            findViewById(R.id.text_setFinger).setVisibility(View.GONE);
        }
    }

    private void setUpListeners() {
        mTextReset.setOnClickListener(this);
    }

    // 更新手势密码
    private void updateCodeList(String inputCode) {
        mLockIndicator.setPath(inputCode);
    }

    /**
     * The 200 ms delay gives the dialog time to lay out before the indicator height is read for
     * the landscape scroll.
     */
    @Override
    public void show() {
        super.show();
        delayScrollToGestureView(200);
    }

    /**
     * Posts to the main looper. The scroll happens only if the owner activity is in landscape when
     * the post runs, and targets the indicator height plus 130 dp converted by DisplayUtil.dip2px.
     */
    private void delayScrollToGestureView(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getOwnerActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    scrollView.smoothScrollTo(0, mLockIndicator.getHeight() + DisplayUtil.dip2px(130));
                }
            }
        }, delayMillis);
    }

    /**
     * Back arrow and skip each send a result whose result string stays null, restore
     * oldOrientation, and dismiss only if autoHide is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                GestureEditResult result = new GestureEditResult();
                result.setType(GestureEditResult.C_iGestureEditResult_Cancel);
                gestureEditResultCallback.success(result);
                getOwnerActivity().setRequestedOrientation(oldOrientation);
                if (autoHide) {
                    dismiss();
                }
                break;
            case R.id.passBy:
                GestureEditResult passByResult = new GestureEditResult();
                passByResult.setType(GestureEditResult.C_iGestureEditResult_Skip);
                gestureEditResultCallback.success(passByResult);
                getOwnerActivity().setRequestedOrientation(oldOrientation);
                if (autoHide) {
                    dismiss();
                }
                break;
            // Reset returns to the first phase and clears the indicator; the old pattern stays in
            // mFirstPassword until the next valid input overwrites it.
            case R.id.text_reset: {
                mIsFirstInput = true;
                updateCodeList("");
                mTextTip.setTextColor(Color.rgb(153, 153, 153));
                mTextTip.setText(getContext().getString(R.string.set_gesture_pattern));
                break;
            }
        }
    }

    /**
     * 检查用户输入的手势密码格式是否合法
     */
    private boolean isInputPassValidate(String inputPassword) {
        // Null or empty input fails; otherwise at least four characters are required, e.g. "0124"
        // passes and "012" fails.
        return !TextUtils.isEmpty(inputPassword) && inputPassword.length() >= 4;
    }

    /**
     * A single callback for every outcome, including Cancel and Skip despite the method name.
     */
    public interface GestureEditResultCallback {
        void success(GestureEditResult result);
    }

    /**
     * Non-static inner class, so outside code needs a dialog instance to create one; the dialog
     * creates each result it sends.
     */
    public class GestureEditResult {
        public static final int C_iGestureEditResult_OK = 1;
        public static final int C_iGestureEditResult_Cancel = 2;
        public static final int C_iGestureEditResult_Skip = 3;
        /**
         * 执行结果，1正确 2取消 3跳过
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

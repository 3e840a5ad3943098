/*
 * Runs the app's launch and login screen: a splash layer covers a login form while a fixed chain
 * of startup steps runs, and the chain ends either in an automatic login that opens the main
 * screen or in revealing the form. Each step is a LoadHandler message whose handler posts the next
 * one: permission request, guide check, local data upgrade page, local auth check, then session
 * check, update check and login. Login input comes from one of three tab fragments, from login
 * parameters in a deep link or intent extra, or from a preset server address, and is passed to
 * LoginUtile along with the hidden web view. The shared flags in requestOk and isAuthRight gate
 * toMainActivity, so the main screen opens at most once per attempt and only after the auth check
 * has passed.
 */
package com.rentedex.cmp.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles;
import com.rentedex.cmp.common.utils.DeviceUtils;
import com.rentedex.cmp.common.utils.DisplayUtil;
import com.rentedex.cmp.common.utils.FullScreenKeyBoardResizeHelper;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.KeyboardShowListener;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.PermissionUtils;
import com.rentedex.cmp.common.utils.RootCheckUtils;
import com.rentedex.cmp.common.utils.SharedPreferencesUtils;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogShowUtil;
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogWrapper;
import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.lib_http.glide.GlideApp;
import com.rentedex.cmp.lib_http.glide.GlideRequest;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity2;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.manager.MAppManager;
import com.rentedex.cmp.m3_base.utils.CMPCacheUtil;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.m3_base.utils.CMPSharedPreferenceUtil;
import com.rentedex.cmp.m3_base.utils.LanguageUtil;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.m3_base.utils.M3StaticValue;
import com.rentedex.cmp.m3_base.utils.SettingUtil;
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;
import com.rentedex.cmp.m3_base.utils.WebViewChooseHelper;
import com.rentedex.cmp.manager.AppConfingManager;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.manager.user.LoginUtile;
import com.rentedex.cmp.plugins.barcode.BarcodeScanActivity2;
import com.rentedex.cmp.plugins.location.utile.AMapLocationUtiles;
import com.rentedex.cmp.plugins.uc.CMPChatPlugin;
import com.rentedex.cmp.ui.adapter.TabHelper;
import com.rentedex.cmp.ui.fragment.IpFragment;
import com.rentedex.cmp.ui.fragment.LoginTabFragment;
import com.rentedex.cmp.ui.fragment.MokeyFragment;
import com.rentedex.cmp.ui.fragment.PhoneNumFragment;
import com.rentedex.cmp.ui.main.MainActivity;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.ui.mokey.MokeyCallBack;
import com.rentedex.cmp.ui.mokey.Mokey_Manger;
import com.rentedex.cmp.ui.serversite.AccountMsgManager;
import com.rentedex.cmp.ui.serversite.ServerSiteActivity;
import com.rentedex.cmp.ui.serversite.ServerSiteCheckUtil;
import com.rentedex.cmp.utiles.CheckAuthUtil;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;
import com.rentedex.cmp.view.ScrollTabLayout;
import com.rentedex.push.manager.CMPHuaweiConnectManager;
import com.rentedex.push.utiles.NotifierIntentUtils;
import com.rentedex.uc.utils.CMPLog;

import io.rong.push.notification.PushNotificationMessage;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.cordova.WebViewReady;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login and splash activity; most of its state lives in package-private fields, so callbacks in
 * the same package (update check, server verification, login result) can read and change them.
 */
public class LoadActivity extends CMPBaseActivity2 implements View.OnClickListener {

    /**
     * Message codes for LoadHandler.handleMessage, one per startup or login step; each step posts
     * the next code rather than calling the next method directly, so every step runs later on the
     * main looper.
     */
    private static final int C_LoginAction_requestPermission = 0;
    private static final int C_LoginAction_checkUpload = 1;
    private static final int C_LoginAction_login = 2;

    private static final int C_LoginAction_checkGesture = 5;
    private static final int C_LoginAction_toSetServerSite = 4;
    private static final int C_LoginAction_toMainActivity = 6;
    private static final int C_LoginAction_requestDeviceBind = 7;

    private static final int C_LoginAction_operLogin = 8;
    private static final int C_LoginAction_intiM3datauprage = 9;
    private static final int C_LoginAction_UprageDate = 10;
    private static final int C_LoginAction_checkGuide = 11;


    /**
     * Request codes for startActivityForResult, matched in onActivityResult;
     * C_RequestKey_checkSession is instead sent as a handler message and starts checkTokenSession.
     */
    private static final int C_RequestKey_setServerSite = 1001;
    private static final int C_RequestKey_showGuide = 1002;
    private static final int C_RequestKey_checkSession = 1003;
    /**
     * Set to a context with the newly applied locale on the first language change; getTString
     * reads strings from it from then on, and from the activity's own resources before that.
     */
    private Context languageChangedContext;
    private Button btLogin;
    private RelativeLayout contentLayout;
    private CheckBox privacyCb;
    /**
     * Set from the showLogin intent extra; when true, operLogin reveals the form directly and the
     * automatic session check is not started.
     */
    private boolean showLogin = false;
    /**
     * True when the intent was recognised as a push notification launch, in which case
     * toMainActivity forwards the push extras to the main screen.
     */
    private boolean isPush = false;
    /**
     * Read-only mode for the main screen, taken from the push options and passed on in
     * reallyToMain.
     */
    private String readOnly = null;
    /**
     * Set just before the delayed automatic login click that happens when the intent carries
     * showVerify.
     */
    boolean assChangeFailed;

    /**
     * Activity是否在前台（onResume到onPause中间）
     */
    private boolean isFront = true;

    /**
     * 登录按钮的正常状态和禁用状态颜色，默认null
     */
    private Integer btnNormalColor = null;
    private Integer btnSelectColor = null;
    /**
     * Server address taken from the serverUrl field of the login parameters; while it is non-empty
     * and presetFromThird is true, presetLogin verifies this server before it logs in.
     */
    private String PRESET_SERVER_ADDR = "";
    boolean presetFromThird = false;
    /**
     * Progress flags shared by the login steps, with the keys checkUpdate, login and toMain;
     * toMainActivity and showLogin test whether toMain is present, not what it holds, so a stored
     * false still blocks navigation until the map is cleared.
     */
    final ConcurrentHashMap<String, Boolean> requestOk = new ConcurrentHashMap<>();
    /**
     * False while the local auth check is pending or has failed; toMainActivity and the delayed
     * fallback in offlineLogin do nothing until it is true again.
     */
    AtomicBoolean isAuthRight = new AtomicBoolean(true);

    /**
     * Uses the plain context, skipping the app's language wrapping, until the external storage
     * read permission has been granted.
     */
    @Override
    protected Context getCmpLanguageContext(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return context;
        }
        return super.getCmpLanguageContext(context);
    }

    /**
     * Sets up the window, the views and the splash, works out how the activity was launched, and
     * then posts the first message of the startup chain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These three calls come before super.onCreate, so their settings are already in place
        // when the base activity builds itself.
        CMPStatusBarUtiles.setIgnore(DeviceUtils.isPad(this));
        LogUtils.stopLogIfOverTime();
        WebViewChooseHelper.chooseWebViewType();
        super.onCreate(savedInstanceState);
        // From API 23 the layout draws under a transparent status bar, and the keyboard helper
        // resizes the content itself because the layout is full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            FullScreenKeyBoardResizeHelper.assistActivity(this);
            setOriginFullScreen(true);
        }
        PrivacyProtectionCheckUtil.updateExistsUserInfosBefore();
        setContentView(R.layout.acitivity_login);
        // Progress flags from an earlier instance must not carry over, and the update-dialog flag
        // is reset so toMainActivity is not blocked by a dialog that is no longer showing.
        requestOk.clear();
        CMPCheckUpdate.isUpdateShow.set(false);
        initView();
        // Must run before the checks below, because it sets showLogin, isPush and loginParmeter
        // and may already have called finish.
        checkLauncher();
        loadNote(true);
        AccountMsgManager.stopPollAssociatedMsg();
        CMPLog.i("=================loadActivity onCreate~~~~~~~~" + System.currentTimeMillis());
        // The root warning is shown only as a notice; the flow carries on whichever way it is
        // closed.
        boolean showRoot = RootCheckUtils.checkSuperuserApk() || RootCheckUtils.checkGetRootAuth();
        if (showRoot) {
            CMPDialogEntity dialogEntity = new CMPDialogEntity();
            dialogEntity.setTitle(getTString(R.string.secure_warning));
            dialogEntity.setMessage(getTString(R.string.secure_warning_root_content));
            List<String> buttons = new ArrayList<>();
            buttons.add(getTString(R.string.common_sure));
            dialogEntity.setButtonTitles(buttons);
            CMPDialogUtile.showAlertView(this, dialogEntity, new CMPDialogUtil.DilagOnClickButton() {

                @Override
                public void buttonOnClick(Dialog dialog, int which) {
                    dismiss();
                }
            });
        }
        // Opened on top of an existing task with no login request, no push and no login
        // parameters: there is nothing to do, so the activity closes.
        if (!isTaskRoot() && !showLogin && !isPush && TextUtils.isEmpty(loginParmeter)) {
            finish();
            return;
        }
        // A push arriving while the app already runs goes straight to the main screen without the
        // login chain.
        if (!isTaskRoot() && isPush) {
            toMainActivity("", false);
            finish();
            return;
        }
        // The handler is created only here, after the early-exit cases; any code that uses
        // mHandler before this point would hit null.
        mHandler = new LoadHandler(this);
        // When the Huawei service check returns true, the startup chain is not started here.
        if (CMPHuaweiConnectManager.checkHuaweiService(this)) {
            return;
        }
        // With showLogin set, permissions and the guide are skipped and the chain begins at the
        // data upgrade step.
        if (showLogin) {
            intiM3datauprage();
        } else {
            mHandler.sendEmptyMessage(C_LoginAction_requestPermission);
        }
        AMapLocationUtiles.getInstance().init(this);

        // The device-bind prompt is queued behind the first chain message, so it runs after that
        // step has started.
        if (getIntent().getBooleanExtra("requestDeviceBind", false)) {
            mHandler.sendEmptyMessage(C_LoginAction_requestDeviceBind);
        }
        // After 500 ms a login click is simulated with assChangeFailed set, which starts a manual
        // login with the form's current contents.
        if (getIntent().getBooleanExtra("showVerify", false)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    assChangeFailed = true;
                    btLogin.performClick();
                }
            }, 500);
        }
    }

    /**
     * 检测入口模式
     */
    private void checkLauncher() {
        // Reads the launch intent and fills showLogin, isPush, loginParmeter, gotoParmeter and the
        // preset server fields; a push launch stops here, so it never gets login parameters.
        showLogin = getIntent().getBooleanExtra("showLogin", false);
        isPush = isFromPush();
        if (isPush) {
            return;
        }
        // A deep link is parsed only when the scheme and host match; any other URI leaves
        // loginParmeter null.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getAuthority();
            if ("rentedex".equals(scheme) && "m3".equals(host)) {
                Set<String> queryParamNames = uri.getQueryParameterNames();
                if (queryParamNames != null && queryParamNames.size() > 0) {
                    String loginParams = uri.getQueryParameter("loginParams");
                    String gotoParam = uri.getQueryParameter("gotoParams");

                    // Exactly loginParams, or loginParams plus gotoParams, means loginParams
                    // already holds the whole parameter text; it is URL-decoded once more, and if
                    // decoding fails the undecoded value is kept.
                    if (queryParamNames.size() == (gotoParam == null ? 1 : 2)) {
                        String encode = loginParams;
                        loginParmeter = encode;
                        gotoParmeter = gotoParam;
                        try {
                            loginParmeter = URLDecoder.decode(loginParmeter, "utf-8");
                        } catch (Exception e) {
                            //ignore
                        }
                    } else {
                        // Any other set of query parameters is turned into a JSON object of name
                        // and value pairs; for example a=1&b=2 becomes {"a":"1","b":"2"}.
                        Map<String, String> maps = new HashMap<>();
                        for (String name : queryParamNames) {
                            maps.put(name, uri.getQueryParameter(name));
                        }
                        loginParmeter = GsonUtil.toJson(maps);
                    }
                }
                // A matching deep link that gives no usable parameters closes this activity when
                // other activities are open, and in every case stops before the JSON handling
                // below.
                if (StringUtils.isEmpty(loginParmeter)) {
                    if (BaseApplication.getInstance().getActivityStack().size() > 1) {
                        finish();
                    }
                    return;
                }
            }
        } else {
            // A launch without a URI can pass the same parameter text as the loginParams string
            // extra, and it is URL-decoded the same way.
            String loginParams = getIntent().getStringExtra("loginParams");
            if (!TextUtils.isEmpty(loginParams)) {
                String encode = loginParams;
                loginParmeter = encode;
                try {
                    loginParmeter = URLDecoder.decode(loginParmeter, "utf-8");
                } catch (Exception e) {
                    //忽略
                }
            }
        }
        // If loginParmeter does not parse as a JSON object, the catch skips everything below,
        // including the clean-up of other activities.
        try {
            JSONObject param = new JSONObject(loginParmeter);
            String serverurl = param.optString("serverUrl");
            // A non-empty serverUrl makes presetLogin verify and switch to that server before it
            // logs in.
            if (!serverurl.isEmpty()) {
                PRESET_SERVER_ADDR = serverurl;
                presetFromThird = true;
            }
            // When launched into an existing task with the same server, the same login name and
            // the same password as the stored user, there is no new login to do: the activity
            // closes unless an earlier copy of itself sits lower in the stack.
            if (loginParmeter != null && gotoParmeter == null && !isTaskRoot()) {
                if (ServerInfoManager.getServerInfo() == null) {
                    //do nothing
                } else if (!ServerInfoManager.getServerInfo().getServerurl().contains(serverurl) && !serverurl.isEmpty()) {
                    //当前无匹配的服务器信息，走登录流程
                } else if (CMPUserInfoManager.getUserInfo() == null) {
                    //未登录，走正常流程
                } else if (!CMPUserInfoManager.getUserInfo().getLoginName().equals(AndroidDesUtil.encode(param.optString("name")))) {
                    //账号不同，走正常流程
                } else if (CMPUserInfoManager.getUserInfo().getUserPassword().equals(AndroidDesUtil.encode(param.optString("password")))) {
                    //当前账户密码和新登录参数一致：栈中已有登录页则继续清理其余页面，否则直接关闭
                    boolean found = false;
                    // The last stack entry is skipped in this search; it is taken to be this
                    // activity.
                    for (int i = 0; i < BaseApplication.getInstance().getActivityStack().size() - 1; i++) {
                        if (BaseApplication.getInstance().getActivityStack().get(i).getLocalClassName().equals(this.getLocalClassName())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        finish();
                        return;
                    }
                }
            }
            // Finishes every activity except the last stack entry, so the login with the new
            // parameters starts from a bare stack.
            int activityCount = BaseApplication.getInstance().getActivityStack().size();
            for (int i = 0; i < activityCount - 1; i++) {
                BaseApplication.getInstance().getActivityStack().get(i).finish();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Back on this screen finishes every activity in the application stack, this one included, so
     * it leaves the app instead of returning to an earlier page.
     */
    @Override
    public void onBackPressed() {
        for (Activity activity : BaseApplication.getInstance().getActivityStack()) {
            activity.finish();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The web view is built through init once WebView is ready, on the UI thread; login steps
        // that need appView wait the same way.
        WebViewReady.listenOnUiThread(this, this::init);
        btLogin = (Button) findViewById(R.id.btn_login);
        // Clicks are throttled so that a quick double tap cannot start two logins or open two
        // pages.
        AndroidUtil.throttleFirstClick(btLogin, this);
        AndroidUtil.throttleFirstClick(findViewById(R.id.img_login_server_set), this);
        AndroidUtil.throttleFirstClick(findViewById(R.id.tv_login_forget_password), this);
        AndroidUtil.throttleFirstClick(findViewById(R.id.tv_login_mokey_scan), this);
        typeTabs = findViewById(R.id.login_type_tabs);
        privacyCb = findViewById(R.id.cb_privacy_protection);
        contentLayout = findViewById(R.id.ll_login_content);
        ipTab = new IpFragment();
        curTab = ipTab;
        // Each tab's validity callback acts only while that tab is current, so a hidden tab cannot
        // change the button; the button is enabled only when the input is valid and the privacy
        // box is ticked.
        ipTab.setOnInputRightListener(isRight -> {
            boolean isLoginRight = isRight && privacyCb.isChecked();
            if (curTab != ipTab)
                return;
            btLogin.setEnabled(isLoginRight);
            // While either colour is null the button keeps its drawable background and only its
            // enabled state changes.
            if ((btnNormalColor != null && btnSelectColor != null)) {
                btLogin.setBackgroundColor(isLoginRight ? btnNormalColor : btnSelectColor);
            }
        });
        phoneNumTab = new PhoneNumFragment();
        phoneNumTab.setOnInputRightListener(isRight -> {
            boolean isLoginRight = isRight && privacyCb.isChecked();
            if (curTab != phoneNumTab)
                return;
            btLogin.setEnabled(isLoginRight);
            if ((btnNormalColor != null && btnSelectColor != null)) {
                btLogin.setBackgroundColor(isLoginRight ? btnNormalColor : btnSelectColor);
            }
        });
        mokeyFragment = new MokeyFragment();
        mokeyFragment.setOnInputRightListener(isRight -> {
            boolean isLoginRight = isRight && privacyCb.isChecked();
            if (curTab != mokeyFragment)
                return;
            btLogin.setEnabled(isLoginRight);
            if ((btnNormalColor != null && btnSelectColor != null)) {
                btLogin.setBackgroundColor(isLoginRight ? btnNormalColor : btnSelectColor);
            }
        });
        // Ticked by default; unticking disables the login button, the current tab, the tab bar and
        // the three links, and dims each link to half opacity.
        privacyCb.setChecked(true);
        privacyCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            btLogin.setEnabled(isChecked && curTab.isInputRight());
            curTab.setEnabled(isChecked);
            typeTabs.setEnabled(isChecked);
            findViewById(R.id.img_login_server_set).setEnabled(isChecked);
            findViewById(R.id.tv_login_forget_password).setEnabled(isChecked);
            findViewById(R.id.tv_login_mokey_scan).setEnabled(isChecked);
            findViewById(R.id.img_login_server_set).setAlpha(isChecked ? 1f : 0.5f);
            findViewById(R.id.tv_login_forget_password).setAlpha(isChecked ? 1f : 0.5f);
            findViewById(R.id.tv_login_mokey_scan).setAlpha(isChecked ? 1f : 0.5f);
        });
        AndroidUtil.throttleFirstClick(findViewById(R.id.btn_privacy_protection), v -> startActivity(new Intent(this, PrivacyProtectionActivity.class)));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.img_login_bg).getLayoutParams();
        // The background is sized to the full screen height so it does not shrink when the
        // keyboard resizes the window.
        layoutParams.height = DisplayUtil.getScreenHeight(this);
        layoutParams.width = -1;
        findViewById(R.id.img_login_bg).setLayoutParams(layoutParams);
        findViewById(R.id.img_login_bg_mask).setLayoutParams(layoutParams);
        // The background scroll view consumes every touch, so the user cannot scroll it; only
        // scrollToBottom moves it.
        findViewById(R.id.sv_login_bg).setOnTouchListener((v, event) -> true);
        // h becomes the shorter screen side; on a pad the form is half that wide, for example 600
        // px on a 1200 by 1920 screen.
        if (w < h) {
            h = w;
        }
        if(DeviceUtils.isPad(this)){
            contentLayout.getLayoutParams().width=h / 2;
        }

        // When the keyboard opens, the background is scrolled by the reported amount so the form
        // stays visible, and the privacy row is hidden while the keyboard is up or the new privacy
        // type is active.
        KeyboardShowListener.assistRoot(findViewById(android.R.id.content)).setListener((isShow, value) -> {
            scrollToBottom(findViewById(R.id.sv_login_bg), value);
            findViewById(R.id.ll_privacy_protection).setVisibility(isShow || PrivacyProtectionCheckUtil.isTypeNew() ? View.INVISIBLE : View.VISIBLE);
        });
    }

    /**
     * Posts the scroll so that it runs after the current layout pass has finished.
     */
    private void scrollToBottom(View scroll, int value) {
        new Handler().post(() -> {
            scroll.scrollTo(0, value);
        });
    }

    /**
     * Start as null, so the first onConfigurationChanged call always refreshes the texts, the tab
     * width and the theme colours.
     */
    private String lastLang, lastCountry, lastTheme;
    /**
     * RTL direction recorded at the first language change; when it later differs, the activity is
     * recreated so the layout direction is applied again.
     */
    Boolean lastRtl;

    /**
     * Called by the system and also directly from onActivityResult after a server change; it
     * resizes the background and logo, refreshes texts when the locale changed, and recolours when
     * the theme changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int w = DisplayUtil.getScreenWidth(this);
        int h = DisplayUtil.getScreenHeight(this);
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.img_login_bg).getLayoutParams();
        // In landscape the background height is the shorter screen side, in portrait the longer
        // one.
        layoutParams.height = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(h, w) : Math.max(h, w);
        layoutParams.width = -1;
        findViewById(R.id.img_login_bg).setLayoutParams(layoutParams);
        findViewById(R.id.img_login_bg_mask).setLayoutParams(layoutParams);
        View bg_icon = findViewById(R.id.img_login_bg_icon);
        // Logo layout, only while the logo is visible: width is half the screen width, or two
        // fifths on a portrait screen narrower than 16:9, and height keeps a 570 by 114 shape; for
        // 1080 by 1800, 1800*9/1080 = 15 < 16, so width 432 and height 86.
        if (bg_icon.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bg_icon.getLayoutParams();
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.topMargin = h / 7;
            } else {
                params.topMargin = w / 7;
            }
            params.width = w / 2;
            if (h > w && h * 9 / w < 16)
                params.width = w * 2 / 5;
            params.height = params.width * 114 / 570;
            bg_icon.setLayoutParams(params);
        }

        // Compares against the last locale seen; the isActive check makes a finishing activity
        // skip the text refresh.
        if (!newConfig.locale.getLanguage().equals(lastLang) || !newConfig.locale.getCountry().equals(lastCountry)) {
            if (!AndroidUtil.isActive(this)) return;
            languageChangedContext = LanguageUtil.attachBaseContext(this);
            // lastRtl is recorded only once, so later comparisons are always against the direction
            // at the first language change.
            if (lastRtl == null)
                lastRtl = DisplayUtil.isRTL();
            lastLang = newConfig.locale.getLanguage();
            lastCountry = newConfig.locale.getCountry();
            if (btLogin != null)
                btLogin.setText(getTString(R.string.login_btn_login));
            ((TextView) findViewById(R.id.read_and_agree)).setText(getTString(R.string.read_and_agree));
            ((TextView) findViewById(R.id.btn_privacy_protection)).setText(getTString(R.string.privacy_protection_agreement));
            ((TextView) findViewById(R.id.img_login_server_set)).setText(getTString(R.string.login_set_server));
            ((TextView) findViewById(R.id.tv_login_forget_password)).setText(getTString(R.string.login_forget_password));
            ((TextView) findViewById(R.id.tv_login_mokey_scan)).setText(getTString(R.string.login_mokey_scan));

            if (typeTabs != null)
                typeTabs.refreshLanguage(languageChangedContext);
            if (ipTab != null)
                ipTab.refreshLanguage(languageChangedContext);
            if (phoneNumTab != null)
                phoneNumTab.refreshLanguage(languageChangedContext);
            if (mokeyFragment != null) mokeyFragment.refreshLanguage(languageChangedContext);
            Locale l = Locale.getDefault();
            // Tab bar width follows how many tabs can show: 320 dp when the server offers the
            // third tab, otherwise 230 dp for Chinese and 260 dp for other languages.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) typeTabs.getLayoutParams();
            if (ServerInfoManager.getServerInfo() != null && ServerInfoManager.getServerInfo().getUpdateServer().isMokey())
                params.width = DisplayUtil.dip2px(320);
            else if (l.getLanguage().equals("zh"))
                params.width = DisplayUtil.dip2px(230);
            else
                params.width = DisplayUtil.dip2px(260);
            typeTabs.setLayoutParams(params);
        }
        // Recolours the links, the login button and the checkbox only when the stored theme colour
        // string has changed since the last call.
        if (!ThemeColor.getUpToDateThemeColorStr().equals(lastTheme)) {
            lastTheme = ThemeColor.getUpToDateThemeColorStr();
            ((TextView) findViewById(R.id.img_login_server_set)).setTextColor(ThemeColor.getUpToDateThemeColor());
            ((TextView) findViewById(R.id.tv_login_forget_password)).setTextColor(ThemeColor.getUpToDateThemeColor());
            ((TextView) findViewById(R.id.tv_login_mokey_scan)).setTextColor(ThemeColor.getUpToDateThemeColor());
            ((TextView) findViewById(R.id.btn_privacy_protection)).setTextColor(ThemeColor.getUpToDateThemeColor());
            // The drawables are tinted with SRC_ATOP, so their shape stays and only the colour
            // changes.
            Drawable btnDrawable = getResources().getDrawable(R.drawable.btn_login);
            btnDrawable.setColorFilter(ThemeColor.getUpToDateThemeColor(), PorterDuff.Mode.SRC_ATOP);
            Drawable checkDrawable = getResources().getDrawable(R.drawable.checkbox_bg);
            checkDrawable.setColorFilter(ThemeColor.getUpToDateThemeColor(), PorterDuff.Mode.SRC_ATOP);
            btLogin.setBackground(btnDrawable);
            privacyCb.setButtonDrawable(checkDrawable);
        }
        // Only servers at V_7_1_SP1 or later provide background image settings, so only then are
        // both images loaded again.
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)) {
            loadNotePageImage();
            loadLoginPageImage();
        }
    }

    /**
     * Saves the tab index (0 IP, 1 phone, 2 third tab) and each tab's typed account and password
     * so they survive recreation; the third tab stores only its account.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("curIndex", curTab == phoneNumTab ? "1" : curTab == mokeyFragment ? "2" : "0");
        if (phoneNumTab != null) {
            outState.putString("phoneAcc", phoneNumTab.getAccount());
            outState.putString("phonePwd", phoneNumTab.getPassword());
        }
        if (ipTab != null) {
            outState.putString("ipAcc", ipTab.getAccount());
            outState.putString("ipPwd", ipTab.getPassword());
        }
        if (mokeyFragment != null) {
            outState.putString("mokeyAcc", mokeyFragment.getAccount());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Restores the tab chosen in onSaveInstanceState and puts the saved text back into the three
     * tab fragments, which were created again in initView.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("curIndex")) {
            String index = savedInstanceState.getString("curIndex");
            typeTabs.select("1".equals(index) ? 1 : "2".equals(index) ? 2 : 0);
            phoneNumTab.setAccountPassword(savedInstanceState.getString("phoneAcc"), savedInstanceState.getString("phonePwd"));
            ipTab.setAccountPassword(savedInstanceState.getString("ipAcc"), savedInstanceState.getString("ipPwd"));
            mokeyFragment.setAccountPassword(savedInstanceState.getString("mokeyAcc"), "");
        }
    }


    /**
     * Loads the splash image: either a configured image chosen for the screen shape and placed
     * under the current server URL, or the bundled start page.
     */
    private void loadNotePageImage() {
        ImageView imageView = (ImageView) this.findViewById(R.id.img_main_bg);
        String bgkey = LocalDataUtile.getDataForKey("bg_key", false);
        // bg_key holds JSON keyed by screen size only on V_7_1_SP1 or later servers; on older
        // servers the stored value is used as it is.
        if (!TextUtils.isEmpty(bgkey) && ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)) {
            bgkey = getSuitableImageUrl(bgkey);
            ServerInfo mServerInfo = ServerInfoManager.getServerInfo();
            if (mServerInfo != null && !StringUtils.isEmpty(bgkey)) {
                bgkey = mServerInfo.getServerurl() + bgkey;
            }
        }

        // Glide rejects requests for a destroyed activity, so loading stops here once the activity
        // is gone.
        if (isDestroyed())
            return;
        GlideRequest request = GlideApp.with(this).asBitmap();
        if (!TextUtils.isEmpty(bgkey)) {
            request.load(bgkey).into(imageView);
        } else {
            // The bundled image is cached under a key built from the app version and language, so
            // the cached copy is replaced when either one changes.
            String lang = Locale.getDefault().getLanguage();
            request.load(R.drawable.ic_start_page).apply(RequestOptions
                    .signatureOf(new ObjectKey(M3StaticValue.CHECK_UPDATE_VERSION + lang)))
                    .into(imageView);
        }
    }

    /**
     * Loads the login background the same way as loadNotePageImage; a configured image hides the
     * logo, while the bundled image shows it.
     */
    private void loadLoginPageImage() {
        ImageView imageView = (ImageView) this.findViewById(R.id.img_login_bg);
        String bgkey = LocalDataUtile.getDataForKey("login_bg_key", false);
        if (!TextUtils.isEmpty(bgkey) && ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)) {
            bgkey = getSuitableImageUrl(bgkey);
        }

        if (isDestroyed())
            return;
        GlideRequest req = GlideApp.with(this).asBitmap();
        // Whenever a server is known, its URL is placed in front of the chosen image path; with no
        // server the path is loaded as it is.
        if (!TextUtils.isEmpty(bgkey)) {
            ServerInfo mServerInfo = ServerInfoManager.getServerInfo();
            if (mServerInfo != null)
                bgkey = mServerInfo.getServerurl() + bgkey;
            req.load(bgkey).into(imageView);
            findViewById(R.id.img_login_bg_icon).setVisibility(View.GONE);
        } else {
            String lang = Locale.getDefault().getLanguage();
            req.load(R.drawable.login_bg).apply(RequestOptions
                    .signatureOf(new ObjectKey(M3StaticValue.CHECK_UPDATE_VERSION + lang)))
                    .into(imageView);
            findViewById(R.id.img_login_bg_icon).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the web view, filling its parent, into a hidden container on the login layout; login
     * and the data upgrade page use it without showing it.
     */
    @Override
    protected void createViews() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        appView.getView().setLayoutParams(layoutParams);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.ll_login_hide_web);
        mainLayout.addView(appView.getView());
        appView.getView().setBackgroundResource(R.drawable.load_bg);
    }

    /**
     * 申请权限
     */
    private void requestPermission() {
        // The call log permission is requested only when the call feature setting is on.
        boolean isShowCall = SettingUtil.isShowCall();
        String[] permissions = isShowCall ? new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG
        } : new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
        };

        AndPermission.with(this)
                .requestCode(116)
                .permission(permissions)
                .rationale((requestCode, rationale) -> {
                    // The rationale step continues at once, so no explanation is shown before the
                    // system prompt.
                    rationale.resume();
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // All permissions granted: go on to the guide check.
                        if (requestCode == 116) {
                            mHandler.sendEmptyMessage(C_LoginAction_checkGuide);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Storage denied ends in showTip, which finishes the activity whichever
                        // button is pressed; any other denial continues the chain as if granted.
                        if (deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showTip();
                        } else {
                            mHandler.sendEmptyMessage(C_LoginAction_checkGuide);
                        }
                    }
                }).start();
    }

    /**
     * 所有点击事件处理
     */
    public void onClick(View v) {
        // Handles the login button, the server settings link, the forgot password link and the QR
        // scan link; the splash layer also routes its clicks here but matches no branch.
        int id = v.getId();
        if (id == R.id.btn_login) {
            // An account starting with one of two fixed prefixes, together with a password ending
            // in a fixed suffix, turns on verbose file logging instead of logging in.
            if (curTab.getAccount().startsWith("seeyoncmp:log") || curTab.getAccount().startsWith("+-~`cmp:log")) {
                if (curTab.getPassword().endsWith("seeyonmagic")) {
                    // The hours are the account text after the prefix; text that is not a number,
                    // or 0, means 24 hours, so an account ending in 48 turns logging on for 48
                    // hours.
                    String hours = curTab.getAccount().replace("seeyoncmp:log", "").replace("+-~`cmp:log", "");
                    int hoursInt = 0;
                    try {
                        hoursInt = Integer.valueOf(hours);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (hoursInt == 0) hoursInt = 24;
                    Toast.makeText(this, "已开启日志输出模式，将在" + hoursInt + "小时后自动失效", Toast.LENGTH_LONG).show();
                    LogUtils.setWriteToFileLevel(Log.VERBOSE, hoursInt);
                    curTab.setAccountPassword("", "");
                    return;
                }
            }
            // A manual login starts over: stale progress flags are cleared, and checkUpdate is
            // marked done so that toMainActivity does not wait for an update check.
            requestOk.clear();
            requestOk.put("checkUpdate", true);
            // Pressing login ends any pending auth gate, so a successful login can reach the main
            // screen.
            isAuthRight.set(true);
            loginFromClick = true;
            // Drops the server from the login parameters, so a manual login uses the server
            // already selected.
            if (presetFromThird) {
                PRESET_SERVER_ADDR = "";
            }
            loginFailedLast = false;
            presetLogin(false);
        } else if (id == R.id.img_login_server_set) {
            toSetServerSite();
        } else if (id == R.id.tv_login_forget_password) {
            // Password reset needs at least one saved server; without one a notice is shown.
            if (ServerInfoManager.getServerInfoList().size() == 0) {
                Toast.makeText(this, getTString(R.string.forget_password_not_allow), Toast.LENGTH_SHORT).show();
                return;
            }
            // V_7_0_SP3 and later servers open the reset page in the app, with the current
            // language added to its URL; older servers only show an alert.
            if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP3)) {
                Intent intent = new Intent();
                intent.putExtra("url",
                        M3UrlUtile.getRequestM3Path("/rentedex/m3/apps/m3/my/udate-psw.html?lang=" + Locale.getDefault().getLanguage()));
                intent.setClass(this, ForgetPasswordActivity.class);
                startActivity(intent);
            } else {
                CMPDialogEntity dialogEntity = new CMPDialogEntity();
                dialogEntity.setTitle(getTString(R.string.common_tip));
                dialogEntity.setMessage(getTString(R.string.login_forget_alert));
                CMPDialogUtile.showAlertView(LoadActivity.this, dialogEntity, new CMPDialogUtil.DilagOnClickButton() {

                    @Override
                    public void buttonOnClick(Dialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }

        } else if (id == R.id.tv_login_mokey_scan) {
            // The scan needs an account, because onActivityResult uses it to look up the key for
            // the scanned QR code.
            if (curTab.getAccount().length() > 0)
                startActivityForResult(new Intent(this, BarcodeScanActivity2.class), 9527);
            else
                AndroidUtil.toastShort(getTString(R.string.login_mokey_login_name_null));
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.i("PushInfo", "new");
    }

    @Override
    protected void onStart() {
        super.onStart();
        setSwipeAble(false);
    }

    /**
     * isFront is true only between onResume and onPause; the tab listener checks it so no fragment
     * change is committed while the activity is paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
        OrderedDialogShowUtil.refresh(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }


    /**
     * Created in onCreate after the early-exit checks; null if onCreate returned before that.
     */
    LoadHandler mHandler;

    /**
     * Runs the startup and login steps from message codes; a weak reference is kept, so a queued
     * message does not keep a finished activity alive.
     */
    static class LoadHandler extends Handler {
        WeakReference<LoadActivity> mActivity;

        LoadHandler(LoadActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity == null)
                return;
            final LoadActivity activity = mActivity.get();
            // Messages that arrive after the activity stopped being active are dropped.
            if (!AndroidUtil.isActive(activity)) return;
            switch (msg.what) {
                case C_LoginAction_requestPermission:
                    CMPLog.i("=================requestPermission ~~~~~~~~" + System.currentTimeMillis());
                    activity.requestPermission();
                    break;
                case C_LoginAction_checkUpload:
                    CMPLog.i("=================checkUpload ~~~~~~~~" + System.currentTimeMillis());
                    activity.checkUpload();
                    break;
                case C_LoginAction_login:
                    activity.presetLogin(true);
                    break;
                case C_LoginAction_checkGesture:
                    activity.checkGesture();
                    break;
                // After the server settings page is opened, the auth check is queued straight away
                // as well.
                case C_LoginAction_toSetServerSite:
                    activity.toSetServerSite();
                    activity.checkGesture();
                    break;
                case C_LoginAction_intiM3datauprage:
                    activity.intiM3datauprage();
                    break;
                case C_LoginAction_operLogin:
                    activity.operLogin();
                    break;
                case C_LoginAction_requestDeviceBind:
                    activity.requestDeviceBind();
                    break;
                case C_LoginAction_toMainActivity:
                    activity.toMainActivity("", false);
                    break;
                case C_LoginAction_checkGuide:
                    activity.checkGuide();
                    break;
                // Marks the data upgrade as done, then gives the web page 500 ms before the next
                // step.
                case C_LoginAction_UprageDate:
                    SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(activity);
                    sharedPreferencesUtils.putBooleanValue("m3_data_update", true);
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.operLogin();
                        }
                    }, 500);
                    break;
                case C_RequestKey_checkSession:
                    activity.checkTokenSession();
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Goes to the main screen only if the auth gate is open, no update dialog is showing, toMain
     * was never recorded and the guide is not on top; the guide's result handler calls this again.
     */
    final void toMainActivity(String hideIds, boolean fastLogin) {
        if (!isAuthRight.get()) return;
        if (CMPCheckUpdate.isUpdateShow.get()) return;
        if (requestOk.containsKey("toMain")) return;
        if (BaseApplication.getInstance().getTopActivity() instanceof GuideActivity) return;
        // The privacy agreement is checked first: agreeing continues, declining shows the login
        // form, and an error continues as if agreed, without hiding the loading dialog.
        PrivacyProtectionCheckUtil.showPrivacyProtectionCheck(this, new CMPResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isAgree) {
                if (isAgree)
                    reallyToMain(hideIds, fastLogin);
                else
                    showLogin(true);
                hideLoading();
            }

            @Override
            public void onError(CMPErrorCode cmpErrorCode) {
                reallyToMain(hideIds, fastLogin);
            }
        });
    }

    /**
     * Passes the stored product type to the web view, marks toMain as done, and opens the pad or
     * phone main screen with the push and login extras.
     */
    private void reallyToMain(String hideIds, boolean fastLogin) {
        UrlInterceptParserUtil.clear();
        // The stored product type is read first as a product object; if that gives nothing it is
        // read as a plain string, and either form is handed to the page's setV5Product function.
        String v5ProductType = CMPSharedPreferenceUtil.getStringValue("v5ProductType", true, false);
        Object productObj = GsonUtil.fromJson(v5ProductType, UrlInterceptParserUtil.V5Product.class);
        if (productObj == null) {
            productObj = GsonUtil.fromJson(v5ProductType, String.class);
        }
        if (productObj != null && appView != null) {
            appView.loadUrl("javascript:setV5Product('" + (productObj instanceof UrlInterceptParserUtil.V5Product ? GsonUtil.toJson(productObj) : productObj) + "')");
        }
        // Recorded before startActivity, so any later toMainActivity call returns at once.
        requestOk.put("toMain", true);
        LocalDataUtile.saveDataForKey("show_rp", "false", true, false);
        // Cleared by hand, because this activity stays in the stack under the main screen and its
        // tab listener must ignore input from now on.
        isFront = false;
        Intent intent = new Intent();
        // The main screen class is chosen by TabHelper's pad-layout test, not by the device type
        // check used elsewhere in this class.
        if (TabHelper.isPadLayout(this))
            intent.setClass(this, PadMainActivity.class);
        else
            intent.setClass(this, MainActivity.class);
        intent.putExtra("isPush", isPush);
        // A push login forwards the notification data and records a time stamp; any other login
        // removes the stamp.
        if (isPush) {
            intent.putExtra("data", (Parcelable) getIntent().getParcelableExtra("data"));
            intent.putExtra("options", getIntent().getStringExtra("options"));
            // 插入一个推送登录标识
            CMPCacheUtil.set("pushLoginTime", System.currentTimeMillis());
        } else {
            // 移除推送登录标识
            CMPCacheUtil.remove("pushLoginTime");
        }
        intent.putExtra("readOnly", readOnly);
        intent.putExtra("hideIds", hideIds);
        intent.putExtra("fastLogin", fastLogin);
        LogUtils.i("=======================================toMainActivity================" + System.currentTimeMillis());
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 设置服务器地址
     */
    private void toSetServerSite() {
        // Result code 1 from this page means a server change, handled in onActivityResult.
        Intent intent = new Intent(this, ServerSiteActivity.class);
        startActivityForResult(intent, C_RequestKey_setServerSite);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * showLogin means the form was asked for explicitly; otherwise the saved credentials are
     * filled in and the chain goes on to the auth check.
     */
    private void operLogin() {
        if (showLogin) {
            showLogin(true);
        } else {
            initViewData(false);
            mHandler.sendEmptyMessage(C_LoginAction_checkGesture);
        }
    }

    //===================推送开始=====================

    /**
     * 是否从推送进入的程序
     */
    private boolean isFromPush() {
        // The extras dump is built only when the log level wants it.
        LogUtils.i("PushInfo", () -> {
            StringBuilder sb = new StringBuilder("push intent");
            if (getIntent().getExtras() != null) {
                Set<String> keys = getIntent().getExtras().keySet();
                for (String key : keys) {
                    sb.append("\n" + key + "-----" + getIntent().getExtras().get(key));
                }
            }

            return sb.toString();
        });
        // A parcelable data extra of the Rong push message type is a push launch on its own; the
        // options are not read for it.
        Object obj = getIntent().getParcelableExtra("data");
        if (obj instanceof PushNotificationMessage)
            return true;// 融云推送
        Map mapOptions = null;
        // Without options text the static push options are cleared, so a previous push cannot
        // affect this launch.
        String options = getIntent().getStringExtra("options");
        if (options == null || "".equals(options.trim())) {
            NotifierIntentUtils.mapOptions = null;
            return false;// 不是推送过来的消息
        }
        try {
            // When an appData entry is present, its text is parsed again and the inner map
            // replaces the outer one as the push options.
            Gson gson = new Gson();
            mapOptions = gson.fromJson(options, Map.class);
            if (mapOptions.containsKey("appData")) {
                Object options_obj = mapOptions.get("appData");
                if (options_obj != null) {
                    mapOptions = gson.fromJson(options_obj.toString(), Map.class);
                }
            }
            NotifierIntentUtils.mapOptions = mapOptions;
        } catch (Exception ex) {
            Toast.makeText(this, getTString(R.string.param_format_error) + options, Toast.LENGTH_SHORT).show();
            NotifierIntentUtils.mapOptions = null;
            return false;// 不是推送过来的消息
        }

        // Options text that yields no map is still taken as a push, but only in read-only mode.
        if (mapOptions == null) {
            if (!TextUtils.isEmpty(options)) {
                readOnly = "readonly";
                return true;
            } else {
                return false;
            }
        }

        // A push aimed at another server, or arriving when no server is saved, is not treated as a
        // push, so the normal login chain runs instead.
        if (mapOptions.containsKey("serverId")) {
            String serverId = mapOptions.get("serverId").toString();
            ServerInfo mServerInfo = ServerInfoManager.getServerInfo();
            if (mServerInfo == null)// 应用中没有当前服务器信息
                return false;
            if (!serverId.equals(mServerInfo.getServerID())) {// 当前服务器不符合
                return false;
            }
        }

        if (mapOptions.containsKey("readOnly")) {// 只读
            readOnly = mapOptions.get("readOnly").toString();
        }
        return true;
    }


    //===================推送结束=====================

    @Override
    public void showRobortButton() {
        super.showRobortButton();
    }

    @Override
    public void hideRobortButton() {
        super.hideRobortButton();
    }

    /**
     * No dialog here: servers at V_6_1_SP2 or later get the message as a toast, and the loading
     * dialog is always closed.
     */
    @Override
    public void showSessionInvalidAlert(CMPDialogEntity dialogEntity) {
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
            AndroidUtil.toastShort(dialogEntity.getMessage());
        }
        hideLoading();
    }

    //----------------------------------------------------
    // 检查版本更新
    //----------------------------------------------------

    private void checkUpload() {
        CMPCheckUpdate.check(new CheckUpdateListener(this), 10000L, true);
    }

    //----------------------------------------------------
    // 初始化界面数据
    //----------------------------------------------------

    public static LoginUtile loginUtile;
    ScrollTabLayout typeTabs;
    /**
     * Login parameters from the launch intent, possibly with goto parameters; when loginParmeter
     * is non-empty, login uses it instead of the form and form filling is skipped.
     */
    String loginParmeter, gotoParmeter;

    /**
     * The fragment whose account and password the login uses; the tab listener, initViewData and
     * onRestoreInstanceState set it, and it starts as ipTab.
     */
    LoginTabFragment curTab;
    LoginTabFragment ipTab, phoneNumTab, mokeyFragment;

    /**
     * Fills the form from the last login type and saved credentials; alwayReset forces the IP tab,
     * and any login parameters skip this entirely.
     */
    private void initViewData(boolean alwayReset) {
        if (!TextUtils.isEmpty(loginParmeter)) return;
        //根据类型渲染表单
        String lastType = getSharedPreferences("loginType", MODE_PRIVATE).getString("lastLoginType", "ip");
        // The third tab is restored only when the current server supports it; otherwise curTab and
        // the tab bar stay as they are.
        if (!alwayReset && !lastType.equals("ip")) {
            if (lastType.equals("mokey")) {
                if (ServerInfoManager.getServerInfo() == null || !ServerInfoManager.getServerInfo().getUpdateServer().isMokey()) {
                    // do nothing
                } else {
                    curTab = mokeyFragment;
                    typeTabs.select(2);
                    UserInfo userInfo = CMPUserInfoManager.getUserInfo(false);
                    if (userInfo != null) {
                        String loginName = userInfo.getLoginName();
                        if (!TextUtils.isEmpty(loginName)) {
                            String ln = null;
                            try {
                                ln = AndroidDesUtil.decode(loginName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String psw = userInfo.getUserPassword();
                            if (!TextUtils.isEmpty(psw)) {
                                try {
                                    psw = AndroidDesUtil.decode(psw);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    psw = null;
                                }
                            }
                            curTab.setAccountPassword(ln, psw);
                        } else {
                            curTab.setAccountPassword("", "");
                        }
                    }
                }
            } else {
                // Any saved type other than ip or mokey selects the phone tab; its fields are
                // filled below from the saved phone number.
                curTab = phoneNumTab;
                typeTabs.select(1);
            }
        } else {
            // The IP tab gets the stored user's decoded name and password; a name that fails to
            // decode becomes null, and a password that fails becomes empty.
            curTab = ipTab;
            UserInfo userInfo = CMPUserInfoManager.getUserInfo(false);
            if (userInfo != null) {
                String loginName = userInfo.getLoginName();
                if (!TextUtils.isEmpty(loginName)) {
                    String ln = null;
                    try {
                        ln = AndroidDesUtil.decode(loginName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String psw = userInfo.getUserPassword();
                    if (!TextUtils.isEmpty(psw)) {
                        try {
                            psw = AndroidDesUtil.decode(psw);
                        } catch (Exception e) {
                            e.printStackTrace();
                            psw = null;
                        }
                    }
                    if (psw == null) {
                        psw = "";
                    }
                    curTab.setAccountPassword(ln, psw);
                } else if (!alwayReset) {
                    curTab.setAccountPassword("", "");
                }
            }
        }
        // 按上次使用的手机号回填密码
        String phoneNum = getSharedPreferences("loginType", MODE_PRIVATE).getString("phoneNumber", "");

        if (!StringUtils.isEmpty(phoneNum)) {
            String passWord = "";
            List<ServerInfo> serverInfos = ServerInfoManager.getServerInfoList();
            // Searches every server's users for the saved phone number; the break ends only the
            // current server's scan, so a match under a later server replaces an earlier one.
            for (Iterator iterator = serverInfos.iterator(); iterator.hasNext(); ) {
                ServerInfo mServerInfo = (ServerInfo) iterator.next();
                List<UserInfo> userInfosList = CMPUserInfoManager.getUserInfoListByServerID(mServerInfo.getServerID());
                for (UserInfo userInfo : userInfosList) {

                    try {
                        String decode = AndroidDesUtil.decode(userInfo.getPhoneNumber());

                        if (phoneNum.equals(decode)) {
                            if (!StringUtils.isEmpty(userInfo.getUserPassword())) {
                                passWord = AndroidDesUtil.decode(userInfo.getUserPassword());
                            }
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }

            phoneNumTab.setAccountPassword(phoneNum, passWord);
        }

        // The verification field is hidden again after each refill.
        curTab.setVerifyVisible(false);
        curTab.dealguangbiao();
    }


    /**
     * Login parameters skip the auth check; otherwise the auth gate closes and the check runs as
     * an ordered dialog, queued with the other ordered dialogs on this screen.
     */
    private void checkGesture() {
        if (!TextUtils.isEmpty(loginParmeter)) {
            mHandler.sendEmptyMessage(C_RequestKey_checkSession);
            return;
        }
        // Closed before the check runs, so a session check that completes first cannot open the
        // main screen behind the auth prompt.
        isAuthRight.set(false);
        new OrderedDialogWrapper(9995, true, true)
                .setActivity_2(this)
                .setOnShowCommandListener_2(dialog -> CheckAuthUtil.check(LoadActivity.this, new CheckAuthUtil.CallBack() {
                    @Override
                    public void onSuccess() {
                        isAuthRight.set(true);
                        mHandler.sendEmptyMessage(C_RequestKey_checkSession);
                        dialog.notifyDismiss();
                    }

                    @Override
                    public void onFailed() {
                        // Nothing to unlock into: the user logs in on this screen, and isAuthRight
                        // stays false until the login button is pressed.
                        CMPLog.i("=================checkAuth verifyResult error~~~~~~~~" + System.currentTimeMillis());
                        showLogin(true);
                        mHandler.sendEmptyMessage(C_RequestKey_checkSession);
                        dialog.notifyDismiss();
                    }

                    @Override
                    public boolean needDismissWhenSuccess() {
                        return true;
                    }
                })).show();
    }

    /**
     * Logs in directly unless there is a preset address that should be checked first: one from the
     * login parameters, or any preset while no server is saved yet.
     */
    private void presetLogin(boolean normalLogin) {
        if (PRESET_SERVER_ADDR.equals("") || (ServerInfoManager.getServerInfo() != null && !presetFromThird)) {
            login(normalLogin);
        } else {
            String[] presetServerList;
            // An address with a scheme is tried as it is; without one both http and https are
            // tried, for example host:8080 gives two candidates.
            if (PRESET_SERVER_ADDR.startsWith("http") || PRESET_SERVER_ADDR.startsWith("https")) {
                presetServerList = new String[]{PRESET_SERVER_ADDR};
            } else {
                presetServerList = new String[]{"http://" + PRESET_SERVER_ADDR, "https://" + PRESET_SERVER_ADDR};
            }
            if (!normalLogin) {
                showLoading();
            }
            // The verify callback carries on with the login once the server has been saved or
            // switched.
            ServerSiteCheckUtil.verifyServerAndSaveOrSwitch(getBaseContext(), new ServerSiteVerifyCallback(this), presetServerList);

        }

    }


    /**
     * Strings follow the language in use after a locale change, even though the activity's own
     * resources keep the old locale.
     */
    public String getTString(int id) {
        return languageChangedContext == null ? getString(id) : languageChangedContext.getResources().getString(id);
    }

    /**
     * 所有登录界面信息填写完毕后进行登录
     *
     * @param normalLogin 是否静默登录
     */
    final void login(boolean normalLogin) {
        // The third tab first gets its login data from Mokey_Manger using the account, then passes
        // that JSON into login1; on failure it shows the message and closes the loading dialog.
        if (curTab == mokeyFragment) {
            if (!normalLogin)
                showLoading();
            Mokey_Manger.doMokeyLogin(this, curTab.getAccount(), new MokeyCallBack() {
                @Override
                public void onSuccess(String mJson) {
                    login1(normalLogin, mJson);
                }

                @Override
                public void onError(String msg) {
                    if (msg != null)
                        AndroidUtil.toastShort(msg);
                    hideLoading();
                }
            });
        } else {
            login1(normalLogin, null);
        }
    }

    /**
     * Checks the form, clears the previous chat session, shows the cancellable loading dialog,
     * then runs LoginUtile.login once the web view is ready.
     */
    private void login1(boolean normalLogin, String mJson) {
        CMPLog.i("=======================================登录=================" + System.currentTimeMillis());
        String account = null;
        String passWord = null;
        // Form values are required only without login parameters; the third tab needs no password,
        // and an automatic login with an empty form reveals the form after one second.
        if (TextUtils.isEmpty(loginParmeter)) {
            //判断非空
            account = curTab.getAccount();
            passWord = curTab.getPassword();
            if (TextUtils.isEmpty(account) || (TextUtils.isEmpty(passWord) && curTab != mokeyFragment)) {
                if (normalLogin) {
                    mHandler.postDelayed(() -> showLogin(false), 1000);
                }
                return;
            }
        }
        // An existing main screen means a session is still active, so its chat state is logged out
        // before the new login.
        if (MainActivity.hasMain) {
            CMPChatPlugin.doLogoutThings(this, true);
        }

        if (!normalLogin) {
            showLoading();
        }
        // Touching outside does not close the dialog, but cancelling it with back cancels the
        // running HTTP requests.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(dialog -> {
                OkHttpRequestUtil.cancelRequest();
            });
        }
        final String accountF = account;
        final String passwordF = passWord;
        // A new LoginUtile is created for every attempt and stored in the static field, replacing
        // the previous one.
        WebViewReady.listenOnUiThread(this, () -> {
            loginUtile = new LoginUtile(this, appView);
            loginUtile.login(normalLogin, curTab == phoneNumTab, loginFailedLast, accountF, passwordF, mJson, curTab.getVerify(), loginParmeter, new LoginResultCallback(this, normalLogin, accountF));
        });

    }


    /**
     * Tries to enter the main screen with the saved session when the server cannot be reached;
     * otherwise shows the error and falls back to the login form.
     */
    final void offlineLogin(final CMPErrorCode errorInfo) {
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
            if (CookieManager.getSession() != null) {
                // The session counts when it has no token but a session id that is neither null
                // nor the text null, or when it has a token that CookieManager accepts; it must
                // also not be expired.
                if (CookieManager.getSession().getToken() == null && CookieManager.getSession().getJsessionId() != null && !CookieManager.getSession().getJsessionId().equals("null")
                        || CookieManager.getSession().getToken() != null && CookieManager.isTokenOk()) {
                    // token登录 或者jid session登录 这种session操作，并且不过期
                    if (!LoginUtile.checkTokenExpired()) {
                        if (MAppManager.checkAppDownloadComplete()) {
                            if (TextUtils.isEmpty(loginParmeter)) {
                                if (appView != null) {
                                    // Marks the config, app list and user data as already loaded,
                                    // sends the saved server and user data to the web view, and
                                    // opens the main screen 200 ms later.
                                    if (!requestOk.containsKey("toMain")) {
                                        AppConfingManager.configBack = true;
                                        AppConfingManager.applistBack = true;
                                        AppConfingManager.userBack = true;
                                        CMPUserInfoManager.setIsOffLineLogin(true);
                                        AppConfingManager.sysServerToJs(appView);
                                        AppConfingManager.sysUserToJs(appView);
                                        // The return above also covers the case where toMain is
                                        // already set, so neither the error toast nor the fallback
                                        // runs.
                                        AndroidUtil.delayThenRunOnUiThread(200, () -> mHandler.sendEmptyMessage(C_LoginAction_toMainActivity));

                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (errorInfo != null) {
            showTipErrorMessage(errorInfo);
        }
        //错误了重置了跳转主页标记位
        mHandler.postDelayed(() -> {
            // Falls back only while the splash is still showing and the auth gate is open, so a
            // failed auth check is left to its own handling.
            if (!isAuthRight.get()) return;//验证手势密码
            if (findViewById(R.id.rl_main_bg).getVisibility() == View.VISIBLE) {
                showLogin(true);
                OkHttpRequestUtil.cancelRequest();
            }
        }, 300);
    }

    /**
     * Asks the user to bind this device; confirming sends the bind request for the current
     * account, and every outcome reveals the login form.
     */
    private void requestDeviceBind() {
        CMPDialogEntity dialogEntity = new CMPDialogEntity();
        dialogEntity.setTitle(getTString(R.string.common_tip));
        dialogEntity.setMessage(getTString(R.string.login_bindtip));
        List<String> buttons = new ArrayList<>();
        buttons.add(getTString(R.string.common_sure));
        buttons.add(getTString(R.string.common_cancel));
        dialogEntity.setButtonTitles(buttons);
        CMPDialogUtile.showAlertView(LoadActivity.this, dialogEntity, new CMPDialogUtil.DilagOnClickButton() {

            @Override
            public void buttonOnClick(Dialog dialog, int which) {
                if (which == 0) {
                    LoginUtile.requestDeviceBind(curTab == phoneNumTab, curTab.getAccount(), new CMPResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            if (aBoolean) {
                                showLogin(false);
                                // After a successful bind, a visible verification button is
                                // clicked for the user to request the code.
                                if (curTab.getVerifyView().getVisibility() == View.VISIBLE) {
                                    curTab.getVerifyView().performClick();
                                }
                            }
                        }

                        @Override
                        public void onError(CMPErrorCode errorCode) {
                            showLogin(false);
                            showTipErrorMessage(errorCode);
                        }
                    });
                } else {
                    showLogin(false);
                }
                // A language change made while the dialog was open is applied by recreating the
                // activity.
                if (lastRtl != null && lastRtl != DisplayUtil.isRTL()) {
                    recreate();
                }
                lastRtl = DisplayUtil.isRTL();

            }

            @Override
            public void dismiss() {
                showLogin(false);
            }
        });


    }

    /**
     * Shown when storage permission is denied; both buttons finish the activity, one after opening
     * the app's system settings page.
     */
    private void showTip() {
        CMPDialogEntity dialogEntity = new CMPDialogEntity();
        dialogEntity.setTitle(getTString(R.string.common_tip));
        dialogEntity.setMessage(getTString(R.string.login_bindtip4));
        List<String> buttons = new ArrayList<>();
        buttons.add(getTString(R.string.common_sure));
        buttons.add(getTString(R.string.common_cancel));
        dialogEntity.setButtonTitles(buttons);
        CMPDialogUtile.showAlertView(LoadActivity.this, dialogEntity, new CMPDialogUtil.DilagOnClickButton() {

            @Override
            public void buttonOnClick(Dialog dialog, int which) {
                if (which == 0) {
                    // 跳转到设置界面
                    PermissionUtils.appSetting(LoadActivity.this);
                    finish();
                } else {
                    dialog.cancel();
                    finish();
                }
            }
        });
    }

    //----------------------------------------------------
    // 默认加载的Note相关方法
    //----------------------------------------------------

    /**
     * 加载启动页和登录页背景，并应用登录页的文字与遮罩样式
     */
    final void loadNote(boolean note) {
        // Registers this activity as the splash's click listener, so clicks on the splash do not
        // reach the form beneath it.
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.rl_main_bg);
        mainLayout.setOnClickListener(this);
        if (note)
            mainLayout.setVisibility(View.VISIBLE);
        loadNotePageImage();
        loadLoginPageImage();

        // The login background can store a text style, a status bar style, a mask opacity as a
        // percentage and a mask colour.
        String textStyle = LocalDataUtile.getDataForKey("login_bg_text_key", false);
        String statStyle = LocalDataUtile.getDataForKey("login_bg_status_key", false);
        String alphaStr = LocalDataUtile.getDataForKey("login_bg_alpha_key", false);
        String colorStr = LocalDataUtile.getDataForKey("login_bg_alpha_color_key", false);
        View maskView = findViewById(R.id.img_login_bg_mask);
        try {
            // Opacity is the percentage divided by 100, limited to 0..1, so 40 gives 0.4; a
            // missing or invalid value, or a bad colour, makes the mask colour fully transparent.
            float a = Integer.parseInt(alphaStr) / 100.0f;
            if (a > 1)
                a = 1;
            maskView.setAlpha(a < 0 ? 0 : a);
            maskView.setBackgroundColor(Color.parseColor(colorStr));
        } catch (Exception e) {
            maskView.setBackgroundColor(0);
        }
        // Status bar text is dark unless the stored style is white.
        CMPStatusBarUtiles.setStatusBarTextStyle(getWindow(), !"white".equals(statStyle), true);
        ipTab.setTextStyle(textStyle);
        phoneNumTab.setTextStyle(textStyle);
        mokeyFragment.setTextStyle(textStyle);
        // The order of the labels sets the tab indexes: 0 IP, 1 phone number, 2 the third tab; the
        // listener, dealMokey and the saved-state keys all rely on this.
        ArrayList<Integer> tabList = new ArrayList<Integer>();
        tabList.add(R.string.login_anime_ip_login);
        tabList.add(R.string.login_anime_phonenum_login);
        tabList.add(R.string.login_anime_mokey);
        typeTabs.setTextStyle(textStyle, 14).setTabs(tabList);
        dealMokey();
        // Refuses a tab change while the activity is not active or not in front; otherwise swaps
        // the fragment and shows only the links that apply to that tab.
        typeTabs.setOnTabSelectedListener(index -> {
            if (!AndroidUtil.isActive(LoadActivity.this) || !isFront) return false;
            if (index == 0) {
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.tab_container, ipTab).commit();
                findViewById(R.id.img_login_server_set).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_login_forget_password).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_login_mokey_scan).setVisibility(View.GONE);

                curTab = ipTab;
            } else if (index == 1) {
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.tab_container, phoneNumTab).commit();
                findViewById(R.id.img_login_server_set).setVisibility(View.GONE);
                findViewById(R.id.tv_login_forget_password).setVisibility(View.GONE);
                findViewById(R.id.tv_login_mokey_scan).setVisibility(View.GONE);
                curTab = phoneNumTab;
            } else {
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.tab_container, mokeyFragment).commit();
                findViewById(R.id.img_login_server_set).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_login_forget_password).setVisibility(View.GONE);
                findViewById(R.id.tv_login_mokey_scan).setVisibility(View.VISIBLE);
                curTab = mokeyFragment;
            }
            // The new tab is told about the change, which can report input validity again and so
            // update the login button.
            curTab.notifyTabChanged();
            return true;
        });
    }

    /**
     * The third tab is shown only when the current server supports it, and its parameters are then
     * requested with a callback that does nothing.
     */
    final void dealMokey() {
        if (ServerInfoManager.getServerInfo() == null || !ServerInfoManager.getServerInfo().getUpdateServer().isMokey()) {
            typeTabs.setIndexVisibility(2, false);
        } else {
            typeTabs.setIndexVisibility(2, true);
            Mokey_Manger.reqMokeyParameter(this, new MokeyCallBack() {});
        }
    }

    /**
     * Reveals the form once; recording toMain as false also makes later toMainActivity calls
     * return until a login click clears requestOk.
     */
    final void showLogin(boolean normalLogin) {
        if (requestOk.containsKey("toMain")) return;
        requestOk.put("toMain", false);
        // The automatic-login flag here means the saved credentials are put back into the form
        // first.
        if (normalLogin)
            initViewData(false);
        hideNote();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideLoading();
    }

    private void hideNote() {
        findViewById(R.id.rl_main_bg).setVisibility(View.GONE);
    }

    private Dialog dialog;

    public void showLoading() {
        // Creates a new dialog when there is none, or when the current one is not showing and the
        // activity is active; the field always holds the latest dialog.
        if (dialog == null || !dialog.isShowing() && AndroidUtil.isActive(this))
            dialog = CMPDialogUtile.showProgressDialog(this, getTString(R.string.common_string_loading));
    }

    /**
     * Dismisses only a showing dialog while the activity is still active.
     */
    public void hideLoading() {
        if (dialog != null && dialog.isShowing() && AndroidUtil.isActive(this))
            dialog.dismiss();
    }

    /**
     * 按屏幕宽高比从配置中选取最接近的背景图地址
     */
    private String getSuitableImageUrl(String json) {
        // The JSON has optional pad and phone objects keyed by size as width*height; the URL whose
        // size ratio is closest to the screen's wins, and a missing object or any parse error
        // gives an empty string.
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject padJson = jsonObject.optJSONObject("pad");
            JSONObject phoneJson = jsonObject.optJSONObject("phone");
            // Landscape inverts the ratio, so it is always that of the portrait screen; for
            // example 1080 by 1920 gives 0.5625, where a 750*1334 entry (0.562) beats a 1242*2688
            // entry (0.462).
            float ratio = (float) DisplayUtil.getScreenWidth(this) / DisplayUtil.getScreenHeight(this);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ratio = 1.0f / ratio;
            }
            // The starting difference is far larger than any real one, so the first key always
            // sets a URL.
            float minDiff = 100.0f;
            String url = "";
            if (DeviceUtils.isPad(this)) {
                if (padJson != null) {
                    Map map = GsonUtil.fromJson(padJson, Map.class);
                    for (Object key : map.keySet()) {
                        String[] size = key.toString().split("\\*");
                        float diff = Float.valueOf(size[0]) / Float.valueOf(size[1]) - ratio;
                        if (Math.abs(diff) < minDiff) {
                            minDiff = Math.abs(diff);
                            url = (String) map.get(key);
                        }
                    }
                }
            } else if (phoneJson != null) {
                Map map = GsonUtil.fromJson(phoneJson, Map.class);
                for (Object key : map.keySet()) {
                    String[] size = key.toString().split("\\*");
                    float diff = Float.valueOf(size[0]) / Float.valueOf(size[1]) - ratio;
                    if (Math.abs(diff) < minDiff) {
                        minDiff = Math.abs(diff);
                        url = (String) map.get(key);
                    }
                }
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the guide removes it from the stack if it is still on top, and opens the
        // main screen if both login and checkUpdate were recorded, whatever their values.
        if (requestCode == C_RequestKey_showGuide) {
            Activity activity = BaseApplication.getInstance().getTopActivity();
            if (activity instanceof GuideActivity) {
                BaseApplication.getInstance().getActivityStack().remove(activity);

            }
            if (requestOk.containsKey("login") && requestOk.containsKey("checkUpdate")) {
                toMainActivity("", CookieManager.isTokenOk());
            }
        } else if (requestCode == C_RequestKey_setServerSite) {
            // Result code 1 means the server changed; a different web view type rebuilds the web
            // view, and the form, backgrounds, third tab and texts are reset for the new server.
            if (resultCode == 1) {
                if (WebViewChooseHelper.chooseWebViewType()) {
                    LinearLayout mainLayout = (LinearLayout) findViewById(R.id.ll_login_hide_web);
                    mainLayout.removeAllViews();
                    if (appView != null) {
                        appView.handleDestroy();
                    }
                    appView = null;
                    WebViewReady.listenOnUiThread(this, () -> {
                        init();
                        loadUrl("file:///android_asset/m3datauprage.html?auto=false");
                    });
                }
                initViewData(true);
                loadNote(false);
                phoneNumTab.setVerifyVisible(false);
                ipTab.setVerifyVisible(false);
                mokeyFragment.setVerifyVisible(false);
                dealMokey();
                // The configuration is run again with the fixed current language, which refreshes
                // texts and tab width even if the system locale is unchanged.
                Configuration configuration = getResources().getConfiguration();
                Locale curLoc = new Locale(LanguageUtil.getFixedCurLanguageTag());
                configuration.locale = curLoc;
                onConfigurationChanged(configuration);
                // recreate rebuilds the whole screen, so the remaining updates are skipped.
                if (lastRtl != null && lastRtl != DisplayUtil.isRTL()) {
                    recreate();
                    return;
                }
                lastRtl = DisplayUtil.isRTL();
                findViewById(R.id.ll_privacy_protection).setVisibility(PrivacyProtectionCheckUtil.isTypeNew() ? View.INVISIBLE : View.VISIBLE);

            } else if (Activity.RESULT_OK == resultCode) {
                finish();
            }
        } else if (requestCode == 1000) {
            // Returning from request code 1000 starts the permission request again.
            mHandler.sendEmptyMessage(C_LoginAction_requestPermission);
            if (resultCode == Activity.RESULT_OK && data.getIntExtra("intent.extra.RESULT", 0) != 0) {
            }
        } else if (requestCode == 9527 && resultCode == Activity.RESULT_OK) {
            // The scan result must be JSON with opType and qrData; type 4 resets the key using the
            // current account, type 2 shows a notice, any other type is refused, and a non-JSON
            // scan shows a decode error.
            try {
                String msg = data.getStringExtra("SCAN_RESULT");
                String account = curTab.getAccount();
                JSONObject json = new JSONObject(msg);
                if (json.has("opType") && json.has("qrData")) {
                    if ("4".equals(json.optString("opType"))) {
                        String qrData = json.optString("qrData");
                        Mokey_Manger.reqMokeyKeyId(this, account, new ServerSiteCheckUtil.VerifyInUseResult() {

                            @Override
                            public void onUse(String url, String keyid) {
                                new Mokey_Manger().doMokey(LoadActivity.this, 2, keyid, qrData, new MokeyCallBack() {
                                    @Override
                                    public void onSuccess(String msg) {
                                        AndroidUtil.toastShort(getTString(R.string.app_mokey_activate_reset_success));
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        AndroidUtil.toastShort(msg);
                                    }
                                });
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // Error code 160105 with a message starts mode 0 of doMokey, using
                                // the message as its argument; 811033 shows the QR-code mismatch
                                // text; any other code shows the message as it is.
                                if (code == 160105 && msg != null) {
                                    //初始化失败再初始化
                                    new Mokey_Manger().doMokey(LoadActivity.this, 0, msg, "", new MokeyCallBack() {
                                        @Override
                                        public void onSuccess(String msg) {
                                            AndroidUtil.toastShort(msg);
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            AndroidUtil.toastShort(msg);
                                        }
                                    });
                                } else if (811033 == code) {
                                    AndroidUtil.toastShort(getTString(R.string.app_mokey_QR_code_difference));
                                } else {
                                    AndroidUtil.toastShort(msg);
                                }
                            }
                        });
                    } else if ("2".equals(json.optString("opType"))) {
                        AndroidUtil.toastShort(getTString(R.string.app_mokey_m3_login_scan));
                    } else {
                        AndroidUtil.toastShort(getTString(R.string.app_mokey_no_other_QR_Code));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AndroidUtil.toastShort(getTString(R.string.decode_error));
            }
        }
    }

    /**
     * loginFromClick makes checkTokenSession always log in again; loginFailedLast is passed to
     * LoginUtile.login and is reset on each click.
     */
    boolean loginFromClick = false;
    boolean loginFailedLast = false;

    /**
     * The message may contain HTML and is rendered as such; a null message falls back to the
     * generic login failure text, and the loading dialog is closed.
     */
    final void showTipErrorMessage(CMPErrorCode errorInfo) {
        String errDes = errorInfo.getMessage();
        Toast.makeText(this, Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(errDes == null ? getTString(R.string.login_fail) : errDes, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(errDes == null ? getTString(R.string.login_fail) : errDes), Toast.LENGTH_SHORT).show();
        hideLoading();
    }

    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    public boolean isUseStatusBarLight() {
        return false;
    }


    /**
     * Runs the local data upgrade page in the hidden web view the first time there is a saved
     * server, then continues the chain with operLogin.
     */
    private void intiM3datauprage() {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(this);
        boolean m3_upload = sharedPreferencesUtils.getBooleanValue("m3_data_update", false);
        boolean hasServerinfo = ServerInfoManager.hasServerInfo();

        // First run with a server: the page runs in auto mode, and two seconds later
        // C_LoginAction_UprageDate sets the flag and goes on; otherwise operLogin is queued at
        // once without waiting for the page.
        if (!m3_upload && hasServerinfo) {
            WebViewReady.listenOnUiThread(this, () -> {
                loadUrl("file:///android_asset/m3datauprage.html?auto=true");
                this.mHandler.sendEmptyMessageDelayed(C_LoginAction_UprageDate, 2000);
            });
        } else {
            WebViewReady.listenOnUiThread(this, () -> {
                loadUrl("file:///android_asset/m3datauprage.html?auto=false");
            });
            this.mHandler.sendEmptyMessage(C_LoginAction_operLogin);
        }
        // The flag is set right away, so the auto-mode page runs at most once even if the chain is
        // interrupted.
        if (!m3_upload)
            sharedPreferencesUtils.putBooleanValue("m3_data_update", true);

    }

    /**
     * The chain continues without waiting for the guide; toMainActivity refuses to run while the
     * guide is on top, and onActivityResult retries it afterwards.
     */
    private void checkGuide() {
        if (!GuideActivity.isGuideFinish()) {
            Intent mIntent = new Intent(this, GuideActivity.class);
            startActivityForResult(mIntent, C_RequestKey_showGuide);
        }

        this.mHandler.sendEmptyMessage(C_LoginAction_intiM3datauprage);
    }


    /**
     * Starts the update check and a 10-second fallback, then either logs in with the saved session
     * or starts a full login.
     */
    private void checkTokenSession() {
        if (!presetFromThird) {
            this.mHandler.sendEmptyMessage(C_LoginAction_checkUpload);
            if (!showLogin) {
                // If the splash is still up ten seconds later, missing update and login results
                // are recorded as false and offlineLogin is tried with the saved session.
                AndroidUtil.delayThenRunOnUiThread(10000, this, () -> {
                    LogUtils.d("LoadActivity", "call off login by time out");
                    if (!requestOk.containsKey("checkUpdate"))
                        requestOk.put("checkUpdate", false);
                    if (!requestOk.containsKey("login"))
                        requestOk.put("login", false);
                    if (findViewById(R.id.rl_main_bg).getVisibility() == View.VISIBLE && !requestOk.containsKey("toMain")) {
                        LogUtils.d("LoadActivity", "off login by time out");
                        offlineLogin(null);
                    }
                });
            }
        } else {
            //忽略更新检测结果
            requestOk.put("checkUpdate", true);
        }
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        // A full login is needed after a login click, with no stored user, when the user must log
        // in again, with no saved password, or with login parameters.
        if (loginFromClick || userInfo == null
                || userInfo.isForceLogin()
                || StringUtils.isEmpty(userInfo.getUserPassword())
                || !StringUtils.isEmpty(loginParmeter)) {
            this.mHandler.sendEmptyMessage(C_LoginAction_login);
        } else {
            if (CookieManager.isTokenOk()) {
                // With a valid token and a finished update check, the post-login work runs and the
                // main screen opens as a fast login; login is recorded even when the update check
                // is not finished yet.
                if (requestOk.containsKey("checkUpdate") && requestOk.get("checkUpdate")) {
                    CMPUserInfoManager.setIsOffLineLogin(false);
                    WebViewReady.listenOnUiThread(this, () -> {
                        loginUtile = new LoginUtile(this, appView);
                        loginUtile.doAfterLogin(null);
                        toMainActivity("", true);
                    });
                }
                requestOk.put("login", true);
            } else {
                this.mHandler.sendEmptyMessage(C_LoginAction_login);
            }
        }

    }

}

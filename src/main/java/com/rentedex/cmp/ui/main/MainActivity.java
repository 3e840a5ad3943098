/*
 * Hosts the main tabbed screen: it builds the bottom navigation from a TabSetting, swaps tab
 * fragments through TabHelper, and runs the post-login checks. onCreate registers receivers and
 * listeners that onDestroy releases. It then loads the nav bar in one of two ways: from local data
 * first and refreshed once login completes (fast login), or normally and followed at once by
 * doAfterLogin. loadNavBar hands a NavBarTabSettingCallback to NavBarUtile, and the result reaches
 * viewNavBar and showNav, which pick the default tab and install the selection listener. New
 * intents go through disIntent, and while CMPCheckUpdate reports a download, tab changes are held
 * back or redirected by getDefByDownload.
 */
package com.rentedex.cmp.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jrmf360.tools.manager.CusActivityManager;
import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles;
import com.rentedex.cmp.common.utils.DeviceUtils;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.common.view.TabLayout;
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogShowUtil;
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogWrapper;
import com.rentedex.cmp.common.view.ordereddialog.OrderedMaterialDialog;
import com.rentedex.cmp.lib_http.glide.CMPAppGlideModule;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.lib_print.CMPPrintManager;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.AssociatedAccountManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.entity.BarInfo;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.entity.TabSetting;
import com.rentedex.cmp.m3_base.manager.CMPWebviewListenerManager;
import com.rentedex.cmp.m3_base.manager.MAppManager;
import com.rentedex.cmp.m3_base.receiver.M3AppOnlineStatusObserver;
import com.rentedex.cmp.m3_base.receiver.M3AppOnlineStatusReceiver;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.m3_base.utils.CMPSharedPreferenceUtil;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.m3_base.utils.LanguageUtil;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.m3_base.utils.M3OrientationControl;
import com.rentedex.cmp.manager.AppConfingManager;
import com.rentedex.cmp.manager.activity.SendAppStateUtile;
import com.rentedex.cmp.manager.bg.CMPBackgroundRequestsManager;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.manager.user.LoginUtile;
import com.rentedex.cmp.manager.webview.cache.CMPCacheManager;
import com.rentedex.cmp.plugins.apps.utiles.SchduleManager;
import com.rentedex.cmp.speech.data.manager.SmartMessageManager;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.ui.LoadActivity;
import com.rentedex.cmp.ui.adapter.TabHelper;
import com.rentedex.cmp.ui.broadcast.ShowNavBroadReciever;
import com.rentedex.cmp.ui.main.conversation.FragmentMsg;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoDao;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;
import com.rentedex.cmp.ui.main.conversation.manager.MsgDataAutoRefreshManager;
import com.rentedex.cmp.ui.main.ftagment.FragmentTabBar;
import com.rentedex.cmp.ui.main.ftagment.FragmentWeb;
import com.rentedex.cmp.ui.main.ftagment.FullScreenLoadingView;
import com.rentedex.cmp.ui.main.ftagment.PopKJDialog;
import com.rentedex.cmp.ui.main.utile.GuideUtil;
import com.rentedex.cmp.ui.main.utile.MainActivityUtile;
import com.rentedex.cmp.ui.main.utile.NavBarUtile;
import com.rentedex.cmp.ui.main.utile.UpdateLocationUtil;
import com.rentedex.cmp.ui.main.utile.WifiSignInUtil;
import com.rentedex.cmp.ui.offlinecontacts.activity.ContactFragment;
import com.rentedex.cmp.ui.serversite.AccountMsgManager;
import com.rentedex.cmp.ui.serversite.PartJobManager;
import com.rentedex.cmp.utiles.CopyOffDB;
import com.rentedex.cmp.utiles.LanguagesRefreshUtil;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;
import com.rentedex.cmp.view.InterceptRelativeLayout;
import com.rentedex.push.utiles.ShortcutBadgerUtils;
import com.rentedex.rongyun.RongyunManager;
import com.rentedex.uc.AppContext;
import com.rentedex.uc.utils.CMPLog;

import io.rong.push.notification.PushNotificationMessage;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.cordova.WebViewReady;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有的tab菜单切换操作都由此类完成
 */
public class MainActivity extends CMPBaseActivity implements ShowNavBroadReciever.NavBarLinserer {

    /**
     * Static flag, set true in onCreate and on every disIntent call and set false in onDestroy.
     */
    public static boolean hasMain = false;

    /**
     * 是否显示session过期dialog
     */
    private boolean showInvalidDialog = true;
    /**
     * Static soft handle to the most recently created instance, replaced in each onCreate; the
     * garbage collector may clear it, so get() can return null.
     */
    public static SoftReference<MainActivity> instance = null;

    private IntentFilter intentFilter;
    private ShowNavBroadReciever showNavBroadReciever = null;
    private M3AppOnlineStatusReceiver netStatusReceiver = null;

    /**
     * Created with the field initializers, before onCreate runs; its curList is the fragment that
     * the back handler, onActivityResult and NavBarTabSettingCallback inspect.
     */
    protected TabHelper tabHelper = new TabHelper(this, getSupportFragmentManager());
    /**
     * Bar buttons of the last TabSetting passed to showNav; an index in this list is the position
     * of the matching tab in mTabLayout.
     */
    private List<BarInfo> listTabBar = new ArrayList<>();
    protected FullScreenLoadingView mFullScreenLoadingLL;

    protected TabLayout mTabLayout;
    // 底部黑幕
    private TextView tvMainNavMark = null;

    /**
     * Created only in the delayed startup block, so it is still null if the activity is destroyed
     * within the first second; onDestroy checks for that.
     */
    private MsgDataAutoRefreshManager msgDataManager = null;

    // 现在选的那个tab
    private int deftSelect;
    // 上一次选中的tab
    private int lastSelect;
    // 消息tab的位置
    private int messageId = -1;
    // 版本更新监听
    private CMPCheckUpdate.UpdateListener updateListener;
    // 设备中在线状态切换Ui刷新
    private M3AppOnlineStatusObserver.OnM3AppOnlineStatusChangeListener netStatusListener;

    /**
     * Set by doAfterLogin; the robot button's show judge and MainUpdateListener both read it, so
     * neither acts before the post-login steps have started.
     */
    AtomicBoolean loginOk = new AtomicBoolean(false);

    /**
     * 不要刷新
     */
    public ArrayList<FragmentTabBar> shouldNotReloadList = new ArrayList<>();

    /**
     * Hook called at the end of showNav after the default tab is selected; empty here, for
     * subclasses to override.
     */
    protected void afterShowNav() {
    }

    @Override
    public void closeStart() {

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both settings are made before super.onCreate so they are already in place while the base
        // class's onCreate runs; on API 23 and above the window itself is configured further down.
        CMPStatusBarUtiles.setIgnore(TabHelper.isPadLayout(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBar = false;
        }
        super.onCreate(savedInstanceState);
        FilePathUtils.refreshSdFileStorage(this);
        // Printing support stays false unless the stored "config_key" JSON has data.printIsOpen
        // true; a missing or unparsable config, or one without a "data" object, throws and is
        // silently ignored.
        boolean printTag = false;
        try {
            JSONObject obj = new JSONObject(LocalDataUtile.getDataForKey("config_key", true, true));
            printTag = obj.optJSONObject("data").optBoolean("printIsOpen", false);
        } catch (Exception e) {

        }
        CMPPrintManager.setSupportTag(printTag);

        // The layout is drawn under the status bar (LAYOUT_FULLSCREEN with LAYOUT_STABLE), and the
        // bar itself is painted transparent over it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            // 清除之前半透的状态栏设置
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            CMPStatusBarUtiles.setStatusBarTextStyle(this.getWindow(), true);
            setOriginFullScreen(true);
        }


        LogUtils.i("MainActivity", () -> "=================MainActivity  onCreate~~~~~~~~" + System.currentTimeMillis());
        hasMain = true;
        instance = new SoftReference<>(this);
        // Ordered-dialog state for this activity is reset here; it is refreshed again at the end
        // of doAfterLogin and in MainUpdateListener.onFinish.
        OrderedDialogShowUtil.clear(this);

        //清理缓存
        CMPCacheManager.clear();


        LocalDataUtile.saveDataForKey("isInit", "false", true, false);
        // The layout comes from getContentViewId so subclasses can swap it; it must be set before
        // any of the findViewById calls below.
        setContentView(getContentViewId());

        // 注册导航广播和网络切换通知
        intentFilter = new IntentFilter("CMP.ShowNavBroadReciever");
        // The nav receiver calls back into this activity as its NavBarLinserer; both receivers
        // registered here are unregistered in onDestroy.
        showNavBroadReciever = new ShowNavBroadReciever();
        showNavBroadReciever.setNavBarLinserer(this);
        registerReceiver(showNavBroadReciever, intentFilter);
        IntentFilter netIntentFilter = new IntentFilter();
        netIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netStatusReceiver = new M3AppOnlineStatusReceiver();
        registerReceiver(netStatusReceiver, netIntentFilter);

        mFullScreenLoadingLL = findViewById(R.id.ll_full_screen_loading);
        mTabLayout = findViewById(R.id.tabLayout);
        tvMainNavMark = findViewById(R.id.tv_main_nav_mark);

        MainActivity mainAct = this;

        InterceptRelativeLayout rl_main_intercept = findViewById(R.id.rl_main_intercept);
        // Only ACTION_UP acts; the matching DOWN event is consumed without effect. Returning false
        // leaves the key unconsumed here.
        rl_main_intercept.setInterceptListener(new InterceptRelativeLayout.InterceptEntry(KeyEvent.KEYCODE_BACK, event -> {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return true;
            }
            if (tabHelper.curList != null) {
                // The fragment's handlePhysicalBack is tried first, except when versionCompare is
                // true for V_7_1 and false for V_7_1_SP1; in that case the checks below run
                // without this first attempt.
                if (!(ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1)
                        && !ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1))) {
                    //7.1后 因为二次开发增加的 使这里的handlePhysicalBack无用了
                    if (tabHelper.curList.handlePhysicalBack()) {
                        return true;
                    }
                }
                // A FragmentWeb that is not on its root page returns false, so the key is not
                // consumed here and the exit sequence does not start; any other fragment may
                // consume the key through handlePhysicalBack.
                if (tabHelper.curList instanceof FragmentWeb) {
                    if (!((FragmentWeb) tabHelper.curList).isCurRootPage()) {
                        return false;
                    }
                } else {
                    if (tabHelper.curList.handlePhysicalBack()) {
                        return true;
                    }
                }


                // Double press to exit: starting with firstTime 0, a press at 10000 ms gives a gap
                // of 10000, so the toast shows and firstTime becomes 10000; a second press at
                // 11500 ms gives 1500, which is not over 2000, so finish() runs.
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) {                                                   //如果两次按键时间间隔大于2秒，则不退出
                    AndroidUtil.toastShort(getString(R.string.tap_second));
                    firstTime = secondTime;//更新firstTime

                    return true;
                } else {      //两次按键小于2秒时，退出应用
                    finish();
                    return true;
                }
            }
            // With no current fragment the back key is left unconsumed.
            return false;
        }));

        // These per-login resets of schedule sync, the Rong connection check, the conversation
        // manager singleton and the static app list run before the nav bar is loaded below.
        SchduleManager.checkScheduleSync(this);
        CMPBackgroundRequestsManager.checkRongConnection(this);
        ConversationInfoManager.resetInstance();
        MAppManager.resetStaticApps();

        //快速登录时先加载本地导航，登录完成后再刷新导航
        if (getIntent().getBooleanExtra("fastLogin", false) && LoadActivity.loginUtile != null) {
            // Fast path: the locally stored nav is drawn at once, and doAfterLogin is not called
            // here but later, from NavBarTabSettingCallback or NavChangeClickListener, once the
            // refreshed nav arrives.
            loadNavBar(false, true);

            // After login succeeds, the block is re-run on the main thread (with 300 passed as the
            // interval) until it returns true. It keeps waiting while the first local load is
            // still marked as loading, then loads again with refresh true, which leads to
            // NavBarTabSettingCallback's refresh branch.
            LoadActivity.loginUtile.addLoginOkListener(() -> AndroidUtil.intervalUntilSuccessOnMain(300, true, mainAct, () -> {
                if (isLoadingNav) {
                    LogUtils.d("xxxxx", "waiting first nav");
                    return false;
                } else {
                    LogUtils.d("xxxxx", "refresh nav");
                    loadNavBar(true, false);
                    return true;
                }
            }));
        } else {
            // Normal path: the nav loads without refresh and the post-login steps run immediately.
            loadNavBar(false, false);
            doAfterLogin();
        }


        // Removed again in onDestroy; its onFinish replays push handling that disIntent defers
        // during a download.
        updateListener = new MainUpdateListener(this);

        // The robot button starts hidden; showRobortButton makes it visible again through an
        // ordered dialog wrapper.
        hideRobortButton();
        CMPCheckUpdate.addCMPUpdateListener(updateListener, false);
        //每次登陆后的操作
        new Handler().postDelayed(() -> {
            // Runs one second after onCreate on the main looper, because Handler() binds to the
            // creating thread. It starts message auto-refresh, background requests, the part-job
            // and associated-account queries, account message polling, a wake-up request and a
            // location update.
            msgDataManager = MsgDataAutoRefreshManager.getInstance(mainAct);
            msgDataManager.init();
            LoginUtile.initBgRequest(MainActivity.this.getApplication());
            PartJobManager.getPartJob(null);
            AssociatedAccountManager.queryAssociatedAccountOfCur();
            AccountMsgManager.startPollAssociatedMsg();
            SendAppStateUtile.sendWekeUpRequest(mainAct);
            UpdateLocationUtil.update(mainAct);
        }, 1000);

        // Forwards each online-status change to web pages as a "CMPNetworkStatusChange" event
        // carrying networkType and serverStatus; a failure is only logged.
        netStatusListener = netInfo -> {
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("networkType", netInfo.getNetworkType());
                dataObj.put("serverStatus", netInfo.getServerStatus());
                CMPWebviewListenerManager.run("CMPNetworkStatusChange", dataObj, null);
            } catch (Exception e) {
                CMPLog.e("通知网页中监听在线状态失败");
                e.printStackTrace();
            }
        };
        M3AppOnlineStatusObserver.addOnM3AppOnlineStatusChangeListener(netStatusListener);

        // After the server's language list refreshes, the prompt appears when the saved language
        // is not supported. With no saved tag it appears only if the device language is also
        // unsupported; with a saved tag it always appears. Refresh errors are ignored.
        LanguagesRefreshUtil.refreshServerLanguages(new CMPResultCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(!LanguageUtil.isLocalSaveLanguageInSupportList(MainActivity.this)) {
                    if (LanguageUtil.getCurLanguageTag().isEmpty()) {
                        // Only Chinese adds the country: a device locale zh-TW gives "zh_TW",
                        // while en-US gives just "en".
                        String lang = Locale.getDefault().getLanguage();
                        if (lang.equals("zh")) {
                            lang += "_" + Locale.getDefault().getCountry();
                        }
                        if ( ! LanguageUtil.isLanguageTagInSupportList(lang)) {
                            showLanguageChange();
                        }
                    } else {
                        showLanguageChange();
                    }
                }

            }

            @Override
            public void onError(CMPErrorCode e) {

            }
        });

    }

    /**
     * Delegates to TabHelper, which pushes targetFg onto the current tab's page stack and reports
     * back through callback.
     */
    public void loadStackPage(LifecycleFragment targetFg, AndroidUtil.EventCallback callback) {
        if (tabHelper == null) {
            return;
        }
        tabHelper.loadStackPage(targetFg, callback);
    }

    private void showLanguageChange() {
        MainActivity activity = this;
        // Waits until the Cordova web view is ready, then on the UI thread calls init() and shows
        // a one-button dialog that cannot be cancelled, so the user must press confirm, which is
        // handled by LanguageChangeClickListener.
        WebViewReady.listenOnUiThread(this, () -> {
            activity.init();
            CMPDialogEntity langDialog = new CMPDialogEntity();

            langDialog.setMessage(activity.getString(R.string.first_language_not_support_dialog));
            List<String> dialogBtnTitles = new ArrayList<>();
            dialogBtnTitles.add(activity.getString(R.string.common_confirm));
            langDialog.setButtonTitles(dialogBtnTitles);
            OrderedMaterialDialog dialog = CMPDialogUtile.getOrderedAlertView(activity, langDialog, new LanguageChangeClickListener(activity));

            dialog.setCancelable(false);
            dialog.show(20004, true);
        });
    }


    @Override
    protected void createViews() {
        // The Cordova web view fills its parent and is hosted inside ll_hide_web, with load_bg as
        // its background.
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout) findViewById(R.id.ll_hide_web)).addView(appView.getView());
        appView.getView().setBackgroundResource(R.drawable.load_bg);
    }

    /**
     * Post-login steps. On the normal path onCreate calls it directly; on the fast-login path it
     * is called from NavBarTabSettingCallback or NavChangeClickListener after the refreshed nav
     * arrives.
     */
    final void doAfterLogin() {
        //登陆从login页进入后会执行这个方法
        loginOk.set(true);

        // Closes the login screen held by LoadActivity.loginUtile and drops the static reference,
        // so later checks of loginUtile, such as those in NavBarTabSettingCallback, find null.
        if (LoadActivity.loginUtile != null) {
            LoadActivity.loginUtile.finishActivity();
            LoadActivity.loginUtile = null;
        }
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        // The forced-binding flag is cleared and saved before the dialog is built, so this prompt
        // appears only once for the flag.
        if (userInfo.isDevBindingForce()) {
            userInfo = CMPUserInfoManager.getUserInfo();
            userInfo.setDevBindingForce(false);
            CMPUserInfoManager.setUserInfo(userInfo);

            CMPDialogEntity baseDialogEntity = new CMPDialogEntity();
            baseDialogEntity.setTitle(getString(R.string.common_tip));
            baseDialogEntity.setMessage(getString(R.string.login_bindtip1));
            List<String> dialogBtnTitles = new ArrayList<>();
            dialogBtnTitles.add(getString(R.string.common_sure));
            dialogBtnTitles.add(getString(R.string.common_cancel));
            baseDialogEntity.setButtonTitles(dialogBtnTitles);


            OrderedMaterialDialog dialog = CMPDialogUtile.getOrderedAlertView(MainActivity.this, baseDialogEntity, new CMPDialogUtil.DilagOnClickButton() {
                @Override
                public void buttonOnClick(Dialog dialog, int which) {
                    // Button 0 posts the device brand, model, UUID and phone or pad type to the
                    // bind endpoint, with 10000 passed as the timeout. On success the server's
                    // message is toasted; on error it is toasted and the user is sent to login.
                    // Any other button goes straight to login.
                    if (which == 0) {
                        JSONObject DevicesInfoObj = new JSONObject();
                        try {
                            DevicesInfoObj.put("clientName", Build.BRAND);
                            DevicesInfoObj.put("longClientName", Build.BRAND + " " + Build.MODEL);
                            DevicesInfoObj.put("clientNum", DeviceUtils.getUuid(AppContext.getInstance()));
                            DevicesInfoObj.put("clientType", DeviceUtils.isPad(MainActivity.this.getBaseContext()) ? "androidpad" : "android");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String requestUrl = ServerInfoManager.getServerInfo().getServerurl() + "/rentedex/rest/m3/security/device/bind";
                        OkHttpRequestUtil.postAsync(requestUrl, DevicesInfoObj.toString(), 10000, new CMPStringHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject responseJSON = new JSONObject(response);
                                    String message = responseJSON.optString("message");
                                    AndroidUtil.toastShort(message);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(JSONObject errorJSON) {
                                AndroidUtil.toastShort(errorJSON.optString("message"));
                                CMPIntentUtil.toLoginActivity(MainActivity.this);
                            }
                        });

                    } else {
                        CMPIntentUtil.toLoginActivity(MainActivity.this);
                    }
                }

                @Override
                public void dismiss() {

                }

            });

            // Neither the back key nor an outside tap dismisses the dialog, so one of the two
            // buttons must be chosen.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show(20002, true);
        }

        // 验证手势密码
        if (!this.getIntent().getBooleanExtra("fromPartJobSwitch", false)) {
            // Skipped when the launch intent carries fromPartJobSwitch.
            MainActivityUtile.checkGesturePassword(this);
        }
        // 根据推送消息状况 跳转相应界面
        disIntent(getIntent());
        // The password-strength check is skipped only when server info exists, its update server
        // isMokey, and the stored lastLoginType (default "ip") is "mokey".
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if (serverInfo == null || serverInfo.getUpdateServer() == null ||
                !serverInfo.getUpdateServer().isMokey() ||
                !getSharedPreferences("loginType", Context.MODE_PRIVATE).getString("lastLoginType", "ip").equals("mokey")) {//显示密码强度限制
            MainActivityUtile.checkPwdStrength(this);
        }

        //判断是否需要进行外壳更新
        String shell = LocalDataUtile.getDataForKey("app_should_request_update_shell", false);
        // Only the exact string "true" triggers the shell update; runOnUiThread runs the block at
        // once when already on the UI thread.
        if ("true".equals(shell)) {
            runOnUiThread(() -> {
                CMPCheckUpdate.shellUpdate(null);
            });
        }

        WifiSignInUtil.checkNotify(MainActivity.this, 0);
        OrderedDialogShowUtil.refresh(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Swipe gestures are switched off again on every start.
        setSwipeAble(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.i("PushInfo", "mnew");
        disIntent(intent);
    }

    /**
     * Extras are checked in a fixed priority: loadMain, then isPush, then toLogin, then
     * select_index, and only the first that applies is handled.
     */
    private void disIntent(Intent intent) {
        hasMain = true;
        boolean loadMain = intent.getBooleanExtra("loadMain", false);
        boolean isPush = intent.getBooleanExtra("isPush", false);
        if (isPush) {
            // The log text, which lists every extra, is built inside a lambda so LogUtils can skip
            // building it.
            LogUtils.i("PushInfo", () -> {
                StringBuilder builder = new StringBuilder("push intent");
                if (intent.getExtras() != null)
                    for (String key : intent.getExtras().keySet().toArray(new String[]{})) {
                        builder.append("\n").append(key).append("-----").append(intent.getExtras().get(key));
                    }
                return builder.toString();
            });
        }
        boolean toLogin = intent.getBooleanExtra("toLogin", false);
        int dex = intent.getIntExtra("select_index", -1);
        if (loadMain) {
            String appId = intent.getStringExtra("appId");
            // Selects the tab whose BarInfo appId equals the "appId" extra; if no tab matches,
            // nothing happens. During a download getDefByDownload may show the loading view or
            // swap the index for the message tab.
            if (mTabLayout != null) {
                int index = -1;
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    Object obj = mTabLayout.getTabAt(i).getTag();
                    if (obj instanceof BarInfo) {
                        String id = ((BarInfo) obj).getAppId();
                        if (appId.equals(id)) {
                            index = i;
                            break;
                        }
                    }

                }
                if (index == -1) {
                    return;
                }
                index = getDefByDownload(index);
                mTabLayout.getTabAt(index).select();
            }
        } else if (isPush) {
            // A push is ignored while an update downloads; MainUpdateListener.onFinish replays it
            // from the launch intent once loginOk is set.
            if (!CMPCheckUpdate.isDownloading()) {
                handlePush(intent);
            }
        } else if (toLogin) {
            // Restarts LoadActivity in a cleared task, forwarding the showLogin extra, and closes
            // this screen.
            Intent loginIntent = new Intent(MainActivity.this, LoadActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            loginIntent.putExtra("showLogin", intent.getBooleanExtra("showLogin", false));
            startActivity(loginIntent);
            finish();
        } else if (dex >= 0) {
            //不能动
            deftSelect = getDefByDownload(deftSelect);
            // Selecting fires the listener installed in showNav, which reverts to deftSelect while
            // a download runs.
            if (mTabLayout != null) {
                mTabLayout.getTabAt(dex).select();
            }
        }
    }

    /**
     * Changes the index only during an update download. Example: with versionCompare(V_7_1) false,
     * messageId 2 and dex 0, the result is 2. With versionCompare true and dex 0, dex stays 0 and
     * the full-screen loading view is shown instead, with show(true) only when there is no message
     * tab.
     */
    private int getDefByDownload(int dex) {

        if (CMPCheckUpdate.isDownloading()) {

            if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1) && dex != messageId) {
                mFullScreenLoadingLL.show(messageId == -1);
            } else if (messageId != -1) {
                dex = messageId;
            }
        }
        return dex;
    }


    /**
     * 推送相关处理
     */
    final void handlePush(Intent intent) {
        // A Rong PushNotificationMessage in "data" is left alone here. Otherwise only a non-null
        // readOnly value other than "readonly" opens the web view activity with isPush set.
        if (intent.getParcelableExtra("data") instanceof PushNotificationMessage) {
            return;
        }
        String readonly = intent.getStringExtra("readOnly");
        if (readonly != null) {
            if ("readonly".equals(readonly)) {
                //now do nothing
                return;
            }
            LogUtils.i("PushInfo", "going to through");
            Intent trag = new Intent();
            trag.putExtra("isPush", true);
            CMPIntentUtil.startWebViewActivity(this, trag);
        }
    }


    /**
     * Set by loadNavBar. NavBarTabSettingCallback clears it after a first (non-refresh) load, or
     * when a refresh finds the activity inactive. The fast-login poller in onCreate waits on it.
     */
    boolean isLoadingNav = false;
    /**
     * Snapshots of the default index and the nav JSON taken before a refresh;
     * NavBarTabSettingCallback compares them with the fresh data to decide whether to prompt.
     */
    String lastDefSelect = null;
    String lastNavBar = null;

    public void loadNavBar(boolean refresh, boolean fastLogin) {
        isLoadingNav = true;
        String hideIds = getIntent().getStringExtra("hideIds");

        // On a first fast-login load, the nav snapshot comes from the navBar of the first entry in
        // the stored "lastPortalList", passed through AppConfingManager.getReturnData. A parse
        // failure leaves lastNavBar as it was. lastDefSelect is then taken from the local default
        // index.
        if (!refresh && fastLogin) {
            try {
                String portalList = CMPSharedPreferenceUtil.getStringValue("lastPortalList");
                if (!StringUtils.isEmpty(portalList)) {
                    JSONArray array = new JSONArray(portalList);
                    if (array.length() > 0) {
                        String portal = array.get(0).toString();
                        JSONObject content = new JSONObject(portal);
                        lastNavBar = AppConfingManager.getReturnData(content.optJSONObject("navBar")).toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lastDefSelect = NavBarUtile.getLocalDefaultIndex();
        }
        // lastNavBar keeps any earlier value and is taken from the locally stored nav only while
        // empty.
        if (StringUtils.isEmpty(lastNavBar)) {
            lastNavBar = NavBarUtile.getLocalNavBar();
        }

        // hideIds comes from the launch intent; the result goes to NavBarTabSettingCallback, which
        // reads lastNavBar and lastDefSelect when refresh is true.
        NavBarUtile.getTabBarSetting(hideIds, refresh, fastLogin, new NavBarTabSettingCallback(this, refresh));
    }

    /**
     * Reports a change when isAppEqual finds the item lists different or when titleColor,
     * titleFontSize or titleSelectedColor differ. If either string fails to parse, or lacks "data"
     * or "navBarAttribute", the catch compares the raw strings instead. Example: identical items
     * with titleColor "333333" versus "ff0000" return true.
     */
    final boolean isNavChange(String itemsStr, String lastItems) {
        try {

            // 导航项或导航文字样式有变化时视为导航变更
            JSONArray itmes = new JSONObject(itemsStr).optJSONObject("data").optJSONArray("navBarList");
            JSONArray lastitems = new JSONObject(lastItems).optJSONObject("data").optJSONArray("navBarList");
            if (!isAppEqual(lastitems, itmes)) {
                return true;
            }
            JSONObject attr1 = new JSONObject(lastItems).optJSONObject("data").optJSONObject("navBarAttribute");
            JSONObject attr2 = new JSONObject(itemsStr).optJSONObject("data").optJSONObject("navBarAttribute");
            boolean equalsObj = AndroidUtil.isStringEqual(attr1.optString("titleColor"), attr2.optString("titleColor"), false) &&
                    AndroidUtil.isStringEqual(attr1.optString("titleFontSize"), attr2.optString("titleFontSize"), false) &&
                    AndroidUtil.isStringEqual(attr1.optString("titleSelectedColor"), attr2.optString("titleSelectedColor"), false);
            return !equalsObj;
        } catch (Exception e) {
            return !AndroidUtil.isStringEqual(itemsStr, lastItems, false);
        }
    }


    /**
     * Compares items by index, up to the longer array's length. An item hidden ("isShow" of
     * "0") in both arrays is ignored. Any missing index or non-object entry makes the arrays
     * unequal.
     */
    private boolean isAppEqual(JSONArray jsonarray1, JSONArray jsonarray2) {
        try {
            for (int j = 0; j < Math.max(jsonarray1.length(), jsonarray2.length()); j++) {
                JSONObject json1 = (JSONObject) jsonarray1.get(j);
                JSONObject json2 = (JSONObject) jsonarray2.get(j);
                // Example: an item with isShow "0" on both sides is skipped even if its titles
                // differ; "0" against "1" falls through and fails the isShow comparison below.
                if ("0".equals(json1.optString("isShow")) && "0".equals(json2.optString("isShow"))) {
                    continue;
                }
                // All nine fields must match. optString turns a missing key into an empty string,
                // so two items that both lack a key still compare equal on it.
                if (!(AndroidUtil.isStringEqual(json1.optString("appUniqueId"), json2.optString("appUniqueId")) &&
                        AndroidUtil.isStringEqual(json1.optString("appID"), json2.optString("appID")) &&
                        AndroidUtil.isStringEqual(json1.optString("version"), json2.optString("version")) &&
                        AndroidUtil.isStringEqual(json1.optString("chTitle"), json2.optString("chTitle")) &&
                        AndroidUtil.isStringEqual(json1.optString("enTitle"), json2.optString("enTitle")) &&
                        AndroidUtil.isStringEqual(json1.optString("normanImage"), json2.optString("normanImage")) &&
                        AndroidUtil.isStringEqual(json1.optString("selectedImage"), json2.optString("selectedImage")) &&
                        AndroidUtil.isStringEqual(json1.optString("sortNum"), json2.optString("sortNum")) &&
                        AndroidUtil.isStringEqual(json1.optString("isShow"), json2.optString("isShow")))) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            // Also reached when either array is null, as optJSONArray returns for a missing
            // "navBarList".
            return false;
        }
    }


    @Override
    public void closeButtonNavBar() {
    }

    @Override
    public void showButtonNavBar(String type) {
    }

    final void viewNavBar(TabSetting setting, boolean refresh) {
        // A missing setting toasts a tip, sends the user to LoadActivity with the login form shown
        // in a cleared task, and finishes this screen.
        if (setting == null) {
            Toast.makeText(MainActivity.this, SpeechApp.getInstance().getString(R.string.reset_server_tip), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(MainActivity.this, LoadActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("showLogin", true);
            startActivity(intent);
            finish();
            return;
        }

        // A server-supplied default wins and is saved as the local default; otherwise the saved
        // local default is used.
        if (setting.getServerDef() != null) {
            showNav(setting.getServerDef(), setting);
            NavBarUtile.setLocalDefaultIndex(setting.getServerDef());
        } else {
            showNav(NavBarUtile.getLocalDefaultIndex(), setting);
        }
        GuideUtil.showCommonAppGuide(this);
    }

    protected void dealConfigChange(Configuration newConfig, boolean init) {
    }

    protected void dealByTabSetting(TabSetting setting) {
        FrameLayout listFragment = findViewById(R.id.list_fragment);
        // With more than one bar button, the bottom nav is shown and the loading view and fragment
        // container get bottom padding equal to bottom_nav_bar_hight. With one button or none, the
        // nav is hidden and that padding is 0.
        if (setting.getBarButtons().size() > 1) {
            mFullScreenLoadingLL.setPadding(mFullScreenLoadingLL.getPaddingLeft(), mFullScreenLoadingLL.getPaddingTop(),
                    mFullScreenLoadingLL.getPaddingRight(), (int) getResources().getDimension(R.dimen.bottom_nav_bar_hight));
            listFragment.setPadding(listFragment.getPaddingLeft(), listFragment.getPaddingTop(),
                    listFragment.getPaddingRight(), (int) getResources().getDimension(R.dimen.bottom_nav_bar_hight));
            findViewById(R.id.rl_main_nav).setVisibility(View.VISIBLE);
        } else {
            mFullScreenLoadingLL.setPadding(mFullScreenLoadingLL.getPaddingLeft(), mFullScreenLoadingLL.getPaddingTop(),
                    mFullScreenLoadingLL.getPaddingRight(), 0);
            listFragment.setPadding(listFragment.getPaddingLeft(), listFragment.getPaddingTop(),
                    listFragment.getPaddingRight(), 0);
            findViewById(R.id.rl_main_nav).setVisibility(View.GONE);
        }
    }

    private void showNav(String itemIndex, TabSetting setting) {
        dealByTabSetting(setting);
        listTabBar = setting.getBarButtons();
        // The message tab is the first one whose appId is "55". If none has it, messageId is -1.
        messageId = -1;
        for (int i = 0; i < listTabBar.size(); i++) {
            final BarInfo info = listTabBar.get(i);
            if (info.getAppId().equals("55")) {
                messageId = i;
                break;
            }
        }

        // TabHelper is cleared and refilled from this setting, so every call rebuilds all tab data
        // instead of patching it.
        tabHelper.clearAllData();
        tabHelper.setTypeface(setting.getTtfPath());
        tabHelper.setTabSetting(setting);


        // A null or empty index falls back to "52" whichever way the V_6_1_SP2 check goes.
        if (itemIndex == null || itemIndex.equals("")) {
            if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
                itemIndex = "52";
            } else {
                itemIndex = "52";
            }
        }
        deftSelect = -1;
        // A tab matches on appId or appKey, and the loop does not stop early, so the last match
        // wins. Example: itemIndex "52" matching tabs 1 and 3 gives deftSelect 3.
        for (int i = 0; i < listTabBar.size(); i++) {
            final BarInfo info = listTabBar.get(i);
            tabHelper.addFragmentInfo(info);
            if (itemIndex.equals(info.getAppId()) || itemIndex.equals(info.getAppKey())) {
                deftSelect = i;
            }
        }
        // No tab matched: an empty list returns here before the tabs are rebuilt, a single tab is
        // taken as is, and otherwise a tab is searched for by a version-dependent appId.
        if (deftSelect == -1) {
            if (listTabBar.size() == 0) return;
            if (listTabBar.size() == 1) {
                deftSelect = 0;
            } else {
                // 默认显示，需要匹配appcode
                for (int i = 0; i < listTabBar.size(); i++) {
                    // As above, when several tabs carry the sought appId, the last one is kept.
                    if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
                        if (listTabBar.get(i).getAppId().equals("55")) {
                            deftSelect = i;
                        }
                    } else {
                        if (listTabBar.get(i).getAppId().equals("58")) {
                            deftSelect = i;
                        }
                    }
                }
            }
            // Tabs with appId "-20000" cannot be the default, so the scan moves forward
            // cyclically. Example: with four tabs, deftSelect 3 of "-20000" and tab 0 ordinary,
            // i=0 checks (0+3)%4=3 and skips it, then i=1 checks 0 and picks it. A deftSelect of
            // -1 starts the scan at 0.
            if (deftSelect == -1 || "-20000".equals(setting.getBarButtons().get(deftSelect).getAppId())) {
                int def = deftSelect;
                if (deftSelect == -1) {
                    def = 0;
                }
                for (int i = 0; i < setting.getBarButtons().size(); i++) {
                    int index = (i + def) % setting.getBarButtons().size();
                    if (!"-20000".equals(setting.getBarButtons().get(index).getAppId())) {
                        deftSelect = index;
                        break;
                    }
                }
                // Reached only when the scan began from -1 and every tab is "-20000".
                if (deftSelect == -1) {
                    deftSelect = 0;
                }
            }
            deftSelect = getDefByDownload(deftSelect);
        }

        // Tabs are rebuilt from listTabBar; each tab's tag is its BarInfo, which disIntent,
        // setBadge and the listener below read.
        mTabLayout.removeAllTabs();
        for (int i = 0; i < listTabBar.size(); i++) {
            BarInfo info = listTabBar.get(i);
            TabLayout.Tab tab = new TabLayout.Tab(mTabLayout);
            tab.setTag(info);
            tab.setPosition(i);

            if (TabHelper.isPadLayout(this)) {
                if (info.getAppId().equals("56") || info.getAppId().equals("commonapp") || info.getAppId().equals("59")) {
                    tab.setSelectAnyWay(true);
                }
            }

            tab.setCustomView(tabHelper.getTabView(i));

            mTabLayout.addTab(tab);
        }

        TabLayout.OnTabSelectedListener selectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Tabs without a custom view are ignored.
                if (tab == null || tab.getCustomView() == null) {
                    return;
                }
                // While an update downloads, any tab other than deftSelect is reverted at once
                // with a toast, before the intercept hook runs.
                if (CMPCheckUpdate.isDownloading() && tab.getPosition() != deftSelect) {
                    mTabLayout.setSelectedTabPosition(deftSelect);
                    tabHelper.setItemIcon(deftSelect, true);
                    Toast.makeText(getOriginalContext(), R.string.app_string_updating_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // interceptTabSwitch decides whether the switch goes ahead; the default never
                // intercepts. An intercepted switch returns the bar to lastSelect.
                interceptTabSwitch(new InterceptCallBack() {
                    @Override
                    public void onIntercepted() {
                        mTabLayout.setSelectedTabPosition(lastSelect);
                        tabHelper.setItemIcon(lastSelect, true);
                    }

                    @Override
                    public void onUnIntercepted() {
                        // "-20000" tabs are never kept selected: the bar returns to lastSelect and
                        // a PopKJDialog opens instead.
                        if ("-20000".equals(((BarInfo) tab.getTag()).getAppId())) {
                            mTabLayout.setSelectedTabPosition(lastSelect);
                            tabHelper.setItemIcon(lastSelect, true);
                            new PopKJDialog(MainActivity.this).show();
                            return;
                        }

                        tabHelper.setTabSelected(tab);
                        Fragment fg = tabHelper.getTopItem(tab.getPosition());
                        if (fg instanceof FragmentWeb) {
                            ((FragmentWeb) fg).handleStatusBar();
                            // A FragmentTabBar reloads only on its first selection after showNav;
                            // listing it in shouldNotReloadList stops further reloads until
                            // showNav clears the list.
                            if (fg instanceof FragmentTabBar && !shouldNotReloadList.contains(fg)) {
                                FragmentTabBar fragmentTabBar = ((FragmentTabBar) fg);
                                fragmentTabBar.reload();
                                shouldNotReloadList.add(fragmentTabBar);
                            }
                        } else if (fg instanceof ContactFragment) {
                            // 切换回通讯录 需要 重新刷新
                            View contactView = fg.getView();
                            if (contactView != null) {
                                contactView.requestLayout();
                                ((ContactFragment) fg).refresh();
                            }
                            CMPStatusBarUtiles.setStatusBarTextStyle(getWindow(), true);
                        } else if (fg instanceof FragmentMsg) {
                            ((FragmentMsg) fg).refreshPageData();
                            CMPStatusBarUtiles.setStatusBarTextStyle(getWindow(), true);
                        }
                        M3OrientationControl.handlerTabBar(tabHelper.getItemBarInfo(tab.getPosition()), MainActivity.this);
                        // lastSelect changes only on an accepted switch, so every revert above
                        // returns to the last accepted tab; it starts at 0.
                        lastSelect = tab.getPosition();

                        notifyTabSelectChange(tab.getPosition());
                    }
                });

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab == null) {
                    return;
                }
                // Unselecting a "-20000" tab leaves TabHelper untouched, since such a tab never
                // became selected there.
                if ("-20000".equals(((BarInfo) tab.getTag()).getAppId())) {
                    return;
                }
                tabHelper.setTabUnSelected(tab.getPosition());
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
                // Reselection acts only on pad layouts whose configuration orientation is
                // ORIENTATION_PORTRAIT or the value 9. It then passes through the intercept hook
                // before TabHelper handles it and dealConfigChange runs with init true.
                if (TabHelper.isPadLayout(getBaseContext())) {
                    if (!(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || getResources().getConfiguration().orientation == 9)) {
                        return;
                    }
                    interceptTabSwitch(new InterceptCallBack() {
                        @Override
                        public void onIntercepted() {
                        }

                        @Override
                        public void onUnIntercepted() {
                            tabHelper.onTabReselected(tab);
                            dealConfigChange(getResources().getConfiguration(), true);
                        }
                    });
                }
            }
        };

        // Earlier listeners are removed first, so repeated showNav calls do not stack them and
        // handle one selection several times.
        mTabLayout.clearOnTabSelectedListeners();
        mTabLayout.addOnTabSelectedListener(selectedListener);


        // The default index passes through getDefByDownload again before it is selected, with the
        // listener above already installed.
        deftSelect = getDefByDownload(deftSelect);
        mTabLayout.getTabAt(deftSelect).select();


        // After the default tab is shown, only its fragment (if it is a FragmentTabBar) counts as
        // loaded, so every other FragmentTabBar reloads on its first visit.
        shouldNotReloadList.clear();
        if (tabHelper.curList instanceof FragmentTabBar) {
            shouldNotReloadList.add(((FragmentTabBar) tabHelper.curList));
        }

        afterShowNav();
        ConversationInfoDao.getInstance().setConversationBadgeByRealm();
    }

    /**
     * Default hook that always lets the switch proceed; subclasses can override it to call
     * onIntercepted instead.
     */
    protected void interceptTabSwitch(InterceptCallBack tabSwitchInterceptCallBack) {
        tabSwitchInterceptCallBack.onUnIntercepted();
    }

    /**
     * Called after every accepted tab switch; empty here, for subclasses.
     */
    protected void notifyTabSelectChange(int tabSelected) {

    }

    @Override
    public void setBadge(String appId, boolean isshow) {
        // Every tab whose BarInfo appId equals appId gets its main_tab_tv_dot shown or hidden;
        // tabs without a BarInfo tag are skipped.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            BarInfo info = tabHelper.getItemBarInfo(i);
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            Object obj = tab.getTag();
            if (obj instanceof BarInfo) {
                BarInfo barInfo = (BarInfo) obj;
                String appID = barInfo.getAppId();
                if (appId.equals(appID)) {
                    // 显示角标或者取消角标
                    if (isshow) {
                        tab.getCustomView().findViewById(R.id.main_tab_tv_dot).setVisibility(View.VISIBLE);
                    } else {
                        tab.getCustomView().findViewById(R.id.main_tab_tv_dot).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void setDefaultIndex(String index) {
        // The new default is saved locally only after the server accepts it; on failure the error
        // message is toasted and the local value stays as it was.
        NavBarUtile.updateDefApp(index, new CMPResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                NavBarUtile.setLocalDefaultIndex(index);
            }

            @Override
            public void onError(CMPErrorCode e) {
                AndroidUtil.toastShort(e.getMessage());
            }
        });
    }

    @Override
    public void hideRobortButton() {
        // Hiding also notifies the dismiss listener saved by showRobortButton, if there is one.
        super.hideRobortButton();
        findViewById(R.id.img_Robort).setVisibility(View.GONE);
        if (xiaoziDismissListener != null) {
            xiaoziDismissListener.notifyDismiss();
        }
    }

    /**
     * Set when the ordered wrapper tells the robot button to show; hideRobortButton calls its
     * notifyDismiss.
     */
    OrderedDialogWrapper.OnDismissListener xiaoziDismissListener = null;

    @Override
    public void showRobortButton() {
        super.showRobortButton();
        final MainActivity activity = this;
        OrderedDialogWrapper wrapper = new OrderedDialogWrapper(0, false, true);
        // The button is queued as an ordered dialog whose show judge lets it appear only when no
        // update is downloading and loginOk is set. The show command makes it visible on the UI
        // thread and keeps the dismiss listener.
        wrapper.setActivity_2(this)
                .setOnShowCommandListener_2(dismissListener -> activity.runOnUiThread(() -> {
                    activity.findViewById(R.id.img_Robort).setVisibility(View.VISIBLE);
                    xiaoziDismissListener = dismissListener;
                }))
                .setShowJudge_2(() -> !CMPCheckUpdate.isDownloading() && loginOk.get())
                .show();
    }

    @Override
    public void loadStartPic() {

    }


    @Override
    public void addMask(String color) {
        if (tvMainNavMark != null) {
            // color is a hex string without the leading '#', so "80000000" becomes "#80000000"; a
            // malformed value makes Color.parseColor throw IllegalArgumentException.
            tvMainNavMark.setBackgroundColor(Color.parseColor("#" + color));
            tvMainNavMark.setVisibility(View.VISIBLE);
            // The empty click listener makes the overlay take taps, so the nav bar beneath does
            // not receive them.
            tvMainNavMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 拦截navbar点击
                }
            });
            // Long-pressing the overlay runs CopyOffDB.copyDB; returning false leaves the long
            // click unconsumed.
            tvMainNavMark.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    CopyOffDB.copyDB(MainActivity.this);

                    return false;
                }
            });
        }
    }

    @Override
    public void removeMask() {
        if (tvMainNavMark != null) {
            tvMainNavMark.setVisibility(View.GONE);
        }
    }


    /**
     * Outcome of interceptTabSwitch. The default implementation calls onUnIntercepted at once;
     * onIntercepted makes the tab bar revert to lastSelect.
     */
    public interface InterceptCallBack {
        void onIntercepted();

        void onUnIntercepted();
    }

    @Override
    protected boolean isFontSetEnable() {
        return true;
    }

    /**
     * Time of the back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    protected long firstTime = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returned result refreshes the contacts tab when it is the current fragment, whatever
        // the request.
        if (tabHelper.curList != null && tabHelper.curList instanceof ContactFragment) {
            ((ContactFragment) tabHelper.curList).refresh();
        }

        // Result code 1018 carries a "SCAN_RESULT" string that is passed to addGroupByShareCode;
        // only a failure is reported, as a toast.
        if (resultCode == 1018) {
            String text = data.getStringExtra("SCAN_RESULT");
            RongyunManager.getInstance().addGroupByShareCode(this, text, new CMPResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean object) {
                }

                @Override
                public void onError(CMPErrorCode errorCode) {
                    Toast.makeText(MainActivity.this, errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume clears Rong notifications, keeps the soft keyboard hidden through the window
        // input mode, and refreshes smart messages.
        RongyunManager.getInstance().clearAllNotifications(this);
        hideKeyboard();
        XiaoZhiUtil.autoRefreshSmartMsg();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On each pause the launcher badge is set to the unread conversation count.
        ConversationInfoDao instance = ConversationInfoDao.getInstance();
        int unCount = instance.getUnCount();
        ShortcutBadgerUtils.setBadgerCount(SpeechApp.getInstance(), unCount);
        //关闭当前首页小致
        SmartMessageManager.getInstance().onPause();

    }

    @Override
    public void onDestroy() {
        // Releases what onCreate set up: both receivers, the update and network listeners, and the
        // message refresh manager if the delayed block had created it.
        super.onDestroy();

        if (msgDataManager != null) {
            msgDataManager.onDestroy();
        }
        SmartMessageManager.getInstance().onDestory();
        if (showNavBroadReciever != null) {
            unregisterReceiver(showNavBroadReciever);
        }
        if (netStatusReceiver != null) {
            unregisterReceiver(netStatusReceiver);
        }
        hasMain = false;

        CMPCheckUpdate.removeCMPUpdateListener(updateListener);
        M3AppOnlineStatusObserver.removeOnM3AppOnlineStatusChangeListener(netStatusListener);
        CMPAppGlideModule.persistence();
    }

    @Override
    public void finish() {
        // Other screens are closed in two passes. First come the activities tracked by
        // CusActivityManager, with any exception ignored; then, after super.finish(), every
        // activity on the app stack that is not a MainActivity.
        try {
            CusActivityManager.getInstance().finishAllActivity();
        } catch (Exception e) {

        }

        super.finish();
        // 关闭除首页外的所有页面
        List<Activity> stack = BaseApplication.getInstance().getActivityStack();
        for (Activity act : stack) {
            if (!(act instanceof MainActivity)) {
                act.finish();
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // ADJUST_RESIZE is combined in, so the window still resizes when the keyboard does open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void showSessionInvalidAlert(CMPDialogEntity cmpAlertEntity) {
        // Session-expiry alerts reach the base class only while showInvalidDialog is true;
        // setShowInvalidDialog switches them on or off.
        if (showInvalidDialog) {
            super.showSessionInvalidAlert(cmpAlertEntity);
        }
    }

    public void setShowInvalidDialog(boolean showInvalidDialog) {
        this.showInvalidDialog = showInvalidDialog;
    }

    /**
     * Read once in onCreate; a layout returned by a subclass must still provide every view this
     * class looks up by id.
     */
    protected int getContentViewId() {
        return R.layout.activity_main_webview;
    }

}

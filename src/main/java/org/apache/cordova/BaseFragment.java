/*
 * Hosts a Cordova web view inside a fragment. It parses the Cordova configuration once into shared
 * static preferences and builds the web view lazily through WebViewReady. It then forwards
 * lifecycle, visibility, activity-result, permission, configuration and menu events to the view
 * and its plugins. Callers reach the view through loadUrl or getWebViewId, which both wait on
 * WebViewReady and then call init, so init has to tolerate repeated calls. Load errors reported by
 * plugins come back through onMessage and end either in an error page or in a dialog that can
 * finish the host activity. The host activity comes from an optional soft reference before falling
 * back to getActivity().
 */
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.common.utils.LogUtils;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends LifecycleFragment {
    public static String TAG = "CordovaActivity";

    /**
     * Created in onCreate and used by the activity-result, permission and visibility handlers
     * without a null check, so those handlers assume onCreate has already run.
     */
    protected CordovaInterfaceImpl cordovaInterface;
    /**
     * Static, so one parsed set of preferences is shared by every instance in the process;
     * loadConfig and makeWebView fill it only while it is null.
     */
    protected static CordovaPreferences preferences;
    /**
     * Null until init succeeds and again after onDestroy; most handlers check it before forwarding
     * anything.
     */
    public CordovaWebView appView;

    /**
     * Both are copied from the shared Config.parser on each loadConfig, so every instance sees the
     * same launch URL and plugin list.
     */
    protected String launchUrl;
    protected ArrayList<PluginEntry> pluginEntries;

    private static int ACTIVITY_STARTING = 0;
    private static int ACTIVITY_RUNNING = 1;
    private static int ACTIVITY_EXITING = 2;

    /**
     * Keep application running while backgrounded
     */
    protected boolean keepRunning = true;

    /**
     * Activity to use instead of getActivity() when one has been set
     */
    private SoftReference<Activity> softActivity;

    /**
     * Set to true by WebViewReady once it has run init for this fragment, and cleared in
     * onDestroy; while it is true, WebViewReady runs new callbacks without building anything.
     */
    private boolean isWebViewReady;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.i(TAG, "Apache Cordova native platform version 5.1.1 is starting");
        LOG.d(TAG, "BaseFragment.onCreate()");

        // Loaded first, so preferences and plugin entries are in place before the base class and
        // the Cordova interface are set up.
        loadConfig();
        super.onCreate(savedInstanceState);

        cordovaInterface = makeCordovaInterface();
        // State saved by the Cordova interface is restored only when the fragment is being
        // recreated.
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Hands out the web view's id once it is ready: the id is the creation time in milliseconds
     * that init stored as the view tag, as a string, so a tag of 42L gives "42". If no engine
     * could be built, appView stays null and the callback is never called.
     */
    public void getWebViewId(final WebViewReady.IdCallBack callBack){
        WebViewReady.listenOnUiThread(this,new WebViewReady.CallBack() {
            @Override
            public void onReady() {
                init();
                if (appView == null) {
                    return;
                }
                callBack.onReady(appView.getView().getTag().toString());
            }
        });
    }

    // 初始化WebView相关
    public synchronized void init(){
        // Returning early when a view exists means the repeated calls from WebViewReady and from
        // its callbacks build only one view; the method is synchronized, so two threads cannot
        // both pass this check.
        if (appView != null) {
            return;
        }
        appView = makeWebView();
        // makeWebView gives null when no engine could be created; the fragment then has no view,
        // and later callers see appView as null.
        if(appView == null){
            return;
        }
        // Layout and the doAfterCreateViews hook run before appView.init, so subclasses work on
        // the view before it is initialised with the plugin entries.
        createViews();
        doAfterCreateViews();

        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        // The creation time in milliseconds becomes the id that getWebViewId reports.
        appView.getView().setTag(System.currentTimeMillis());
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        // Lower-casing with a fixed English locale means "Media" or "MEDIA" also select the music
        // stream whatever the device locale; a missing preference gives "" and leaves the volume
        // stream unchanged.
        String volumePref = preferences.getString("DefaultVolumeStream", "").toLowerCase(Locale.ENGLISH);
        if ("media".equals(volumePref)) {
            getTActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Parses only while the shared preferences are null and publishes the parser in Config.parser;
     * the launch URL and plugin entries are then copied from that parser on every call.
     */
    protected void loadConfig() {
        /// 防止重复解析
        if(preferences == null){
            ConfigXmlParser parser = new ConfigXmlParser();
            parser.parse(getContext());
            preferences = parser.getPreferences();
            Config.parser = parser;
        }
        launchUrl = Config.parser.getLaunchUrl();
        pluginEntries = Config.parser.getPluginEntries();
    }

    /**
     * Makes the view fill its parent, applies BackgroundColor only when that preference exists,
     * with white as the fallback value, and requests focus from touch.
     */
    protected void createViews() {
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Get WebView specific preferences
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.WHITE);
            appView.getView().setBackgroundColor(backgroundColor);
        }

        appView.getView().requestFocusFromTouch();
    }

    /**
     * Reloads configuration if the shared preferences are missing, then wraps the engine in a
     * CordovaWebViewImpl, or returns null when no engine was made.
     */
    protected CordovaWebView makeWebView() {
        if(preferences == null){
            LogUtils.e("error","preferences is null ==============================="+getTActivity());
            loadConfig();
        }
        CordovaWebViewEngine engine = makeWebViewEngine();
        return engine != null ? new CordovaWebViewImpl(engine) : null;
    }

    protected CordovaWebViewEngine makeWebViewEngine() {
        return makeWebViewEngine(false);
    }
    /**
     * First tries to create the engine with the fragment's context and the given flag. If that
     * throws, it reflectively calls Chromium's ApplicationStatus.onStateChange with the host
     * activity and the value 1, then retries with the two-argument createEngine and the activity.
     * Returns null if the retry also fails, and makeWebView passes that on as a missing view.
     */
    protected CordovaWebViewEngine makeWebViewEngine(boolean usePreEngine) {
        LogUtils.d("error","makeWebViewEngine~~~~~~~~~~~~~");
        try {
            return CordovaWebViewImpl.createEngine(getContext(), preferences,false, usePreEngine);
        } catch (Exception e) {
            try {
                Class clazz = Class.forName("org.chromium.base.ApplicationStatus");
                Method notifyApplicationStateChange = clazz.getDeclaredMethod("onStateChange",Activity.class,int.class);
                if(null != notifyApplicationStateChange) {
                    notifyApplicationStateChange.setAccessible(true);
                    notifyApplicationStateChange.invoke(null,getTActivity(),1);
                }
                return CordovaWebViewImpl.createEngine(getTActivity(), preferences);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Uses the activity given to setActivity while the soft reference still holds it; once the
     * garbage collector clears it, or if none was set, falls back to getActivity(), which can be
     * null when the fragment is detached.
     */
    private Activity getTActivity() {
        return softActivity != null && softActivity.get() != null ? softActivity.get() : getActivity();
    }

    /**
     * The anonymous interface routes every plugin message to this fragment's onMessage, which is
     * how onReceivedError reports reach the fragment.
     */
    protected CordovaInterfaceImpl makeCordovaInterface() {
        return new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                return BaseFragment.this.onMessage(id, data);
            }
        };
    }

    /**
     * A null argument is ignored and keeps any activity set earlier; the reference is soft, so
     * getTActivity can stop seeing it when memory runs low.
     */
    public void setActivity(@Nullable Activity activity) {
        if(activity == null){
            return;
        }
        this.softActivity = new SoftReference<>(activity);
    }

    /**
     * Load the specified URL in the Cordova webview.
     *
     * @param url The url to load.
     */
    public void loadUrl(final String url) {

        //创建webview
        WebViewReady.listenOnUiThread(this, new WebViewReady.CallBack() {
            @Override
            public void onReady() {
                // Runs on the UI thread once WebViewReady fires: init builds the view if needed,
                // and KeepRunning is read again on each load, defaulting to true. If no view could
                // be built, the URL is dropped.
                init();
                keepRunning = preferences.getBoolean("KeepRunning", true);
                if (appView == null) {
                    return;
                }
                appView.loadUrlIntoView(url, true);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.d(TAG, "Started the activity.");

        // Lifecycle calls that arrive before init or after onDestroy have no view to forward to.
        if (appView == null) {
            return;
        }
        appView.handleStart();
    }

    @Override
    public void handleUserVisibleHint(boolean visible){
        super.handleUserVisibleHint(visible);
        // Visibility changes, not onResume or onPause, drive the view's resume and pause here.
        // When the fragment is hidden, the pause flag is true if keepRunning is set or a plugin is
        // still waiting for an activity result.
        if(visible){
            if(appView != null){
                appView.handleResume(this.keepRunning);
            }
            LogUtils.d("BaseFragment", "visible");
        }else{
            if(appView != null){
                appView.handlePause(this.keepRunning || cordovaInterface.activityResultCallback != null);
            }
            LogUtils.d("BaseFragment", "inVisible");

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LOG.d(TAG, "Stopped the activity.");

        if (appView == null) {
            return;
        }
        appView.handleStop();
    }

    @Override
    public void onDestroy() {
        LOG.d(TAG, "CordovaActivity.onDestroy()");
        super.onDestroy();

        if (appView != null) {
            appView.handleDestroy();
        }
        // Clearing the view and the ready flag makes a later WebViewReady listen go through init
        // again and build a fresh view.
        appView = null;
        isWebViewReady = false;

    }

    @Override
    @SuppressLint("NewApi")
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Capture requestCode here so that it is captured in the setActivityResultCallback() case.
        cordovaInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     * allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param intent      An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LOG.d(TAG, "Incoming Result. Request code = " + requestCode);
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded to the Cordova interface after the base class has seen the result.
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Report an error to the host application. These errors are unrecoverable (i.e. the main resource
     * is unavailable). The errorCode parameter corresponds to one of the ERROR_* constants.
     *
     * @param errorCode   The error code corresponding to an ERROR_* value.
     * @param description A String describing the error.
     * @param failingUrl  The url that failed to load.
     */
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        final BaseFragment me = this;

        // If errorUrl specified, then load it
        final String errorUrl;
        // The error page is used only when errorUrl is set, the failing URL is not the error page
        // itself (so a failing error page is not reloaded over and over), and a view exists. The
        // device language is appended: errorUrl "error.html" with an English locale loads
        // "error.html?lang=en".
        if ((errorUrl = preferences.getString("errorUrl", null)) != null && (!failingUrl.equals(errorUrl) && (appView != null))) {
            // Load URL on UI thread
            getTActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Locale locale = Locale.getDefault();
                    me.appView.showWebPage(errorUrl+"?lang="+locale.getLanguage(), false, true, null);
                }
            });
        }
        // If not, then display error dialog
        else {
            // Every code except ERROR_HOST_LOOKUP sets exit; for a host lookup failure the posted
            // runnable does nothing, so no dialog appears and the view stays visible.
            final boolean exit = !(errorCode == WebViewClient.ERROR_HOST_LOOKUP);
            me.getTActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (exit) {
                        // The view is hidden before the dialog appears, and the dialog's button
                        // finishes the activity.
                        me.appView.getView().setVisibility(View.GONE);
                        me.displayError("Application Error", description + " (" + failingUrl + ")", "OK", exit);
                    }
                }
            });
        }
    }

    /**
     * Shows a dialog on the UI thread that cannot be cancelled; its button dismisses it and, when
     * exit is true, finishes the host activity. If building or showing the dialog throws, the
     * activity is finished whatever exit says.
     */
    public void displayError(final String title, final String message, final String button, final boolean exit) {
        final BaseFragment me = this;
        getTActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(me.getTActivity());
                    dlg.setMessage(message);
                    dlg.setTitle(title);
                    dlg.setCancelable(false);
                    dlg.setPositiveButton(button,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The activity is looked up again at click time because it may be
                                // gone by the time the button is pressed.
                                if (exit && BaseFragment.this.getTActivity() != null) {
                                    BaseFragment.this.getTActivity().finish();
                                }
                            }
                        });
                    dlg.create();
                    dlg.show();
                } catch (Exception e) {
                    if (BaseFragment.this.getTActivity() != null) {
                        BaseFragment.this.getTActivity().finish();
                    }
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Menu events are only posted to the plugins; when there is no view, no plugin hears of
        // them.
        if (appView != null) {
            appView.getPluginManager().postMessage("onCreateOptionsMenu", menu);
        }
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (appView != null) {
            appView.getPluginManager().postMessage("onPrepareOptionsMenu", menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (appView != null) {
            appView.getPluginManager().postMessage("onOptionsItemSelected", item);
        }

        // Always reports the item as handled, so it is consumed here whether or not a plugin acted
        // on it.
        return true;
    }

    /**
     * Called by the system when the device configuration changes while your activity is running.
     *
     * @param newConfig The new device configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (appView == null) {
            return;
        }
        // Only the plugins are told of the change; the view itself gets no call here.
        PluginManager pm = appView.getPluginManager();
        if (pm != null) {
            pm.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Called by the system when the user grants permissions
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        try
        {
            // A JSONException from the interface is logged and swallowed, so this callback never
            // throws it.
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
        catch (JSONException e)
        {
            LOG.d(TAG, "JSONException: Parameters fed into the method are not valid");
            e.printStackTrace();
        }

    }

    /**
     * Called when a message is sent to plugin.
     *
     * @param id   The message id
     * @param data The message data
     * @return Object or null
     */
    public Object onMessage(String id, Object data) {
        // Only "onReceivedError" is handled. Its data must be a JSONObject with errorCode,
        // description and url; a missing key throws JSONException, which is printed, and the error
        // is dropped. Every id, handled or not, returns null.
        if ("onReceivedError".equals(id)) {
            JSONObject d = (JSONObject) data;
            try {
                this.onReceivedError(d.getInt("errorCode"), d.getString("description"), d.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public CordovaWebView getAppView() {
        return appView;
    }

    /**
     * Called by WebViewReady after it has run init; onDestroy sets it back to false.
     */
    public void setWebViewReady(boolean b) {
        this.isWebViewReady = b;
    }
    public boolean isWebViewReady() {
        return isWebViewReady;
    }

    @Override
    @Nullable
    public View getFakeStatus() {
        return null;
    }

    /**
     * Hook for subclasses, called from init after createViews and before the view is initialised
     * with plugins; empty here.
     */
    protected void doAfterCreateViews() {
    }
}

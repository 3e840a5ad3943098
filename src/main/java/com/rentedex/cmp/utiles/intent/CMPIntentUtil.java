/*
 * Static helpers that start the app's screens: the login restart, recreation of the main screen, a
 * smart popup, and web pages. Web launches branch on the server version. When
 * versionCompare(V_7_1) holds, the "url" extra is wrapped in a StackPageInfo and sent down the
 * stack web view path; otherwise WebViewActivity opens directly. Both paths refuse to launch while
 * an app update is downloading. They share the lastStart/lastStartContext pair to drop repeated
 * launches from the same context within a short window.
 */
package com.rentedex.cmp.utiles.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.entity.StackPageInfo;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.ui.LoadActivity;
import com.rentedex.cmp.ui.SelectPersonActivity;
import com.rentedex.cmp.ui.StackWebViewActivity;
import com.rentedex.cmp.ui.WebViewActivity;
import com.rentedex.cmp.ui.adapter.TabHelper;
import com.rentedex.cmp.ui.main.MainActivity;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.ui.main.conversation.MessagePopActivity;
import com.rentedex.cmp.ui.main.utile.MainActivityUtile;
import com.rentedex.uc.utils.CMPLog;

import java.lang.ref.SoftReference;

public class CMPIntentUtil {

	public static void toLoginActivity(Activity activity) {
		toLoginActivity(activity,false,false);
	}

	/**
	 * showLoginFlag is inverted into the "showLogin" extra, so true stores false. The XiaoZhi
	 * wake-up stop and logout clearing run even when the activity is no longer active, and any
	 * exception from starting LoadActivity is caught and ignored.
	 */
	public static void toLoginActivity(Activity activity,boolean clearUserInfo,boolean showLoginFlag) {
		if(clearUserInfo) {
			CMPUserInfoManager.clearUserInfo();
		}
		XiaoZhiUtil.stopWeakUp(activity);
		XiaoZhiUtil.logOutClear();
		try {
			if(AndroidUtil.isActive(activity)) {
				Intent i = new Intent(activity, LoadActivity.class);
				// CLEAR_TASK together with NEW_TASK empties the current task, so LoadActivity
				// becomes its only activity and back cannot return to earlier screens.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK  | Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("toLogin", true);
				if (showLoginFlag){
					i.putExtra("showLogin", false);
				}else {
					i.putExtra("showLogin", true);
				}
				activity.startActivity(i);
			}
		} catch (Exception e) { }
	}

	public static void reCreateMainActivity(Activity activity) {
		Intent intent = new Intent();
		// Chooses the tablet or phone main activity and restarts it as the only activity of a
		// cleared task.
		if (TabHelper.isPadLayout(activity)) {
			intent.setClass(activity, PadMainActivity.class);
		} else {
			intent.setClass(activity, MainActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK  | Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}



	/**接收后台返回过来的参数给辅助功能传进去*/
	public static void toMessagePopActivity(Activity activity,Object obj){
		// Does nothing unless both arguments are non-null and the popup flag in MainActivityUtile
		// is set. The object is passed as its toString() text.
		if (obj!=null&&activity!=null&&MainActivityUtile.showSmartPOP){
			Intent intent = new Intent();
			intent.setClass(activity,MessagePopActivity.class);
			intent.putExtra("intelligent_message",obj.toString());
			activity.startActivity(intent);
		}
	}

	private static long lastStart;// 防止快速点击
	/**
	 * Context of the last accepted launch, held softly so the Activity can still be garbage
	 * collected. Together with lastStart it forms the debounce key shared by every web view
	 * launcher here.
	 */
	private static SoftReference<Context> lastStartContext;

	public static void startWebViewActivity(Context context, Intent intent) {
		startWebViewActivity(context, null, intent);
	}


	public static void startWebViewActivity(Context context, Fragment fragment, Intent intent) {
		if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1)) {
			StackPageInfo pageInfo = new StackPageInfo(intent.getStringExtra("url"), "", null, true, true, false);
			intent.putExtra("pageInfo", pageInfo);
			startStackWebView(context, fragment, intent);
		} else {
			if (CMPCheckUpdate.isDownloading()) {
				Toast.makeText(context, R.string.app_string_updating_hint, Toast.LENGTH_SHORT).show();
				return;
			}
			// A launch is accepted when the context differs from the last one (including after it
			// was collected) or 1500 ms have passed. For example, the same Activity calling at t=0
			// and t=1200 ms starts only once, while a third call at t=1600 ms starts again.
			// Dropped calls give no feedback.
			if (lastStartContext == null || lastStartContext.get() != context ||
					System.currentTimeMillis() - lastStart >= 1500) {
				lastStart = System.currentTimeMillis();
				lastStartContext = new SoftReference<>(context);
				intent.setClass(context, WebViewActivity.class);
				context.startActivity(intent);
			}
		}
	}


	public static void startWebViewActivityForResult(Activity context, Intent intent, int requestCode) {
		startWebViewActivityForResult(context, null, intent, requestCode);
	}

	public static void startWebViewActivityForResult(Activity context, Fragment fragment, Intent intent, int requestCode) {
		if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1)) {
			StackPageInfo pageInfo = new StackPageInfo(intent.getStringExtra("url"), "", null, true, true, false);
			intent.putExtra("pageInfo", pageInfo);
			startStackWebView(context, fragment, intent, requestCode);
		} else {
			if (CMPCheckUpdate.isDownloading()) {
				Toast.makeText(context, R.string.app_string_updating_hint, Toast.LENGTH_SHORT).show();
				return;
			}
			if (lastStartContext == null || lastStartContext.get() != context ||
					System.currentTimeMillis() - lastStart >= 1500) {
				lastStart = System.currentTimeMillis();
				lastStartContext = new SoftReference<>(context);
				intent.setClass(context, WebViewActivity.class);
				// When a fragment is given, the result goes to the fragment's onActivityResult;
				// otherwise it goes to the Activity.
				if (null != fragment) {
					fragment.startActivityForResult(intent, requestCode);
				} else {
					context.startActivityForResult(intent, requestCode);
				}
			}
		}
	}


	//使用具有返回栈的webview显示页面
	public static void startStackWebView(Context context, Intent intent) {
		startStackWebView(context, null, intent);
	}

	public static void startStackWebView(Context context, Fragment fragment, Intent intent) {
		startStackWebView(context, fragment, intent, null);
	}

	//使用具有返回栈的webview显示页面
	private static void startStackWebView(Context context, Fragment fragment, Intent intent, Integer requestCode) {
		if (context == null) {
			return;
		}
		if (CMPCheckUpdate.isDownloading()) {
			Toast.makeText(context, R.string.app_string_updating_hint, Toast.LENGTH_SHORT).show();
			return;
		}

		// The debounce window is 500 ms on the tablet main activity and 1000 ms everywhere else.
		if (lastStartContext == null || lastStartContext.get() != context || System.currentTimeMillis() - lastStart >= (context instanceof PadMainActivity ? 500 : 1000)) {
			lastStart = System.currentTimeMillis();
			lastStartContext = new SoftReference<>(context);

			// On the tablet main activity, the page loads into its own stack pane on the UI thread
			// unless the intent has isPush or thirdParty set to true. The clearDetailPad extra,
			// false by default, is passed along.
			if (context instanceof PadMainActivity &&
					//当接收到第三方规则带过来的url的时候，不直接打开详情页，而是改为打开一个新的页面
					(!intent.hasExtra("isPush") || !intent.getBooleanExtra("isPush", false)) &&
					(!intent.hasExtra("thirdParty") || !intent.getBooleanExtra("thirdParty", false))) {
				//直接本地调用webView来显示就可以
				((PadMainActivity) context).runOnUiThread(() -> ((PadMainActivity) context)
						.loadStackPage(intent, intent.getBooleanExtra("clearDetailPad", false)));
			} else {
				//最多10个stackwebview界面，如果超出10个，直接走内部跳转
				if (StackWebViewActivity.activityStack.size() < 10) {
					// Before a new stack web view opens over an existing one, the existing one's
					// non-stack page is cleared.
					if (context instanceof StackWebViewActivity) {
						((StackWebViewActivity) context).clearNonStackPage();
					}
					intent.setClass(context, StackWebViewActivity.class);
					// With a fragment but no requestCode, a plain startActivity is used. From an
					// Activity, a missing requestCode becomes 4096, so a result is still
					// delivered. A non-Activity context needs NEW_TASK to start at all.
					if (null != fragment) {
						if (null != requestCode) {
							fragment.startActivityForResult(intent, requestCode);
						} else {
							fragment.startActivity(intent);
						}
					} else if (context instanceof Activity) {
						((Activity) context).startActivityForResult(intent, null != requestCode ? requestCode : 4096);
					} else {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				} else {
					// At the limit, a stack web view loads the page in place. Any other context
					// logs an error and still starts one more StackWebViewActivity, ignoring the
					// requestCode.
					if (context instanceof StackWebViewActivity) {
						((StackWebViewActivity) context).loadInside(intent);
					} else {
						CMPLog.e("startStackWebView 超过webview数量，但当前webview不是StackWebView!");
						intent.setClass(context, StackWebViewActivity.class);
						if (null != fragment) {
							fragment.startActivity(intent);
						} else if (context instanceof Activity) {
							((Activity) context).startActivityForResult(intent, 4096);
						} else {
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				}
			}
		}

	}

	public static void startSelectPersonWebView(Context context, Intent intent) {
		// The selector always uses this fixed URL and overwrites any "url" and "pageInfo" extras
		// the caller set.
		String url = "http://cmp/v/page/cmp-common-page.html?ctrl=selectOrg4Webview";
		StackPageInfo pageInfo = new StackPageInfo(url, "", "", true, true, false);
		intent.putExtra("url", url);
		intent.putExtra("pageInfo", pageInfo);
		if (context instanceof StackWebViewActivity) {
			((StackWebViewActivity) context).clearNonStackPage();
		}
		intent.setClass(context, SelectPersonActivity.class);
		// Follows the same start rule as the stack path: an Activity starts it for result with
		// code 4096, and other contexts need NEW_TASK. There is no debounce or update check here.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 4096);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}

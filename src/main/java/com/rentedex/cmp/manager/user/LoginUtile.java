/*
 * Runs a multi-step login as a chain of Handler messages. Each step ends by posting the next
 * step's code to LoginHandler, which calls the matching method on its looper. Phone login first
 * asks a cloud directory for the user's sites and tries their addresses in loopList before the
 * real request in loginT. Account login goes straight to loginT. After the server answers,
 * saveLoginResult stores the user and session, and then config load, app data init, cookie sync
 * and H5 data sync run in that order. An update check runs alongside, and the requestOk map,
 * guarded by requestOkLock, lets the second of the update check and the H5 sync to succeed post
 * the success message.
 */
package com.rentedex.cmp.manager.user;

import Decoder.BASE64Encoder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.DeviceUtils;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.ResourcesUtile;
import com.rentedex.cmp.common.utils.RsaUtil;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.lib_http.entity.SessionInfo;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.HandlerCommonErrorUtile;
import com.rentedex.cmp.lib_http.utile.HeaderUtile;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.lib_offlinecontact.service.OffContactService;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.AssociatedAccountManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.ServerMemberEntity;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.ServerUserConfig;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.ServerUserEntity;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.object.ServerInfoRealmObject;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.LanguageUtil;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.m3_base.utils.SpeechRobotUtil;
import com.rentedex.cmp.manager.AppConfingManager;
import com.rentedex.cmp.manager.app.ServerAppInfoManager;
import com.rentedex.cmp.manager.bg.CMPBackgroundRequestsManager;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.ui.adapter.TabHelper;
import com.rentedex.cmp.ui.main.conversation.utile.ConversationRealmUtile;
import com.rentedex.cmp.ui.main.utile.NavBarUtile;
import com.rentedex.cmp.ui.serversite.PartJobManager;
import com.rentedex.cmp.ui.serversite.ServerSiteCheckUtil;
import com.rentedex.push.CmpPushManager;
import com.rentedex.rongyun.utile.RongUtile;
import com.rentedex.uc.AppContext;
import com.rentedex.uc.utils.CMPLog;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ICordovaCookieManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登入流程控制，每个步骤对应一个消息序号，按序号依次处理
 */
public class LoginUtile {
	/**
	 * Message codes handled by LoginHandler. Error and Success end the flow and reach
	 * cmpResultCallback. The small positive codes are intermediate steps. Any other code that
	 * reaches the handler is reported as a logic-command error.
	 */
	private static final int C_LoginAction_Error = -1000;//登入失败
	private static final int C_LoginAction_Success = 1000;//登入成功
	private static final int C_LoginAction_LoadAppConfig = 2; // 登录完成后马上加载配置文件
	private static final int C_LoginAction_InitAppData = 3; // 初始化数据
	private static final int C_LoginAction_SysDataToCookie = 4; // 将登入产生的session同步到cookie中
	private static final int C_LoginAction_SysDataToH5 = 5; // 将信息同步进H5页面
	private static final int C_LoginAction_CheckAPPUpload = 6;// 检查下载并安装app更新包
	private static final int C_LoginAction_TrueLogin = 8; // 真正请求登入

	/**
	 * Supplies the context for error strings and the cookie manager for session sync, and is
	 * passed to the config load. rePlaceWebView swaps it, so later steps use the newest instance.
	 */
	private CordovaWebView cordovaWebView;
	/**
	 * Held softly so this helper does not keep the activity alive. get() can return null once the
	 * activity is gone, which only finishActivity checks.
	 */
	private final SoftReference<Activity> activity;
	/**
	 * Receives the final outcome. login, doAfterLogin and loadAppConfigFromService(callback) each
	 * overwrite it, so only the latest caller is notified.
	 */
	private CMPResultCallback<Boolean> cmpResultCallback;    // 登入结果返回
	//  本地缓存了以下登入输入的信息
	private boolean isPhoneLogin;
	/**
	 * Holds the plain value after login() decodes it. loginT then overwrites it with the encoded
	 * form that is sent to the server.
	 */
	private String account;
	private String passWord;
	/**
	 * Trust code; it is added to the request only when non-empty, together with a fixed
	 * trustdo_type.
	 */
	private String mAccToken = "";
	private String verify;
	/**
	 * JSON of third-party login parameters. When present, its name, password and ticket replace
	 * the typed values, and the whole string is also sent as loginParams.
	 */
	private String threeLoginPar;
	private String ticket;

	/**
	 * Session captured at construction time; sysCookieManager compares it with the current session
	 * to tell whether login produced a new one.
	 */
	private final SessionInfo beginSession;
	/**
	 * Makes each check-then-put on requestOk atomic, because the update-check callbacks and the
	 * H5-sync callbacks can race.
	 */
	private final Object requestOkLock = new Object();
	/**
	 * Uses the keys "login" (H5 sync result) and "checkUpdate" (update-check result). An absent
	 * key means that branch has not finished yet. loginT clears the map at the start of each
	 * request.
	 */
	private final ConcurrentHashMap<String, Boolean> requestOk = new ConcurrentHashMap<>();
	/**
	 * Created with the no-argument Handler constructor, so it binds to the looper of the thread
	 * that builds LoginUtile, and every step runs on that thread.
	 */
	private LoginHandler mHandler;
	// 登入结果
	private boolean loginOk;
	/**
	 * Listeners waiting for the first success. The Success case notifies them and then sets
	 * loginOk, after which addLoginOkListener calls new listeners at once instead of storing them.
	 */
	private CopyOnWriteArrayList<LoginOkListener> loginOkListeners = new CopyOnWriteArrayList<>();

	/**
	 * Set to true when a new cloud lookup starts, so a loopList chain from an earlier lookup stops
	 * at its next step. The arrival of the new list sets it back to false.
	 */
	private AtomicBoolean stopLooping = new AtomicBoolean();
	/**
	 * Cloud id of a saved cloud site whose phone number matches the account; when set, directory
	 * entries with another cropid are skipped.
	 */
	private String savedCloudId;
	/**
	 * Remembered because the TrueLogin message carries no arguments, and the handler passes this
	 * value to loginT.
	 */
	private boolean reLogin;

	/** 是否重新绑定cookie了 **/
	public boolean resetedSession = true;


	/**
	 * The session is read here, before any login step can replace it, so beginSession reflects the
	 * state from before this login.
	 */
	public LoginUtile(Activity activity, CordovaWebView cordovaWebView) {
		this.activity = new SoftReference<>(activity);
		this.cordovaWebView = cordovaWebView;
		this.mHandler = new LoginHandler(this);
		this.beginSession = CookieManager.getSession();
	}

	public interface LoginOkListener {
		void onLoginOk();
	}

	public void finishActivity() {
		if (activity.get() != null) activity.get().finish();
	}

	/**
	 * 替换为最新的cordovaWebView
	 *
	 * @param cordovaWebView
	 */
	public void rePlaceWebView(CordovaWebView cordovaWebView) {
		this.cordovaWebView = cordovaWebView;
	}


	/**
	 * Lets a caller subscribe to success without missing it: if login already succeeded, the
	 * listener runs immediately on the caller's thread.
	 */
	public void addLoginOkListener(LoginOkListener listener) {
		if (loginOk) {
			listener.onLoginOk();
		} else {
			loginOkListeners.add(listener);
		}
	}

	public void removeLoginOkListener(LoginOkListener listener) {
		loginOkListeners.remove(listener);
	}

	/**
	 * 走手机号登录 ，会先调服务器获取地址，然后使用服务器登录
	 *
	 * @param isPhoneLogin
	 * @param account              账号/手机号
	 * @param passWord             密码
	 * @param accToken             信任码
	 * @param threeLoginPar        真正发给后台请求的参数
	 * @param cmpResultCallback
	 */
	public void login(boolean isReLogin, boolean isPhoneLogin, boolean forceSearch, String account,
	                  String passWord, String accToken, String verify, String threeLoginPar, CMPResultCallback<Boolean> cmpResultCallback) {
		// Clears associated-account, part-job and cached error state left by an earlier attempt
		// before the new parameters are stored.
		AssociatedAccountManager.reset();
		PartJobManager.reset();
		HandlerCommonErrorUtile.clearCachedErrorInfo();
		this.cmpResultCallback = cmpResultCallback;
		this.isPhoneLogin = isPhoneLogin;
		// Callers may pass either an encoded or a plain account. If decoding throws, the raw value
		// is kept unchanged, and the same fallback applies to the password below.
		try {
			this.account = AndroidDesUtil.decode(account);
		} catch (Exception e) {
			this.account = account;
		}
		try {
			this.passWord = AndroidDesUtil.decode(passWord);
		} catch (Exception e) {
			this.passWord = passWord;
		}
		this.mAccToken = accToken;
		this.verify = verify;
		this.threeLoginPar = threeLoginPar;
		this.reLogin = isReLogin;
		// Phone login must first resolve which server the number belongs to; getServer either
		// reuses the current server or queries the cloud directory.
		if (isPhoneLogin) { // 走手机号登录
			getServer(forceSearch, isReLogin);
		} else {
			loginT(isReLogin);
		}
	}

	/**
	 * 真正调用登录接口
	 */
	private void loginT(boolean isReLogin) {
		CMPUserInfoManager.setIsOffLineLogin(false);
		final String tAccount;
		final String tPassword;
		// Third-party parameters override the typed credentials and supply the ticket. A parse
		// failure only prints the error, so the earlier values stay in use.
		if (!TextUtils.isEmpty(threeLoginPar)) {
			try {
				JSONObject json = new JSONObject(threeLoginPar);
				account = json.optString("name");
				passWord = json.optString("password");
				ticket = json.optString("ticket");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Encoding failure aborts before any request: the error goes through the handler and the
		// flow stops here.
		try {
			account = AndroidDesUtil.encode(account);
			passWord = AndroidDesUtil.encode(passWord);
		} catch (Exception e) {
			sendErrorMessage(new CMPErrorCode(-1, "拼接登录参数错误", e.toString()));
			e.printStackTrace();
			CMPLog.e("拼接登录参数错误");
			return;
		}

		tAccount = account;
		tPassword = passWord;

		String redirectTo = threeLoginPar;

		final ServerInfo serverInfo = ServerInfoManager.getServerInfo();
		// Without a selected server there is no URL to post to, so the attempt ends with an error
		// message.
		if (serverInfo == null) {
			sendErrorMessage(new CMPErrorCode(-1,
					cordovaWebView.getContext().getString(R.string.login_error_server_null),
					cordovaWebView.getContext().getString(R.string.login_error_server_null))); // 集团为空，不允许请求
			return;
		}
		String url = serverInfo.getServerurl();
		final String loginUrl = url + "/api/verification/login";
		JSONObject jsonObject = new JSONObject();
		try {
			// The account goes under login_mobliephone for phone login and under name otherwise.
			// The verification code is added only when non-empty.
			if (isPhoneLogin) {
				jsonObject.put("login_mobliephone", account);
			} else {
				jsonObject.put("name", account);
			}
			if(!StringUtils.isEmpty(verify)) {
				jsonObject.put("login.VerifyCode",verify);
			}
			jsonObject.put("password", passWord);
			jsonObject.put("client", TabHelper.isPadLayout(activity.get()) ? "androidpad" : "androidphone");
			jsonObject.put("deviceCode", DeviceUtils.getUuid(AppContext.getInstance()));
			jsonObject.put("timezone", DeviceUtils.getTimeZoneID());
			jsonObject.put("ticket", ticket);
			jsonObject.put("loginParams", redirectTo);
			if (!StringUtils.isEmpty(this.mAccToken)) { //信任码
				jsonObject.put("accToken", this.mAccToken);
				jsonObject.put("trustdo_type","mokey_m3");
			}
			// Encrypts the device UUID and the current millisecond time with the embedded RSA
			// public key, then Base64-encodes each result for the deviceID and sendTime fields.
			byte[] encryptedDeviceId = RsaUtil.encryptByPublicKey(DeviceUtils.getUuid(AppContext.getInstance()).getBytes(),
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQChDzcjw/rWgFwnxunbKp7/4e8w\n/UmXx2jk6qEEn69t6N2R1i/LmcyDT1xr/T2AHGOiXNQ5V8W4iCaaeNawi7aJaRht\nVx1uOH/2U378fscEESEG8XDqll0GCfB1/TjKI2aitVSzXOtRs8kYgGU78f7VmDNg\nXIlk3gdhnzh+uoEQywIDAQAB");
			byte[] encryptedSendTime = RsaUtil.encryptByPublicKey((System.currentTimeMillis() + "").getBytes(),
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQChDzcjw/rWgFwnxunbKp7/4e8w\n/UmXx2jk6qEEn69t6N2R1i/LmcyDT1xr/T2AHGOiXNQ5V8W4iCaaeNawi7aJaRht\nVx1uOH/2U378fscEESEG8XDqll0GCfB1/TjKI2aitVSzXOtRs8kYgGU78f7VmDNg\nXIlk3gdhnzh+uoEQywIDAQAB");
			BASE64Encoder base64Encoder = new BASE64Encoder();
			jsonObject.put("deviceID", base64Encoder.encode(encryptedDeviceId));
			jsonObject.put("sendTime", base64Encoder.encode(encryptedSendTime));

		} catch (Exception e) {
			e.printStackTrace();
			CMPLog.e("拼接登录参数错误");
		}

		final String loginParamsString = jsonObject.toString();
		// The session is cleared only for a fresh login without a verification code. A relogin, or
		// a retry that carries a code, keeps the current session.
		if (!isReLogin && StringUtils.isEmpty(this.verify)) {
			CookieManager.setSession(null); // 登录前将session置空
		}
		// 请求开始，清空登录标识
		requestOk.clear();
		// A fresh login cancels pending requests and starts the update check in parallel. A
		// relogin marks the update as done, so the H5 sync alone decides success.
		if (!isReLogin) {
			OkHttpRequestUtil.cancelRequest();
			sendMessage(C_LoginAction_CheckAPPUpload); //检查更新
		} else {
			requestOk.put("checkUpdate", true);
		}
		LanguageUtil.attachBaseContext(activity.get());

		// Posts the JSON with a 30-second timeout. onSuccess saves the result and moves to the
		// config step, and onError turns the server's error JSON into an error message.
		OkHttpRequestUtil.postAsync(loginUrl, loginParamsString, 30 * 1000L, "application/json", null, new CMPStringHttpResponseHandler() {
			@Override
			public void onSuccess(String s) {
				try {
					UserInfo userInfo = new UserInfo();
					userInfo.setLoginResult(s);
					// For phone login, the phone number is stored as given, and the login name is
					// taken from data.currentMember.loginName in the response and encoded. If that
					// path is missing, the login name stays unset.
					if (isPhoneLogin) {
						userInfo.setPhoneNumber(tAccount);
						// 将服务器返回的登录名编码后保存
						try {
							JSONObject json = new JSONObject(s);
							userInfo.setLoginName(AndroidDesUtil.encode(json.optJSONObject("data").optJSONObject("currentMember").optString("loginName")));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						userInfo.setLoginName(tAccount);
					}
					userInfo.setServerID(serverInfo.getServerID());
					userInfo.setLoginUrl(loginUrl);
					userInfo.setLastLoginTime(System.currentTimeMillis() + "");
					userInfo.setUserPassword(tPassword);
					// Caches the response headers so that sysCookieManager can later copy them
					// into the web view's cookies together with the session.
					if (getResponseHeaders() != null) {
						HeaderUtile.setCacheMapHander(getResponseHeaders().toMultimap()); // 暂存请求返回的head
					}
					// Stores the user and creates the new session. Any exception here ends the
					// flow with a "登录失败" error, and the next step is not posted.
					saveLoginResult(s, userInfo, true);
				} catch (Exception e) {
					sendErrorMessage(new CMPErrorCode(-1, "登录失败", e.toString()));
					e.printStackTrace();
					return;
				}

				sendMessage(C_LoginAction_LoadAppConfig);
			}

			@Override
			public void onError(JSONObject errorJson) {
				String msg = "";
				if (errorJson != null && errorJson.has("message")) {
					msg = errorJson.optString("message") + "";
				}
				int code = -1;
				if (errorJson != null && errorJson.has("code")) {
					code = errorJson.optInt("code");
				}
				String detail = errorJson != null && errorJson.has("data") ? errorJson.optString("data") : msg;
				sendErrorMessage(new CMPErrorCode(code, msg, detail));
			}
		});
	}

	/**
	 * 登录走完后要执行一些操作
	 *
	 * @param cmpResultCallback
	 */
	public void doAfterLogin(CMPResultCallback<Boolean> cmpResultCallback) {
		//手动登录后不需要检查更新
		requestOk.put("checkUpdate", true);
		this.cmpResultCallback = cmpResultCallback;
		HandlerCommonErrorUtile.clearCachedErrorInfo();
		loadAppConfigFromService(cordovaWebView, true); // 加载配置信息
	}

	/**
	 * 检查app更新
	 */
	private void checkAPPUpload() {
		CMPCheckUpdate.check(new CMPCheckUpdate.DownloadListener() {
			@Override
			public void isDownloadStart() {
			}

			@Override
			public void isDownloadFinish(boolean isError) {
				// If the H5 sync already succeeded ("login" is true), this branch finishes second
				// and posts success. Either way it records the update as done so that a later H5
				// sync can post success.
				synchronized (requestOkLock) {
					if (requestOk.containsKey("login") && requestOk.get("login")) {
						sendMessage(C_LoginAction_Success);
					}
					requestOk.put("checkUpdate", true);
				}
			}

			@Override
			public void isDownloadError(int statusCode) {
				// Reports the download failure unless the H5 sync has already failed and reported
				// its own error. It then records checkUpdate as false, which makes a later H5
				// success report an update error instead of success.
				synchronized (requestOkLock) {
					if (!requestOk.containsKey("login") || requestOk.get("login")) {
						sendErrorMessage(new CMPErrorCode(statusCode, ResourcesUtile.getStringByResourcesId(R.string.common_service_error), "下载应用包错误" + statusCode));
					}
					//下载失败认为没检查更新
					requestOk.put("checkUpdate", false);
				}
			}
		});
	}

	/**
	 * 加载配置信息
	 *
	 * @param cmpResultCallback
	 */
	public void loadAppConfigFromService(CMPResultCallback<Boolean> cmpResultCallback) {
		// Entry point for a config-only run: the update check is treated as done, so the H5 sync
		// decides the final result.
		requestOk.put("checkUpdate", true);// 忽略更新判断
		this.cmpResultCallback = cmpResultCallback;
		loadAppConfigFromService(cordovaWebView);
	}

	/**
	 * 一些h5配置信息加载
	 */
	public void loadAppConfigFromService(CordovaWebView cordovaWebView) {
		loadAppConfigFromService(cordovaWebView, false);
	}

	/**
	 * Passes callbackNull straight to AppConfingManager. On success, the next step is posted 200
	 * ms later from the UI thread; any error ends the flow.
	 */
	public void loadAppConfigFromService(CordovaWebView cordovaWebView, boolean callbackNull) {
		AppConfingManager.initAPPConfigFromService(cordovaWebView, callbackNull, new CMPResultCallback() {
			@Override
			public void onSuccess(Object data) {
				AndroidUtil.delayThenRunOnUiThread(200L, () -> sendMessage(C_LoginAction_InitAppData));
			}

			@Override
			public void onError(CMPErrorCode error) {
				CMPLog.e("error" + error.toString());
				sendErrorMessage(error);
			}
		});
	}

	/**
	 * 初始化app数据
	 */
	private void initAppDate() {
		/** 需要每次登录都清空 **/
		ConversationRealmUtile.clearConversationRealmConfiguration();
		ServerAppInfoManager.initAppInfo();
		sendMessage(C_LoginAction_SysDataToCookie);
	}

	/**
	 * 将session中保存的信息同步到webView的cookie中
	 */
	public void sysCookieManager(CordovaWebView cordovaWebView) {

		// Skips the sync when the web view already has a cookie for the server base URL and the
		// session is either null or unchanged since construction; resetedSession then records that
		// no rebinding took place.
		SessionInfo sessionInfo = CookieManager.getSession();
		// webView中已有cookie且session未更新时，跳过cookie同步
		if (cordovaWebView.getCookieManager() != null &&
				cordovaWebView.getCookieManager().getCookie(ServerInfoManager.getServerInfo().getBaseUrl()) != null &&
				(sessionInfo == null || (beginSession != null && beginSession.equals(sessionInfo)))
				) {
			resetedSession = false;
			sendMessage(C_LoginAction_SysDataToH5);
		} else {
			//这一步是等待session到cookie
			AndroidUtil.intervalUntilSuccessOnMain(300L, true, new AndroidUtil.JudgeCallback() {
				int count = 0;

				@Override
				public boolean onJudge() {
					SessionInfo sessionInfo = CookieManager.getSession();
					if (sessionInfo == null) {
						if (count > 10) {
							cmpResultCallback.onError(new CMPErrorCode(123, "未知原因导致session为空，请重新登录", ""));
							return true;
						}
						count++;
						return false;
					}
					ICordovaCookieManager cookieManager = cordovaWebView.getCookieManager();
					if (cookieManager == null) {
						return false;
					}
					// Writes the session and the cached login response headers into the web view's
					// cookies before the H5 step is posted.
					SetWebViewCookieUtil.setCookieToWebView(cookieManager, sessionInfo, HeaderUtile.getCacheMapHander());
					sendMessage(C_LoginAction_SysDataToH5);
					return true;
				}
			});
		}

	}

	/**
	 * 加载HTML的缓存 2.保存缓存数据
	 */
	public void sysDateToH5() {
		String time = System.currentTimeMillis() + "";
		ServerAppInfoManager.sysHtmlDataBase(new CMPResultCallback<String>() {
			@Override
			public void onSuccess(String obj) {
				synchronized (requestOkLock) {
					if (requestOk.containsKey("checkUpdate")) {
						if (requestOk.get("checkUpdate")) {
							sendMessage(C_LoginAction_Success);
						} else { //更新该应用包下载失败
							// The update branch finished with a download failure, so login cannot
							// complete and an update error is reported instead of success.
							sendErrorMessage(new CMPErrorCode(0, ResourcesUtile.getStringByResourcesId(R.string.update_param_error), "下载应用包错误"));
						}
					}
					requestOk.put("login", true);
				}

			}

			@Override
			public void onError(CMPErrorCode errorInfo) {
				synchronized (requestOkLock) {
					// Sends the error unless the update branch has already failed, since that
					// failure was reported there. It then records "login" as false so the update
					// branch does not report a second error.
					if (!requestOk.containsKey("checkUpdate") || requestOk.get("checkUpdate")) {//未检查更新 或 更新成功
						sendErrorMessage(errorInfo);
					}
					requestOk.put("login", false);
				}
			}
		}, time);
	}

	/**
	 * Posting rather than calling directly makes each step run later on the handler's looper,
	 * after the current callback has returned.
	 */
	final void sendMessage(int what) {
		if (null != mHandler) {
			mHandler.sendEmptyMessage(what);
		} else {
			if (null != cmpResultCallback) {
				cmpResultCallback.onError(new CMPErrorCode(C_LoginAction_Success, "mHandler 为空", "mHandler 为空"));
			}
		}
	}

	/**
	 * Carries the CMPErrorCode in obj; the Error case casts it back and hands it to
	 * cmpResultCallback.
	 */
	final void sendErrorMessage(CMPErrorCode msg) {
		if (null != mHandler) {
			Message message = new Message();
			message.obj = msg;
			message.what = C_LoginAction_Error;
			mHandler.sendMessage(message);
		} else {
			if (null != cmpResultCallback) {
				cmpResultCallback.onError(new CMPErrorCode(C_LoginAction_Success, "mHandler 为空", "mHandler 为空"));
			}
		}
	}

	/**
	 * 登录后初始化一些后台配置
	 */
	public static void initBgRequest(Context context) {
		// 通知离线语音app已登录
		SpeechRobotUtil.sendLoginInSpeechRobotBroadcast(context);
		if (!CMPUserInfoManager.isOffLineLogin()) {//离线登入的话就不用走以下逻辑了。
			try {
				Intent offlineIntent = new Intent(context, OffContactService.class);
				context.startService(offlineIntent);
			} catch (Exception e) {
			}
			CMPBackgroundRequestsManager.requestCustomStartPage(context);
			CMPBackgroundRequestsManager.requestLoginBGPage(context);
			CmpPushManager.getRemotePushConfig(context, new CmpPushManager.RongCallback() {
				@Override
				public void setDoNotDisturb() {
					RongUtile.setDoNotDisturb();
				}

				@Override
				public void setNotiQuietHours(String startTime, String endTime) {
					RongUtile.setNotiQuietHours(startTime, endTime);
				}
			});
			LocalDataUtile.saveDataForKey("isInit", "true", true, false);
		}
	}

	/**
	 * <li>【添加】请求设备绑定接口</li>
	 * 【网络请求---post】  <br/>
	 * 地址:/api/bind/apply  <br/>
	 *
	 * @param isPhoneLogin       是否是手机号登录
	 * @param account            用户输入的账号（未加密）
	 * @param cmpResultCallback
	 */
	public static void requestDeviceBind(boolean isPhoneLogin, String account, CMPResultCallback<Boolean> cmpResultCallback) {
		// With no explicit server, the overload below builds the bind URL from the current M3
		// path.
		requestDeviceBind(isPhoneLogin, account, null,cmpResultCallback);
	}
	/**
	 * <li>【添加】请求设备绑定接口</li>
	 * 【网络请求---post】  <br/>
	 * 地址:/api/bind/apply  <br/>
	 *
	 * @param isPhoneLogin       是否是手机号登录
	 * @param account            用户输入的账号（未加密）
	 * @param serverInfo 	  指定服务器
	 * @param cmpResultCallback
	 */
	public static void requestDeviceBind(boolean isPhoneLogin, String account, ServerInfo serverInfo, CMPResultCallback<Boolean> cmpResultCallback) {
		// The account is encoded before it is sent. If encoding fails, the callback gets an error
		// and no request is made.
		String encode;
		try {
			encode = AndroidDesUtil.encode(account);
		} catch (Exception e) {
			if (null != cmpResultCallback) {
				cmpResultCallback.onError(new CMPErrorCode(-1, "拼接登录参数错误", e.toString()));
			}
			e.printStackTrace();
			CMPLog.e("拼接登录参数错误");
			return;
		}
        String url;
        if(serverInfo == null){
            url =  M3UrlUtile.getRequestM3Path("/api/bind/apply");
        }else{
            url = serverInfo.getServerurl()+ "/api/bind/apply";
        }
		JSONObject jsonObject = new JSONObject();
		try {
			if (isPhoneLogin) {
				jsonObject.put("login_mobliephone", encode);
			} else {
				jsonObject.put("loginName", encode);
			}
			jsonObject.put("clientName", Build.BRAND);
			jsonObject.put("longClientName", Build.BRAND + " " + Build.MODEL);
			jsonObject.put("clientNum", DeviceUtils.getUuid(AppContext.getInstance()));
			// The client type is androidpad or android when versionCompare against V_7_1_SP1
			// returns true, and androidphone otherwise.
			jsonObject.put("clientType", ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1) ?
					(DeviceUtils.isPad(BaseApplication.getInstance()) ? "androidpad" : "android") : "androidphone");
		} catch (JSONException e) {
			e.printStackTrace();
			CMPLog.e("拼接登录参数错误");
		}
		// Success needs a non-empty body with a non-null data object. If data has a resultMessage
		// and successFlag is false, that message becomes the error. Otherwise the resultMessage is
		// shown as a toast and the result is success, including when resultMessage is absent.
		OkHttpRequestUtil.postAsync(url, jsonObject.toString(), new CMPStringHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				if (cmpResultCallback == null) return;
				if(TextUtils.isEmpty(response)){
					cmpResultCallback.onError(new CMPErrorCode(-1
							, SpeechApp.getInstance().getResources().getString(R.string.login_bindtip3)
							, "申请设备绑定失败（返回信息为空）"));
					return;
				}
				try {
					JSONObject jo = new JSONObject(response);
					if (jo.isNull("data")) {
						cmpResultCallback.onError(new CMPErrorCode(-1
								, SpeechApp.getInstance().getResources().getString(R.string.login_bindtip3)
								, "申请设备绑定失败（返回信息为空）"));
						return;
					}
					jo = jo.getJSONObject("data");
					if(jo.has("resultMessage") && !jo.optBoolean("successFlag")){
						cmpResultCallback.onError(new CMPErrorCode(-1, jo.optString("resultMessage"), ""));
					}else{
						Toast.makeText(BaseApplication.getInstance(), jo.optString("resultMessage"), Toast.LENGTH_SHORT).show();
						cmpResultCallback.onSuccess(true);
					}
				} catch (Exception e) {
					cmpResultCallback.onError(new CMPErrorCode(-1
							, SpeechApp.getInstance().getResources().getString(R.string.login_bindtip3)
							, "申请设备绑定失败（返回信息为空）"));
				}
			}

			@Override
			public void onError(JSONObject errorJson) {
				String msg = "";
				if (errorJson != null && errorJson.has("message")) {
					msg = errorJson.optString("message") + "";
				}
				int code = -1;
				if (errorJson != null && errorJson.has("code")) {
					code = errorJson.optInt("code");
				}
				if (cmpResultCallback != null)
					cmpResultCallback.onError(new CMPErrorCode(code, msg, msg));
			}
		});
	}

	/**
	 * 获取单位地址
	 */
	private void getServer(final boolean forceSearch, final boolean isReLogin){
		// Reuses the current server when the search is not forced and the server was saved for
		// this same phone number.
		if(!forceSearch && ServerInfoManager.getServerInfo() != null && account.equals(ServerInfoManager.getServerInfo().getPhoneNumber())){
			loginT(isReLogin);
			return;
		}
		// Marks any running loopList chain to stop and cancels in-flight requests before the new
		// directory lookup starts.
		stopLooping.set(true);
		OkHttpRequestUtil.cancelRequest();
		// Takes the cloud id of the first saved cloud site bound to this phone, so the directory
		// results below can be narrowed to that site.
		for(ServerInfo serverInfo: ServerInfoManager.getServerInfoList()){
			if(serverInfo.isFromCloud() && account.equals(serverInfo.getPhoneNumber())){
				savedCloudId = serverInfo.getCloudId();
				break;
			}
		}

		// Runs the directory request on an IO thread with a 10-second timeout; the directory
		// address can be overridden by the cmp.cloudDirectory system property.
		Observable.create((ObservableEmitter<ArrayList<CloudServerInfo>> emitter) -> {
			HashMap<String, String> params = new HashMap<>();
			params.put("mobile", account);
			String response = OkHttpRequestUtil.postSyncString(System.getProperty("cmp.cloudDirectory", "https://cloud.example/open/ip"), 10000L, GsonUtil.toJson(params));

			JSONObject data = new JSONObject(response);
			// Only codes from 1000 to 1999 count as success. Any other response is thrown as the
			// exception message so that onError can parse its code; for example, code 2001 becomes
			// the cloud_login_2001 string.
			if(!data.has("code") || data.optInt("code") < 1000 || data.optInt("code") >= 2000){
				throw new Exception(response);
			}
			ArrayList<CloudServerInfo> list = GsonUtil.fromJson(data.optJSONArray("data").toString(), new TypeToken<ArrayList<CloudServerInfo>>(){}.getType());
			ArrayList<CloudServerInfo> newList = new ArrayList<>();
			// Keeps only the entries that have an addr_m3 and, when savedCloudId is set, whose
			// cropid matches it.
			for(CloudServerInfo cloudServerInfo: list){
				if(savedCloudId != null && !cloudServerInfo.cropid.equals(savedCloudId)) {
					continue;
				}
				if(cloudServerInfo.addr_m3 != null) {
					newList.add(cloudServerInfo);
				}
			}
			emitter.onNext(newList);
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<ArrayList<CloudServerInfo>>() {
			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onNext(ArrayList<CloudServerInfo> cloudServerInfoArrayList) {
				// Clears the stop flag set in getServer and starts trying the sites from index 0.
				stopLooping.set(false);
				loopList(cloudServerInfoArrayList, 0, null);
			}

			@Override
			public void onError(Throwable e) {
				try {
					// A message of exactly "Canceled" is dropped without any callback.
					if("Canceled".equals(e.getMessage())){
						return;
					}
					// Messages that parse as JSON are mapped by code to known strings, and unknown
					// or missing codes map to the common cloud error. Non-JSON messages fall into
					// the catch below.
					JSONObject json = new JSONObject(e.getMessage());
					int errno = json.optInt("code");
					String errMsg;
					switch (errno){
						case 2001:
							errMsg = cordovaWebView.getContext().getString(R.string.cloud_login_2001);
							break;
						case 2002:
							errMsg = cordovaWebView.getContext().getString(R.string.cloud_login_2002);
							break;
						case 2003:
							errMsg = cordovaWebView.getContext().getString(R.string.cloud_login_2003);
							break;
						default:
							errMsg =  cordovaWebView.getContext().getString(R.string.cloud_login_common_error);
					}
					if(cmpResultCallback != null) {
						cmpResultCallback.onError(new CMPErrorCode(errno, errMsg, errMsg));
					}
				}
				catch (Exception e2){
					e2.printStackTrace();
					// A timeout, unknown host or connection failure becomes the
					// network-unavailable message. Any other error passes its own message, and
					// both use code 11.
					if(e instanceof SocketTimeoutException ||  e instanceof UnknownHostException || e instanceof ConnectException){
						if(cmpResultCallback != null){
							cmpResultCallback.onError(new CMPErrorCode(11, cordovaWebView.getContext().getString(R.string.network_unavailable), e.getMessage()));
						}
					}
					else if(cmpResultCallback != null){
						cmpResultCallback.onError(new CMPErrorCode(11, e.getMessage(), e.getMessage()));
					}
				}
			}

			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * Tries sites one at a time through recursion in the error callback. For example, with two
	 * sites where the first fails with -1009 and message m1 and the second with -1001 and message
	 * m2, index 2 is reached and m2 is reported. An empty list reports the common cloud error at
	 * once.
	 */
	private void loopList(final ArrayList<CloudServerInfo> cloudServerInfoArrayList, final int index, final String mLastErrorMessage) {
		if(stopLooping.get()) return;
		if(index >= cloudServerInfoArrayList.size()){
			if(cmpResultCallback != null) {
				String errMsg = mLastErrorMessage != null ? mLastErrorMessage : cordovaWebView.getContext().getString(R.string.cloud_login_common_error);
				cmpResultCallback.onError(new CMPErrorCode(-1, errMsg, errMsg));
			}
			return;
		}
		CloudServerInfo info = cloudServerInfoArrayList.get(index);
		// addr_m3 may list several comma-separated addresses, and all of them are handed to the
		// site check together.
		String[] urls = info.addr_m3.split(",");
		ServerSiteCheckUtil.verifyServerAndSaveOrGetRealm(cordovaWebView.getContext(), new ServerSiteCheckUtil.VerifyResult() {
			@Override
			public void onSuccess(ServerInfoRealmObject serverInfo) {
				// Saves the verified site as the current server, tagged with the phone and cloud
				// id, then asks the caller through onDo. Only the caller's success callback posts
				// TrueLogin; its onError is empty, so the flow stops silently there.
				ServerInfo siteInfo = serverInfo.getServerInfo();
				siteInfo.setPhoneNumber(account);
				siteInfo.setCloudId(info.cropid);
				ServerInfoManager.setServerInfo(siteInfo);
				cmpResultCallback.onDo(new CMPResultCallback<String>() {
					@Override
					public void onSuccess(String response) {
						sendMessage(C_LoginAction_TrueLogin);
					}

					@Override
					public void onError(CMPErrorCode error) {
					}
				});
			}

			@Override
			public void onError(int errorCode, String s) {
				// 这两种错误码时尝试下一个地址
				if(errorCode == -1009 || errorCode == -1001){
					loopList(cloudServerInfoArrayList, index+1, s);
				}
				else if(cmpResultCallback != null){
					cmpResultCallback.onError(new CMPErrorCode(errorCode, s, s));
				}
			}
		}, "", null, "fromCloud", urls);
	}

	/**
	 * Reuses the cached user only when its server id and user id match this login. Otherwise it
	 * looks the member up by id, or starts a new UserInfo, and resets the static tab setting. It
	 * then copies the login fields and saves the user.
	 */
	public static void saveLoginResult(String response, UserInfo userInfoParam, boolean handleSession) throws Exception {
		JSONObject jsonObject = new JSONObject(response);

		ServerUserEntity serverUserEntity = GsonUtil.fromJson(jsonObject.getJSONObject("data"), ServerUserEntity.class);
		ServerMemberEntity serverMemberEntity = serverUserEntity.getCurrentMember();
		UserInfo cacheUserInfo = CMPUserInfoManager.getUserInfo(false);
		if (cacheUserInfo == null || cacheUserInfo.getServerID() == null || cacheUserInfo.getUserID() == null ||
				!cacheUserInfo.getServerID().equals(userInfoParam.getServerID()) || !cacheUserInfo.getUserID().equals(serverMemberEntity.getId())) {
			if (serverMemberEntity != null) {
				cacheUserInfo = CMPUserInfoManager.getUserInfoByID(serverMemberEntity.getId());

			}
			NavBarUtile.staticTabSetting = null;
			if (cacheUserInfo == null) cacheUserInfo = new UserInfo();
			CMPLog.i("==========================================切换了用户=======================");
		}
		if (userInfoParam.isSetGesture()) {
			cacheUserInfo.setSetGesture(userInfoParam.isSetGesture());
		}
		cacheUserInfo.setPartJobUserInfo(null);
		cacheUserInfo.setServerID(userInfoParam.getServerID());
		cacheUserInfo.setLoginUrl(userInfoParam.getLoginUrl());
		cacheUserInfo.setLastLoginTime(userInfoParam.getLastLoginTime());
		cacheUserInfo.setLoginName(userInfoParam.getLoginName());
		cacheUserInfo.setPhoneNumber(userInfoParam.getPhoneNumber());
		cacheUserInfo.setUserPassword(userInfoParam.getUserPassword());//需要保存的值
		cacheUserInfo.setLoginResult(userInfoParam.getLoginResult());//保存服务端返回数据
		cacheUserInfo.setStatisticId(serverUserEntity.getStatisticId()); // 设置到userInfo对象中
		cacheUserInfo.setForceLogin(userInfoParam.isForceLogin());
		// The member-dependent fields, and the password and binding rules from config, are copied
		// only when the response has a current member.
		if (serverMemberEntity != null) {
			cacheUserInfo.setUserID(serverMemberEntity.getId());
			cacheUserInfo.setUserName(serverMemberEntity.getName());
			cacheUserInfo.setJessionId(serverUserEntity.getTicket());
			cacheUserInfo.setAccountID(serverMemberEntity.getAccountId());
			cacheUserInfo.setDepartmentID(serverMemberEntity.getDepartmentId());
			cacheUserInfo.setLevelID(serverMemberEntity.getLevelId());
			cacheUserInfo.setPostID(serverMemberEntity.getPostId());

			ServerUserConfig config = serverUserEntity.getConfig();
			cacheUserInfo.setPasswordStrong(config.getPasswordStrong());
			cacheUserInfo.setPasswordOvertime(config.getPasswordOvertime());
			cacheUserInfo.setPasswordChangeForce(config.isPasswordChangeForce());
			cacheUserInfo.setDevBindingForce(config.isDevBindingForce());
			cacheUserInfo.setAccShortName(serverMemberEntity.getAccShortName());
			cacheUserInfo.setCode(serverMemberEntity.getCode());
		}
		CMPUserInfoManager.setUserInfo(cacheUserInfo);

		// 将返回的ltoken等信息存入session中
		if (handleSession) {
			SessionInfo sessionInfo = new SessionInfo();
			sessionInfo.setBaseUrl("http://" + Uri.parse(userInfoParam.getLoginUrl()).getAuthority());
			sessionInfo.setToken(serverUserEntity.getLtoken());
			try {
				sessionInfo.setTokenValidTime(Long.parseLong(serverUserEntity.getLtoken_expired()));
			} catch (Exception e) {
				sessionInfo.setTokenValidTime(0L);
			}
			sessionInfo.setJsessionId(serverUserEntity.getTicket());
			CookieManager.setSession(sessionInfo);
		}
		// 上报给腾讯bug统计平台
		try {
			ServerInfo serverInfo = ServerInfoManager.getServerInfo();
			String host = "";
			if (null != serverInfo && null != serverInfo.getServerurl()) {
				host = serverInfo.getHost().replaceAll("\\.", "");
			}
			CrashReport.setUserId(host + serverMemberEntity.getName());
		} catch (Exception e) {
		}
	}

	/**
	 * Reads "setTime_keepTime", with setTime in milliseconds and keepTime in seconds, and treats
	 * the token as expired once 90% of keepTime has passed; for keepTime 3600 that is 3240 s. A
	 * missing or malformed value returns false.
	 */
	public static boolean checkTokenExpired() {
		try {
			String strs = LocalDataUtile.getDataForKey("Accessed_Timeout", false);
			String[] strings = strs.split("_");
			Long setTime = Long.valueOf(strings[0]);
			Long keepTime = Long.valueOf(strings[1]);
			return !((((System.currentTimeMillis() - setTime) < (keepTime * 0.9 * 1000.0))));
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Static and holding only a weak reference, so queued messages do not keep LoginUtile alive;
	 * once it has been collected, messages are dropped.
	 */
	private static class LoginHandler extends Handler {
		WeakReference<LoginUtile> loginUtileWR;

		public LoginHandler(LoginUtile loginUtile) {
			loginUtileWR = new WeakReference<>(loginUtile);
		}

		@Override
		public void handleMessage(Message msg) {
			final LoginUtile loginUtile = loginUtileWR.get();
			if (loginUtile == null) return;
			switch (msg.what) {
				case C_LoginAction_TrueLogin: // 真的登入
					loginUtile.loginT(loginUtile.reLogin);
					break;
				case C_LoginAction_LoadAppConfig:
					loginUtile.loadAppConfigFromService(loginUtile.cordovaWebView);
					break;
				case C_LoginAction_InitAppData:
					loginUtile.initAppDate();
					break;
				case C_LoginAction_SysDataToCookie:
					loginUtile.sysCookieManager(loginUtile.cordovaWebView);
					break;
				case C_LoginAction_SysDataToH5:
					loginUtile.sysDateToH5();
					break;
				case C_LoginAction_CheckAPPUpload:
					loginUtile.checkAPPUpload();
					break;
				case C_LoginAction_Error:
					if (null != loginUtile.cmpResultCallback) {
						loginUtile.cmpResultCallback.onError((CMPErrorCode) msg.obj);
					}
					break;
				// Order matters here: the callback runs first, then the waiting listeners, and
				// only then is loginOk set, before the UC login request is started with the top
				// activity.
				case C_LoginAction_Success:
					if (null != loginUtile.cmpResultCallback) {
						loginUtile.cmpResultCallback.onSuccess(true);
					}
					for (LoginOkListener listener : loginUtile.loginOkListeners) {
						listener.onLoginOk();
					}
					loginUtile.loginOk = true;
					CMPBackgroundRequestsManager.ucLogin(SpeechApp.getInstance().getTopActivity());
					break;
				default:
					if (null != loginUtile.cmpResultCallback) {
						loginUtile.cmpResultCallback.onError(new CMPErrorCode(-1, "逻辑命令错误", "逻辑命令错误"));
					}
					break;
			}
		}
	}

	/**
	 * Gson fills these fields from the directory's data array by name; the shown code reads only
	 * cropid and addr_m3.
	 */
	private class CloudServerInfo{
		String addr_oa;
		String crop;
		String cropid;
		String addr_m3;
		String time;
	}
}

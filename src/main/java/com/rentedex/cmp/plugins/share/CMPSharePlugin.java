/*
 * Cordova plugin that serves two JavaScript actions: a general share of a link with title, text
 * and thumbnail through the share dialog, and a share of a WeChat mini program. For the mini
 * program, the first argument is parsed with Gson, and any image or page URLs that the URL
 * intercept helper flags are rewritten. When neither thumbnail is given, the current web view is
 * captured on the UI thread and used as the image before sending. Both paths report back through
 * the CallbackContext: success on completion, an error with a message on failure, and the string
 * "canceled" on cancel.
 */
package com.rentedex.cmp.plugins.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareUtils;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;

import java.util.HashMap;

import org.apache.cordova.BaseFragment;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPSharePlugin extends CordovaPlugin {

	private static final String WXMP_ACTION = "shareWxMiniProgram";
	private static final String SHARE_ACTION = "share";


	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
		// Returning true tells Cordova the action was handled; the first argument must be a JSON
		// object, since optJSONObject(0) gives null otherwise.
		if(action.equals(SHARE_ACTION)){
			share(args.optJSONObject(0),callbackContext);
			return true;
		}else if(action.equals(WXMP_ACTION)){
			shareWxmp(args.optJSONObject(0),callbackContext);
			return true;
		}
		// Unknown actions return false, which Cordova reports to JavaScript as an invalid action.
		return  false;
	}

	/*分享小程序到微信*/
	private void shareWxmp(JSONObject optJSONObject,final CallbackContext callbackContext) {
		// Gson maps JSON keys onto WxmpParams fields by name; keys absent from the JSON leave
		// their fields null, which the thumbnail check below relies on.
		final ShareUtils.WxmpParams params = GsonUtil.fromJson(optJSONObject.toString(), ShareUtils.WxmpParams.class);

		/*需要替换的地址替换为新的加载地址*/
		try {
			if(UrlInterceptParserUtil.shouldRepalceLoadUrl(params.hdThumbImage)){
				params.hdThumbImage=UrlInterceptParserUtil.ReplaceLoadUrl(params.hdThumbImage);
			}
			if(UrlInterceptParserUtil.shouldRepalceLoadUrl(params.thumbImage)){
				params.thumbImage=UrlInterceptParserUtil.ReplaceLoadUrl(params.thumbImage);
			}
			if(UrlInterceptParserUtil.shouldRepalceLoadUrl(params.webpageUrl)){
				params.webpageUrl=UrlInterceptParserUtil.ReplaceLoadUrl(params.webpageUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With no thumbnail of either kind, a snapshot of the page becomes the shared image; the
		// fragment's web view is used when the plugin runs inside a fragment, else the activity's.
		if(params.hdThumbImage == null && params.thumbImage == null ){
			final CordovaWebView appView = cordova.getFragment() != null?((BaseFragment)cordova.getFragment()).getAppView():((CordovaActivity)cordova.getActivity()).getAppView();
			// The capture starts on the UI thread, and the share is sent from its callback only
			// once the image is ready.
			cordova.getActivity().runOnUiThread(() -> {
				appView.captureImage(image -> {
					params.image = image;
					CMPSharePlugin.this.doShareWxmp(params , callbackContext);
				});
			});
		}else{
			CMPSharePlugin.this.doShareWxmp(params , callbackContext);
		}
	}

	/*调用分享的接口*/
	private void doShareWxmp(ShareUtils.WxmpParams params ,final  CallbackContext callbackContext) {
		ShareUtils.shareToWxMicroProgram(params, new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
				callbackContext.success();
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				// When the SDK gives no message and WeChat is not installed, a localized text is
				// used instead; any other empty message is put as it is.
				String message = throwable.getMessage();
				if(StringUtils.isEmpty(message)){
					if(throwable instanceof WechatClientNotExistException){
						message = cordova.getActivity().getString(R.string.share_error_wechat_not_found);
					}
				}

				JSONObject errorObj=new JSONObject();
				try {
					errorObj.put("message",message);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				callbackContext.error(errorObj);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				// Cancel goes to the error callback as a plain string, while errors here send a
				// JSON object with a message key.
				callbackContext.error("canceled");
			}
		});
	}

	/*分享app h5*/
	private void share(JSONObject params, final CallbackContext callbackContext) {
		// optString gives an empty string for a missing key, so absent fields reach startShare as
		// "" rather than null.
		String url = params.optString("url");
		String thumbImg = params.optString("imgUrl");
		String thumbImgPath = params.optString("imgPath");
		String title = params.optString("title");
		String content = params.optString("text");
		ShareUtils.startShare(cordova.getActivity(), title, content, url, thumbImg,new PlatformActionListener(){
			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				callbackContext.success();
			}

			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				// This path passes the raw throwable message, with no WeChat-specific fallback.
				callbackContext.error(throwable.getMessage());
			}

			@Override
			public void onCancel(Platform platform, int i) {
                callbackContext.error("canceled");
			}
		});
	}
}

/*
 * Cordova bridge from page actions to face enrolment, update, lookup, verification and removal for
 * the signed-in user. Each execute call first sets the face service's group ID to the current
 * server ID and stores the latest callback and activity in shared fields. Create, update, obtain
 * and check first request camera permission, then launch the face detect activity for a result.
 * onActivityResult turns that result into the JSON reply. Remove and registered call the face
 * service directly, and its listeners answer asynchronously.
 */
package com.rentedex.cmp.plugins.face;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.aip.fl.APIService;
import com.baidu.aip.fl.FaceDetectActivity;
import com.baidu.aip.fl.exception.FaceError;
import com.baidu.aip.fl.model.FaceActionEnum;
import com.baidu.aip.fl.model.ObtainUserResult;
import com.baidu.aip.fl.model.UserInfoList;
import com.baidu.aip.fl.utils.OnResultListener;
import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.zenberix.Rationale;
import com.zenberix.RationaleListener;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.uc.utils.CMPLog;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPFaceDetectPlugin extends CordovaPlugin {
	
	/**
	 * Replaced on every execute call, so a reply arriving late goes to whichever call came last;
	 * listeners and onActivityResult all report through it.
	 */
	private CallbackContext callbackContext;
	private Context context;
	
	private static final String ACTION_CREATE ="create";
	private static final String ACTION_UPDATE = "update";
	private static final String ACTION_REMOVE ="remove";
	private static final String ACTION_OBTAIN ="obtain";
	private static final String ACTION_PERMISSION = "hasPermission";
	private static final String ACTION_CHECK = "check";
	private static final String ACTION_REGISTERED = "registered";
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		this.context = cordova.getActivity();
		// Runs before every action so direct service calls and the launched activity use the group
		// of the current server.
		APIService.getInstance().setGroupId(ServerInfoManager.getServerInfo().getServerID());
		if (action.equals(ACTION_CREATE)) {
			this.createFace(args.optJSONObject(0));
			return true;
		}else if (action.equals(ACTION_UPDATE)) {
			this.updateFace(args.optJSONObject(0));
			return true;
		}else if (action.equals(ACTION_REMOVE)) {
			this.removeFace(args.optJSONObject(0));
			return true;
		}else if (action.equals(ACTION_OBTAIN)) {
			this.obtainFaceId(args.optJSONObject(0));
			return true;
		}else if (action.equals(ACTION_CHECK)) {
			this.checkFaceById(args.optJSONObject(0));
			return true;
		}else if (action.equals(ACTION_REGISTERED)) {
			this.getRegistered();
			return true;
		}else if (action.equals(ACTION_PERMISSION)) {
			// Answers true without checking any permission; camera access is requested only when
			// an action that needs it starts.
			callbackContext.success(new JSONObject().put("success", true));
			return true;
		}
		// Returning false lets Cordova report the action as invalid.
		return false;
	}

	private void createFace(final JSONObject json){
		// Request code 100 tags this camera request, and the rationale listener resumes at once,
		// so no explanation is shown before the system prompt.
		AndPermission.with(context).permission(Manifest.permission.CAMERA).requestCode(100).rationale(new RationaleListener() { @Override public void
			showRequestPermissionRationale(int requestCode, final Rationale rationale) {
				rationale.resume();
			}
		}).callback(
				new PermissionListener() {
					@Override
					public void onSucceed(int requestCode, List<String> list) {
						// Only the code this request used may launch detection.
						if (requestCode == 100) {
							Intent intent =  new Intent(context, FaceDetectActivity.class);
							// The activity receives the action name, the current user's ID and the
							// page's options serialized as a string.
							intent.putExtra("face_action", "crate");
							intent.putExtra("uid",CMPUserInfoManager.getUserInfo().getUserID());
							intent.putExtra("json", json.toString());
							// The request code is the enum ordinal, so onActivityResult can tell
							// an obtain result from the others.
							cordova.startActivityForResult(CMPFaceDetectPlugin.this, intent, FaceActionEnum.CREATE.ordinal());
						}
					}

					@Override
					public void onFailed(int requestCode, List<String> list) {
						if(CMPFaceDetectPlugin.this.callbackContext!=null) {
							// Error 60001 tells the page that camera permission was refused.
							CMPFaceDetectPlugin.this.callbackContext.error(CMPToJsErrorEntityUtile.creatError(60001, "没有拍照权限", "权限"));
						}
					}
				}).start();

	}
	
	/**
	 * Same flow as createFace, but it asks the detect activity for an update and uses the UPDATE
	 * ordinal as the request code.
	 */
	private void updateFace(final JSONObject json){
		AndPermission.with(context).permission(Manifest.permission.CAMERA).requestCode(100).rationale(new RationaleListener() { @Override public void
				showRequestPermissionRationale(int requestCode, final Rationale rationale) {
			rationale.resume();
		}
		}).callback(
				new PermissionListener() {
					@Override
					public void onSucceed(int requestCode, List<String> list) {
						if (requestCode == 100) {
							Intent intent =  new Intent(context, FaceDetectActivity.class);
							intent.putExtra("face_action", "update");
							intent.putExtra("uid",CMPUserInfoManager.getUserInfo().getUserID());
							intent.putExtra("json", json.toString());
							cordova.startActivityForResult(CMPFaceDetectPlugin.this, intent, FaceActionEnum.UPDATE.ordinal());
						}
					}

					@Override
					public void onFailed(int requestCode, List<String> list) {
						if(CMPFaceDetectPlugin.this.callbackContext!=null) {
							CMPFaceDetectPlugin.this.callbackContext.error(CMPToJsErrorEntityUtile.creatError(60001, "没有拍照权限", "权限"));
						}
					}
				}).start();
	}
	
	/**
	 * Deletes the current user's face record by user ID; on success the page gets {success:true}.
	 */
	private void removeFace(JSONObject object){
		APIService.getInstance().faceDelete(new OnResultListener() {
			
			@Override
			public void onResult(Object result) {
				success();
			}
			
			@Override
			public void onError(FaceError error) {
				// Service errors are forwarded with their own code and message.
				if(callbackContext!=null)
				callbackContext.error(CMPToJsErrorEntityUtile.creatError(error.getErrorCode(), error.getErrorMessage(), null));
			}
		}, CMPUserInfoManager.getUserInfo().getUserID());
	}
	
	/**
	 * Unlike create and update, this also passes the server ID as group_id so the activity can
	 * search that group.
	 */
	private void obtainFaceId(final JSONObject json){
		AndPermission.with(context).permission(Manifest.permission.CAMERA).requestCode(100).rationale(new RationaleListener() { @Override public void
				showRequestPermissionRationale(int requestCode, final Rationale rationale) {
			rationale.resume();
		}
		}).callback(
				new PermissionListener() {
					@Override
					public void onSucceed(int requestCode, List<String> list) {
						if (requestCode == 100) {
							Intent intent =  new Intent(context, FaceDetectActivity.class);
							intent.putExtra("face_action", "obtain");
							intent.putExtra("uid",CMPUserInfoManager.getUserInfo().getUserID());
							intent.putExtra("group_id",ServerInfoManager.getServerInfo().getServerID());
							intent.putExtra("json", json.toString());
							cordova.startActivityForResult(CMPFaceDetectPlugin.this, intent, FaceActionEnum.OBTAIN.ordinal());
						}
					}

					@Override
					public void onFailed(int requestCode, List<String> list) {
						if(CMPFaceDetectPlugin.this.callbackContext!=null) {
							CMPFaceDetectPlugin.this.callbackContext.error(CMPToJsErrorEntityUtile.creatError(60001, "没有拍照权限", "权限"));
						}
					}
				}).start();
	}
	
	/**
	 * Verifies the user's face in the current group; the result comes back under the CHECK
	 * ordinal.
	 */
	private void checkFaceById(final JSONObject json){
		AndPermission.with(context).permission(Manifest.permission.CAMERA).requestCode(100).rationale(new RationaleListener() { @Override public void
				showRequestPermissionRationale(int requestCode, final Rationale rationale) {
			rationale.resume();
		}
		}).callback(
				new PermissionListener() {
					@Override
					public void onSucceed(int requestCode, List<String> list) {
						if (requestCode == 100) {
							Intent intent =  new Intent(context, FaceDetectActivity.class);
							intent.putExtra("face_action", "check");
							intent.putExtra("uid",CMPUserInfoManager.getUserInfo().getUserID());
							intent.putExtra("group_id",ServerInfoManager.getServerInfo().getServerID());
							intent.putExtra("json", json.toString());
							cordova.startActivityForResult(CMPFaceDetectPlugin.this, intent, FaceActionEnum.CHECK.ordinal());
						}
					}

					@Override
					public void onFailed(int requestCode, List<String> list) {
						if(CMPFaceDetectPlugin.this.callbackContext!=null) {
							CMPFaceDetectPlugin.this.callbackContext.error(CMPToJsErrorEntityUtile.creatError(60001, "没有拍照权限", "权限"));
						}
					}
				}).start();
	}
	
	/**
	 * Asks the service for the current user's entries: a non-empty user list means a face is
	 * registered and yields success.
	 */
	private void getRegistered(){
		APIService.getInstance().ObtainUserInfo(new OnResultListener<ObtainUserResult>() {
			@Override
			public void onResult(ObtainUserResult result) {
				if(result!=null){
					UserInfoList userInfoList = result.getResult();
					if(userInfoList!=null&&userInfoList.getUser_list()!=null&&userInfoList.getUser_list().size()>0){
						success();
					}else{
						// An empty or missing list is reported as error 60003.
						callbackContext.error(CMPToJsErrorEntityUtile.creatError(60003, "失败", "人脸"));
					}
				}else{
					callbackContext.error(CMPToJsErrorEntityUtile.creatError(60003, "失败", "人脸"));
				}
			}
			
			@Override
			public void onError(FaceError error) {
				// 223103: the user has no registered face
				if(error.getErrorCode()==223103){
					try {
						// Sent as a success with false, so the page can tell "not registered"
						// apart from a real failure.
						callbackContext.success(new JSONObject().put("success", false));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					callbackContext.error(CMPToJsErrorEntityUtile.creatError(error.getErrorCode(), error.getErrorMessage(), null));
				}
			}
		}, CMPUserInfoManager.getUserInfo().getUserID());
	}
	
	/**
	 * Shared {success:true} reply, skipped when no callback has been stored.
	 */
	private void success(){
		if(this.callbackContext!=null){
			try {
				this.callbackContext.success(new JSONObject().put("success", true));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CMPLog.i("wujie", "requestCode" + requestCode + resultCode);
		// Any other result code, such as the user backing out, becomes error 60002.
		if(resultCode==Activity.RESULT_OK){
			if(this.callbackContext!=null){
				// The activity's "result" flag, false when absent, decides between success and
				// error 60003.
				boolean sucess = data.getBooleanExtra("result", false);
				if(sucess){
					JSONObject object = new JSONObject();
					// Obtain replies with the matched user ID with underscores turned into
					// hyphens, e.g. "a_b_c" becomes "a-b-c"; every other action replies
					// {success:true}.
					if(requestCode==FaceActionEnum.OBTAIN.ordinal()){
						String userId  = data.getStringExtra("user_id");
						try {
							object.put("userId", userId.replace("_", "-"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						try {
							object.put("success", true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					this.callbackContext.success(object);
				}else{
					// The error text is the message the detect activity returned.
					this.callbackContext.error(CMPToJsErrorEntityUtile.creatError(60003,data.getStringExtra("message"), "人脸"));
				}
			}
		}else{
			if(this.callbackContext!=null){
				this.callbackContext.error(CMPToJsErrorEntityUtile.creatError(60002,"取消识别", "人脸"));
			}
		}
	}
}

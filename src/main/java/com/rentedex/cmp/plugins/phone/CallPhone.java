/*
 * Exposes three Cordova actions: "call" opens the dialer with a number filled in, "send" opens an
 * SMS composer with a number and body, and "findPhoneNumber" asks for contact-read permission and
 * then looks up a contact's number by exact display name. Failures go to the error callback as
 * objects built by CMPToJsErrorEntityUtile. Code 30002 marks bad or empty parameters, 30001 a
 * dialer that cannot start and 30003 a device with no app that handles SMS. The lookup reply is a
 * one-element array of {phonenumber}, sent only when a matching contact has a number.
 */
package com.rentedex.cmp.plugins.phone;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.zenberix.Rationale;
import com.zenberix.RationaleListener;
import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallPhone extends CordovaPlugin {
	private static final String ACTION_CALL = "call";
	private static final String PARAM_PHONENUMBER = "phonenumber";
	private static final String ACTION_SEND = "send";
	private static final String PARAM_MESSAGE = "message";
	private static final String ACTION_FINDPHONENUMBER = "findPhoneNumber";
	private static final String PARAM_PHONENAME = "phonename";
	/**
	 * Contacts cursor of the latest lookup; it is closed at the end of each findPhoneNumber call.
	 */
	private Cursor personCursor;

	@Override
	public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext)
			throws JSONException {
		
		JSONObject params = null;
		if (action.equals(ACTION_CALL)) {
			// JSON errors here are thrown out of execute, rather than reported as 30002 the way
			// send does.
			call(args.getJSONObject(0).getString(PARAM_PHONENUMBER), callbackContext);
			return true;
		} else if (action.equals(ACTION_SEND)) {
			try {
				params = args.getJSONObject(0);
				send(params.getString(PARAM_PHONENUMBER), params.getString(PARAM_MESSAGE), callbackContext);
			} catch (JSONException e) {
				callbackContext.error(CMPToJsErrorEntityUtile.creatError(30002,"参数格式不对",e.toString()));
				e.printStackTrace();
			}
			return true;
		} else if (action.equals(ACTION_FINDPHONENUMBER)) {
			// The lookup runs only after the asynchronous permission result, so execute returns
			// true before any reply is sent.
			AndPermission.with(cordova.getActivity())
			.requestCode(111)
			.permission(Manifest.permission.READ_CONTACTS)
			.rationale(new RationaleListener() {
				@Override
				public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
					AndPermission.rationaleDialog(cordova.getActivity(), rationale).show();
				}
			})
			.callback(new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    // Must match requestCode(111) above. A malformed argument is reported as
                    // error 30002.
                    if (requestCode == 111) {
                        try {
                            JSONObject jsonObject = args.getJSONObject(0);
                            String phonename = jsonObject.getString(PARAM_PHONENAME);
                            findPhoneNumber(phonename, callbackContext);
                        } catch (JSONException e) {
                            callbackContext.error(CMPToJsErrorEntityUtile.creatError(30002,"参数格式不对",e.toString()));
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    // Only a permanent denial opens the settings dialog (request code 400); in
                    // neither case does the page get a callback.
                    if (AndPermission.hasAlwaysDeniedPermission(cordova.getActivity(), deniedPermissions)) {
                        AndPermission.defaultSettingDialog(cordova.getActivity(), 400).show();
                    }
                }
            }).start();
			return true;
		}
		return false;
	}

	private void call(String phoneNumber, CallbackContext callbackContext) {
		// 判断电话号码是否为空
		if (phoneNumber.equals("") || phoneNumber == null) {
			callbackContext.error(CMPToJsErrorEntityUtile.creatError(30002,cordova.getActivity().getString(R.string.phonenumber_error),cordova.getActivity().getString(R.string.phonenumber_error)));
			// Cordova runs execute off the UI thread, so the toast is posted to the UI thread with
			// runOnUiThread.
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(cordova.getActivity(), cordova.getActivity().getString(R.string.phonenumber_error),
							Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}

		try {
			// ACTION_DIAL only prefills the dialer, e.g. "tel:5551234"; the user still places the
			// call, so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
			cordova.startActivity(this, intent);// 发出拨打电话的隐式意图
			callbackContext.success();
		} catch (Exception e) {
			// Any failure to start the dialer, such as no activity handling tel:, maps to 30001
			// with the call_permission_deny text.
			callbackContext.error(CMPToJsErrorEntityUtile.creatError(30001,cordova.getActivity().getString(R.string.call_permission_deny),""));
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(cordova.getActivity(), cordova.getActivity().getString(R.string.call_permission_deny),
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	private void send(String phoneNumber, String message, CallbackContext callbackContext) {
		// 判断电话号码是否为空
		if (phoneNumber.equals("") || phoneNumber == null) {
			callbackContext.error(CMPToJsErrorEntityUtile.creatError(30002,cordova.getActivity().getString(R.string.phonenumber_error),cordova.getActivity().getString(R.string.phonenumber_error)));
			return;
		}
		Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		// "sms_body" and "compose_mode" are plain extras that the receiving SMS app may read.
		intent.putExtra("sms_body", message);
		intent.putExtra("compose_mode", true);

		// Checking for a handler first avoids an ActivityNotFoundException on devices without SMS;
		// when none is found the page gets 30003.
		if (intent.resolveActivity(cordova.getActivity().getPackageManager()) != null) {
			cordova.startActivity(this, intent);
			callbackContext.success();
		} else {
			callbackContext.error(CMPToJsErrorEntityUtile.creatError(30003,cordova.getActivity().getString(R.string.send_not_support),cordova.getActivity().getString(R.string.send_not_support)));
		}
	}

	private void findPhoneNumber(String contactName, CallbackContext callbackContext) {
		ContentResolver contentResolver = cordova.getActivity().getContentResolver();
		// Fetches every contact with no filter; the name match is done row by row below.
		personCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		String contactId;
		while (personCursor.moveToNext()) {
			String phoneNumber = "";
			contactId = personCursor.getString(personCursor.getColumnIndex(ContactsContract.Contacts._ID));
			String peopleName = personCursor.getString(personCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			// The match is exact and case-sensitive on the display name.
			if (peopleName.equals(contactName)) {
				// Use the cursor to access the contact details
				if (Integer.parseInt(contactId) > 0) {
					Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
					// Keeps the last number: a contact whose phone rows come back as A then B
					// returns B.
					while (phoneCursor.moveToNext()) {
						phoneNumber = phoneCursor
								.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					phoneCursor.close();

					JSONArray results = new JSONArray();
					JSONObject result = new JSONObject();
					// A matching contact without numbers is skipped, and the scan goes on to the
					// next contact with the same name.
					if (!phoneNumber.equals("")) {
						try {
							result.put(PARAM_PHONENUMBER, phoneNumber);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						results.put(result);
						callbackContext.success(results);
						// Stops at the first match with a number; if none is found, no callback is
						// sent.
						break;
					}
				}
			}
		}
		personCursor.close();
	}
}

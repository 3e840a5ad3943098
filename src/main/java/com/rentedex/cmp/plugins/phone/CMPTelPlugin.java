/*
 * Handles the Cordova action "syncToLocal" by asking the user to confirm, then opening the system
 * contact-insert screen prefilled from the page's member data. The dialog listener decides the
 * path. The save button builds and launches the insert intent. Cancel or dismiss restarts the
 * barcode scanner when a BarcodeScanActivity2 instance exists. createShortCut sends the launcher's
 * install-shortcut broadcast for a home-screen icon that opens the main activity with a given url.
 */
package com.rentedex.cmp.plugins.phone;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;
import com.rentedex.cmp.common.utils.safe.Base64;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.plugins.barcode.BarcodeScanActivity2;
import com.rentedex.cmp.ui.adapter.TabHelper;
import com.rentedex.cmp.ui.main.MainActivity;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMPTelPlugin extends CordovaPlugin {
    private static final String C_sCMPMemberInfoToLocalPlugin_SaveNumber = "syncToLocal";

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        if (C_sCMPMemberInfoToLocalPlugin_SaveNumber.equals(action)) {
            savePhoneNumber(args.getJSONObject(0), callbackContext);
            return true;
        }
        // Any other action returns false, so Cordova reports it as unknown.
        return false;
    }

    private void savePhoneNumber(final JSONObject jsonObject,
                                 final CallbackContext callbackContext) {
        // Button order matters: the click handler treats index 1 (tel_save) as save and every
        // other index as cancel.
        List<String> titleList = new ArrayList<String>();
        titleList.add(cordova.getActivity().getString(
                R.string.tel_cancel));
        titleList.add(cordova.getActivity().getString(
                R.string.tel_save));
        CMPDialogEntity dialogEntity = new CMPDialogEntity();
        dialogEntity.setTitle(cordova.getActivity().getString(
                R.string.tel_tip));
        dialogEntity.setButtonTitles(titleList);
        dialogEntity.setMessage(cordova.getActivity().getString(
                R.string.tel_message));
        CMPDialogUtile.showAlertView(cordova.getActivity(), dialogEntity, new CMPDialogUtil.DilagOnClickButton() {
            @Override
            public void buttonOnClick(Dialog dialog, int which) {
                if (which == 1) {
                    // Missing fields become empty strings; imageData's optString without a default
                    // also yields "" when the key is absent.
                    String name = jsonObject.optString("name", "");
                    String mobilePhone = jsonObject.optString("mobilePhone", "");
                    String email = jsonObject.optString("email", "");
                    String officePhone = jsonObject.optString("officePhone", "");
                    String imData = jsonObject.optString("imageData");
                    Uri uri = ContactsContract.Contacts.CONTENT_URI;
                    Intent intent = new Intent(Intent.ACTION_INSERT, uri);
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobilePhone);
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
                    try {
                        if (imData.contains(",")) {
                            // Strips a data-URL prefix by keeping only the text after the last
                            // comma, so "data:image/png;base64,AAAA" becomes "AAAA".
                            imData = imData.substring(imData.lastIndexOf(",")+1, imData.length());
                        }
                        ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
                        ContentValues values = new ContentValues();
                        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                        // With no image, the photo row is still added and carries only its MIME
                        // type.
                        if (!imData.equals("")) {
                            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, Base64.decode(imData));
                        }
                           contentValues.add(values);
                        intent.putExtra(ContactsContract.Intents.Insert.DATA, contentValues);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, officePhone);
                    // The office number is stored as the contact's secondary phone, typed as work.
                    intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                    cordova.startActivity(CMPTelPlugin.this, intent);
                    // Success is reported once the editor is launched, before the user saves or
                    // cancels there.
                    callbackContext.success();
                } else {
                    if (BarcodeScanActivity2.getInstatnce() != null) {
                        BarcodeScanActivity2.getInstatnce().reStartScan();
                    }
                }
            }

            @Override
            public void dismiss() {
                // Closing the dialog without pressing a button also resumes scanning.
                if (BarcodeScanActivity2.getInstatnce() != null) {
                    BarcodeScanActivity2.getInstatnce().reStartScan();
                }
            }
        });
    }

    /**
     * 创建桌面快捷方式
     */
    public void createShortCut(JSONObject params, CallbackContext callbackContext) {
        try {
            // getString throws when a key is missing, which ends in the 31002 error below;
            // "iconurl" must be present even though the icon comes from a bundled drawable.
            String sName = params.getString("shortcutname");
            String sUrl = params.getString("url");
            params.getString("iconurl");
            // A broadcast to the launcher has no reply, so success is reported right after
            // sending, whether or not any launcher accepts it.
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // 不允许重复创建
            shortcut.putExtra("duplicate", false);
            // 快捷方式的标题
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, sName);
            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(cordova.getActivity(), R.drawable.sg_ic_color_red);
            // 快捷方式的图标
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            Intent shortcutIntent = new Intent();
            // Tablet layouts open PadMainActivity and phones open MainActivity; both receive the
            // url as the "url" extra.
            if (TabHelper.isPadLayout(cordova.getActivity())) {
                shortcutIntent.setClass(cordova.getActivity(), PadMainActivity.class);
            } else {
                shortcutIntent.setClass(cordova.getActivity(), MainActivity.class);
            }
            shortcutIntent.putExtra("url", sUrl);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            // 发送广播
            cordova.getActivity().sendBroadcast(shortcut);
            callbackContext.success();
        } catch (JSONException e) {
            e.printStackTrace();
            // Error 31002 carries the localized message plus the exception text.
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(31002, cordova.getActivity().getString(R.string.create_error) + e.toString(), "创建失败" + e.toString()));
        }
    }
}

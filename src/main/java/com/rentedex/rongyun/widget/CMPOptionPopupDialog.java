/*
 * Keeps at most one options popup alive through the static field, along with the message id it was
 * opened for, so callers can ask whether the popup now on screen belongs to a given message. Every
 * dismissal path clears the field, so the next request builds a fresh dialog.
 */
package com.rentedex.rongyun.widget;

import android.content.Context;

import io.rong.imkit.utilities.OptionsPopupDialog;

public class CMPOptionPopupDialog extends OptionsPopupDialog {

    public static CMPOptionPopupDialog instance;

    private CMPOptionPopupDialog(Context context, String[] itemArray, String messageId) {
        super(context, itemArray);
        this.currentPopMessageId = messageId;
    }

    private String currentPopMessageId = null;

    /**
     * When a popup is already held, it is returned unchanged. A second call with other items or
     * another message id therefore gets the first dialog and keeps its original id.
     */
    public static CMPOptionPopupDialog newInstance(Context context, String[] messageCategory, String messageId) {
        if (instance == null) {
            instance = new CMPOptionPopupDialog(context, messageCategory, messageId);
        }
        return instance;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        instance = null;
    }

    public static boolean isShow() {
        return instance != null && instance.isShowing();
    }

    public static boolean isShowingWithMessageId(String messageId) {
        // The messageId argument must be non-null, since equals is called on it.
        return instance != null && instance.isShowing() && messageId.equals(instance.currentPopMessageId);
    }

    public static void dismissDialog() {
        if (instance != null) {
            instance.dismiss();
        }
        instance = null;
    }

    public String getCurrentPopMessageId() {
        return currentPopMessageId;
    }
}

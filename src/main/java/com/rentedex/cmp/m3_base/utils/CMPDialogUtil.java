/*
 * Builds and shows the app's dialogs: alerts from a CMPDialogEntity through OrderedMaterialDialog,
 * an item list, and progress and success dialogs on the dialog_wait layout. The alert builders
 * turn the entity's button titles into positive and negative buttons and report clicks through
 * DilagOnClickButton with an index. Progress and success dialogs are shown on the UI thread only
 * while the activity is active. The session, progress and success dialogs are dismissed through
 * AndroidUtil.doOnDestroy when the activity is destroyed.
 */
package com.rentedex.cmp.m3_base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.ResourcesUtile;
import com.rentedex.cmp.common.view.ordereddialog.OrderedMaterialDialog;
import com.rentedex.cmp.m3_base.R;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CMPDialogUtil {


    /**
     * buttonOnClick receives the dialog and the index of the chosen button or item. dismiss does
     * nothing unless overridden and is called when the dialog is cancelled or dismissed.
     */
    public static abstract class DilagOnClickButton {
        public abstract void buttonOnClick(Dialog dialog, int index);
        public void dismiss(){}
    }

    public static Dialog showSessionAlertView(final Activity activity, CMPDialogEntity cmpDialogEntity, MaterialDialog.SingleButtonCallback singleButtonCallback) {
        String negaTitle = null;
        String posTitle = null;
        List<String> buttonTitles = cmpDialogEntity.getButtonTitles();
        // With no titles, the positive button falls back to 确定. With two or more, the first title
        // is positive, the second is negative and any others are unused.
        if (buttonTitles == null || buttonTitles.size() == 0) {
        } else {
            if (buttonTitles.size() == 1) {
                posTitle = buttonTitles.get(0);
            } else {
                posTitle = buttonTitles.get(0);
                negaTitle = buttonTitles.get(1);
            }
        }
        String title = cmpDialogEntity.getTitle();
        if (title == null) {
            title = "";
        }
        String message = cmpDialogEntity.getMessage();
        if (message == null || "".equals(message)) {
            message = activity.getString(R.string.common_auth_error);
        }
        Spanned content = Html.fromHtml(message);
        // Neither an outside touch nor the back key closes this dialog.
        OrderedMaterialDialog.Builder builder = new OrderedMaterialDialog.Builder(activity).title(title).
                titleGravity(GravityEnum.CENTER).
                canceledOnTouchOutside(false).
                cancelable(false).
                content(content);
        if (posTitle == null) {
            builder = builder.positiveText("确定");
        } else {
            builder = builder.positiveText(posTitle);
        }
        if (negaTitle != null) {
            builder = builder.negativeText(negaTitle);
        }
        // Only the positive button gets the callback; the negative button has none here.
        if (singleButtonCallback != null) {
            builder = builder.onPositive(singleButtonCallback);
        }
        OrderedMaterialDialog dialog = builder.build();
        AndroidUtil.doOnDestroy(activity, dialog::dismiss);
        dialog.show(20003);
        return dialog;
    }


    /**
     * Unlike showSessionAlertView, two titles are mapped with the second as positive and the first
     * as negative, and the reported indices follow list positions. For the titles Cancel and OK,
     * OK is positive and reports 1, and Cancel is negative and reports 0. A single title is
     * positive and reports 0. The dialog is returned unshown.
     */
    public static OrderedMaterialDialog getOrderedAlertView(final Activity activity, CMPDialogEntity cmpDialogEntity, DilagOnClickButton button) {
        String posTitle = null;
        String negaTitle = null;
        int index = 0;
        List<String> buttonTitles = cmpDialogEntity.getButtonTitles();
        if (buttonTitles == null || buttonTitles.size() == 0) {
        } else {
            if (buttonTitles.size() == 1) {
                posTitle = buttonTitles.get(0);
                index = 0;
            } else {
                posTitle = buttonTitles.get(1);
                negaTitle = buttonTitles.get(0);
                index = 1;
            }
        }
        String title = cmpDialogEntity.getTitle();
        // A blank or whitespace-only title means no title is set; null also leaves it unset.
        if (title != null && "".equals(title.trim())) {
            title = null;
        }
        String message = cmpDialogEntity.getMessage();
        if (message == null) {
            message = "";
        }
        Spanned content = Html.fromHtml(message);
        OrderedMaterialDialog.Builder builder = new OrderedMaterialDialog.Builder(activity);
        if (title != null) {
            builder.title(title).
                    titleGravity(GravityEnum.CENTER);
        }
        // Unlike the session alert, this dialog closes on an outside touch and on the back key.
        builder.
                canceledOnTouchOutside(true).
                cancelable(true).
                content(content);
        if (posTitle == null) {
            builder = builder.positiveText(ResourcesUtile.getStringByResourcesId(R.string.common_sure));
        } else {
            builder = builder.positiveText(posTitle);
        }
        if (negaTitle != null) {
            builder = builder.negativeText(negaTitle);
        }
        final int fIndex = index;
        // Without a button callback, the dialog gets no click, cancel or dismiss listener.
        if (button != null) {
            builder = builder.onPositive((dialog, which) -> button.buttonOnClick(dialog, fIndex));
            builder = builder.onNegative((dialog, which) -> button.buttonOnClick(dialog, 0));
            // A cancel, which on Android also dismisses the dialog, reaches button.dismiss through
            // both listeners, so dismiss may run twice.
            builder=builder.cancelListener(dialog -> button.dismiss());
            builder=builder.dismissListener(dialog -> button.dismiss());
        }
        return builder.build();
    }

    public static Dialog showAlertView(final Activity activity, CMPDialogEntity cmpDialogEntity, DilagOnClickButton button) {
        OrderedMaterialDialog dialog = getOrderedAlertView(activity, cmpDialogEntity, button);
        dialog.show(9994);
        return dialog;
    }


    /**
     * Message-only alert with the default positive text and no callbacks; it is returned unshown.
     */
    public static OrderedMaterialDialog getOrderedAlertView(final Activity activity, String message) {

        CMPDialogEntity dialogEntity = new CMPDialogEntity();
        dialogEntity.setMessage(message);

        return getOrderedAlertView(activity, dialogEntity, null);
    }

    public static void showNoTitleList(Activity activity, DilagOnClickButton dilagOnClickButton, @NonNull CharSequence... sequences) {
        OrderedMaterialDialog dialog = new OrderedMaterialDialog.Builder(activity).
                items(sequences).
                itemsCallback(new MaterialDialog.ListCallback() {
                    private long last;

                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int i, CharSequence charSequence) {
                        // Taps within 300 ms of the last accepted tap are dropped. If a tap is
                        // accepted at t, a tap at t+200 ms is ignored and one at t+350 ms passes.
                        // Because last starts at 0, the first tap always passes. Each call creates
                        // its own callback, so the window is per dialog.
                        if (System.currentTimeMillis() - last < 300) {
                            return;
                        }
                        last = System.currentTimeMillis();
                        if (dilagOnClickButton != null) {
                            dilagOnClickButton.buttonOnClick(dialog, i);
                        }
                    }
                }).cancelListener(dialogInterface -> {
                    if (dilagOnClickButton != null) {
                        dilagOnClickButton.dismiss();
                    }
                }).
                build();
        dialog.show(9994);
    }

    public static Dialog showProgressDialog(final Activity activity) {
        // Uses the common_string_loading text and, through the next overload, allows cancelling.
        return showProgressDialog(activity, activity.getString(R.string.common_string_loading));
    }

    public static Dialog showProgressDialog(final Activity activity, String message) {
        return showProgressDialog(activity, message, true);
    }

    public static Dialog showProgressDialog(final Activity activity, String message, boolean canceledOnTouchOutside) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_progress);
        dialog.setContentView(R.layout.dialog_wait);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The one flag controls both outside-touch and back-key cancellation.
        dialog.setCancelable(canceledOnTouchOutside);
        dialog.findViewById(R.id.reg_req_code_gif_view).setVisibility(View.VISIBLE);

        //设置文字提示
        if (message != null) {
            dialog.findViewById(R.id.tv_dialog_msg).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).setText(message);
        }
        // Showing is posted to the UI thread and skipped when the activity is no longer active, so
        // the returned dialog may never be shown.
        activity.runOnUiThread(() -> {
            if (AndroidUtil.isActive(activity)) {
                dialog.show();
            }
        });


        AndroidUtil.doOnDestroy(activity, dialog::dismiss);
        return dialog;
    }

    /**
     * Same layout with the spinner hidden and the check icon shown; closeAfterTime is the delay in
     * milliseconds before auto-dismiss.
     */
    public static Dialog showSuccessDialog(final Activity activity, String message, boolean canceledOnTouchOutside,long closeAfterTime) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_progress);
        dialog.setContentView(R.layout.dialog_wait);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(canceledOnTouchOutside);
        dialog.findViewById(R.id.reg_req_code_gif_view).setVisibility(View.GONE);

        dialog.findViewById(R.id.iv_ok).setVisibility(View.VISIBLE);
        //设置文字提示
        if (message != null) {
            dialog.findViewById(R.id.tv_dialog_msg).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).setText(message);
        }
        activity.runOnUiThread(() -> {
            if (AndroidUtil.isActive(activity)) {
                dialog.show();
            }
            // The timer is scheduled even when the dialog was not shown. Example: with 1500, the
            // dismiss runs about 1.5 s after this task, is sent back to the UI thread, and the
            // timer is then cancelled. A negative delay makes Timer.schedule throw
            // IllegalArgumentException.
            Timer timer=new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    activity.runOnUiThread(dialog::dismiss);
                    timer.cancel();
                }
            },closeAfterTime);
        });

        AndroidUtil.doOnDestroy(activity, dialog::dismiss);
        return dialog;
    }


    private static void showToast(String msg) {
    }
}

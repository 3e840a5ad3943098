/*
 * Builds two kinds of dialog. The first is a centered one-button MaterialDialog, shown at once,
 * whose positive click is forwarded to an optional callback. The second is a non-cancelable
 * loading dialog inflated from dialog_loading_progress, which is not shown.
 */
package com.rentedex.cmp.utiles;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.LogUtils;

public class MaterialDialogUtils {

    /**
     * Returns the dialog already shown, so callers keep it only to dismiss or inspect it.
     */
    public static MaterialDialog showDialog(Context context, String title, String content, String positiveButton, PositiveButtonCallback callback, DialogInterface.OnDismissListener dismisslistener) {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        LogUtils.i("点击了确定");
                        if (callback != null) {
                            callback.onClick(dialog, which);
                        }
                    }
                })
                .dismissListener(dismisslistener);

        // A null title leaves the title row out; the content and button text are always set and
        // centered.
        if (title != null) {
            dialogBuilder = dialogBuilder.title(title)
                    .titleGravity(GravityEnum.CENTER);
        }

        dialogBuilder.content(content)
                .contentGravity(GravityEnum.CENTER)
                .positiveText(positiveButton);

        MaterialDialog dialog = dialogBuilder.build();
        // Touching outside does not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }


    /**
     * Receives the clicked dialog, typed as plain Dialog, together with the DialogAction.
     */
    public interface PositiveButtonCallback {
        void onClick(@NonNull Dialog dialog, @NonNull DialogAction which);
    }

    /**
     * The caller must call show() and dismiss(); only the dialog_view layout, sized to wrap its
     * content, becomes the dialog content.
     */
    public static Dialog createLoadingDialog(Context context) {  
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_loading_progress, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

        Dialog loadingDialog = new Dialog(context, R.style.dialog_loading);// 创建自定义样式dialog

        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        return loadingDialog;

    }
}

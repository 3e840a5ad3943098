/*
 * Shows a non-cancelable permission-failure dialog with setting and cancel buttons whose clicks
 * call SettingService.execute and cancel. The constructor fills a MaterialDialog.Builder with
 * default texts, and the fluent setters replace them before display. show picks an Activity and
 * hands the builder to an OrderedDialogWrapper, whose show command is what finally shows the
 * dialog.
 */
package com.zenberix;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogWrapper;
import com.rentedex.cmp.lib_three.R;

import org.jetbrains.annotations.NotNull;

/**
 * 设置弹窗
 */
public class SettingDialog {

  private MaterialDialog.Builder mBuilder;
  private SettingService mSettingService;

  SettingDialog(@NonNull Context context, @NonNull SettingService settingService) {
    // A non-Activity context is replaced by the current top Activity when one exists; an Activity
    // context is used as is.
    Activity topActivity = context instanceof Activity ? null : BaseApplication.getInstance().getTopActivity();
    // The click callbacks are field initializers, which Java runs before this constructor body, so
    // they are already set here.
    mBuilder = new MaterialDialog.Builder(topActivity != null ? topActivity : context)
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .title(R.string.permission_title_permission_failed)
            .titleGravity(GravityEnum.CENTER)
            .content(R.string.permission_message_permission_failed)
            .positiveText(R.string.permission_setting)
            .negativeText(R.string.permission_cancel)
            .onPositive(onPositiveCallback)
            .onNegative(onNegativeCallback);
    mSettingService = settingService;
  }

  @NonNull
  public SettingDialog setTitle(@NonNull String title) {
    mBuilder.title(title);
    return this;
  }

  @NonNull
  public SettingDialog setTitle(@StringRes int titleRes) {
    mBuilder.title(titleRes);
    return this;
  }

  @NonNull
  public SettingDialog setMessage(@NonNull String message) {
    mBuilder.content(message);
    return this;
  }
  /**
   * Holds the last value given to setContent; the dialog itself reads its content only from the
   * builder.
   */
  private String content;
  public SettingDialog setContent(String content){
    this.content = content;
    // Null or empty text is ignored, so the previous or default message stays.
    if(content!=null && !content.equals("")){
        mBuilder.content(content);
    }
    return this;
  }
  @NonNull
  public SettingDialog setMessage(@StringRes int messageRes) {
    mBuilder.content(messageRes);
    return this;
  }

  @NonNull
  public SettingDialog setNegativeButton(@NonNull String text) {
    mBuilder.negativeText(text);
    return this;
  }

  @NonNull
  public SettingDialog setPositiveButton(@NonNull String text) {
    mBuilder.positiveText(text);
    return this;
  }

  public void show() {
    // 非 Activity 上下文时使用当前栈顶的 Activity
    Activity activity;
    // Repeats the constructor's fallback in case the builder still holds a non-Activity context.
    if (mBuilder.getContext() instanceof Activity) {
      activity = (Activity) mBuilder.getContext();
    } else {
      activity = BaseApplication.getInstance().getTopActivity();
    }
    // With no Activity available, nothing is shown and neither service method runs.
    if (activity == null) {
      return;
    }
    new OrderedDialogWrapper(20000,false,false)
            .setActivity_2(activity)
            .setOnShowCommandListener_2(new OrderedDialogWrapper.OnShowCommandListener() {
              @Override
              public void onShowCommand(@NotNull final OrderedDialogWrapper.OnDismissListener dismissListener) {
                // The dismiss listener is attached only when the wrapper asks to show, and
                // forwards the dismissal to the wrapper through notifyDismiss.
                mBuilder.dismissListener(new DialogInterface.OnDismissListener() {
                  @Override
                  public void onDismiss(DialogInterface dialog) {
                    dismissListener.notifyDismiss();
                  }
                });
                mBuilder.show();
              }
            }).show();
  }

  private MaterialDialog.SingleButtonCallback onPositiveCallback = new MaterialDialog.SingleButtonCallback() {
    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
      mSettingService.execute();
    }
  };

  private MaterialDialog.SingleButtonCallback onNegativeCallback = new MaterialDialog.SingleButtonCallback() {
    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
      mSettingService.cancel();
    }
  };
}

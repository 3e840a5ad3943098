/*
 * Gives one surface for the Context, a rationale check over several permissions at once, and
 * launching intents with or without a result code.
 */
package com.zenberix.target;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * 发起权限请求、打开设置页的对象（页面或 Fragment）
 */
public interface Target {

    Context getContext();

    boolean shouldShowRationalePermissions(@NonNull String... permissions);

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);
}

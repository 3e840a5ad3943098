/*
 * Builds a dialog entity from the value saved under "push_result" and shows it with a single
 * confirm button that only dismisses the dialog.
 */
package com.rentedex.test;

import android.app.Activity;
import android.app.Dialog;

import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试用：显示离线推送注册的结果（快捷菜单标题连点四下打开）
 */
public class TestUtile {

    public static void showPushInfo(Activity activity) {
        // Without an activity there is no window to show the dialog in, so the call does nothing.
        if (activity == null) {
            return;
        }
        CMPDialogEntity dialogEntity = new CMPDialogEntity();
        dialogEntity.setTitle("推送信息");
        dialogEntity.setMessage(LocalDataUtile.getDataForKey("push_result", false));
        List<String> buttons = new ArrayList<>();
        buttons.add(activity.getString(R.string.common_sure));
        dialogEntity.setButtonTitles(buttons);
        CMPDialogUtile.showAlertView(activity, dialogEntity, new CMPDialogUtil.DilagOnClickButton() {
            @Override
            public void buttonOnClick(Dialog dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}

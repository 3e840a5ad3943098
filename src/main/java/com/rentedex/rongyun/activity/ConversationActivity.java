/*
 * Hosts a ConversationHolder fragment in the pad base activity and handles results from screens it
 * starts. Result codes above 20000 are passed back one level lowered by one, and the activity
 * closes; other results are dispatched by request code to send red packets or related document
 * messages.
 */
package com.rentedex.rongyun.activity;

import android.content.Intent;

import com.rentedex.assdoc.AssDocConcant;
import com.rentedex.assdoc.AssDocUtil;
import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.ui.main.CMPBasePadActivity;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.redpacket.RedPacketUtil;

import java.util.ArrayList;

/**
 * 会话列表
 */

public class ConversationActivity extends CMPBasePadActivity {

    @Override
    protected LifecycleFragment getFragment() {
        // A new fragment instance is created on each call.
        return new ConversationHolder();
    }

    @Override
    protected boolean isClearPadDetail() {
        // True only when a PadMainActivity is found in the stack and it reports messages as
        // current; otherwise false.
        PadMainActivity padMainActivity = getPadMainFromStack();
        if (padMainActivity != null) {
            return padMainActivity.isCurMessage();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //结果码大于20000时减一后转发返回
        if (resultCode > 20000) {
            // For example 20002 is returned to the caller as 20001 with the same data; a caller
            // that relays the same way turns it into 20000, where the relay stops.
            setResult(resultCode - 1, data);
            finish();
            return;
        } else if (resultCode == 20000) {
            // 20000 ends the chain here; nothing further is done whether or not data is present.
            if (data == null) {
                return;
            }
        } else {
            // Only result codes below 20000 reach this dispatch.
            switch (requestCode) {
                case 0:
                case 1:
                    //红包
                    if (resultCode == RESULT_OK) {
                        RedPacketUtil.getInstance(ConversationActivity.this).sendRedPacket(data);
                    }
                    break;
                case AssDocConcant.SEND_ASSDOC:
                    //关联文档
                    if (resultCode == RESULT_OK) {
                        ArrayList<String> array = data.getStringArrayListExtra("gotoParam");
                        // A missing list sends nothing; otherwise each entry goes out as its own
                        // message.
                        if (array == null) {
                            return;
                        }
                        for (String gotoParam : array) {
                            AssDocUtil.getInstance().sendAssDocMessage(gotoParam);
                        }
                    }
                    break;
            }
        }
    }
}

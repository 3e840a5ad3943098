/*
 * Runs when the engine delivers a message for this controller. It stores the message as
 * outer.myrecive, which the speech listeners read, and renders it. Any extra text is rendered as a
 * separate "notemember" item. For every type except "STAFF", it decides AutoListen on the speech
 * thread pool and then runs speechAndAction.
 */
package com.rentedex.cmp.speech.domain.controller;

import android.text.TextUtils;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.speech.domain.impl.ControllerDefaultImpl;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;

import org.json.JSONObject;

class NeedDoController extends ControllerDefaultImpl {

    private final XzOldController outer;


    NeedDoController(XzOldController outer) {
        this.outer = outer;
    }

    @Override
    public void needDo(final ReciveFormController myrecive) {
        // This is stored before rendering so later listener callbacks see the current input type.
        outer.myrecive = myrecive;
        LogUtils.i("wujie", () -> "刷新UI开始" + myrecive.getIntype() + myrecive.getContent());
        outer.renderView(myrecive);
        if (!TextUtils.isEmpty(myrecive.getExtra())) {
            outer.renderView(new ReciveFormController(false, "notemember", myrecive.getExtra(), false));
        }

        // getIntype must be non-null here. "STAFF" messages stop after rendering.
        if (myrecive.getIntype().equals("STAFF")) {
        } else {
            outer.speechThreadPool.execute(() -> {
                LogUtils.i("wuwu", () -> "ID" + Thread.currentThread().getId());
                String tempStr = myrecive.getContent();
                // The three closing replies turn auto-listening off and reset smartEngine. Any
                // other content turns it on before speechAndAction runs.
                if ("好的，已经取消。".equals(tempStr) || "好的，已经发送。".equals(tempStr) || "好的。".equals(tempStr)) {
                    outer.AutoListen = false;
                    outer.smartEngine.reset();
                } else {
                    outer.AutoListen = true;
                }
                outer.speechAndAction();
            });
        }
    }

    @Override
    public void handleSpeechException(String errortype, JSONObject response) {

    }
}

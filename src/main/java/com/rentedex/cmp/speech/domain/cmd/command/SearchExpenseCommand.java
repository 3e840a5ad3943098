/*
 * Fetches the user's sent expense collaborations and answers by voice. The request runs through
 * ControllerUtils.getExpense, and excute returns null at once, so the reply reaches the controller
 * only through the callback. On success the JSON is parsed into ColPendingAndDone items. An empty
 * list is spoken as a plain sentence; otherwise a ScheduleViewModel card lists each item. Parse
 * failures go to the controller's data-error handler, and request errors go to its error handler.
 */
package com.rentedex.cmp.speech.domain.cmd.command;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.data.model.ColPendingAndDone;
import com.rentedex.cmp.speech.domain.controller.ControllerUtils;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.ui.model.ScheduleViewModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

//查找报销单: the user's sent expense collaborations still in their flow
public class SearchExpenseCommand extends CommandNode {

    public SearchExpenseCommand(CommunicateResponse response, BaseController myContorller) {
        super(response, myContorller);
    }

    @Override
    public ReciveFormController excute() {
        myContorller.setAutoListen(false);
        ControllerUtils.getExpense(new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String text) {
                LogUtils.i("speech getExpense-----", () -> "onResponse: " + text);
                try {
                    JSONObject json = new JSONObject(text);
                    String total = json.optString("total");
                    // optString gives an empty string when "total" is absent, and optJSONArray
                    // gives null when "data" is absent or is not an array.
                    List<ColPendingAndDone> list = ColPendingAndDone.fillList("报销", "subject", "listSent", json.optJSONArray("data"), total);
                    if (list.size() == 0) {
                        IFlySpeechEngine.setIsFirst(true);
                        String say = "你目前没有流程中的报销单";
                        myContorller.refreshAndSpeech(say, say);
                    } else {
                        // For three items the spoken and shown heading is "好的，你有3个报销单在流程中".
                        String speechContent = "好的，你有" + list.size() + "个报销单在流程中";
                        ScheduleViewModel model = new ScheduleViewModel();
                        model.setBeyondhead(speechContent);
                        model.setPerson(false);
                        model.setNodeType("SCHEDULE_EXPENSE");
                        // With an empty plan head, ContentAdapter.bindList hides the plan section,
                        // so only the beyond head and its list show.
                        model.setPlanHead("");
                        for (ColPendingAndDone col : list) {
                            ScheduleViewModel.ScheduleBeyondContent content = new ScheduleViewModel.ScheduleBeyondContent();
                            content.betondcreteName = " 发起人:" + col.getStartMemberName();
                            content.beyondTitle = col.getSubject();
                            content.beyondTime = col.getStartDate();
                            content.setUrl(col.getUrl());
                            model.getBeyondContentList().add(content);
                            // This is set on every pass, so the more link of the last item is the
                            // one kept.
                            model.setMoreUrl(col.getMoreUrl());
                        }
                        model.setFoot("");
                        myContorller.handleResponseSuccess(model, speechContent);
                    }
                } catch (JSONException e) {
                    // Text that is not a JSON object makes the JSONObject constructor throw and
                    // ends up here.
                    myContorller.handleResponseDataError();
                }
            }

            @Override
            public void onError(JSONObject error) {
                myContorller.handleResponseError(error);
            }
        });
        return null;
    }
}

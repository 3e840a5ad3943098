/*
 * Runs the assistant's bulletin search. excute sends the spoken words to the server through
 * ControllerUtils.getMyBul and returns at once. The response handler then either turns the found
 * bulletins into one card for the controller or, when none match, leaves a not-found tip and
 * passes the words on to IFlySpeechEngine.sendNlp. Results reach the user through the
 * BaseController given to the constructor.
 */
package com.rentedex.cmp.speech.domain.cmd.command;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.data.model.BulData;
import com.rentedex.cmp.speech.data.util.CommonUtils;
import com.rentedex.cmp.speech.domain.controller.ControllerUtils;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine;
import com.rentedex.cmp.speech.domain.engine.SmartEngine;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.ui.model.ScheduleViewModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

//查找公告
public class GetMyBulCommand extends CommandNode {
    /**
     * Carries the recognised search words and the appending flag that is passed on to the card.
     */
    private ReciveFormController data;

    public GetMyBulCommand(CommunicateResponse response, ReciveFormController data, BaseController myContorller) {
        super(response, myContorller);
        this.data = data;
    }

    @Override
    public ReciveFormController excute() {
        final String searchKey = data.getContent();
        ControllerUtils.getMyBul(searchKey, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String text) {
                LogUtils.i("speech getMyBul-----", () -> "onResponse: " + text);
                try {
                    JSONObject json = new JSONObject(text);
                    String count = json.optString("count");
                    List<BulData> list = BulData.fillList(searchKey, json.optJSONArray("list"), count);
                    // No bulletin found: nothing is shown here, auto-listening is turned off, and
                    // the search words go back to the speech engine with its first flag set.
                    if (list.size() == 0) {
                        IFlySpeechEngine.setIsFirst(true);
                        myContorller.setNotFindTip("我没能找到《" + searchKey + "》相关公告");
                        myContorller.setAutoListen(false);
                        IFlySpeechEngine.sendNlp(searchKey);
                    } else {
                        // count is the server's total as text, so the spoken line reports that
                        // figure, which may differ from the number of items listed.
                        String speechContent = "好的，已为你找到" + count + "个相关公告";
                        ScheduleViewModel model = new ScheduleViewModel();
                        model.total = count;
                        model.setBeyondhead(speechContent);
                        model.setPerson(false);
                        model.setNodeType("bulview");
                        model.setAppending(data.isAppending());
                        model.setPlanHead("");
                        for (BulData bul : list) {
                            ScheduleViewModel.ScheduleBeyondContent content = new ScheduleViewModel.ScheduleBeyondContent();
                            content.betondcreteName = " 发布单位:" + bul.getPublishDeptName();
                            content.beyondTitle = bul.getTitle();
                            content.beyondTime = CommonUtils.getDayTime(bul.getPublishDate(), SmartEngine.sIs24Hour).getDisPlayStr();
                            content.setUrl(bul.getUrl());
                            model.getBeyondContentList().add(content);
                            // Set on every pass, so the card keeps the last bulletin's more
                            // address.
                            model.setMoreUrl(bul.getMoreUrl());
                        }
                        model.setFoot("");
                        myContorller.handleResponseSuccess(model, speechContent);
                        myContorller.setAutoListen(false);
                    }
                } catch (JSONException e) {
                    // Only a JSONException from reading the reply lands here; the controller
                    // reports it as a data error.
                    myContorller.handleResponseDataError();
                }
            }

            @Override
            public void onError(JSONObject error) {
                myContorller.handleResponseError(error);
            }
        });
        // The answer comes later through the handler, so callers always get null here.
        return null;
    }
}

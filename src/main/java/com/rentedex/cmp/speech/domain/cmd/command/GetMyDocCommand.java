/*
 * Runs the assistant's document search. excute sends the spoken words through
 * ControllerUtils.getMyDoc and returns null at once. The handler reads the reply's "total" and
 * "data" and builds one document card with a row per found document, passing it with a spoken
 * summary to the controller. When nothing is found, it sets a not-found tip and hands the words to
 * IFlySpeechEngine.sendNlp.
 */
package com.rentedex.cmp.speech.domain.cmd.command;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.data.model.DocResource;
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

//查找文档
public class GetMyDocCommand extends CommandNode {
    private ReciveFormController data;

    public GetMyDocCommand(CommunicateResponse response, ReciveFormController data, BaseController myContorller) {
        super(response, myContorller);
        this.data = data;
    }

    @Override
    public ReciveFormController excute() {
        final String searchKey = data.getContent();
        ControllerUtils.getMyDoc(searchKey, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String text) {
                LogUtils.i("speech getMyDoc-----", () -> "onResponse: " + text);
                try {
                    JSONObject json = new JSONObject(text);
                    String total = json.optString("total");
                    // DocResource.fillList gives an empty list for a missing "data" array and
                    // skips entries it cannot read, so a reply without documents takes the
                    // not-found branch rather than failing.
                    List<DocResource> list = DocResource.fillList(searchKey, json.optJSONArray("data"), total);
                    if (list.size() == 0) {
                        IFlySpeechEngine.setIsFirst(true);
                        myContorller.setNotFindTip("我没能找到《" + searchKey + "》相关文档");
                        myContorller.setAutoListen(false);
                        // Auto-listening is switched off and the first flag set before the words
                        // go back to the speech engine.
                        IFlySpeechEngine.sendNlp(searchKey);
                    } else {
                        String speechContent = "好的，已为你找到" + total + "个相关文档";
                        ScheduleViewModel model = new ScheduleViewModel();
                        model.total = total;
                        model.setBeyondhead(speechContent);
                        model.setPerson(false);
                        model.setNodeType("docview");
                        model.setAppending(data.isAppending());
                        model.setPlanHead("");
                        for (DocResource doc : list) {
                            ScheduleViewModel.ScheduleBeyondContent content = new ScheduleViewModel.ScheduleBeyondContent();
                            content.betondcreteName = " 创建人:" + doc.getFr_create_username();
                            content.beyondTitle = doc.getFr_name();
                            // The creation time is already "yyyy-MM-dd HH:mm" when the server sent
                            // milliseconds, or the server's own text otherwise, before
                            // CommonUtils.getDayTime makes it a display string.
                            content.beyondTime = CommonUtils.getDayTime(doc.getFr_create_time(), SmartEngine.sIs24Hour).getDisPlayStr();
                            content.setUrl(doc.getUrl());
                            model.getBeyondContentList().add(content);
                            // Every DocResource of one reply has the same moreUrl, built from
                            // searchKey alone, so setting it on each pass gives the index page
                            // filtered by these words.
                            model.setMoreUrl(doc.getMoreUrl());
                        }
                        model.setFoot("");
                        myContorller.handleResponseSuccess(model, speechContent);
                        myContorller.setAutoListen(false);
                    }
                } catch (JSONException e) {
                    // Only a JSONException reaches this branch, e.g. a reply that is not a JSON
                    // object; the controller then reports a data error.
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

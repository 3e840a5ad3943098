/*
 * Looks up reports matching the requested content and reports the outcome to the controller.
 * excute starts an asynchronous HTTP query through ControllerUtils and returns null at once, so
 * the result arrives only in the handler. The JSON "list" array is turned into FormData rows. With
 * no rows the controller gets a not-found tip and the content is resent to NLP a second later;
 * otherwise the rows become a ScheduleViewModel entry list with a count headline. Bad JSON and
 * HTTP errors go to the controller's data-error and error handlers.
 */
package com.rentedex.cmp.speech.domain.cmd.command;

import android.os.Handler;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.data.model.FormData;
import com.rentedex.cmp.speech.domain.controller.ControllerUtils;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.ui.model.ScheduleViewModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFormStatisticCommand extends CommandNode {
    ReciveFormController data;

    public GetFormStatisticCommand(CommunicateResponse response, ReciveFormController data, BaseController myContorller) {
        super(response, myContorller);
        this.data = data;
    }

    @Override
    public ReciveFormController excute() {
        ControllerUtils.getFormStatistic(data.getContent(), new CMPStringHttpResponseHandler() {

            @Override
            public void onSuccess(String text) {
                LogUtils.i("szq getMyDoc-----",()->"onResponse: " + text);
                try {
                    // 封成一个实体类对象
                    JSONArray jsonArray = new JSONObject(text).getJSONArray("list");
                    List<FormData> Rows = FormData.fillList(data.getContent(), jsonArray);
                    if (Rows == null || Rows.size() == 0) {
                        IFlySpeechEngine.setIsFirst(true);
                        String errMsg = "我没能找到《" + data.getContent() + "》相关报表";
                        myContorller.setNotFindTip(errMsg);
                        myContorller.setAutoListen(false);
                        // new Handler() binds to the calling thread's Looper, so this callback
                        // must run on a thread that has one; the same content is resent as a new
                        // NLP query one second later.
                        new Handler().postDelayed(() -> IFlySpeechEngine.sendNlp(data.getContent()),1000);
                    } else {
                        ReciveFormController reciveFormController = new ReciveFormController(false, "SEARCHSTA", "", true, false);
                        reciveFormController.setData(Rows);
                        // 集合不为空,封为ScheduleViewModel 回调
                        ScheduleViewModel reciveScheduleData = new ScheduleViewModel();
                        String speechContent = "好的，已为你找到" + Rows.size() + "个相关报表";

                        // total is the row count as text, e.g. "3" for three rows, the same number
                        // the headline speaks.
                        reciveScheduleData.total = "" + Rows.size();
                        reciveScheduleData.setBeyondhead(speechContent);
                        reciveScheduleData.setPerson(reciveFormController.isperson());
                        reciveScheduleData.setNodeType(reciveFormController.getIntype());
                        reciveScheduleData.setAppending(reciveFormController.isAppending());
                        reciveScheduleData.setPlanHead("");
                        // Inside this loop data is the row and hides the command's data field.
                        // Every row sets moreUrl, so the last row's value is the one kept.
                        for (FormData data : Rows) {
                            ScheduleViewModel.ScheduleBeyondContent content = new ScheduleViewModel.ScheduleBeyondContent();
                            content.beyondTitle = data.getTitle();
                            content.setUrl(data.getUrl());
                            reciveScheduleData.setMoreUrl(data.getMoreUrl());
                            reciveScheduleData.getBeyondContentList().add(content);
                        }
                        reciveScheduleData.setFoot("");
                        myContorller.handleResponseSuccess(reciveScheduleData, speechContent);
                        // Auto-listen is turned off on both the found and the not-found paths.
                        myContorller.setAutoListen(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    myContorller.handleResponseDataError();
                }
            }

            @Override
            public void onError(JSONObject text) {
                myContorller.handleResponseError(text);
            }
        });
        return null;
    }
}

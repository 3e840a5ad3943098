/*
 * Searches collaboration items in one of three lists, chosen from the dialogue slots, either by
 * subject text or by the starting member, and reports the result to the controller. excute reads
 * the slots, builds the query map and starts an asynchronous request through ControllerUtils,
 * returning null at once. The response handler turns the JSON "data" array into ColPendingAndDone
 * rows. It then either shows a not-found tip and resends the search text to NLP, or builds a
 * ScheduleViewModel listing each item with its starter, subject, start date and link.
 */
package com.rentedex.cmp.speech.domain.cmd.command;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.data.model.ColPendingAndDone;
import com.rentedex.cmp.speech.domain.controller.ControllerUtils;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.ui.model.ScheduleViewModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//待办、已办、发起---协同
public class GetMyDoneColCommand extends CommandNode {
    private ReciveFormController data;
    /**
     * Set in excute and read in the response callback, so when a response arrives it holds the
     * mode of the most recent excute on this instance.
     */
    private boolean isSearchByPeople = false;

    public GetMyDoneColCommand(CommunicateResponse response, ReciveFormController data, BaseController myContorller) {
        super(response, myContorller);
        this.data = data;
    }

    @Override
    public ReciveFormController excute() {
        String lookup = "";
        String originWord = "";
        // Only the original words of the "user_flow_state" and "user_lookuptype" slots are kept;
        // when a type repeats, the last slot of that type wins.
        for (CommunicateResponse.botMergeSlots botSlot : response.schema.botMergedSlots) {
            switch (botSlot.type) {
                case "user_flow_state":
                    lookup = botSlot.original_word;
                    break;
                case "user_lookuptype":
                    originWord = botSlot.original_word;
                    break;
            }
        }
        String condition = "3";
        String interfaceName = "listPending";
        // Order matters: text containing "待办" picks condition "3" and listPending, else "已办" picks
        // "4" and listDone, and anything else, an empty lookup included, picks "2" and listSent.
        if (lookup.contains("待办")) {
            condition = "3";
            interfaceName = "listPending";
        } else if (lookup.contains("已办")) {
            condition = "4";
            interfaceName = "listDone";
        } else {
            condition = "2";
            interfaceName = "listSent";
        }
        final String searchName = data.getContent();
        final String searchKey = interfaceName;
        HashMap<String, String> map = new HashMap<>();
        // A contact member attached to data switches to a search by starter name; otherwise the
        // raw content is searched as a subject.
        if(data.getData()!=null && data.getData() instanceof CMPOfflineContactMember){
            map.put("startMemberName", ((CMPOfflineContactMember) data.getData()).getName());
            isSearchByPeople=true;
        }else{
            map.put("subject", data.getContent());
            isSearchByPeople=false;
        }
        ControllerUtils.getMyDoneCol(map, condition, new CMPStringHttpResponseHandler() {
            @Override
            public void onSuccess(String text) {
                try {
                    // A person search resets the smart engine, the first-turn flag and the unit
                    // node type before the response is parsed, even if parsing then fails.
                    if(isSearchByPeople){
                        myContorller.getSmartEngine().reset();
                        IFlySpeechEngine.setIsFirst(true);
                        myContorller.setUnitNodeType("");
                    }
                    LogUtils.i("szq getMyDoneCol-", ()->"onResponse: " + text);
                    JSONObject JSONObjectJson = new JSONObject(text);
                    // getString throws JSONException when "total" is missing, and that lands in
                    // the data-error handler.
                    final String total = JSONObjectJson.getString("total");
                    if(JSONObjectJson.getJSONArray("data")!=null){
                        // total is handed to each row; the headline below reads it back from the
                        // first row, while the view model's total takes the raw response value.
                        List<ColPendingAndDone> Rows = ColPendingAndDone.fillList(searchName, "subject", searchKey, JSONObjectJson.getJSONArray("data"),total);
                        ReciveFormController reciveFormController = new ReciveFormController(false, "schedule", "", true, false);
                        reciveFormController.setData(Rows);
                        List<ColPendingAndDone> data = (List<ColPendingAndDone>) reciveFormController.getData();
                        if (data == null || data.size() == 0) {
                            IFlySpeechEngine.setIsFirst(true);
                            String errMsg = "我没能找到《" + searchName + "》相关协同";
                            myContorller.setNotFindTip(errMsg);
                            myContorller.setAutoListen(false);
                            // Unlike the report search, the search text is resent to NLP
                            // immediately, with no delay.
                            IFlySpeechEngine.sendNlp(searchName);

                        } else {
                            // 集合不为空,封为ScheduleViewModel 回调
                            ScheduleViewModel reciveScheduleData = new ScheduleViewModel();
                            String speechContent = "好的，已为你找到" + data.get(0).getTotal() + "个相关协同";

                            reciveScheduleData.total=total;
                            reciveScheduleData.setBeyondhead(speechContent);
                            reciveScheduleData.setPerson(reciveFormController.isperson());
                            reciveScheduleData.setNodeType(reciveFormController.getIntype());
                            reciveScheduleData.setAppending(reciveFormController.isAppending());
                            reciveScheduleData.setPlanHead("");
                            // Every item overwrites moreUrl, so the last item's link is kept.
                            for (ColPendingAndDone done : data) {
                                ScheduleViewModel.ScheduleBeyondContent content = new ScheduleViewModel.ScheduleBeyondContent();
                                content.betondcreteName = " 发起人:" + done.getStartMemberName();
                                content.beyondTitle = done.getSubject();
                                content.beyondTime = done.getStartDate();
                                content.setUrl(done.getUrl());
                                reciveScheduleData.getBeyondContentList().add(content);
                                reciveScheduleData.setMoreUrl(done.getMoreUrl());
                            }
                            reciveScheduleData.setFoot("");
                            myContorller.handleResponseSuccess(reciveScheduleData, speechContent);
                            myContorller.setAutoListen(false);
                        }
                    }

                } catch (JSONException e) {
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

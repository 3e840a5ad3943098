/*
 * Turns the JSON text of a dialog-service reply into a CommunicateResponse, or into a UnitError
 * when the reply carries a nonzero error code or cannot be read. The single parse method first
 * checks the two error fields, then reads the shared result object. It picks one of two field
 * layouts by the unit version held in SpeechAuthManager's configuration. Both layouts fill the
 * same response fields (session id, action list, schema with slots), the newer one also fills
 * quRes for FAQ_KB intents, and the finished response goes to LogUtils before it is returned.
 */
package com.rentedex.cmp.speech.baiduunit.parser;

import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.speech.baiduunit.exception.UnitError;
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so each call works only from its argument and the configuration read inside
 * parse.
 */
public class CommunicateParser implements Parser<CommunicateResponse> {

    @Override
    public CommunicateResponse parse(String json) throws UnitError {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Both error checks treat an absent field or a value of 0 as success; for example a
            // reply with errno 3 and no error_code skips this block and throws from the next one
            // with code 3 and whatever error_msg holds, empty if absent.
            if (jsonObject.has("error_code") && jsonObject.optInt("error_code") != 0) {
                throw new UnitError(jsonObject.optInt("error_code"),
                        jsonObject.optString("error_msg"));
            }
            if (jsonObject.has("errno") && jsonObject.optInt("errno") != 0) {
                throw new UnitError(jsonObject.optInt("errno"),
                        jsonObject.optString("error_msg"));
            }
            // Everything below dereferences result without a null check, so the reply must contain
            // a result object for parsing to proceed.
            JSONObject result = jsonObject.optJSONObject("result");

            CommunicateResponse response=new CommunicateResponse();

            response.setLogId(result.optLong("log_id"));
            // Keeps the untouched reply text alongside the parsed fields.
            response.setJsonRes(json);

            // Only the exact string 2.0 selects the newer layout; any other version value, such as
            // 2, falls through to the else branch.
            boolean unitIsVersion2 = SpeechAuthManager.xzServiceDada.getXzData().getxZconfig().getUnitVersion().equals("2.0");
            if (unitIsVersion2) {
                //bot_session
                response.sessionId = new JSONObject(result.optString("bot_session")).optString("session_id");
                JSONObject responseArr=result.optJSONObject("response");
                JSONArray botActionArr = responseArr.optJSONArray("action_list");
                for (int i=0;i<botActionArr.length();i++){
                    CommunicateResponse.Action action=new CommunicateResponse.Action();
                    // getJSONObject throws JSONException for a non-object entry, which aborts the
                    // parse, unlike the older branch that skips such entries.
                    JSONObject actionJO = botActionArr.getJSONObject(i);
                    action.actionId = actionJO.optString("action_id");
                    action.say = actionJO.optString("say");
                    action.actionType = new CommunicateResponse.ActionType();
                    action.actionType.type = actionJO.optString("type");
                    if (actionJO.has("refine_detail")) {
                        JSONObject refineJO = actionJO.optJSONObject("refine_detail");
                        CommunicateResponse.ActionRefineDetail refineDetail = new CommunicateResponse.ActionRefineDetail();
                        refineDetail.clarifyReason = refineJO.optString("clarify_reason");
                        refineDetail.interact = refineJO.optString("interact");
                        JSONArray optionArray = refineJO.optJSONArray("option_list");
                        refineDetail.optionList = new ArrayList<>();
                        for (int j = 0; j < optionArray.length(); j++) {
                            CommunicateResponse.ActionListOption listOption = new CommunicateResponse.ActionListOption();
                            listOption.option = optionArray.getJSONObject(j).optString("option");
                            // Each option keeps only the next_expect_intent string from its info
                            // object.
                            listOption.info = optionArray.getJSONObject(j).optJSONObject("info").optString("next_expect_intent");
                            refineDetail.optionList.add(listOption);
                        }
                        action.refineDetail = refineDetail;
                    }
                    response.actionList.add(action);
                }

                response.schema = new CommunicateResponse.Schema();
                JSONObject schemaJO = responseArr.optJSONObject("schema");
                response.schema.currentQueryInent = schemaJO.optString("intent");
                JSONArray slotsArr = schemaJO.optJSONArray("slots");
                for (int i=0;i<slotsArr.length();i++){
                    JSONObject obj = slotsArr.optJSONObject(i);
                    CommunicateResponse.botMergeSlots botSlot=new CommunicateResponse.botMergeSlots();
                    // The newer layout names the slot type field name, while the older one calls
                    // it type; both end up in botSlot.type.
                    botSlot.type = obj.optString("name");
                    botSlot.normalized_word = obj.optString("normalized_word");
                    botSlot.original_word = obj.optString("original_word");
                    response.schema.botMergedSlots.add(botSlot);
                }
                // quRes is filled only when the top intent has the FAQ_KB prefix; for any other
                // intent this method does not set it.
                if (response.schema.currentQueryInent.startsWith("FAQ_KB")){
                    //qu_res
                    response.quRes = new CommunicateResponse.QuRes();
                    JSONObject quRes = responseArr.optJSONObject("qu_res");
                    JSONArray candidatesArr= quRes.optJSONArray("candidates");
                    for (int i=0;i<candidatesArr.length();i++){
                        JSONObject arr = candidatesArr.optJSONObject(i);
                        CommunicateResponse.candidate candidate=new CommunicateResponse.candidate();
                        candidate.intent = arr.optString("intent");
                        // optDouble yields NaN when confidence is missing.
                        candidate.confidence = arr.optDouble("confidence");

                        JSONArray slotsA=arr.optJSONArray("slots");
                        // Only the first slot of each candidate is kept: a candidate with three
                        // slots keeps slot 0 and drops the other two, and one with none leaves
                        // candidate.slot unset.
                        if (slotsA.length()>0){
                            candidate.slot = new CommunicateResponse.Slot();
                            JSONObject slot = slotsA.optJSONObject(0);
                            candidate.slot.normalized_word = slot.optString("normalized_word");
                            candidate.slot.original_word = slot.optString("original_word");
                        }
                        // Only candidates whose intent starts with FAQ_KB are kept.
                        if (candidate.intent.startsWith("FAQ_KB")){
                            response.quRes.candidates.add(candidate);
                        }
                    }
                }
            } else {
                // The older layout reads action_list directly from result and tolerates a missing
                // list or non-object entries by skipping them.
                JSONArray botActionArr = result.optJSONArray("action_list");
                if (botActionArr != null) {
                    for (int i = 0; i < botActionArr.length(); i++) {
                        JSONObject action = botActionArr.optJSONObject(i);
                        if (action == null) continue;
                        CommunicateResponse.Action a=new CommunicateResponse.Action();
                        a.actionId = action.optString("action_id");
                        // Here the type sits one level deeper, under action_type.act_type, and is
                        // copied into the same actionType.type field the newer branch uses.
                        JSONObject actionType = action.optJSONObject("action_type");
                        a.actionType = new CommunicateResponse.ActionType();
                        a.actionType.type = actionType.optString("act_type");
                        a.say = action.optString("say");
                        response.actionList.add(a);
                    }
                }
                response.sessionId = result.optString("session_id");
                CommunicateResponse.Schema schema=new CommunicateResponse.Schema();
                // Unlike the lenient action list, schema and current_qu_intent are read with get
                // methods, so a reply missing either throws JSONException and becomes UnitError
                // 11000; each slot entry likewise needs all three string fields.
                JSONObject schemaR=result.getJSONObject("schema");
                JSONArray slotsA=schemaR.optJSONArray("bot_merged_slots");
                if (slotsA != null) {
                    for (int i=0;i<slotsA.length();i++){
                        CommunicateResponse.botMergeSlots slot=new CommunicateResponse.botMergeSlots();
                        JSONObject sw = slotsA.optJSONObject(i);
                        slot.original_word = sw.getString("original_word");
                        slot.normalized_word = sw.getString("normalized_word");
                        slot.type = sw.getString("type");
                        schema.botMergedSlots.add(slot);
                    }
                }
                schema.currentQueryInent=schemaR.getString("current_qu_intent");
                response.schema = schema;
            }
            // The JSON text is produced inside a lambda, so Gson serialization of the response
            // runs only when LogUtils calls it.
            LogUtils.json("wujie",()->{
                return GsonUtil.toJson(response);
            });
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new UnitError(11000, "Json parse error:" + json, e);
        }
    }

}

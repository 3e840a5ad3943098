/*
 * Runs a full-text search for documents, bulletins or collaboration items, picked by step type
 * "searchdoc", "searchbul" or "searchcol". hello builds a network action from values in the shared
 * params map, and excute receives the result. An empty result asks the user to say the query again
 * and sets isRequery, so the next excute parses that utterance into a new request. If the same
 * query comes twice in a row, the scene ends with an apology. Non-empty results go into params
 * under "SEARCHEVIEW_DATA" for a following view node, and lastSay keeps the previous query for the
 * repeat check and the apology text.
 */
package com.rentedex.cmp.speech.domain.cmd.comondnode;

import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.model.Synergy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全文搜索【文档、公告、协同搜索】
 */

public class SearchCommondNode extends CommondNode {


    /**
     * Incremented each time a search comes back empty.
     */
    private Integer noDataCount = 0;
    /**
     * True between an empty result and the user's next utterance, which is then treated as a new
     * query.
     */
    private boolean isRequery = false;
    /**
     * Previous query text; for "searchcol" it is the user name joined with the Boolean type flag,
     * for example "张三true".
     */
    private String lastSay = "";

    public SearchCommondNode(Synergy synergy, Synergy.StepsBean stepsBean, Map<String, Object> params) {
        super(synergy, stepsBean, params);
    }

    @Override
    protected ReciveFormController hello() {
        ReciveFormController reply = super.hello();
        reply.setNeedRender(false);
        Map<String, Object> params_ = new HashMap<>();
        // Document and bulletin searches read the query text from params under the name given by
        // the step's key.
        if (curStep.getType().equals("searchdoc") || curStep.getType().equals("searchbul")) {
            params_.put("key", params.get(curStep.getKey()));
            lastSay = (String) params.get(curStep.getKey());
        } else if (curStep.getType().equals("searchcol")) {
            // Built the same way as lastContent in excute, so the repeat comparison matches across
            // rounds.
            lastSay = "" + params.get("USER_NAME") + params.get("QUERY_COL_TYPE");
            params_.put("username", params.get("USER_NAME"));
            params_.put("coltype", params.get("QUERY_COL_TYPE"));
        }

        // The action carries only the query parameters; its first two arguments are empty strings.
        reply.setNetAction(new ReciveFormController.NetAction("", "", params_));
        return reply;
    }

    @Override
    protected ReciveFormController excute(ReciveFormController recive) {
        if (isRequery) {

            if (!lastSay.equals("") && lastSay.equals(recive.getContent())) { //连续两次说相同的请求，认为是无搜索内容
                ReciveFormController reply = super.hello();
                reply.setContent("不好意思，我还是没能找到" + lastSay + "。");
                reply.setNeedContent("不好意思，我还是没能找到" + lastSay + "。");
                reply.setSecenEnd(true);
                reply.setIntype("");
                reply.setNeedRender(true);
                reply.setNeedRead(true);
                return reply;
            }
            if (curStep.getType().equals("searchcol")) {
                String userInfo = recive.getContent();
                if (userInfo == null || "".equals(userInfo)) { //再次请求的还是没有可以处理的信息
                    String gra = "multquery";  //指定下一轮的语法
                    setCurrentSpeechGrammer(gra);
                    return iDontKnowAndEnd(gra, true);
                }
                // A multi-line recognition result keeps only its first line.
                if (userInfo.split("\n").length > 1) {
                    userInfo = userInfo.split("\n")[0];
                }
                userInfo = userInfo.trim().replace("查找", "");
                // The suffix decides the type: "查找张三发给我的待办协同" loses "查找", gives coltype "待办协同",
                // and leaves username "张三" after "发给我的" is removed.
                String coltype = userInfo.endsWith("待办协同") ? "待办协同" : userInfo.endsWith("已办协同") ? "已办协同" : "";
                String username = userInfo.replace(coltype, "").replace("发给我的", "").trim();

                // Both a type suffix and a remaining name are required; otherwise the user is
                // asked again with the "multquery" grammar.
                if (coltype.equals("") || username.equals("")) { //再次请求的还是没有可以处理的信息
                    String gra = "multquery";  //指定下一轮的语法
                    setCurrentSpeechGrammer(gra);
                    return iDontKnowAndEnd(gra, true);
                }
                params.put("USER_NAME", username);
                // Stored as a Boolean: true for pending items, false for finished ones.
                params.put("QUERY_COL_TYPE", "待办协同".equals(coltype));
                String lastContent = username + params.get("QUERY_COL_TYPE");
                if (!lastSay.equals("") && lastSay.equals(lastContent)) { //连续两次说相同的请求，认为是无搜索内容
                    ReciveFormController reply = super.hello();
                    reply.setContent("不好意思，我还是没能找到。");
                    reply.setNeedContent("不好意思，我还是没能找到。");
                    reply.setSecenEnd(true);
                    reply.setIntype("");
                    reply.setNeedRender(true);
                    reply.setNeedRead(true);
                    return reply;
                }
                lastSay = lastContent;
                isRequery = false;
                // Calling hello again builds a new request from the updated params and makes it
                // the reply.
                return hello();
            } else {
                // For documents and bulletins, the raw utterance becomes the new key directly; the
                // params entry named by the step key is not updated.
                ReciveFormController reply = super.hello();
                reply.setNeedRender(false);
                Map<String, Object> params_ = new HashMap<>();
                String key = recive.getContent();
                if (key == null || "".equals(key)) { //再次请求的还是没有可以处理的信息
                    String gra = "shorttext";  //指定下一轮的语法
                    setCurrentSpeechGrammer(gra);
                    return iDontKnowAndEnd(gra, true);
                }
                params_.put("key", key);
                lastSay = key;
                reply.setNetAction(new ReciveFormController.NetAction("", "", params_));
                isRequery = false;
                return reply;
            }
        }
        // Results are handled only when recive.istrue(); otherwise the step returns null without
        // setting isSuccesss.
        if (recive.istrue()) {
            isSuccesss = true;
            if (curStep.getType().equals("searchcol")) {
                ReciveFormController reply = super.hello();
                List list = (List) recive.getData();
                if (list == null || list.size() == 0) {
                    setCurrentSpeechGrammer("multquery");
                    // The displayed text adds an example query between "$$" markers; the spoken
                    // text is only the short apology.
                    reply.setContent("不好意思，我没能找到，请重新查询，例如“$$查找张三发给我的已办协同$$”。");
                    reply.setNeedContent("不好意思，我没能找到。");
                    reply.setNeedRead(true);
                    reply.setNeedRender(true);
                    reply.setIntype("multquery");
                    noDataCount++;
                    isRequery = true;
                    return reply;
                } else {
                    isSuccesss = true;
                    params.put("SEARCHEVIEW_DATA", list);
                }
            } else if (curStep.getType().equals("searchbul") || curStep.getType().equals("searchdoc")) {
                ReciveFormController reply = super.hello();
                List list = (List) recive.getData();
                if (list == null || list.size() == 0) {
                    setCurrentSpeechGrammer("shorttext");
                    // The retry prompt names what to say again: a bulletin title for "searchbul",
                    // otherwise a document title.
                    reply.setContent("不好意思，我没能找到" + lastSay + "。请重新说出要查的" + (curStep.getType().equals("searchbul") ? "公告标题。" : "文档标题。"));
                    reply.setNeedContent("不好意思，我没能找到" + lastSay + "。");
                    reply.setNeedRead(true);
                    reply.setNeedRender(true);
                    reply.setIntype("shorttext");
                    noDataCount++;
                    isRequery = true;
                    return reply;
                } else {
                    isSuccesss = true;
                    params.put("SEARCHEVIEW_DATA", recive.getData());
                }
            } else {
                // Other step types store the data without any emptiness check.
                params.put("SEARCHEVIEW_DATA", recive.getData());
            }
        }
        return null;
    }
}

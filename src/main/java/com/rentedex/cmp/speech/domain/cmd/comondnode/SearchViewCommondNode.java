/*
 * Presents the search results stored under "SEARCHEVIEW_DATA" for the step types "colview",
 * "docview" and "bulview". When the step word starts with "$", each item's subject, name or title
 * becomes one line of spoken text, with "####" as the displayed content. Otherwise a single
 * sentence announces the count taken from the first item. excute always marks success and ends the
 * step.
 */
package com.rentedex.cmp.speech.domain.cmd.comondnode;

import com.rentedex.cmp.speech.data.model.BulData;
import com.rentedex.cmp.speech.data.model.ColPendingAndDone;
import com.rentedex.cmp.speech.data.model.DocResource;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.model.Synergy;

import java.util.List;
import java.util.Map;

/**
 *   搜索结果播报
 */

public class SearchViewCommondNode extends CommondNode {

    public SearchViewCommondNode(Synergy synergy, Synergy.StepsBean stepsBean, Map<String, Object> params) {
        super(synergy, stepsBean, params);
    }

    @Override
    protected ReciveFormController hello() {
        ReciveFormController reply = super.hello();
        if (curStep.getType().equals("colview")) {
            List<ColPendingAndDone> list = (List<ColPendingAndDone>) params.get("SEARCHEVIEW_DATA");
            if (curStep.getWord().startsWith("$")) { //以$开头时逐条列出结果
                String liststr = "";
                // A missing list yields empty spoken text, but the reply is still rendered.
                if (list != null) {
                    for (ColPendingAndDone col : list) {
                        liststr += col.getSubject() + ";\n";
                    }
                }
                reply.setNeedContent(liststr);
                reply.setContent("####");
                reply.setNeedRender(true);
                reply.setData(list);
                return reply;
            } else {
                if (list != null && list.size() > 0) {
                    // The count is the first element's getTotal value, not the list size; an empty
                    // or missing list leaves the base reply untouched.
                    reply.setContent("好的，已为你找到" + list.get(0).getTotal() + "个相关协同。");
                    reply.setNeedContent("好的，已为你找到" + list.get(0).getTotal() + "个相关协同。");
                    reply.setNeedRender(true);
                    reply.setData(list);
                }
            }
        } else if (curStep.getType().equals("docview")) {
            List<DocResource> list = (List<DocResource>) params.get("SEARCHEVIEW_DATA");
            if (curStep.getWord().startsWith("$")) { //以$开头时逐条列出结果
                String liststr = "";
                if (list != null) {
                    for (DocResource col : list) {
                        liststr += col.getFr_name() + ";\n";
                    }
                }
                reply.setNeedContent(liststr);
                reply.setContent("####");
                reply.setNeedRender(true);
                reply.setData(list);
                return reply;
            } else {
                if (list != null && list.size() > 0) {
                    reply.setContent("好的，已为你找到" + list.get(0).getTotal() + "个相关文档。");
                    reply.setNeedContent("好的，已为你找到" + list.get(0).getTotal() + "个相关文档。");
                    reply.setNeedRender(true);
                    reply.setData(list);
                }
            }
        } else if (curStep.getType().equals("bulview")) {
            List<BulData> list = (List<BulData>) params.get("SEARCHEVIEW_DATA");
            if (curStep.getWord().startsWith("$")) { //以$开头时逐条列出结果
                String liststr = "";
                if (list != null) {
                    for (BulData col : list) {
                        liststr += col.getTitle() + ";\n";
                    }
                }
                reply.setNeedContent(liststr);
                reply.setContent("####");
                reply.setNeedRender(true);
                reply.setData(list);
                return reply;
            } else {
                if (list != null && list.size() > 0) {
                    // Bulletins report their count through getCount instead of getTotal.
                    reply.setContent("好的，已为你找到" + list.get(0).getCount() + "个相关公告。");
                    reply.setNeedContent("好的，已为你找到" + list.get(0).getCount() + "个相关公告。");
                    reply.setNeedRender(true);
                    reply.setData(list);
                }
            }
        } else {
            // Any other step type only replaces the content when no result data exists; otherwise
            // the base reply is returned as is.
            if( params.get("SEARCHEVIEW_DATA") == null){
                reply.setContent("没有找到数据！");
            }
        }

        return reply;
    }

    @Override
    protected ReciveFormController excute(ReciveFormController recive) {
        isSuccesss = true;
        return null;
    }
}

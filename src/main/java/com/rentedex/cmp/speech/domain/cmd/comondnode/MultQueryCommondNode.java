/*
 * Parses one spoken query into a person's name and a collaboration type. hello adds an example
 * phrase to the spoken prompt, and excute strips the fixed words, stores USER_NAME and
 * QUERY_COL_TYPE in params, and returns null on success.
 */
package com.rentedex.cmp.speech.domain.cmd.comondnode;

import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.model.Synergy;

import java.util.Map;

public class MultQueryCommondNode extends CommondNode {

    public MultQueryCommondNode(Synergy scene, Synergy.StepsBean curStep, Map<String, Object> params) {
        super(scene,curStep,params);
        this.TAG = "MultQueryCommondNode";
    }

    @Override
    protected ReciveFormController hello() {
        ReciveFormController hello = super.hello();
        // needContent keeps the plain prompt, while the content gets the example appended.
        hello.setNeedContent(hello.getContent());
        hello.setContent(hello.getContent() + "例如：“$$查找张三发给我的待办协同$$”。");
        return hello;
    }


    /**
     * 解析查询命令，得到人名和协同类型；成功时返回null
     */
    @Override
    protected ReciveFormController excute(ReciveFormController requestController) {
        String query = requestController.getContent();
        if(query == null || "".equals(query)){
            return iDontKnowAndEnd(curStep.getType(),true);
        }
        query = query.split("\n").length > 1?query.split("\n")[0]:query;
        // Only the first line is used: "查找张三发给我的待办协同" loses "查找", matches "待办协同", then loses that
        // and "发给我的", leaving "张三" with QUERY_COL_TYPE true.
        query = query.trim().replace("查找","");
        String colType = "";
        if(query.endsWith("待办协同")){
            colType = "待办协同";
        } else if(query.endsWith("已办协同")){
            colType = "已办协同";
        }
        query = query.replace(colType,"").replace("发给我的","").trim();
        // A query without a known type, or with no name left, ends the step as not understood.
        if("".equals(colType) || "".equals(query)) {
            return iDontKnowAndEnd(curStep.getType(),true);
        }
        isSuccesss = true;
        params.put("USER_NAME", query);
        params.put("QUERY_COL_TYPE","待办协同".equals(colType));
        return null;
    }
}

package com.rentedex.cmp.speech.domain.cmd.comondnode;

import com.rentedex.cmp.speech.data.model.Schedule;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.model.Synergy;

import java.util.List;
import java.util.Map;

/**
 * 待办播报
 */

public class TodoViewCommonNode extends CommondNode{

    public TodoViewCommonNode(Synergy synergy, Synergy.StepsBean stepsBean, Map<String, Object> params) {
        super(synergy, stepsBean, params);
        TAG="TodoViewCommonNode";
    }

    @Override
    protected ReciveFormController hello() {
        ReciveFormController reply = super.hello();
        String say = reply.getContent();
        List<Schedule> todoList = (List<Schedule>) params.get("todoview");
        // Removing the entry consumes it, so the same list is not announced twice.
        params.remove("todoview");
        String liststr = "";
        boolean isHavetag=todoList.size() > 1;
        int index = 1;
        for(Schedule schedule:todoList){
            liststr += (isHavetag ? (index++) + "、" : "") + schedule.getTitle() + ";\n";

        }
        reply.setData(todoList);

        reply.setContent(say);
        // Two titles A and B give "1、A;\n2、B;\n" between the step content and the closing phrase.
        reply.setNeedContent(say+liststr+",好了就这些。");
        return reply;
    }

    @Override
    protected ReciveFormController excute(ReciveFormController recive) {
        return null;
    }
}

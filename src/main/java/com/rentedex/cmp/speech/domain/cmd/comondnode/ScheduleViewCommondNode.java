package com.rentedex.cmp.speech.domain.cmd.comondnode;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.speech.data.model.Schedule;
import com.rentedex.cmp.speech.data.util.CommonUtils;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.engine.SmartEngine;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.model.Synergy;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 *
 * 【日程播报】 日程未读播报，日程已读播报，
 */

public class ScheduleViewCommondNode extends CommondNode {

    /**
     * Schedule entries from the map's "tasks" entry; hello replaces a missing entry with an empty
     * list, so later size checks work on a list.
     */
    List<Schedule> tasks = null;

    /**
     * Overdue to-do items from the map's "colAndEdocs" entry; stays null when the map has no such
     * entry.
     */
    private List<Schedule> colAndEdocs = null;
    Map<String, List<Schedule>> scheduleMap = null;
    /**
     * Set once a complete reply has been produced, by hello or by genCmd; excute then ignores
     * further input.
     */
    private boolean nextstep = false;
    /**
     * True only when hello listed the tasks directly, in which case excute re-publishes the
     * overdue list instead of parsing an answer.
     */
    private boolean alreadyRead = false;

    public ScheduleViewCommondNode(Synergy synergy, Synergy.StepsBean stepsBean, Map<String, Object> params) {
        super(synergy, stepsBean, params);
        repartCount = 0;
    }

    @Override
    protected ReciveFormController hello() {
        ReciveFormController reply = super.hello();
        String say = reply.getContent();
        if (say.startsWith("$")) {  //以$开头时引用参数中的数据
            // For content "$schedule" the lookup key is "schedule_DATA"; a missing map fails the
            // step and returns no reply.
            scheduleMap = (Map<String, List<Schedule>>) params.get(say.replace("$", "") + "_DATA");
            if (scheduleMap == null) {
                isSuccesss = false;
                return null;
            }
            tasks = scheduleMap.get("tasks");
            if (tasks == null) {
                tasks = Collections.emptyList();
            }
            colAndEdocs = scheduleMap.get("colAndEdocs");
            // Ten tasks is the limit for reading at once; eleven or more lead to the yes/no prompt
            // in the else branch.
            if (tasks.size() <= 10) {
                String taskStr = "";
                // Numbering is used only for several tasks: three tasks read as "1、…", "2、…",
                // "3、…", while a single task has no prefix.
                boolean num = (tasks.size() > 1);
                int i = 1;
                for (Schedule sc : tasks) {
                    // Each entry is the spoken time range from twoTime, using the engine's 24-hour
                    // flag, then the type name and the title, joined by "。" and ended with ";".
                    taskStr += (num ? (i++) + "、" : "") +
                            CommonUtils.twoTime(sc.getBeginDate(), sc.getEndDate(), SmartEngine.sIs24Hour).getReadStr()
                            + "。" + sc.getTypeName() + "。" + sc.getTitle() + ";";
                }
                String todayColStr = "";

                if (colAndEdocs != null && colAndEdocs.size() > 0) {
                    todayColStr = colAndEdocs.size() + "条超期待办未处理。" + "好了就这些。";
                    params.put("todoview", colAndEdocs);
                    isSuccesss = true;
                }
                String content = "";
                // Three cases follow: tasks with overdue items, tasks only, and overdue items
                // only; when both are empty the step fails with no reply.
                if (tasks != null && tasks.size() > 0) {
                    content = "好的，你今天的安排有：" + taskStr;
                    if (colAndEdocs != null && colAndEdocs.size() > 0) {
                        content += "。另外，你还有：";
                        content += todayColStr;
                        isSuccesss = true;
                    } else {
                        content += "好了就这些。";
                        isSuccesss = false;
                    }
                } else if (colAndEdocs != null && colAndEdocs.size() > 0) {
                    content = "";
                    content += "好的，你今天有：";
                    content += todayColStr;
                    isSuccesss = true;
                } else {
                    isSuccesss = false;
                    return null;
                }

                String key = say.replace("$", "");
                // The displayed text gets the yes/no option markers appended, while the spoken
                // text is the content alone.
                reply.setContent(content + "##需要##或##不需要##");
                reply.setNeedContent(content);
                reply.setData(scheduleMap);
                // Removing the "_DATA" entry consumes the data, so a second lookup with the same
                // key would find nothing and fail.
                params.remove(key + "_DATA");
                alreadyRead = true;
                nextstep = true;
                return reply;
            } else {
                // Too many tasks: alreadyRead stays false so excute parses the answer, listening
                // restarts automatically, and the "option" grammar is used for the next utterance.
                alreadyRead = false;
                BaseController.getInstance(BaseApplication.getInstance()).setAutoListen(true);
                reply.setContent("你的今日安排较多，共" + tasks.size() + "项，需要为你播报吗？##需要##或##不需要##");
                reply.setNeedContent("你的今日安排较多，共" + tasks.size() + "项，需要为你播报吗？");
                String gra = "option";
                setCurrentSpeechGrammer(gra);
                reply.setIntype(gra);
                reply.setNeedRender(true);
                reply.setNeedRead(true);
                return reply;
            }
        }
        // Content without a leading "$" is returned unchanged.
        reply.setContent(say);
        return reply;
    }

    @Override
    protected ReciveFormController excute(ReciveFormController recive) {
        if (alreadyRead) {   //已经读了，不再处理，直接返回空
            if (colAndEdocs != null && colAndEdocs.size() > 0) {
                isSuccesss = true;
                params.put("todoview", colAndEdocs);
            }
            return null;
        } else if (nextstep) {
            return null;
        }
        String content = recive.getContent();
        // An empty recognition result ends with the "don't understand" reply and keeps the
        // "option" grammar.
        if (content == null || "".equals(content)) {
            return iDontKnowAndEnd("option", true);
        }
        // contains() on a comma-joined string accepts any substring of it, such as "不用了" or "谢谢";
        // a piece of both lists, such as "要", counts as yes.
        if ("不需要".equals(content.trim()) || ("不用,不要了,不用了谢谢".contains(content.trim()) && !"需要,要的,可以".contains(content))) {
            return genCmd(false);
        } else if ("需要,要的,可以".contains(content)) {
            return genCmd(true);
        }
        return iDontKnowAndEnd("option", true);
    }

    /**
     * Builds the full unnumbered task list for any count. needRead picks the spoken text: the
     * whole content for yes, and for no only the overdue sentence, or nothing when there are no
     * overdue items. Example: 12 tasks, 3 overdue, answer "不需要" speaks "另外，你还有3条超期待办未处理。好了就这些。"
     * while the screen still shows every task.
     */
    private ReciveFormController genCmd(boolean needRead) {
        ReciveFormController reply = super.hello();
        String content = "好的，你今天的安排有：";
        for (Schedule sc : tasks) {
            content += CommonUtils.twoTime(sc.getBeginDate(), sc.getEndDate(), SmartEngine.sIs24Hour).getReadStr() + "。" + sc.getTypeName() + "。" + sc.getTitle() + ";";
        }
        if (colAndEdocs.size() > 0) {
            if (tasks != null && tasks.size() > 0) {
                content += "。另外，你还有";
            } else {
                // With no tasks, the task opening is replaced by the shorter greeting before the
                // overdue count.
                content = "好的，你今天有：";
            }
            content += colAndEdocs.size() + "条超期待办未处理。" + "好了就这些。";
            reply.setContent(content);
            reply.setNeedContent(needRead ? content : "另外，你还有" + colAndEdocs.size() + "条超期待办未处理。" + "好了就这些。");
            isSuccesss = true;
            params.put("todoview", colAndEdocs);
        } else {
            content += "。好了就这些。";
            reply.setContent(content + "##需要##或##不需要##");
            reply.setNeedContent(needRead ? content : "");
            isSuccesss = false;
        }
        reply.setData(scheduleMap);
        // Marks the answer as given, so the next excute returns null.
        nextstep = true;
        return reply;
    }
}

/*
 * Two static helpers: one merges JSON objects into one through a map, the other trims reply text
 * to the character limit of the current script step.
 */
package com.rentedex.cmp.speech.data.util;

import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.speech.data.model.DialogueStep;
import com.rentedex.cmp.speech.domain.engine.ScriptStepEngine;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataUtil {
    /**
     * 将多个json对象合并为一个。
     */
    public static JSONObject MergeJson(JSONObject... jsonObjs) {
        // Each argument becomes a map added with putAll, so a repeated key keeps the last
        // argument's value; no arguments give an empty object.
        Map allJsonObject = new HashMap();
        for (int i = 0; i < jsonObjs.length; i++) {
            allJsonObject.putAll(GsonUtil.fromJson(jsonObjs[i], allJsonObject.getClass()));
        }
        return new JSONObject(allJsonObject);
    }

    /**
     * Applies only when isNewXiaozi is true and a current step exists. A limit of "5" turns
     * "abcdefg" into "abcde"; a non-numeric limit, a limit of 0 or less, or content shorter than
     * the limit (the substring exception is caught) leaves content unchanged.
     */
    public static String subLimit(String content) {
        if (XiaoZhiUtil.isNewXiaozi()) {
            DialogueStep dialogueStep = ScriptStepEngine.getInstance().getCurrentStep();
            if (dialogueStep != null) {
                try {
                    int limit = Integer.valueOf(dialogueStep.getLimit());
                    if (limit > 0) {
                        content = content.substring(0, limit);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
}

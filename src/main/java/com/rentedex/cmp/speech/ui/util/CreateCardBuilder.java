/*
 * Builds the card for a form being filled in by voice. Each step of the intent's script that has a
 * key becomes one field, in script order, with its display name and its current value from params,
 * or null.
 */
package com.rentedex.cmp.speech.ui.util;

import com.rentedex.cmp.speech.data.model.CreateCard;
import com.rentedex.cmp.speech.data.model.CreateCardField;
import com.rentedex.cmp.speech.data.model.CreateIntent;
import com.rentedex.cmp.speech.data.model.DialogueStep;
import com.rentedex.cmp.speech.domain.util.TimeFormat;

import java.util.ArrayList;
import java.util.Map;

/**
 * The card of a form being created by voice: one row per step of the script, with what the user
 * has given so far (times as dates, chosen people by name).
 */
public class CreateCardBuilder {

    public static CreateCard build(CreateIntent intent, Map<String, Object> params) {
        ArrayList<CreateCardField> fields = new ArrayList<>();
        if (intent.getParams() != null) {
            for (DialogueStep step : intent.getParams()) {
                // Steps without a key are left off, so the card can have fewer rows than the
                // script has steps.
                if (step.getKey() == null) {
                    continue;
                }
                fields.add(new CreateCardField(step.getKey(), step.getDisplayName(), content(step, params)));
            }
        }
        return new CreateCard(intent.getAppName(), fields);
    }

    private static String content(DialogueStep step, Map<String, Object> params) {
        String type = step.getType();
        if ("multimember".equals(type) || "multimemberId".equals(type)) {
            // Every member step reads the shared "field_member" entry rather than its own key, so
            // two member steps show the same names.
            Object names = params.get("field_member");
            return names == null ? null : names.toString();
        }
        Object value = params.get(step.getKey());
        if (value == null) {
            return null;
        }
        // Only a Long is formatted as "yyyy-MM-dd HH:mm"; an Integer or String timestamp falls
        // through to plain toString text.
        if ("timestamp".equals(type) && value instanceof Long) {
            return TimeFormat.timeFormat((Long) value, "yyyy-MM-dd HH:mm");
        }
        return value.toString();
    }
}

package com.rentedex.cmp.speech.baiduunit.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The understanding service's answer to one utterance: the session, the actions (what to say,
 * whether a slot is still asked for), the intent with its slots, and for FAQ intents the
 * candidate answers. peopleSay is the utterance itself, set by the caller.
 */
public class CommunicateResponse {
    public String sessionId;
    public String peopleSay;
    public List<Action> actionList = new ArrayList<>();
    public Schema schema;
    public QuRes quRes;
    private long logId;
    private String jsonRes;

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public String getJsonRes() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public static class Action {
        public String actionId;
        public ActionType actionType;
        public String say;
        public ActionRefineDetail refineDetail;
    }

    public static class ActionType {
        /** "satisfy", "clarify", "guide", "failure" */
        public String type;
    }

    public static class ActionRefineDetail {
        public String clarifyReason;
        public String interact;
        public List<ActionListOption> optionList;
    }

    public static class ActionListOption {
        public String option;
        public String info;
    }

    public static class Schema {
        public String currentQueryInent;
        public List<botMergeSlots> botMergedSlots = new ArrayList<>();
    }

    public static class botMergeSlots {
        public String type;
        public String original_word;
        public String normalized_word;
    }

    public static class QuRes {
        public List<candidate> candidates = new ArrayList<>();
    }

    public static class candidate {
        public String intent;
        public double confidence;
        public Slot slot;
    }

    public static class Slot {
        public String original_word;
        public String normalized_word;
    }
}

package com.rentedex.cmp.speech.domain.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A scene script of the step engine, read from the asset "<command>.json": its id and name, and
 * its steps, each with its index, type, prompt word, the slot key it fills and the index of the
 * step after it (or, for an option step, the step each spoken option leads to).
 */
public class Synergy {
    private int commondID;
    private String name;
    private List<StepsBean> steps;
    private transient Map<String, Object> stepsMap;

    /** Indexes the steps by their index, so "1" is the first step. */
    public void initSteps() {
        stepsMap = new HashMap<>();
        if (steps != null) {
            for (StepsBean step : steps) {
                stepsMap.put(step.getIndex(), step);
            }
        }
    }

    public int getCommondID() {
        return commondID;
    }

    public String getName() {
        return name;
    }

    public List<StepsBean> getSteps() {
        return steps;
    }

    public Map<String, Object> getStepsMap() {
        return stepsMap;
    }

    public static class StepsBean {
        private String index;
        private String type;
        private String word;
        private String key;
        private String next;
        private List<OptionStepsBean> optionSteps;

        public String getIndex() {
            return index;
        }

        public String getType() {
            return type;
        }

        public String getWord() {
            return word;
        }

        public String getKey() {
            return key;
        }

        /** The index of the next step, or null for the last one. */
        public String getNextStep() {
            return next;
        }

        public List<OptionStepsBean> getOptionSteps() {
            return optionSteps;
        }

        public static class OptionStepsBean {
            private String optionKey;
            private String stepIndex;

            public String getOptionKey() {
                return optionKey;
            }

            public String getStepIndex() {
                return stepIndex;
            }
        }
    }
}

/*
 * Holds string constants for speech script templates: one absolute page address, two relative REST
 * API paths, and nested interfaces grouping field types, open types, render types and URL types.
 */
package com.rentedex.cmp.speech.data.constant;

public final class SpeechScriptConfig {
    
    /**
     * The private constructor and final class mean it is never instantiated or subclassed; members
     * are reached statically.
     */
    private SpeechScriptConfig() {
    }

    public static final String TRANSIT_PAGE_URL = "http://xiaoz.v5.cmp/v/html/transit-page.html";
    /**
     * Unlike TRANSIT_PAGE_URL, these two are paths with no scheme or host.
     */
    public static final String API_SEARCH_URL = "/rest/xiaozhi/platform/app/api/search";
    public static final String API_CREATE_URL = "/rest/xiaozhi/platform/app/api/create";

    /**
     * 智能语音模板字段类型
     */
    public interface ParamType {
        /**
         * Interface fields are implicitly public static final, so these act as grouped constants
         * under SpeechScriptConfig.ParamType.
         */
        String TIME_STAMP = "timestamp";
        String CHECKBOX = "checkbox";
        String NUMBER = "number";
        String RADIO = "radio";
        String TEXT = "text";
        String DATE = "date";
        String DATE_TIME = "datetime";
        String LONG_TEXT = "longText";
        String OPTION = "option";
        String ENUM = "enum";
        String MEMBERID = "memberId";
        String MULTIMEMBERID = "multimemberId";
        String MEMBER = "member";
        String MULTIMEMBER = "multimember";
        String MULTIDEPARTMENT = "multidepartment";
        String DEPARTMENT = "department";
    }

    /**
     * openType字段类型
     */
    public interface OpenType {
        String LOAD = "loadApp";
        String URL = "url";
    }

    /**
     * 模板渲染类型
     */
    public interface RenderType {
        String PENERTRATE = "penetrate";
        String CARD = "card";
        String NESTING = "nesting";
    }

    /**
     * url字段类型
     */
    public interface UrlType {
        String REST = "rest";
        String REMOTE = "remote";
    }

}

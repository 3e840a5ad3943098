/*
 * Groups string constants for commands, display templates, intent and parameter types, command
 * tags and render modes, plus one mutable counter. Values mix lowercase, uppercase and camelCase
 * and are kept exactly as written.
 */
package com.rentedex.cmp.speech.data.constant;

public class EngineToDo {

    private static String TAG="EngineToDo";
    /**
     * stepIndex is the only non-final member: a single static int shared by everything that uses
     * this class, 0 until assigned.
     */
    public static int stepIndex;

    //业务大类命令
    public static final String CLOSEDIALOG = "closeDialog";
    public static final String IM = "im";
    public static final String NOTE = "note";
    /**
     * Same text as the literal prefix CommunicateParser tests with startsWith, but the parser uses
     * its own literal, so changing this constant does not change that check.
     */
    public static final String FAQ_KB = "FAQ_KB";
    public static final String FAQ_FILE = "FAQ_FILE";
    public static final String QUIT = "QUIT";
    public static final String HELP = "HELP";
    public static final String QA_TIP = "QA_TIP";
    public static final String QA_TIP_HELP = "QA_TIP_HELP";
    public static final String QA_TIP_DETAIL = "QA_TIP_DETAIL";
    public static final String LEAVE = "LEAVE";
    public static final String SEARCHCOL = "searchcol";

    //显示模板相关常量
    public static final String SHORTTEXT = "shorttext";
    public static final String LONGTEXT = "longtext";
    public static final String LIST = "list";
    public static final String LIST_GUIDE = "list_guide";
    public static final String HEADER = "header";
    public static final String FOOTER = "footer";
    public static final String PROMPT = "prompt";
    public static final String IM_CARD = "im_card";

    //意图和参数类型相关 前端映射
    public static final String FIRST_NOTE="firstnote";
    public static final String SENDTO="sendto";
    public static final String SUNBMIT="submit";
    public static final String FINDUSER="finduser";
    public static final String NOTEMEMBER="notemember";
    /**
     * MENBER and MULTIMEMBER hold the same values as SpeechScriptConfig.ParamType.MEMBER and
     * MULTIMEMBER, and OPTION matches ParamType.OPTION; the two sets are separate constants.
     */
    public static final String MENBER="member";
    public static final String MULTIMEMBER="multimember";
    public static final String OPTION="option";
    public static final String CALLPHONE="callphone";
    public static final String CANCELED="canceled";
    public static final String LEAVECATEGORY="LEAVECATEGORY";
    public static final String SEARCHSTA="SEARCHSTA";
    public static final String SEARCHNEWS="SEARCHNEWS";
    public static final String MULTQUERY="multquery";
    public static final String WEBVIEW="webView";
    public static final String UNITNOTE="UNITNOTE";
    public static final String SCHEDULE="schedule";
    public static final String STAFF="STAFF";
    public static final String REQUEST_SOURCE = "request_get_sourceId";
    public static final String REQUEST_CREATE = "request_create";
    public static final String REQUEST_SEARCH = "request_search";
    public static final String REQUEST_CHECK = "request_check";
    public static final String LEAVE_SEND = "leave_send";
    public static final String LEAVE_VIEW = "leave_view";
    public static final String SCHEDULE_EXPENSE="SCHEDULE_EXPENSE";

    //命令标签
    public static final String TODOVIEW="todoview";
    /**
     * The value is spelled differently from the constant name; the string value, not the name, is
     * what any comparison sees.
     */
    public static final String QUICK_ACTION="qucikaction";
    public static final String SEARCHCOLVIEW="colview";
    public static final String SEARCHBUL="searchbul";
    public static final String SEARCHDOC="searchdoc";
    public static final String SEARCHDOCVIEW="docview";
    public static final String SEARCHBULVIEW="bulview";
    public static final String LEAVESENDFAILED="LEAVESENDFAILED";

    //属性相关
    public static final String SCHEDULEVIEW="scheduleview";
    public static final String SAMENAME="SAMENAME";

    //查找场景
    public static final String QUERY_SENCE = "查找"; // 查找场景意图前缀
    public static final String SEARCHCOL_BY_NAME = "search_col_by_name";

    //display 显示类型区分
    public static final String RENDER_NESTING = "nesting"; // 嵌套
    /**
     * These three values equal the constants in SpeechScriptConfig.RenderType but are defined
     * separately, so editing one set does not update the other.
     */
    public static final String RENDER_CARD = "card";  // 卡片
    public static final String RENDER_PENETRATE = "penetrate"; //  透穿

    //限定搜索关键词
    public static final String SEARCHCOL_BY_TITLE = "search_col_by_title";

    public static final String VIEW="view";

}

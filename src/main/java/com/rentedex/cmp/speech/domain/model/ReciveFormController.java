/*
 * Mutable holder for one recognized voice command as it moves between recognition, intent handling
 * and the UI. It carries the intent, the spoken text and content, and flags that steer rendering,
 * reading aloud and waiting for a response. It can also carry request descriptions as a
 * JSONObject, an XzRequest, TransitParams or a nested NetAction. Both constructors set the same
 * defaults and differ only in isAppending; every other field is changed later through setters or,
 * for the public fields, directly.
 */
package com.rentedex.cmp.speech.domain.model;

import com.rentedex.cmp.speech.data.model.BaseIntent;
import com.rentedex.cmp.speech.data.model.TransitParams;
import com.rentedex.cmp.speech.data.model.XzRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <pre>
 *     说明: 接收指令后 对应的处理
 * </pre>
 */

public class ReciveFormController {
    public boolean isperson;//是否点击语音框的文字
    public String intype;//识别到的意图
    public String content;//指令中的信息
    public boolean isnext;//是否连续说话
    public String peopleSay;//用户说的话
    public boolean istrue;//是否识别成功
    // 控制不同情形下是否需要执行后续操作。如：当选择空，弹出的dialog，取消后，不需要显示语音框
    private boolean isNeedRender;
    /**
     * Public and also exposed through getNeedContent/setNeedContent; both paths read and write the
     * same field, and it stays null unless set.
     */
    public String needContent;

    // 增加对应于 UI 上的请求标识  true 代表 附加请求，不会改变语音条显示内容，只是做额外请求
    private boolean isAppending;
    // 请求内容属于敏感信息，不需要播放
    private boolean needRead;
    //请求参数是以JSONObject为整体
    private JSONObject requestParams;

    /**
     * Untyped payload: readers must cast it to whatever type the producer stored, and it is null
     * until setData is called.
     */
    private Object data;
    private XzRequest xzRequest;

    private TransitParams transitParams;
    //场景结束，不需要播放任何内容，直接关闭语音框
    private boolean secenEnd;

    // 是否未能识别
    private boolean isDontKnow;
    // 是否等待后台返回结果再响应
    private boolean needResponse;
    /**
     * Defaults to false in both constructors and is kept separate from secenEnd, which per its
     * comment closes the box without playing anything.
     */
    private boolean sceneEndAndSpeech;

    //话术库对应的意图及词槽
    private String unitIntent;
    /**
     * Starts as an empty HashMap, so getUnitPhrase returns a non-null map unless setUnitPhrase is
     * given null.
     */
    private Map<String, Object> unitPhrase = new HashMap<>();
    //话术库播报内容
    private String unitSay;

    private String extra;//附加的信息
    private BaseIntent baseIntent;
    /**
     * Stays null unless setNetAction is called; neither constructor creates one.
     */
    private NetAction netAction;


    public String getNeedContent() {
        return needContent;
    }

    public void setNeedContent(String needContent) {
        this.needContent = needContent;
    }

    /**
     * Defaults: istrue, isNeedRender, needRead and needResponse start true, while isAppending,
     * isDontKnow, sceneEndAndSpeech and secenEnd start false. Fields not set here, such as
     * peopleSay, unitIntent or data, keep the Java default of null.
     */
    public ReciveFormController(boolean isperson, String intype, String content, boolean isnext) {
        super();
        this.isperson = isperson;
        this.intype = intype;
        this.content = content;
        this.isnext = isnext;

        istrue = true;
        isNeedRender = true;
        isAppending = false;

        needRead = true;
        isDontKnow = false;
        //默认等待后台返回结果响应
        needResponse = true;
        sceneEndAndSpeech = false;
        secenEnd = false;
    }

    /**
     * Same defaults as the four-argument constructor except isAppending, which comes from the
     * caller; a change to the defaults has to be made in both constructors.
     */
    public ReciveFormController(boolean isperson, String intype, String content, boolean isnext,
                                boolean isAppending) {
        super();
        this.isperson = isperson;
        this.intype = intype;
        this.content = content;
        this.isnext = isnext;

        istrue = true;
        isNeedRender = true;
        this.isAppending = isAppending;

        needRead = true;
        isDontKnow = false;
        //默认等待后台返回结果响应
        needResponse = true;
        sceneEndAndSpeech = false;
        secenEnd = false;
    }


    public XzRequest getXzRequest() {
        return xzRequest;
    }

    public void setXzRequest(XzRequest xzRequest) {
        this.xzRequest = xzRequest;
    }


    public boolean istrue() {
        return istrue;
    }

    public void setIstrue(boolean istrue) {
        this.istrue = istrue;
    }

    public String getIntype() {
        return intype;
    }

    public void setIntype(String intype) {
        this.intype = intype;
    }

    public boolean isperson() {
        return isperson;
    }

    public void setIsperson(boolean isperson) {
        this.isperson = isperson;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isnext() {
        return isnext;
    }

    public void setIsnext(boolean isnext) {
        this.isnext = isnext;
    }

    public boolean isNeedRender() {
        return isNeedRender;
    }

    /**
     * The setter names drop the is prefix of their fields (setNeedRender, setAppending,
     * setDontKnow), while the getters keep it.
     */
    public void setNeedRender(boolean needRender) {
        isNeedRender = needRender;
    }

    public NetAction getNetAction() {
        return netAction;
    }

    public void setNetAction(NetAction netAction) {
        this.netAction = netAction;
    }

    public boolean isAppending() {
        return isAppending;
    }

    public void setAppending(boolean appending) {
        isAppending = appending;
    }

    public boolean isSecenEnd() {
        return secenEnd;
    }

    public void setSecenEnd(boolean secenEnd) {
        this.secenEnd = secenEnd;
    }

    public boolean isNeedRead() {
        return needRead;
    }

    public void setNeedRead(boolean needRead) {
        this.needRead = needRead;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isDontKnow() {
        return isDontKnow;
    }

    public void setDontKnow(boolean dontKnow) {
        isDontKnow = dontKnow;
    }

    public boolean isNeedResponse() {
        return needResponse;
    }

    public void setNeedResponse(boolean needResponse) {
        this.needResponse = needResponse;
    }

    public boolean isSceneEndAndSpeech() {
        return sceneEndAndSpeech;
    }

    public void setSceneEndAndSpeech(boolean sceneEndAndSpeech) {
        this.sceneEndAndSpeech = sceneEndAndSpeech;
    }

    public String getUnitIntent() {
        return unitIntent;
    }

    public void setUnitIntent(String unitIntent) {
        this.unitIntent = unitIntent;
    }

    public Map<String, Object> getUnitPhrase() {
        return unitPhrase;
    }

    /**
     * Takes a HashMap although the field and getter use Map, and stores the reference as given, so
     * later changes by the caller show through getUnitPhrase.
     */
    public void setUnitPhrase(HashMap<String, Object> unitPhrase) {
        this.unitPhrase = unitPhrase;
    }

    public String getUnitSay() {
        return unitSay;
    }

    public void setUnitSay(String unitSay) {
        this.unitSay = unitSay;
    }

    public String getExtra(){
        return extra;
    }
    public void setExtra(String extra){
        this.extra=extra;
    }

    public BaseIntent getBaseIntent() {
        return baseIntent;
    }

    public void setBaseIntent(BaseIntent baseIntent) {
        this.baseIntent = baseIntent;
    }

    public JSONObject getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(JSONObject requestParams) {
        this.requestParams = requestParams;
    }

    public TransitParams getTransitParams() {
        return transitParams;
    }

    public void setTransitParams(TransitParams transitParams) {
        this.transitParams = transitParams;
    }

    /**
     * Describes a request by URL, method string and parameter map; it only holds these values and
     * sends nothing itself.
     */
    public static class NetAction {
        private String url;
        private Map<String, Object> params;
        private String method;

        /**
         * Copies params into a fresh HashMap, so later edits to the caller's map do not reach this
         * object; a null params makes putAll throw NullPointerException.
         */
        public NetAction(String url, String method, Map<String, Object> params) {
            this.url = url;
            this.method = method;
            this.params = new HashMap<>();
            this.params.putAll(params);
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Returns the internal map itself, so a caller that modifies it changes this NetAction's
         * parameters.
         */
        public Map<String, Object> getParams() {
            return params;
        }

        /**
         * Unlike the constructor, this stores the given map without copying it.
         */
        public void setParams(Map<String, Object> params) {
            this.params = params;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }
    }
}

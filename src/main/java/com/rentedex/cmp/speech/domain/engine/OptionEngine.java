/*
 * Classifies a recognised utterance as a send, view/edit or cancel reply by exact lookup in three
 * phrase tables, and holds three permission flags for those actions. One lazily created instance
 * builds all three tables in its constructor, so lookups are ready as soon as getInstance returns.
 * The flags are separate from the lookups: the is-methods never consult them, and callers set them
 * one by one or reset all of them to true with restStatus.
 */
package com.rentedex.cmp.speech.domain.engine;

import java.util.HashMap;

public class OptionEngine {
    private static OptionEngine instance;
    /**
     * Each table maps a phrase to itself; only the keys matter, because every lookup uses
     * containsKey.
     */
    private HashMap<String, String> sendMap;
    private HashMap<String, String> cancelMap;
    private HashMap<String, String> viewMap;
    /**
     * Starts true and goes back to true on restStatus; within this class it is read only by its
     * getter.
     */
    private boolean canSend = true;//是否可以发送
    private boolean canView = true;//是否可以查看
    private boolean canCancel = true;//是否可以取消

    /**
     * The three init calls fill separate tables, so their order does not matter.
     */
    private OptionEngine() {
        initSendMap();
        initViewMap();
        initCancelMap();
    }

    /**
     * Matching is exact and case-sensitive, which is why the upper and lower case Latin spellings
     * are both listed; a phrase with an added space or punctuation will not match. Putting a key
     * that is already present overwrites it with the same value, so a repeated phrase still leaves
     * one entry.
     */
    private void initSendMap() {
        sendMap = new HashMap<>();

        sendMap.put("发送", "发送");
        sendMap.put("提交", "提交");
        sendMap.put("确定发送", "确定发送");
        sendMap.put("直接发送", "直接发送");
        sendMap.put("马上发送", "马上发送");
        sendMap.put("立即发送", "立即发送");
        sendMap.put("发送吧", "发送吧");
        sendMap.put("是", "是");
        sendMap.put("好的", "好的");
        sendMap.put("好", "好");
        sendMap.put("可以", "可以");
        sendMap.put("OK", "OK");
        sendMap.put("确认发送吧", "确认发送吧");
        sendMap.put("可以发送", "可以发送");
        sendMap.put("发吧", "发吧");
        sendMap.put("现在发送", "现在发送");
        sendMap.put("发给他吧", "发给他吧");
        sendMap.put("发给她吧", "发给她吧");
        sendMap.put("可以发了", "可以发了");
        sendMap.put("好了", "好了");
        sendMap.put("好了小致", "好了小致");
        sendMap.put("好了可以发了", "好了可以发了");
        sendMap.put("好了可以发送了", "好了可以发送了");
        sendMap.put("好了可以发送了", "好了可以发送了");
        sendMap.put("可以发送了", "可以发送了");
        sendMap.put("嗯可以发了", "嗯可以发了");
        sendMap.put("帮我发吧", "帮我发吧");
        sendMap.put("发", "发");
        sendMap.put("发出去", "发出去");
        sendMap.put("发出去吧", "发出去吧");
        sendMap.put("ok", "ok");
        sendMap.put("ok发吧", "ok发吧");
        sendMap.put("继续发送", "继续发送");
        sendMap.put("是的继续发送", "是的继续发送");
        sendMap.put("嗯继续发送", "嗯继续发送");
        sendMap.put("嗯发吧", "嗯发吧");
        sendMap.put("是的", "是的");
        sendMap.put("确定", "确定");
    }

    /**
     * Phrases for checking or editing the draft before it is sent, matched the same exact way as
     * the send table.
     */
    private void initViewMap() {
        viewMap = new HashMap<>();

        viewMap.put("查看", "查看");
        viewMap.put("修改", "修改");
        viewMap.put("编辑", "编辑");
        viewMap.put("调整", "调整");
        viewMap.put("修改修改", "修改修改");
        viewMap.put("修改一下", "修改一下");
        viewMap.put("我再修改一下", "我再修改一下");
        viewMap.put("先修改一下", "先修改一下");
        viewMap.put("改一下", "改一下");
        viewMap.put("我再改一下", "我再改一下");
        viewMap.put("让我再改一下", "让我再改一下");
        viewMap.put("那我再改一下", "那我再改一下");
        viewMap.put("调整一下", "调整一下");
        viewMap.put("让我再调整一下", "让我再调整一下");
        viewMap.put("那我再调整一下", "那我再调整一下");
        viewMap.put("调整调整", "调整调整");
        viewMap.put("我再改一下", "我再改一下");
    }

    /**
     * Phrases for dropping the send, matched exactly like the other two tables.
     */
    private void initCancelMap() {
        cancelMap = new HashMap<>();

        cancelMap.put("取消", "取消");
        cancelMap.put("放弃", "放弃");
        cancelMap.put("不发了", "不发了");
        cancelMap.put("放弃发送", "放弃发送");
        cancelMap.put("算了", "算了");
        cancelMap.put("算了吧", "算了吧");
        cancelMap.put("算了不发了", "算了不发了");
        cancelMap.put("帮我取消", "帮我取消");
        cancelMap.put("不发送", "不发送");
        cancelMap.put("不发送了", "不发送了");
        cancelMap.put("算了放弃", "算了放弃");
        cancelMap.put("取消小致", "取消小致");
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the tables are never
     * changed after construction.
     */
    public static synchronized OptionEngine getInstance() {
        if (instance == null) {
            instance = new OptionEngine();
        }
        return instance;
    }

    /**
     * Returns true only for text stored verbatim, so "发送" matches but "发送 " with a trailing space
     * does not; null gives false, since HashMap allows a null key lookup.
     */
    public boolean isSend(String option){
        return sendMap.containsKey(option);
    }

    public boolean isCancel(String option){
        return cancelMap.containsKey(option);
    }

    public boolean isView(String option){
        return viewMap.containsKey(option);
    }

    public boolean isCanSend() {
        return canSend;
    }

    public void setCanSend(boolean canSend) {
        this.canSend = canSend;
    }

    public boolean isCanView() {
        return canView;
    }

    public void setCanView(boolean canView) {
        this.canView = canView;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    /**
     * Re-enables all three actions in one call, for example after a dialog step turned one of them
     * off.
     */
    public void restStatus(){
        canSend = true;
        canCancel = true;
        canView = true;
    }
}

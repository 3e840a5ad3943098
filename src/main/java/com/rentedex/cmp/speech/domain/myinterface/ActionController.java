/*
 * Declares the actions a recognized voice intent can trigger, all returning void. Every method
 * except startChat takes the ReciveFormController for the current command. request also takes an
 * ICMPHttpResponseHandler for the response.
 */
package com.rentedex.cmp.speech.domain.myinterface;

import com.rentedex.cmp.lib_http.handler.ICMPHttpResponseHandler;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;

import java.util.HashMap;

/**
 *      说明: 语音意图对应的操作
 */
public interface ActionController {

    //开始聊天
    void startChat(HashMap<String, Object> map);

    // 创建
    void create(ReciveFormController controller);

    // 查看
    void view(ReciveFormController controller);

    // 查询
    void search(ReciveFormController controller);

    // 穿透查询
    void searchByPenetrate(ReciveFormController controller);

    // 嵌套查询
    void searchByNesting(ReciveFormController controller);

    //签到
    void check(ReciveFormController controller);

    void getBySourceId(ReciveFormController controller);

    void request(ReciveFormController controller,ICMPHttpResponseHandler handler);

}

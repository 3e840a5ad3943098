/*
 * Searches news for the user's utterance and reports the result through the controller. excute
 * sends data.content to ControllerUtils.getNews and returns null at once, so the work happens in
 * the handler. A successful body is parsed for its list and count. A count of "0" yields a
 * not-found reply, and anything else yields a SEARCHNEWS ScheduleViewModel with one entry per
 * NewsData. Malformed JSON ends in handleResponseDataError and a request error in
 * handleResponseError.
 */
package com.rentedex.cmp.speech.domain.cmd.command

import android.os.Handler
import com.rentedex.cmp.common.utils.LogUtils
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse
import com.rentedex.cmp.speech.data.model.NewsData
import com.rentedex.cmp.speech.domain.controller.ControllerUtils
import com.rentedex.cmp.speech.domain.controller.base.BaseController
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine
import com.rentedex.cmp.speech.domain.model.ReciveFormController
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil
import com.rentedex.cmp.speech.ui.model.BaseViewModel
import com.rentedex.cmp.speech.ui.model.ScheduleViewModel
import org.json.JSONException
import org.json.JSONObject

/**
 * 查询新闻的功能Command节点
 */
class GetNewsCommand(
    var response: CommunicateResponse?,
    var data: ReciveFormController,
    var contorller: BaseController
) : CommandNode(response, contorller) {
    override fun excute(): ReciveFormController? {
        val searchKey = data.content

        ControllerUtils.getNews(searchKey, object : CMPStringHttpResponseHandler() {
            override fun onSuccess(result: String?) {
                LogUtils.i("speech getNews----", "onResponse: ${result}")
                try {
                    val json = JSONObject(result)
                    val list = json.optJSONArray("list")
                    // count is kept as a string. optString gives an empty string when the key is
                    // absent, which does not equal "0" and so takes the found branch.
                    val total = json.optString("count")

                    val newsList = NewsData.fillList(searchKey, list, total)
                    //没搜索到新闻 则跑出失败回调 固定话术提示**关键字相关新闻
                    if ("0" == total) {
                        IFlySpeechEngine.setIsFirst(true)
                        val content = "我没能找到《$searchKey》相关新闻"
                        // The new-style UI shows the message as a firstnote bubble. Otherwise the
                        // message is set as a not-found tip and the data-error callback runs one
                        // second later.
                        if (XiaoZhiUtil.isNewXiaozi()) {
                            // 展示说话的气泡
                            val wordModel = BaseViewModel()
                            wordModel.isPerson = false
                            wordModel.nodeType = "firstnote"
                            wordModel.word = content
                            myContorller.handleResponseSuccess(wordModel, content)
                        } else {
                            myContorller.setNotFindTip(content)
                            myContorller.setAutoListen(false)
                            //延时1秒执行
                            Handler().postDelayed({ myContorller.handleResponseDataError() }, 1000)
                        }
                    } else {
                        //搜索到新闻 则跑出成功回调 固定话术提示针对**关键字搜索到**个相关新闻
                        val newsModel = ScheduleViewModel()
                        // For total "5" this reads 好的, 已为你找到5个相关新闻, which is used both as the card
                        // header and as the spoken text.
                        val body = "好的, 已为你找到" + total + "个相关新闻"
                        newsModel.word = ""
                        newsModel.beyondhead = body
                        newsModel.total = total
                        newsModel.isPerson = false
                        newsModel.nodeType = "SEARCHNEWS"
                        newsModel.isAppending = false
                        newsModel.planHead = ""
                        // moreUrl is overwritten on each pass, so the last item's value is kept,
                        // and an empty list leaves it unassigned here.
                        for (newsData in newsList) {
                            val beyondContent = ScheduleViewModel.ScheduleBeyondContent()
                            beyondContent.betondcreteName = newsData.showPublishName
                            beyondContent.beyondTime = newsData.publishTime
                            beyondContent.beyondTitle = newsData.title
                            beyondContent.url = newsData.url
                            newsModel.beyondContentList.add(beyondContent)
                            newsModel.moreUrl = newsData.moreUrl
                        }
                        newsModel.foot = ""
                        myContorller.handleResponseSuccess(newsModel, body)
                        myContorller.setAutoListen(false)

                    }
                } catch (e: JSONException) {
                    // Reached when the body cannot be parsed as a JSON object, for example
                    // malformed text.
                    myContorller.handleResponseDataError()
                }

            }

            override fun onError(error: JSONObject?) {
                myContorller.handleResponseError(error)
            }
        })
        return null
    }

}

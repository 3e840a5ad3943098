/*
 * Turns an FAQ answer string into chat view models and hands them to the controller. excute picks
 * the text to use: the constructor-supplied faqSay if it is non-empty, otherwise the first
 * action's say. handleSay rewrites div tags as newlines and then scans the text twice. The first
 * scan turns bracketed link/app markup into clickable spans, and the second parses file markup
 * into SpeechQaFileData and cuts it from the visible text. The remaining text becomes one FAQ_KB
 * model with an FAQ_FILE model per file after it, and all of them go to handleResponseSuccess with
 * the spoken text.
 */
package com.rentedex.cmp.speech.domain.cmd.command

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import com.rentedex.cmp.common.utils.GsonUtil
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse
import com.rentedex.cmp.speech.data.model.SpeechQaFileData
import com.rentedex.cmp.speech.domain.controller.base.BaseController
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine
import com.rentedex.cmp.speech.domain.model.ReciveFormController
import com.rentedex.cmp.speech.domain.util.JumpUtils
import com.rentedex.cmp.speech.ui.model.BaseViewModel
import com.rentedex.cmp.speech.ui.view.SpeechClickSpan
import java.util.regex.Pattern

/**
 * FAQ问答功能Command节点
 */
class FAQqaCommand(private val communicateResponse: CommunicateResponse, val controller: BaseController) :
    CommandNode(communicateResponse, controller) {

    /**
     * Matches [title] followed by an ASCII or full-width opening paren, link or app, a colon of
     * either width, then the data. Group 1 is the title, group 2 the type and group 3 the data.
     */
    private val allPattern = "\\[([^\\]]*?)\\][\\(|（](link|app)[:|：]([^\\)|^）]*)[\\)]?[\\)|）]"
    /**
     * Matches only the ASCII form [title](file:data), with the same three groups.
     */
    private val filePattern = "\\[([^\\]]*?)\\]\\((file):([^\\)]*)[\\)]?\\)"

    /**
     * Both lists are filled during handleSay and passed to the controller at its end.
     */
    private var fileDataList = arrayListOf<SpeechQaFileData>()
    private var modelList = arrayListOf<BaseViewModel>()
    private var faqSay: String? = null

    constructor(
        communicateResponse: CommunicateResponse,
        controller: BaseController,
        faqSay: String?
    ) : this(communicateResponse, controller) {
        this.faqSay = faqSay
    }

    /**
     * Returns null because the reply is delivered through the controller. Without faqSay,
     * actionList must hold at least one entry.
     */
    override fun excute(): ReciveFormController? {
        IFlySpeechEngine.setIsFirst(true)
        myContorller.setAutoListen(false)
        if (TextUtils.isEmpty(faqSay)) {
            val say = communicateResponse.actionList.get(0).say
            handleSay(say)
        } else {
            handleSay(faqSay!!)
        }
        return null
    }

    private fun handleSay(say: String) {
        //先替换标签
        val content = say.replace("<div>", "\n").replace("</div>", "\n").replace("\n\n", "\n")
        // 转换的内容
        val builder = SpannableStringBuilder()
        val pattern = Pattern.compile(allPattern)
        val matcher = pattern.matcher(content)
        // 上一个文本之后的坐标
        var lastEndIndex = 0
        // Example: "See [Guide](link:abc) now" appends "See ", then a span "Guide" carrying type
        // link and data abc. lastEndIndex is left after the closing paren, so " now" is added
        // later.
        while (matcher.find()) {
            if (matcher.groupCount() == 3) {
                builder.append(content.substring(lastEndIndex, matcher.start()))
                lastEndIndex = matcher.end()

                val title = matcher.group(1)
                // 枚举值只有app和link
                val type = matcher.group(2)
                val type8Data = matcher.group(3)
                when (type) {
                    "app", "link" -> {
                        // 构造可点击的span
                        val spannableString = SpannableString(title)
                        val listener = object : SpeechClickSpan.SpeechSpanListener {
                            override fun onClick(path: String, data: String) {
                                // 防止重复点击
                                if (JumpUtils.getInstance().isFastDoubleClick()) {
                                    return
                                }
                                myContorller.handleClick(path, data)
                            }
                        }
                        spannableString.setSpan(
                            SpeechClickSpan(type, type8Data, listener),
                            0,
                            title.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        builder.append(spannableString)
                    }
                    "file" -> {
                        fileDataList.add(
                            GsonUtil.fromJson(
                                type8Data,
                                SpeechQaFileData::class.java
                            )
                        )
                    }
                }
            }
        }
        // 文件的正则
        val filepa = Pattern.compile(filePattern)
        val filematerial = filepa.matcher(content)
        while (filematerial.find()) {
            if (filematerial.groupCount() == 3) {
                // The link pass copied all text up to lastEndIndex, so file markup in that range
                // is already in the builder and its first matching copy is deleted there. Markup
                // after that point is handled like the gaps between links.
                if (filematerial.start() < lastEndIndex) {
                    // Already copied into the builder as plain text by the link pass; remove it
                    // there.
                    val markup = filematerial.group()
                    val at = builder.indexOf(markup)
                    if (at >= 0) builder.delete(at, at + markup.length)
                } else {
                    builder.append(content.substring(lastEndIndex, filematerial.start()))
                    lastEndIndex = filematerial.end()
                }
                val type8Data = filematerial.group(3)
                fileDataList.add(
                    GsonUtil.fromJson(
                        type8Data,
                        SpeechQaFileData::class.java
                    )
                )
            }
        }

        val end = content.length
        // Appends whatever follows the last consumed match, or the whole content if nothing
        // matched.
        builder.append(content.substring(lastEndIndex, end))
        var responseSayContent = builder.toString()
        // When the answer held only files, the spoken text is empty, so a fixed phrase is spoken
        // instead.
        if (fileDataList.size > 0 && builder.length == 0) {
            responseSayContent = responseSayContent + "这是为你找到的相关文件"
        }

        // No text model is added for an empty builder, so a file-only answer shows just the file
        // cards.
        if (builder.length != 0) {
            val viewModel = BaseViewModel()
            viewModel.isPerson = false
            viewModel.isAppending = false
            viewModel.nodeType = "FAQ_KB"
            viewModel.spannableStringBuilder = builder
            modelList.add(viewModel)
        }

        for (i in 0 until fileDataList.size) {
            val viewModel = BaseViewModel()
            viewModel.isAppending = false
            viewModel.isPerson = false
            viewModel.nodeType = "FAQ_FILE"
            viewModel.data = fileDataList[i]
            modelList.add(viewModel)
        }
        myContorller.handleResponseSuccess(modelList, responseSayContent)
    }
}

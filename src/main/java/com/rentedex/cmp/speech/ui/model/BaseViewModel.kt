package com.rentedex.cmp.speech.ui.model

import android.text.SpannableStringBuilder

/**
 * 对话数据基础模型
 */
open class BaseViewModel {
    /**
     * Free-form card type string; this model does not restrict its values.
     */
    var nodeType: String? = null//cardType

    var word: String? = null//用户说的话

    var spannableStringBuilder: SpannableStringBuilder? = null//要显示的富文本

    var isAppending: Boolean = false//是否支持扩展

    var isCanClick: Boolean = true//是否表情可点击操作，默认可以

    /**
     * Untyped payload: each reader must cast it to the type it expects.
     */
    var data: Any? = null

    var isPerson: Boolean = false//小致还是用户的话，用来区别头像  true-用户的话 false-小致的话
}

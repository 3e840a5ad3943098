/*
 * A mutable holder for one step, where every field is nullable and starts as null.
 */
package com.rentedex.cmp.speech.data.model

import java.util.HashMap

class Step {
    var key: String? = null
    var value: String? = null
    var display: String? = null//显示字段
    var name: String? = null
    var type: String? = null//当前步骤类型
    var attr: Attr? = null
    var next: String? = null//下个模块
    var keyValue: HashMap<String, Any>? = null
}

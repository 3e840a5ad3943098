package cmp.jsbridge.util

import com.rentedex.cmp.common.extentions.toJson

/**
 * 统一回调格式
 * 成功： 使用ResultSuccess 回调格式为：{data:xxx,code:200}
 * 失败： 使用ResultError  回调格式为：{msg:xxx,code:number}
 */
abstract class Result(val code: String) {
    /**
     * Subclasses override this to shape the JSON sent to JavaScript.
     */
    open fun toJsonString(): String = this.toJson()
}

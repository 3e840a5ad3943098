package cmp.jsbridge.util

/**
 * 包装一层，借助toJson把值转义成json字符串
 */
data class FixBean(val x: Any)

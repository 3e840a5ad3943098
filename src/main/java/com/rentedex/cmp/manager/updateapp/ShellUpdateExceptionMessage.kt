/*
 * Builds a log message from the exception's string form, and only when invoked.
 */
package com.rentedex.cmp.manager.updateapp

class ShellUpdateExceptionMessage(private val e : java.lang.Exception) :  () -> String {
    override fun invoke(): String {
        return  "检查更新M3壳错误0:$e"
    }
}

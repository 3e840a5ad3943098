/*
 * Deferred message builder that joins a fixed prefix with the throwable's toString when invoked.
 */
package com.rentedex.cmp.manager.updateapp

class ShellUpdateThrowableMessage(private val e : Throwable ) : () -> String {
    override fun invoke(): String {
        return "检查更新M3壳错误:"+e.toString()
    }
}

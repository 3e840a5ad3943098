/*
 * Function object that always returns the same short status text.
 */
package com.rentedex.cmp.manager.updateapp

object Updating52Message : () -> String {
    override fun invoke(): String {
        return "updating 52"
    }
}

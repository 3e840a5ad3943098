/*
 * Supplies a fixed error text through a no-argument function object returning String.
 */
package com.rentedex.cmp.manager.updateapp

object ActivityInvalidMessage:()->String{
    override fun invoke(): String {
        return "activity invalid"
    }
}

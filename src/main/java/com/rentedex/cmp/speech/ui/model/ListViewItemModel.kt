/*
 * One list entry's display fields and open target; openType and openApi are lateinit and throw if
 * read before being set.
 */
package com.rentedex.cmp.speech.ui.model

class ListViewItemModel {
    var title:String? = ""
    var icon:String? = ""
    var name:String? = ""
    var beginTime:String? = ""
    var endTime:String? = ""
    lateinit var openType:String
    lateinit var openApi:String
    var openParams:String? = ""
}

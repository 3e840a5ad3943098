/*
 * List dialogue model with entries, an integer total and an openMore target; itemModels and
 * openMore strings must be set before use.
 */
package com.rentedex.cmp.speech.ui.model

import java.util.ArrayList

class ListViewModel : BaseViewModel() {
    lateinit var itemModels:ArrayList<ListViewItemModel>
    var total:Int = 0
    lateinit var openMoreType:String
    lateinit var openMoreApi:String
    var openMoreParams:String? = null
}

/*
 * Open, subclassable holder of mutable intent fields set through its constructor; only
 * relationParams cannot be null.
 */
package com.rentedex.cmp.speech.data.model

open class BaseIntent (
    var appId: String?,
    var openApi: String?,
    var url: String?,
    var urlType: String?,
    var renderTemplate: String?,
    var extData: Any?,
    var openType: String?,
    var loadUrl: String?,
    var epilogue: String?,
    var params: ArrayList<DialogueStep>?,
    var relationParams: HashMap<String, RelationParam>
)

/*
 * Extends BaseIntent with five extra mutable properties: appName, checkParamsUrl,
 * checkParamsUrlType, sourceIdUrl and sourceIdUrlType. The other eleven constructor values go
 * straight to BaseIntent. Because the extra values are interleaved among the base ones, positional
 * calls must follow this constructor's order.
 */
package com.rentedex.cmp.speech.data.model

class CreateIntent(
    appId: String?,
    appName: String?,
    checkParamsUrl: String?,
    checkParamsUrlType: String?,
    openApi: String?,
    url: String?,
    urlType: String?,
    renderTemplate: String?,
    extData: Any?,
    openType: String?,
    loadUrl: String?,
    epilogue: String?,
    params: ArrayList<DialogueStep>?,
    sourceIdUrl: String?,
    sourceIdUrlType: String?,
    relationParams: HashMap<String, RelationParam>
) : BaseIntent(
    appId,
    openApi,
    url,
    urlType,
    renderTemplate,
    extData,
    openType,
    loadUrl,
    epilogue,
    params,
    relationParams
) {

    /**
     * Kept on this subclass and reassignable after construction.
     */
    var appName: String? = appName
    var checkParamsUrl: String? = checkParamsUrl
    var checkParamsUrlType: String? = checkParamsUrlType
    //数据源详情url
    var sourceIdUrl: String? = sourceIdUrl
    //数据源详情url请求方式
    var sourceIdUrlType: String? = sourceIdUrlType
}

/*
 * Extends BaseIntent with search display settings. Five constructor arguments (renderType,
 * seeMoreType, seeMoreApi, broadcast and paramsRule) are not passed to BaseIntent, so the mutable
 * properties below are the only place those values are kept.
 */
package com.rentedex.cmp.speech.data.model

class SearchIntent (
    appId: String?,
    openApi: String?,
    url: String?,
    urlType: String?,
    renderTemplate: String?,
    renderType: String?,
    extData: Any?,
    openType: String?,
    loadUrl: String?,
    seeMoreType: String?,
    seeMoreApi: String?,
    broadcast: Boolean?,
    epilogue: String?,
    params: ArrayList<DialogueStep>?,
    paramsRule: ArrayList<ArrayList<String>>?,
    relationParams: HashMap<String, RelationParam>
) : BaseIntent(appId, openApi, url, urlType,renderTemplate, extData, openType, loadUrl, epilogue, params, relationParams) {
    var renderType: String? = renderType
    var seeMoreType: String? = seeMoreType
    var seeMoreApi: String? = seeMoreApi
    var broadcast: Boolean? = broadcast
    /**
     * A list of string lists; all nesting levels may be empty, and the outer list may be null.
     */
    var paramsRule: ArrayList<ArrayList<String>>? = paramsRule
}

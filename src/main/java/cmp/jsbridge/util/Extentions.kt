/*
 * Builds a JavaScript call string and runs it on a Cordova WebView engine, passing an optional
 * callback id and a Result as single-quoted JS string literals. Values are escaped by wrapping
 * them in FixBean, serializing that wrapper, and then cutting the wrapper text away. The engine
 * extension overload simply forwards its arguments to execJs.
 */
package cmp.jsbridge.util

import android.webkit.ValueCallback
import com.rentedex.cmp.common.extentions.runOnUiThread
import com.rentedex.cmp.common.extentions.toJson
import org.apache.cordova.CordovaWebViewEngine

/**
 * 执行Js接口
 * @param engine webView引擎 获取plugin的实例能直接获取到
 * @param method 要执行的Js方法(无需添加js参数部分,工具已经实现。请避免定义太多相同参数的Js方法,以免为对应的JS方法添加参数时重构地狱)
 * @param param 回调信息 列：给jsonString加code字段以标识不同情况...本工具使用200表示正常 别的业务方自行定义
 * @param id 当Js回调传入id后，此处可以把id回传，以便定位到Js的某个回调 可不传入
 * @param resultCallback js执行结果 可不传入，若需要处理异常，需要项目自行...try
 */
@JvmOverloads
fun execJs(
    engine: CordovaWebViewEngine?,
    method: String?,
    param: Result? = null,
    id: String? = null,
    resultCallback: ValueCallback<String>? = null
) {
    if (engine == null) return
    if (method.isNullOrBlank()) return
    //js方法要执行的方法
    var execMethod = if (method.endsWith(";")) method.substring(0, method.length - 1) else method
    execMethod = if (execMethod.endsWith("()")) execMethod.substring(0, execMethod.length - 2) else execMethod
    // Example: id "7" with a param gives javascript:onResult('7','<json>'); with neither, it gives
    // javascript:onResult('');.
    val jsfun = "javascript:" + "$execMethod('${if (id == null) "" else "${toJsStringContent(id)}','"}${if (param == null) "" else fixJson(param)}');"
    runOnUiThread {engine.evaluateJavascript(jsfun, resultCallback)}
}

/**
 * 将传入的值转变为一个安全的json参数 例：
 * 1、code为JSON_FORMAT_MAGIC_CODE的ResultError，直接使用其msg
 * 2、其他Result，整个对象转成jsonString输出
 */
fun fixJson(json: Result): String {
    val fixBridge = FixBean(if (json.code == ResultError.JSON_FORMAT_MAGIC_CODE.toString()) (json as ResultError).msg else json.toJsonString())
    //toJson会把FixBean转成形如：{"x":"xxx"}的json
    val fixed = fixBridge.toJson()
    //精炼一下...剪掉{"x":"与"}，并转义单引号以便放入单引号包裹的js字符串
    return fixed.substring(6, fixed.length - 2).replace("'", "\\u0027")
}

private fun toJsStringContent(value: String): String {
    val fixed = FixBean(value).toJson()
    // Uses the same trimming as fixJson, which relies on toJson emitting exactly {"x":" before the
    // value and "} after it.
    return fixed.substring(6, fixed.length - 2).replace("'", "\\u0027")
}

/**
 * execJs called on the engine itself, as `engine.execJs(method, param, id, callback)`.
 */
@JvmName("execJsOnEngine")
fun CordovaWebViewEngine?.execJs(
    method: String?,
    param: Result? = null,
    id: String? = null,
    resultCallback: ValueCallback<String>? = null
) = execJs(this, method, param, id, resultCallback)

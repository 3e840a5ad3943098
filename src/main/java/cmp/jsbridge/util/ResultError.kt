/*
 * An error result whose msg falls back to a default text chosen by its code when the given msg is
 * blank.
 */
package cmp.jsbridge.util

class ResultError: Result {
    var msg: String

    companion object {
        const val SEND_BY_USER = 1001
        const val FUNC_NOT_EXECUTE = 1002
        const val PARAMS_ERROR = 1003
        //msg本身为一个jsonString的原生json时使用此code，
        //以使得可以和普通的Error区别开
        const val JSON_FORMAT_MAGIC_CODE = -1212121212
    }


    constructor(code: Int, msg: String = "") :super(code.toString()) {
        this.msg = msg
        // Example: ResultError(1003) gets "params error", while SEND_BY_USER and unknown codes
        // keep an empty msg.
        if (this.msg.isBlank()) {
            this.msg = when (code) {
                FUNC_NOT_EXECUTE -> "no such bridge or function to execute"
                PARAMS_ERROR     -> "params error"
                else -> {
                    ""
                }
            }
        }
    }

    /**
     * A message given alone is reported under the code SEND_BY_USER.
     */
    constructor(msg: String) : this(SEND_BY_USER, msg)
    //若不传递msg 则取code对应默认的msg
    constructor(code: Int) : this(code, "")
}

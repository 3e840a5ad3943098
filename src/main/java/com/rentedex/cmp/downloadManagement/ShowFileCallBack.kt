package com.rentedex.cmp.downloadManagement

interface ShowFileCallBack {
    /**
     * @param resultType
     * 0 RESULT_OK              ok
     * 1 RESULT_APP_NOT_FOUND   跳转失败，未找到应用
     * 2 RESULT_FILE_NOT_EXIST  文件不存在
     * 3 RESULT_URI_ERROR       URI 错误
     * @param decryptedPath 解密后的文件路径
     */
    fun onResult(resultType: Int, decryptedPath: String?)

    /**
     * Codes passed as resultType to onResult; each matches an entry in its doc comment above.
     */
    companion object {
        const val RESULT_OK = 0
        const val RESULT_APP_NOT_FOUND = 1
        const val RESULT_FILE_NOT_EXIST = 2
        const val RESULT_URI_ERROR = 3
    }
}

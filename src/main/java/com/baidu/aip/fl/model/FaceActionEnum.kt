package com.baidu.aip.fl.model

/**
 * What the face screen is started for; the ordinal is the request code of its result.
 */
enum class FaceActionEnum {
    CREATE, UPDATE, OBTAIN, CHECK
}

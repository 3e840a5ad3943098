/*
 * Converts objects to and from JSON with one shared Gson instance; the parsing functions catch
 * every exception and return null, so null covers any failure.
 */
package com.rentedex.cmp.common.extentions

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException

import java.lang.reflect.Type
import java.util.ArrayList

/**
 * 单例Gson实例
 */
private val gson = Gson()

/**
 * 字段/类[Any]转Json
 */
@Throws(JsonSyntaxException::class)
fun Any.toJson(): String {
    return gson.toJson(this)
}

/**
 * Json转类[T]Obj
 */
fun <T> String.toObj(clazz: Class<T>): T? {
    return try {
        gson.fromJson(this, clazz)
    } catch (e: Exception) {
        null
    }
}

fun <T> String.toObj(type: Type): T? {
    return try {
        gson.fromJson(this, type)
    } catch (e: Exception) {
        null
    }
}

/**
 * Json数组转List<T>
 */
fun <T> String.toObjArray(clz: Class<T>): ArrayList<T>? {
    return try {
        // Text that is valid JSON but not an array, such as "{}", makes asJsonArray throw and
        // yields null, while "[]" yields an empty list.
        val json = JsonParser().parse(this).asJsonArray
        json.mapTo(ArrayList<T>()) { gson.fromJson(it, clz) }
    } catch (e: Exception) {
        null
    }
}

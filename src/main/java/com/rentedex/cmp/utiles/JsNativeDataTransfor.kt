/*
 * Passes strings by key through a shared map; getData removes the entry and returns an empty
 * string when the key is missing.
 */
package com.rentedex.cmp.utiles

object JsNativeDataTransfor{

    val map: HashMap<String,String> = HashMap()

    @JvmStatic
    fun setData(key:String, any:String){
        map[key] = any
    }

    @JvmStatic
    fun getData(key:String):String{
        var result = map[key]
        map.remove(key)
        return result?:""
    }

}

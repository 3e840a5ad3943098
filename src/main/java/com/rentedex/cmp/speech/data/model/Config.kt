/*
 * Parses a form configuration JSON into a map of named FormSteps, each with its own map of Step
 * entries and an Attr, and exposes it through a lazily filled property. Reading config while it is
 * still null loads the cached "xz_form_config" string, runs it through parseJson and copies code
 * and message from the result. Parse errors are printed, and entries read before the failure are
 * kept.
 */
package com.rentedex.cmp.speech.data.model

import android.text.TextUtils
import com.google.gson.JsonObject
import com.rentedex.cmp.common.utils.GsonUtil
import com.rentedex.cmp.m3_base.utils.LocalDataUtile
import org.json.JSONException
import org.json.JSONObject

class Config {
    var code: Int = 0
    var message: String? = null
    // Loaded lazily from the locally cached "xz_form_config" JSON
    var config: HashMap<String, FormSteps>? = null
        get() {
            // Only a null field triggers loading, so once set (even to an empty map) the cache is
            // not read again.
            if(field == null){
                synchronized(Config::class.java){
                    val cacheConfig = LocalDataUtile.getDataForKey("xz_form_config", true)
                    if (!TextUtils.isEmpty(cacheConfig)) {
                        val configTemp = parseJson(cacheConfig)
                        // parseJson leaves config null when "data" has no entries, e.g. "data": {}
                        // gives null here, which becomes an empty map.
                        field = if (configTemp.config == null) {
                            HashMap()
                        } else {
                            configTemp.config
                        }
                        code = configTemp.code
                        message = configTemp.message
                    }else{
                        // With no cache, code and message keep their current values.
                        field = HashMap()
                    }
                }
            }
            return field
        }

    companion object {
        fun parseJson(json: String): Config {
            val xzFormConfig = Config()
            try {
                val jsonObject = JSONObject(json)
                xzFormConfig.code = jsonObject.optInt("code")
                xzFormConfig.message = jsonObject.optString("message")
                // getJSONObject throws when "data" is missing, so the catch returns a Config with
                // code and message set but a null config.
                val stepsJsonObject = jsonObject.getJSONObject("data")
                val stepsKeys = stepsJsonObject.keys()
                val formSteps = HashMap<String,FormSteps>()
                while (stepsKeys.hasNext()){
                    val key  = stepsKeys.next()
                    val params = stepsJsonObject.getJSONObject(key)
                    val formStep = FormSteps()
                    formStep.unitIntent = params.optString("unitIntent")

                    formStep.extData = GsonUtil.fromJson(params.optString("extData"), JsonObject::class.java)

                    val steps = params.getJSONObject("steps")
                    val stepsKey = steps.keys()
                    val stepConfigs = HashMap<String, Step>()
                    while (stepsKey.hasNext()){
                        val stepsKeys  = stepsKey.next()
                        val stepConfig = steps.getJSONObject(stepsKeys)
                        val step = Step()
                        step.display = stepConfig.optString("display")
                        step.name = stepConfig.optString("name")
                        step.next = stepConfig.optString("next")
                        step.type = stepConfig.optString("type")
                        step.key = stepConfig.optString("key")
                        // A missing attr becomes an empty object, so attr.type reads as an empty
                        // string instead of failing.
                        val attrJson = stepConfig.optJSONObject("attr") ?: JSONObject()
                        val attr = Attr()
                        attr.type = attrJson.optString("type")
                        // limit is assigned only when the key exists; otherwise Attr keeps its own
                        // default.
                        if(attrJson.has("limit")){
                            attr.limit = attrJson.optInt("limit")
                        }
                        step.attr = attr
                        step.keyValue = HashMap()
                        step.value = stepConfig.optString("value")
                        stepConfigs[stepsKeys] = step
                    }

                    formStep.steps = stepConfigs
                    formSteps[key] = formStep
                    // Assigned on every pass, so entries finished before a later JSONException
                    // stay in the result.
                    xzFormConfig.config = formSteps
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return xzFormConfig
        }
    }
}

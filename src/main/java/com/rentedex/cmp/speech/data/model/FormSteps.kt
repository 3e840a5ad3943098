/*
 * Mutable holder for an intent, Gson JSON extras and a step map that starts empty.
 */
package com.rentedex.cmp.speech.data.model

import com.google.gson.JsonObject
import java.util.HashMap

class FormSteps {
    var unitIntent: String? = null
    var extData: JsonObject? = null
    var steps: HashMap<String, Step>? = HashMap()
}

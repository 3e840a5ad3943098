/*
 * Mutable holder of a Gson JsonObject and a Params list, both starting null.
 */
package com.rentedex.cmp.speech.data.model

import com.google.gson.JsonObject

class SendData {
    var extData:JsonObject? = null
    var sendParms: List<Params>? = null
}

/*
 * Data class pairing nullable lists of intent names and boot pages.
 */
package com.rentedex.cmp.speech.data.model

data class ClientIntent(
    var intentNames:ArrayList<String>?,
    var bootPages:ArrayList<BootPage>?
)

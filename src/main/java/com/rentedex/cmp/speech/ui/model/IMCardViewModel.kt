/*
 * Dialogue model that adds a content string, which must be set before reading.
 */
package com.rentedex.cmp.speech.ui.model

class IMCardViewModel : BaseViewModel() {
    lateinit var content: String
}

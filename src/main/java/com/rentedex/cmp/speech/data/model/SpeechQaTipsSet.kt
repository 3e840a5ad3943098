package com.rentedex.cmp.speech.data.model

import java.util.ArrayList

/*
提示语
 */
data class SpeechQaTipsSet(
        val tipsSetName: String,
        val tips: ArrayList<String>
)

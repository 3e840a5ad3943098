package com.rentedex.cmp.speech.data.model

import java.util.ArrayList

/*
提词器单列表子列的bean
 */
data class Subhead (
        var title: String?,
        var words: ArrayList<String>?
)

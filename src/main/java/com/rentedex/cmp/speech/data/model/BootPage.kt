/*
 * Data class of four nullable fields, including a list of subheads.
 */
package com.rentedex.cmp.speech.data.model

data class BootPage(
    var title: String?,
    var subTitle: String?,
    var subheads: ArrayList<Subhead>?,
    var themeIcon: String?
)

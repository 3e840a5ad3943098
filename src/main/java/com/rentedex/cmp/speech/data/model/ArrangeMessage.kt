/*
 * Holds a typed message with a title, an optional subtitle and creation date, remarks, and its
 * entries.
 */
package com.rentedex.cmp.speech.data.model

import java.util.ArrayList

data class ArrangeMessage(val type: String,
                          val title: String,
                          val subTitle: String?,
                          val createDate: String?,
                          val remarks: String,
                          val dataList: ArrayList<DataList>)

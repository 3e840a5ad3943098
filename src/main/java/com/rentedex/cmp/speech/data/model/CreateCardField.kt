/*
 * One card field, where only paramKey is non-null; fieldName and fieldContent may be null.
 */
package com.rentedex.cmp.speech.data.model

data class CreateCardField(
    var paramKey : String,
    var fieldName : String?,
    var fieldContent : String?
)

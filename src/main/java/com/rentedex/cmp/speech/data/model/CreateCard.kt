/*
 * Pairs an optional model name with the mutable list of CreateCardField entries.
 */
package com.rentedex.cmp.speech.data.model

data class CreateCard(
    var modelName : String?,
    var cardFields : ArrayList<CreateCardField>
)

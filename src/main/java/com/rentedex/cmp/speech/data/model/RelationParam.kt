/*
 * A data holder for a relation key and value with expression symbol, expression type and type.
 */
package com.rentedex.cmp.speech.data.model

data class RelationParam(
    var relationKey: String?,
    var relationValue: String?,
    var expressionSymbol: String?,
    var expressionType: String?,
    var type: String?
)

/*
 * Wraps a single required lastModified value, kept as a string.
 */
package com.rentedex.cmp.speech.data.model

data class FileExData(
    val lastModified: String
)

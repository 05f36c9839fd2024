/*
 * Immutable, serializable answer option tied to a file card and marked right or wrong.
 */
package com.meltavex.meltavex2.features.catalog.core.data.filecard

import java.io.Serializable

data class BYChoiceDataModel (
    val choiceId: Long,
    val fkFilecard: Long,
    val answer: String,
    val explanation: String,
    val isRight: Boolean
    ): Serializable

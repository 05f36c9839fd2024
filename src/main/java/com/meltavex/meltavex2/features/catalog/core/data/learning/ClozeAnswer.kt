package com.meltavex.meltavex2.features.catalog.core.data.learning

/** What the learner typed into one gap of a cloze card (uuid of the gap), and whether it was right. */
data class ClozeAnswer(
    val uuid: String,
    val givenAnswer: String,
    val correct: Boolean
)

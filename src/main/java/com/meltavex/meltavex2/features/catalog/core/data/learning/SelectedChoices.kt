package com.meltavex.meltavex2.features.catalog.core.data.learning

/** A choice of a multiple-choice card that the learner selected (its choice id). */
data class SelectedChoices(val id: Long)

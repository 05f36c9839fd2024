/*
 * Pairs each vocabulary card side with its lowercase string value.
 */
package com.meltavex.meltavex2.features.catalog.core.data.filecard

enum class VocabCardState(val value: String) {
    Question(value = "question"),
    Answer(value = "answer")
}

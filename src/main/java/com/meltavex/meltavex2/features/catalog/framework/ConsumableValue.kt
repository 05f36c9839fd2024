package com.meltavex.meltavex2.features.catalog.framework

import androidx.lifecycle.MutableLiveData

/**
 * A value that a LiveData hands on once: the first consume runs its block, later ones (after a
 * rotation re-delivers the same value) do nothing.
 */
class ConsumableValue<T>(private val value: T) {

    private var consumed = false

    fun consume(block: ConsumableValue<T>.(T) -> Unit) {
        if (!consumed) {
            consumed = true
            block(value)
        }
    }
}

/**
 * Posts the value wrapped in a new ConsumableValue. A null list of the data source is handed on
 * as it is.
 */
@Suppress("UNCHECKED_CAST")
fun <T> MutableLiveData<ConsumableValue<T>>.postConsumedValue(value: T?) {
    postValue(ConsumableValue(value as T))
}

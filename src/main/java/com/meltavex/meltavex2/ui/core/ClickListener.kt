package com.meltavex.meltavex2.ui.core

/**
 * Receives the item of a list row that was tapped.
 */
fun interface ClickListener<T> {
    fun onClick(item: T)
}

package com.meltavex.meltavex2.ui

import com.meltavex.meltavex2.ui.list.BYGlossaryListItem

/**
 * Receives the glossary row that was tapped.
 */
fun interface BYGlossaryItemClickListener {
    fun onClick(item: BYGlossaryListItem)
}

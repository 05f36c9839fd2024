package com.meltavex.meltavex2.ui.help

/**
 * Hands a long-pressed help entry to the given function; the rows' binding calls it.
 */
class BYHelpLongClickListener(val longClickListener: (BYHelpViewModel.Item) -> Unit) {
    fun onLongClick(item: BYHelpViewModel.Item) = longClickListener(item)
}

package com.meltavex.meltavex2.ui.help

/**
 * Hands a tapped help entry to the given function; the rows' binding calls it.
 */
class BYHelpClickListener(val clickListener: (BYHelpViewModel.Item) -> Unit) {
    fun onClick(item: BYHelpViewModel.Item) = clickListener(item)
}

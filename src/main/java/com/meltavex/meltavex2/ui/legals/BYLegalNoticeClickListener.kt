package com.meltavex.meltavex2.ui.legals

import com.meltavex.meltavex2.ui.core.ClickListener

/**
 * Hands a tapped legal notice entry to the given function; the rows' binding calls it.
 */
class BYLegalNoticeClickListener(val clickListener: (BYLegalNoticeViewModel.Item) -> Unit) :
    ClickListener<BYLegalNoticeViewModel.Item> {
    override fun onClick(item: BYLegalNoticeViewModel.Item) = clickListener(item)
}

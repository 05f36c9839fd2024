package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel

/**
 * Taps on a card row of the sub-lesson and card list: the row, its menu and its star.
 */
interface ActionListenerFilecard {
    fun onClickFilecard(filecard: BYFilecardDataModel, position: Int)
    fun onClickFilecardItemMenu(id: Long, name: String, position: Int)
    fun onClickFilecardFavoriteItem(fileCard: BYFilecardDataModel, position: Int)
}

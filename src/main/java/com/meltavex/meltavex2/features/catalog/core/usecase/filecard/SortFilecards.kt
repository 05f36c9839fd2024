/*
 * Orders filecards by a SortType into a new sorted list, so the input list itself is left
 * unchanged, and passes null through when the list is null. Each sort helper compares one key and
 * falls back to id for ties. Descending orders reverse the ascending result.
 */
package com.meltavex.meltavex2.features.catalog.core.usecase.filecard

import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType

import java.util.Locale

import org.jsoup.Jsoup

class SortFilecards() {

    operator fun invoke(
        list: MutableList<BYFilecardDataModel>?,
        sortValue: SortType?
    ): MutableList<BYFilecardDataModel>? {
        return when (sortValue) {
            SortType.NAME_ASC -> {
                list.sortByName()
            }

            // Reversing the ascending result also flips the id tiebreak, so two cards with equal
            // names come out with the higher id first.
            SortType.NAME_DESC -> {
                list.sortByName()?.reversed()
            }

            SortType.LAST_MODIFIED_ASC -> {
                list.sortByLastModified()
            }

            SortType.LAST_MODIFIED_DESC -> {
                list.sortByLastModified()?.reversed()
            }

            SortType.ORDER_ID_ASC -> {
                list.sortByOrderId()
            }

            SortType.ORDER_ID_DESC -> {
                list.sortByOrderId()?.reversed()
            }

            else -> {
                // A null sortValue also lands here, giving name ascending.
                list.sortByName()
            }
        }?.toMutableList()
    }

    private fun MutableList<BYFilecardDataModel>?.sortByLastModified(): List<BYFilecardDataModel>? {
        return this?.sortedWith(
            compareBy<BYFilecardDataModel> { it.lastModified }
                .thenBy { it.id }
        )
    }

    /**
     * Because the key is lowercased plain text, "<b>Apple</b>" and "apple" compare as equal and
     * the id decides their order.
     */
    private fun MutableList<BYFilecardDataModel>?.sortByName(): List<BYFilecardDataModel>? {
        // Questions may contain HTML, so compare their lowercased plain text
        return this?.sortedWith(
            compareBy<BYFilecardDataModel> { Jsoup.parse(it.question.lowercase(Locale.ROOT)).text() }
                .thenBy { it.id }
        )
    }

    private fun MutableList<BYFilecardDataModel>?.sortByOrderId(): List<BYFilecardDataModel>? {
        return this?.sortedWith(
            compareBy<BYFilecardDataModel> { it.orderId }
                .thenBy { it.id }
        )
    }
}

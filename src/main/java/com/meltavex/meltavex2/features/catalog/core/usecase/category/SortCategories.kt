/*
 * Sorts a nullable category list in place by the chosen SortType and returns that same list, or
 * null when the list is null. Every ordering first puts commercial categories, then exam
 * categories, ahead of the rest. It then applies the name or last-modified key, and breaks
 * remaining ties by ascending categoryId.
 */
package com.meltavex.meltavex2.features.catalog.core.usecase.category

import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType

class SortCategories(
) {
    operator fun invoke(
        list: MutableList<BYCategoryDataModel>?,
        sortValue: SortType?
    ): MutableList<BYCategoryDataModel>? {

        // apply sorts the caller's list in place and returns it, so the result is the argument
        // itself.
        val sortedList = list?.apply {
            when (sortValue) {
                SortType.NAME_ASC -> {
                    sortWith(sortWithFirstCommercialAndExam().thenBy {
                        // Lowercasing makes names case-insensitive, so "apple" sorts before
                        // "Banana".
                        it.name.lowercase()
                    }.thenBy {
                        it.categoryId
                    })
                }

                SortType.NAME_DESC -> {
                    sortWith(sortWithFirstCommercialAndExam().thenByDescending {
                        it.name.lowercase()
                    }.thenBy {
                        it.categoryId
                    })
                }

                SortType.LAST_MODIFIED_ASC -> {
                    sortWith(sortWithFirstCommercialAndExam().thenBy {
                        it.lastModified
                    }.thenBy {
                        it.categoryId
                    })
                }

                SortType.LAST_MODIFIED_DESC -> {
                    sortWith(sortWithFirstCommercialAndExam().thenByDescending {
                        it.lastModified
                    }.thenBy {
                        it.categoryId
                    })
                }

                else -> {
                    // Covers a null sortValue and any other SortType, falling back to name
                    // ascending.
                    sortWith(sortWithFirstCommercialAndExam().thenBy {
                        it.name.lowercase()
                    }.thenBy {
                        it.categoryId
                    })
                }
            }
        }
        return sortedList
    }

    // Commercial categories first, then exam categories
    private fun sortWithFirstCommercialAndExam(): Comparator<BYCategoryDataModel> =
        compareByDescending<BYCategoryDataModel> {
            // Descending on Boolean puts true before false, so a commercial category precedes a
            // non-commercial exam category.
            it.isCommercial
        }.thenByDescending {
            it.isExam
        }

}

/*
 * Sorts a lesson list in place by the chosen SortType and returns the same list object, so callers
 * holding the original reference also see the new order.
 */
package com.meltavex.meltavex2.features.catalog.core.usecase.lessons

import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType
import kotlin.comparisons.thenBy

class SortLessons {
    /**
     * A null list skips sorting and is returned as null.
     */
    operator fun invoke(list: MutableList<BYLessonDataModel>?, sortValue: SortType?): MutableList<BYLessonDataModel>? {
        list?.let {
            // Ties in the chosen sort key are broken by ascending lesson id
            when (sortValue) {
                SortType.LAST_MODIFIED_ASC -> list.sortWith(compareBy<BYLessonDataModel> { it.lastModified }.thenBy { it.lessonId })
                // Names are lowercased before comparing, so "apple" sorts ahead of "Banana"
                // whatever their case.
                SortType.NAME_ASC -> list.sortWith(compareBy<BYLessonDataModel> { it.name.lowercase() }.thenBy { it.lessonId })
                SortType.ORDER_ID_ASC -> list.sortWith(compareBy<BYLessonDataModel> { it.orderId }.thenBy { it.lessonId })
                SortType.LAST_MODIFIED_DESC -> list.sortWith(compareByDescending<BYLessonDataModel> { it.lastModified }.thenBy { it.lessonId })
                SortType.NAME_DESC -> list.sortWith(compareByDescending<BYLessonDataModel> { it.name.lowercase() }.thenBy { it.lessonId })
                SortType.ORDER_ID_DESC -> list.sortWith(compareByDescending<BYLessonDataModel> { it.orderId }.thenBy { it.lessonId })
                else -> {
                    // Reached for a null sortValue or any SortType not matched above, and uses the
                    // same case-insensitive name order as NAME_ASC.
                    list.sortWith(compareBy<BYLessonDataModel> { it.name.lowercase() }.thenBy { it.lessonId })
                }
            }
        }
        return list
    }
}

/*
 * Builds a new user lesson from the dialog's trimmed text and the fragment's navigation arguments,
 * and passes it to the shared view model's saveLesson. It is meant to run as the positive-button
 * callback of a naming dialog.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.google.android.material.textfield.TextInputEditText

internal class SubLessonFilecardCreateAction(private val eText: TextInputEditText, private val fragment: SubLessonFilecardFragment) : () -> Unit { override fun invoke() {
        val name = eText.text.toString().trim()
        // If the fragment has no arguments bundle, the action returns without saving anything. The
        // same applies to the parent id on the next line.
        val categoryId = fragment.arguments?.let { SubLessonFilecardFragmentArgs.fromBundle(it).fkCategoryId } ?: return
        val fkParentId = fragment.arguments?.let { SubLessonFilecardFragmentArgs.fromBundle(it).lessonId } ?: return
        val currentTime = System.currentTimeMillis()
        // The new lesson goes after the existing lessons in the list. Only BYLessonDataModel items
        // in the adapter are counted, so three lessons plus any other rows give order 4.
        val viewOrder = (fragment.dataAdapter.data.filterIsInstance<BYLessonDataModel>().size + 1L)
        val lesson = BYLessonDataModel(0, categoryId, name, 0, true, false, currentTime, fkLessonId = fkParentId, orderId = viewOrder, categoryType = CategoryType.USER, media = null)
        fragment.shareViewModel.saveLesson(lesson)
    }
}

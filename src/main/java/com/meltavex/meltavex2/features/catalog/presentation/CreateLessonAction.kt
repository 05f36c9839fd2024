/*
 * Builds a new user lesson from an input field's text and the category id in the fragment's
 * navigation arguments, then gives it to the fragment's view model to save.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.google.android.material.textfield.TextInputEditText

class CreateLessonAction(private val text: TextInputEditText, private val fragment: LessonFragment) : () -> Unit {
    override fun invoke() {
        val name = text.text.toString().trim()
        // When the fragment has no arguments, categoryId is null and nothing is saved.
        val categoryId =
            fragment.arguments?.let { LessonFragmentArgs.fromBundle(it).categoryId }
        categoryId?.let {

            val currentTime = System.currentTimeMillis()
            // For example, with three lessons and one ad entry in the adapter list, orderId is 4;
            // the name is saved trimmed.
            val lesson = BYLessonDataModel(
                fkCategoryId = categoryId,
                name = name,
                isChanged = true,
                lastModified = currentTime,
                // new lesson is appended after all lessons currently shown (ads excluded)
                orderId = (fragment.lessonListAdapter.lessons.filterIsInstance<BYLessonDataModel>().size + 1).toLong(),
                categoryType = CategoryType.USER,
                media = null
            )
            fragment.mViewModel.save(lesson)
        }
    }
}

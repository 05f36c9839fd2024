package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.google.android.material.textfield.TextInputEditText

class CreateLessonAction(private val text: TextInputEditText, private val fragment: LessonFragment) : () -> Unit {
    override fun invoke() {
        val name = text.text.toString().trim()
        val categoryId =
            fragment.arguments?.let { LessonFragmentArgs.fromBundle(it).categoryId }
        // Without a category id from the arguments, nothing is saved.
        categoryId?.let {

            val currentTime = System.currentTimeMillis()
            // A new lesson is user-owned and stamped with the current time. With three lessons
            // shown, its position is 4.
            val lesson = BYLessonDataModel(
                categoryId = categoryId,
                name = name,
                isOwn = true,
                timeinms = currentTime,
                // new lesson is appended after all lessons currently shown (ads excluded)
                position = (fragment.lessonListAdapter.lessons.filterIsInstance<BYLessonDataModel>().size + 1).toLong(),
                type = CategoryType.USER
            )
            fragment.mViewModel.save(lesson)
        }
    }
}

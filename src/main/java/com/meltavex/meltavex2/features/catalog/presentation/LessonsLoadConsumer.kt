/*
 * Reloads the category's lessons when it receives true, taking the category id, commercial and
 * exam flags from the fragment's navigation arguments and the shared sortValue.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.framework.ConsumableValue
import com.meltavex.meltavex2.features.catalog.framework.sortValue

class LessonsLoadConsumer(private val fragment: LessonFragment) : (ConsumableValue<Boolean>, Boolean) -> Unit {
    override fun invoke(consume: ConsumableValue<Boolean>, needLoad: Boolean) {
        // A false value, or a fragment without arguments, starts no load.
        if (needLoad) {
            fragment.arguments?.let {
                val isExam = LessonFragmentArgs.fromBundle(it).isExam
                val iscommercial = LessonFragmentArgs.fromBundle(it).isCommercial
                fragment.mViewModel.loadLessons(
                    LessonFragmentArgs.fromBundle(it).categoryId,
                    sortValue,
                    iscommercial,
                    isExam
                )
            }
        }
    }
}

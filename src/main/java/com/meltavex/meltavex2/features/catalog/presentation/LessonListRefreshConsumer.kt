package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.core.data.ad.BYAdView
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.framework.ConsumableValue

/**
 * Like the update consumer, an empty list is passed on, so the adapter can be cleared.
 */
class LessonListRefreshConsumer(private val fragment: LessonFragment) : (ConsumableValue<List<BYLessonDataModel>>, List<BYLessonDataModel>?) -> Unit {
    override fun invoke(consume: ConsumableValue<List<BYLessonDataModel>>, lessons: List<BYLessonDataModel>?) {
        // A null list leaves the adapter unchanged.
        lessons?.let {
            fragment.lessonListAdapter.updateLessons(
                BYAdView.AdViewHelper.setAdBanner(it.toMutableList(), fragment.hasAdFreeFeature)
            )
        }
    }
}

package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.core.data.ad.BYAdView
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.framework.ConsumableValue

/**
 * Turns a lesson list into adapter rows with ad banners inserted, unless the ad-free feature is
 * set.
 */
class LessonListUpdateConsumer(private val fragment: LessonFragment) : (ConsumableValue<List<BYLessonDataModel>>, List<BYLessonDataModel>?) -> Unit {
    override fun invoke(consume: ConsumableValue<List<BYLessonDataModel>>, lessons: List<BYLessonDataModel>?) {
        // A null list is ignored, so the shown list is kept. An empty one clears the adapter.
        lessons?.let {
            fragment.lessonListAdapter.updateLessons(
                BYAdView.AdViewHelper.setAdBanner(it.toMutableList(), fragment.hasAdFreeFeature)
            )
        }
    }
}

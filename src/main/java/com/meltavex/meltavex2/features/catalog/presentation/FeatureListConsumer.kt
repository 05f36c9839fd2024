/*
 * Applies the account's feature list to the lesson fragment's sharing and ad-free flags, then
 * starts loading the lessons of the category named in the navigation arguments, using the shared
 * sortValue and the commercial and exam flags.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.framework.ConsumableValue
import com.meltavex.meltavex2.features.catalog.framework.sortValue
import com.meltavex.meltavex2.model.BYFeatureType

class FeatureListConsumer(private val fragment: LessonFragment) : (ConsumableValue<List<String>>, List<String>?) -> Unit {

    override fun invoke(consume: ConsumableValue<List<String>>, featureList: List<String>?) {
        // A null or empty list leaves both flags as they were, but the load below still runs.
        if(!featureList.isNullOrEmpty()){
            fragment.hasNoSharingFeature = featureList.contains(BYFeatureType.NO_SHARING.value)
            // Either ad-free feature, general or mobile, is enough to set the flag.
            fragment.hasAdFreeFeature =
                featureList.contains(BYFeatureType.FEATURE_AD_FREE.value)
                        || featureList.contains(BYFeatureType.FEATURE_AD_FREE_MOBILE.value)
        }

        // The flags are set before the load starts, so the list consumers that add ad banners read
        // the new ad-free value.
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

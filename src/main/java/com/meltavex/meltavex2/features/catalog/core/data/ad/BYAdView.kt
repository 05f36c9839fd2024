/*
 * Inserts BYAdView marker objects into a mixed item list at fixed index steps unless the ad-free
 * flag is set, and removeAds strips them out again, keeping order. The ad-free path returns the
 * input list itself; every other path returns a new list.
 */
package com.meltavex.meltavex2.features.catalog.core.data.ad

/**
 * Wrapper zum Platzieren von Anzeigen in Listen
 */
class BYAdView {
    companion object AdViewHelper {
        const val START_POSITION = 4
        const val NEXT_STEP = 10

        /**
         * Fügt Anzeigen in die Liste ein
         */
        fun setAdBanner(
            list: List<Any>,
            hasAdFreeFeature: Boolean,
            startPosition: Int = START_POSITION
        ): List<Any> {
            // Position holds the next index that gets an ad after it. With the defaults, ads
            // follow indices 4 and 14, so a 20-item list grows to 22 entries; a 3-item list gets
            // one ad after index 2.
            var position = startPosition
            return if (!hasAdFreeFeature) {
                val mutableList = arrayListOf<Any>()
                list.forEachIndexed { index, item ->
                    val isPosition = index == position
                    // Bei kurzen Listen folgt die Anzeige auf den letzten Eintrag
                    val hasFewItems = list.size < 4
                    val isLastItem = index == list.size.minus(1)

                    if (!isPosition && !(hasFewItems && isLastItem)) {
                        mutableList.add(item)
                    } else {
                        mutableList.add(item)
                        mutableList.add(BYAdView())
                        position += NEXT_STEP
                    }
                }
                mutableList
            } else {
                list
            }
        }

        /**
         * Entfernt Anzeigen aus der Liste
         */
        fun removeAds(list: List<Any>): List<Any> {
            val mutableList = arrayListOf<Any>()
            // Keeps every element that is not a BYAdView, in the original order.
            list.filterNotTo(mutableList) { it is BYAdView }
            return mutableList.toMutableList()
        }
    }
}

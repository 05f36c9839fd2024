/*
 * Stores each boolean it receives as the lesson fragment's isAnonymous flag, replacing any earlier
 * value.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.framework.ConsumableValue

class AnonymousConsumer(private val fragment: LessonFragment) : (ConsumableValue<Boolean>, Boolean) -> Unit {
    override fun invoke(consume: ConsumableValue<Boolean>, isAnonymous: Boolean) {
        fragment.isAnonymous = isAnonymous
    }

}

/*
 * Acts on a sharing check for a lesson: when the flag is true, the lesson goes to the view model
 * for sharing; otherwise an error dialog is shown.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.framework.ConsumableValue

class ShareLessonConsumer(private val fragment: LessonFragment) : (ConsumableValue<Pair<Boolean, BYLessonDataModel>>, Pair<Boolean, BYLessonDataModel>) -> Unit {
    override fun invoke(
        consume: ConsumableValue<Pair<Boolean, BYLessonDataModel>>,
        isSharable: Pair<Boolean, BYLessonDataModel>
    ) {
        if (isSharable.first) {
            fragment.mViewModel.shareLesson(isSharable.second)
        } else {
            fragment.showErrorDialog("INVALID_SYNC")
            // Resets isSharing to false, so the sharing state ends after the refusal.
            fragment.mViewModel.isSharing.postValue(false)
        }
    }

}

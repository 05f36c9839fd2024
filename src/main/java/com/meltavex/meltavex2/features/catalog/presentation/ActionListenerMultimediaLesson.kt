package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel

/**
 * Tapping a lesson whose content is a medium (EPUB, video, attachment, web-based training).
 */
interface ActionListenerMultimediaLesson {
    fun onClickMultimediaLesson(lesson: BYLessonDataModel)
}

/*
 * Declares the suspend operations a lesson store must supply: listing a category's lessons
 * filtered by commercial and exam flags, removing, renaming and adding lessons, counting nested
 * lessons and file cards, and checking or performing sharing.
 */
package com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository

import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel

interface BYLessonDataSource {
    /**
     * fkLessonID defaults to 0 when omitted; the repository always passes its own value
     * explicitly.
     */
    suspend fun getAll(
        categoryId: Long,
        fkLessonID: Long = 0,
        isCommercial: Boolean,
        isExam: Boolean
    ): List<BYLessonDataModel>

    suspend fun removeList(lessons : List<BYLessonDataModel>)

    suspend fun remove(lesson: BYLessonDataModel)

    suspend fun rename(lesson: BYLessonDataModel)

    suspend fun addLesson(lesson: BYLessonDataModel)

    suspend fun getLessonsCountForLessons(lessonID: Long):Int

    suspend fun getFileCardCountForLessons(lessonID: Long):Int

    suspend fun isShareable(lesson: BYLessonDataModel): Boolean

    suspend fun shareLesson(lesson: BYLessonDataModel): String
}

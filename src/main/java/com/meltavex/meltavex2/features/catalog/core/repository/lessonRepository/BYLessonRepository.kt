/*
 * Forwards every lesson call unchanged to the injected BYLessonDataSource, with no caching,
 * validation or error handling, so results and exceptions come straight from the source.
 */
package com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository

import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel

/**
 * dataSource is public, so callers can reach the source directly and bypass this class.
 */
class BYLessonRepository(val dataSource: BYLessonDataSource) {

    /**
     * A caller that omits fkLessonID sends 0 to the source, because this default, not the
     * interface's, applies.
     */
    suspend fun getAll(
        categoryId: Long,
        fkLessonID: Long = 0,
        isCommercial: Boolean,
        isExam: Boolean
    ): List<BYLessonDataModel> = dataSource.getAll(categoryId, fkLessonID, isCommercial, isExam)

    suspend fun removeList(lessons : List<BYLessonDataModel>) = dataSource.removeList(lessons)

    suspend fun remove(lesson: BYLessonDataModel) = dataSource.remove(lesson)

    suspend fun rename(lesson: BYLessonDataModel) = dataSource.rename(lesson)

    suspend fun addLesson(lesson: BYLessonDataModel) = dataSource.addLesson(lesson)

    /**
     * The singular name here maps to the source's plural getLessonsCountForLessons.
     */
    suspend fun getLessonsCountForLesson(lessonID: Long):Int = dataSource.getLessonsCountForLessons(lessonID)

    suspend fun getFileCardCountForLessons(lessonID: Long):Int = dataSource.getFileCardCountForLessons(lessonID)

    suspend fun isShareable(lesson: BYLessonDataModel): Boolean = dataSource.isShareable(lesson)

    /**
     * The return type is inferred as String from the source.
     */
    suspend fun shareLesson(lesson: BYLessonDataModel) = dataSource.shareLesson(lesson)
}

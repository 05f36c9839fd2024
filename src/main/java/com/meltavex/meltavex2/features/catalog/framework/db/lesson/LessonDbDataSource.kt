/*
 * Serves lesson data to the repository by wrapping the lesson DAO from MeltaVex2's data manager,
 * plus one network call for sharing. Reads map each returned entity to BYLessonDataModel. Writes,
 * removals, renames and the shareability check first convert the model with
 * BYLessonEntity.fromLessonModel.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.lesson

import android.content.Context

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonDataSource
import com.meltavex.meltavex2.features.catalog.framework.rest.ShareLessonApi
import com.meltavex.meltavex2.features.catalog.framework.rest.ThrowableApiRequest

class LessonDbDataSource(context: Context, val api: ShareLessonApi) : ThrowableApiRequest(), BYLessonDataSource {
    /**
     * Assigned in the init block, not at its declaration, and it must be set before any method
     * uses it.
     */
    private val bYLessonDaoKt : BYLessonDaoKt // DAO for the Lesson

    override suspend fun getFileCardCountForLessons(lessonID: Long) = bYLessonDaoKt.getFilecardCount(lessonID)

    override suspend fun isShareable(lesson: BYLessonDataModel): Boolean =
            bYLessonDaoKt.isShareable(BYLessonEntity.fromLessonModel(lesson))

    /**
     * Sends the lesson's cloud ID as a string, so the lesson is named by its cloud record and not
     * by its local lessonId. apiRequest from ThrowableApiRequest wraps the call and returns its
     * String result.
     */
    override suspend fun shareLesson(lesson: BYLessonDataModel): String = apiRequest {
        api.shareLesson(lesson.cloudId.toString())
    }

    /**
     * Fetches the DAO from the app-wide data manager when the instance is built.
     */
    init {
        val dataManager = MeltaVex2.dataManager()
        this.bYLessonDaoKt = dataManager.lessonDAOKt
    }

    /**
     * All four filters go to the DAO unchanged, and its query decides how they combine.
     */
    override suspend fun getAll(categoryId: Long, fkLessonID: Long, isCommercial: Boolean, isExam: Boolean): List<BYLessonDataModel> {
        return bYLessonDaoKt.loadLessons(categoryId, fkLessonID, isCommercial, isExam).map {
            it.toModel()
        }
    }

    /**
     * Converts the whole list, then deletes it in a single DAO call.
     */
    override suspend fun removeList(lessons: List<BYLessonDataModel>) {
        bYLessonDaoKt.deleteLessons(lessons.map { BYLessonEntity.fromLessonModel(it) })
    }

    override suspend fun remove(lesson: BYLessonDataModel) {
        bYLessonDaoKt.removeLesson(BYLessonEntity.fromLessonModel(lesson))
    }

    override suspend fun rename(lesson: BYLessonDataModel) {
        bYLessonDaoKt.renameLesson(BYLessonEntity.fromLessonModel(lesson))
    }

    // Save a lesson into the database
    override suspend fun addLesson(lesson: BYLessonDataModel) {
        bYLessonDaoKt.saveLesson(BYLessonEntity.fromLessonModel(lesson))
    }

    override suspend fun getLessonsCountForLessons(lessonID: Long) = bYLessonDaoKt.getLessonsCount(lessonID)
}

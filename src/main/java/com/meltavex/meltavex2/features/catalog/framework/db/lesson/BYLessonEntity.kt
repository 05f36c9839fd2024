/*
 * Holds one lesson row as the catalog database layer stores it, and converts it to and from
 * BYLessonDataModel, the form the repository works with. toModel and fromLessonModel copy the
 * fields by name. Both pass the Int flags isChanged, isMultimedia and isDeleted through setFlag.
 * Both convert the optional media with BYMediaEntity's own converters, so a null media stays null.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.lesson

import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.framework.db.media.BYMediaEntity
import com.meltavex.meltavex2.features.catalog.framework.setFlag

/**
 * The fields are var, so a row can be changed in place. lessonCount, fkLessonId and the two
 * learngroup references default to 0 when a caller leaves them out.
 */
data class BYLessonEntity(

        var lessonId: Long = 0,

        var fkCategoryId: Long,

        var name: String,

        // cloudID for cloud data
        var cloudId: Long,

        // has this lesson to be synced?
        var isChanged: Int,

        var isDeleted: Int = 0,

        var mediaName: String,

        var isMultimedia: Int,

        var lastModified: Long,

        var lessonCount: Int = 0,

        var fkLessonId: Long = 0,

        var orderId: Long,

        var learngroupRef: Int = 0,

        var learngroupExamRef: Int = 0,

        // commercial or private
        var categoryType: CategoryType,

        val media: BYMediaEntity?) {

    /**
     * LessonDbDataSource.getAll calls this on each row the DAO returns, so every lesson the
     * repository reads passes through here.
     */
    fun toModel(): BYLessonDataModel {
        return BYLessonDataModel(
                lessonId = lessonId,
                fkCategoryId = fkCategoryId,
                name = name,
                lastModified = lastModified,
                lessonCount = lessonCount,
                orderId = orderId,
                learngroupRef = learngroupRef,
                learngroupExamRef = learngroupExamRef,
                isChanged = isChanged.setFlag(),
                cloudId = cloudId,
                isMultimedia = isMultimedia.setFlag(),
                mediaName = mediaName,
                media = media?.toModel(),
                categoryType = categoryType,
                isDeleted = isDeleted.setFlag())
    }

    companion object {
        /**
         * LessonDbDataSource calls this before every DAO write and before the shareability check.
         * Any field the DAO reads from an entity must be set here from the model. lessonId comes
         * from the model instead of keeping its default of 0.
         */
        fun fromLessonModel(lesson: BYLessonDataModel): BYLessonEntity {
            return BYLessonEntity(fkCategoryId = lesson.fkCategoryId,
                    lessonId = lesson.lessonId,
                    name = lesson.name,
                    lastModified = lesson.lastModified,
                    isChanged = lesson.isChanged.setFlag(),
                    isDeleted = lesson.isDeleted.setFlag(),
                    lessonCount = lesson.lessonCount,
                    orderId = lesson.orderId,
                    fkLessonId = lesson.fkLessonId,
                    learngroupRef = lesson.learngroupRef,
                    learngroupExamRef = lesson.learngroupExamRef,
                    cloudId = lesson.cloudId,
                    isMultimedia = lesson.isMultimedia.setFlag(),
                    mediaName = lesson.mediaName,
                    media = lesson.media?.let { BYMediaEntity.fromMediaModel(it) },
                    categoryType = lesson.categoryType)
        }
    }
}

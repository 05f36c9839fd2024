/*
 * Reads and writes lesson rows in the SQLCipher by_lesson table and the file-card rows under them,
 * turning cursor rows into BYLessonEntity and BYFileCardEntity objects. Lessons nest through
 * fk_lesson_id, so sublessons come from the same query as top-level lessons, and both the sharing
 * check and deletion walk that tree recursively. Deletion is soft: rows get deleted = 1, changed =
 * 1 and a fresh last_modified, and every read filters on deleted = 0. The query and write methods
 * catch and log their own exceptions through BYLogger, so callers see an empty or partial list, a
 * zero count or a skipped write instead of an error.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.lesson

import android.content.ContentValues
import android.database.Cursor
import android.util.Log

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.framework.db.category.makeQuery
import com.meltavex.meltavex2.features.catalog.framework.db.filecard.BYFileCardEntity
import com.meltavex.meltavex2.features.catalog.framework.db.media.BYMediaEntity
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.persistence.dao.BYDAOAbstract

import net.sqlcipher.database.SQLiteDatabase

import org.apache.commons.lang3.exception.ExceptionUtils

/**
 * All methods share the one database handed to BYDAOAbstract; media rows are reached only through
 * the global mediaDaoKt, never by querying their table here.
 */
class BYLessonDaoKt(database: SQLiteDatabase) : BYDAOAbstract(database) {

    /**
     * With lessonFkID left at 0 this returns the lessons whose fk_lesson_id is 0, and passing a
     * lesson id returns that lesson's direct children, sorted by name ignoring case. If reading
     * fails partway, the rows already added are still returned.
     */
    fun loadLessons(categoryID: Long, lessonFkID: Long = 0, isCommercial: Boolean = false, isExam: Boolean = false): List<BYLessonEntity> {

        val selectQuery = "SELECT * FROM by_lesson" +
                " WHERE fk_category_id = " + categoryID +
                " AND " + " fk_lesson_id = " + lessonFkID +
                " AND deleted = 0" +
                " ORDER BY LOWER(name) ASC"
        val cursor: Cursor
        val lessonList = mutableListOf<BYLessonEntity>()
        try {
            cursor = database.makeQuery(selectQuery)

            while (cursor.moveToNext()) {
                val lessonId = cursor.getLong(cursor.getColumnIndex("lesson_id"))
                val lessonName = cursor.getString(cursor.getColumnIndex("name"))
                val lessonCloudId = cursor.getLong(cursor.getColumnIndex("lesson_cloud_id"))
                val changed = cursor.getInt(cursor.getColumnIndex("changed"))
                val orderId = cursor.getLong(cursor.getColumnIndex("order_id"))
                val lastModified = cursor.getLong(cursor.getColumnIndex("last_modified"))
                // A null or empty media_name becomes "", so the entity never holds null here.
                val mediaName: String = if (cursor.getString(cursor.getColumnIndex("media_name")).isNullOrEmpty()) {
                    ""
                } else {
                    cursor.getString(cursor.getColumnIndex("media_name"))
                }
                val multiMedia = cursor.getInt(cursor.getColumnIndex("multimedia"))

                var media: BYMediaEntity? = null
                // Only a multimedia flag of exactly 1 costs a second lookup through the media DAO
                // for this lesson; any other value leaves media null.
                if (multiMedia == 1) {
                    media = MeltaVex2.dataManager().mediaDaoKt.loadMediasForLesson(lessonId)
                }

                // These values and the literal zeros passed below are not read from the row; every
                // loaded lesson gets them fixed.
                val view_info = 0
                val learngroup_ref = 0L

                // isCommercial is checked last, so it wins: with isExam and isCommercial both true
                // the type is COMMERCIAL, with neither it stays USER.
                var type: CategoryType = CategoryType.USER
                if (isExam) {
                    type = CategoryType.EXAM
                }
                if (isCommercial) {
                    type = CategoryType.COMMERCIAL
                }

                lessonList.add(
                    BYLessonEntity(
                        lessonId,
                        categoryID,
                        lessonName,
                        lessonCloudId,
                        changed,
                        view_info,
                        mediaName,
                        multiMedia,
                        lastModified,
                        0,
                        learngroup_ref,
                        orderId,
                        0,
                        0, type, media
                    )
                )

            }

            cursor.close()

        } catch (e: Exception) {
            BYLogger.log(javaClass.name, BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Loadlessons " + ExceptionUtils.getStackTrace(e))
        }

        return lessonList as List<BYLessonEntity>
    }

    /**
     * A lesson is shareable only when it is unchanged (isChanged 0) with a positive cloudId, every
     * non-deleted card under it is unchanged with a non-null positive cloudId, and each sublesson
     * passes the same test recursively. For example, a lesson with cloudId 7 and changed 0 still
     * fails if one card has changed 1.
     */
    fun isShareable(lessonEntity: BYLessonEntity): Boolean {
        if (lessonEntity.isChanged == 0 && lessonEntity.cloudId > 0) {

            val cardList = loadFilecards(lessonEntity.lessonId)
            if (cardList != null) {
                for (fileCardEntity in cardList) {
                    // cloudId is nullable on the card entity, so the null test must come before
                    // the forced unwrap.
                    if (fileCardEntity.cloudId == null || fileCardEntity.isChanged != 0 || !(fileCardEntity.cloudId!! > 0)) {
                        return false
                    }
                }
            }

            // Recursion ends at lessons that have no non-deleted children, because their
            // loadSublessons result is empty.
            val lessonList = loadSublessons(lessonEntity.fkCategoryId, lessonEntity.lessonId)
            if (lessonList != null) {
                for (sublesson in lessonList) {
                    if (!isShareable(sublesson)) {
                        return false
                    }
                }
            }

            return true

        } else {
            return false
        }
    }

    /**
     * Children are looked up within the given category, and the type flags are left at their
     * defaults, so every sublesson comes back as USER.
     */
    fun loadSublessons(categoryID: Long, lessonId: Long): List<BYLessonEntity> {
        return loadLessons(categoryID, lessonId)
    }

    /**
     * Only a row that is not deleted is renamed, and it is also stamped with the current time and
     * marked changed.
     */
    fun renameLesson(lessonEntity: BYLessonEntity) {
        try {
            // the name is bound as an argument so quotes in it cannot break the statement
            database.execSQL(
                "UPDATE by_lesson" +
                        " SET name = ?" +
                        ", last_modified = " + System.currentTimeMillis() + ", changed =1 " +
                        " WHERE deleted = 0" +
                        " AND lesson_id = " + lessonEntity.lessonId,
                arrayOf<Any?>(lessonEntity.name)
            )
        } catch (e: Exception) {
            BYLogger.log(javaClass.name, BYLogSettings.Module.DAO, BYLogSettings.Level.e, "renameLesson " + ExceptionUtils.getStackTrace(e))
        }
    }

    /**
     * Each lesson is removed one at a time; a lesson's own children are removed only if its
     * lessonCount is above zero.
     */
    fun deleteLessons(lessonList: List<BYLessonEntity>) {
        for (lesson in lessonList)
            removeLesson(lesson)
    }

    /**
     * Counts the non-deleted direct children of lessonId; it stays 0 if the query fails or returns
     * no row.
     */
    fun getLessonsCount(lessonId: Long): Int {
        var count = 0
        val selectQuery = "Select count() from by_lesson" +
                " Where fk_lesson_id = " + lessonId +
                " and deleted = 0"
        val cursor: Cursor
        try {

            cursor = database.makeQuery(selectQuery)

            // The row-count check keeps moveToFirst and getInt from running on an empty cursor.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                count = cursor.getInt(0)
            }


            cursor.close()

        } catch (e: Exception) {

            BYLogger.log(javaClass.name, BYLogSettings.Module.DAO, BYLogSettings.Level.e, "getLessonsCount  " + ExceptionUtils.getStackTrace(e))
        }

        return count
    }

    /**
     * Counts the non-deleted cards whose fk_lesson_id is lessonId, with the same zero-on-failure
     * behaviour.
     */
    fun getFilecardCount(lessonId: Long): Int {

        var count = 0
        val selectQuery = "Select count(filecard_id) from by_filecard" +
                " Where fk_lesson_id = " + lessonId +
                " and deleted = 0"
        val cursor: Cursor

        try {

            cursor = database.makeQuery(selectQuery)

            if (cursor.count > 0) {
                cursor.moveToFirst()
                count = cursor.getInt(0)
            }

            cursor.close()

        } catch (e: Exception) {

            BYLogger.log(javaClass.name, BYLogSettings.Module.DAO, BYLogSettings.Level.e, "getFilecardCount  " + ExceptionUtils.getStackTrace(e))
        }

        return count
    }

    /**
     * A new row always starts with changed = 1, deleted = 0 and the current time; no lesson_id or
     * cloud id is put, so those are left to the table. insertOrThrow reports failure by throwing,
     * which is caught and logged, so the caller is not told.
     */
    fun saveLesson(lessonEntity: BYLessonEntity) {

        val values = ContentValues()
        values.put("name", lessonEntity.name)
        values.put("last_modified", System.currentTimeMillis())
        values.put("changed", 1)
        values.put("deleted", 0)
        values.put("fk_category_id", lessonEntity.fkCategoryId)
        values.put("fk_lesson_id", lessonEntity.fkLessonId)
        values.put("order_id", lessonEntity.orderId)
        values.put("learnGroupExam_ref", lessonEntity.learngroupExamRef)
        values.put("learnGroup_ref", lessonEntity.learngroupRef)

        try {
            // insert row
            database.insertOrThrow("by_lesson", null, values)


        } catch (e: Exception) {
            BYLogger.log(javaClass.name, BYLogSettings.Module.DAO, BYLogSettings.Level.e, "saveLesson " + ExceptionUtils.getStackTrace(e))
        }

    }

    /**
     * Steps run in order: delete media for the lesson's cards, soft-delete the cards, soft-delete
     * the lesson row, then recurse into its children. Each update is caught on its own, so a
     * failure in one does not stop the later ones.
     */
    fun removeLesson(lessonEntity: BYLessonEntity) {

        // Whether children are visited depends on the lessonCount carried by the entity, read
        // before anything changes, not on a fresh query; an entity with lessonCount 0 leaves its
        // children untouched.
        val subLessons = lessonEntity.lessonCount > 0

        MeltaVex2.dataManager().mediaDaoKt.deleteMediasForFilecardWithLessonId(lessonEntity.lessonId)

        try {
            database.execSQL(
                "UPDATE by_filecard SET deleted = 1, changed = 1, " +
                        "last_modified = " + System.currentTimeMillis() + " WHERE deleted = 0 AND fk_lesson_id = " + lessonEntity.lessonId
            )
        } catch (e: Exception) {
            BYLogger.log(javaClass.name, BYLogSettings.Module.DAO, BYLogSettings.Level.e, "deleteFilecardsInCategory " + ExceptionUtils.getStackTrace(e))
        }

        try {
            database.execSQL(
                "UPDATE by_lesson SET deleted = 1," +
                        "changed = 1, last_modified = " + System.currentTimeMillis() + " WHERE deleted = 0 AND lesson_id = " + lessonEntity.lessonId
            )
        } catch (e: Exception) {
            BYLogger.log(javaClass.name, BYLogSettings.Module.DAO, BYLogSettings.Level.e, "deletelessonsInCategory " + ExceptionUtils.getStackTrace(e))
        }


        if (subLessons) {

            // Loading children after the parent row is marked deleted still works, because the
            // query filters on each child's own deleted flag, not the parent's.
            val subLessonsList = loadSublessons(lessonEntity.fkCategoryId, lessonEntity.lessonId)

            if (subLessonsList != null) {

                for (sublesson in subLessonsList) {

                    // Each child's lessonCount is refreshed from the database before recursing, so
                    // grandchildren are reached even when the loaded entity's count was not set.
                    val ccount = getLessonsCount(sublesson.lessonId)
                    sublesson.lessonCount = ccount
                    removeLesson(sublesson)
                }
            }
        }
        Log.d("DROID-377", "SQL LESSON DELETION FINISHED")
    }

    /**
     * Returns the non-deleted cards of one lesson in order_id order, or the cards read so far if
     * the query fails.
     */
    fun loadFilecards(lessonID: Long): List<BYFileCardEntity> {

        val selectQuery = "SELECT * FROM by_filecard" +
                " WHERE fk_lesson_id = " + lessonID +
                " AND deleted = 0" +
                " ORDER BY order_id ASC "

        val cursor: Cursor
        val filecardList = mutableListOf<BYFileCardEntity>()

        try {
            cursor = database.rawQuery(selectQuery, null)

            while (cursor.moveToNext()) {
                val filecardId = cursor.getLong(cursor.getColumnIndex("filecard_id"))
                val lessonId = cursor.getLong(cursor.getColumnIndex("fk_lesson_id"))
                val cloudId = cursor.getLong(cursor.getColumnIndex("filecard_cloud_id"))
                val changed = cursor.getInt(cursor.getColumnIndex("changed"))
                val crib = if (cursor.getString(cursor.getColumnIndex("crib")).isNullOrEmpty()) {
                    ""
                } else {
                    cursor.getString(cursor.getColumnIndex("crib"))
                }
                val spec = cursor.getInt(cursor.getColumnIndex("spec"))

                val question = if (cursor.getString(cursor.getColumnIndex("question")).isNullOrEmpty()) {
                    ""
                } else {
                    cursor.getString(cursor.getColumnIndex("question"))
                }

                // cards with spec 2 show their answer as the question
                val fileCardQuestion = if (spec == 2) if (cursor.getString(cursor.getColumnIndex("answer")).isNullOrEmpty()) {
                    ""
                } else {
                    cursor.getString(cursor.getColumnIndex("answer"))
                }
                else question

                val favourite = cursor.getInt(cursor.getColumnIndex("favourite"))
                val vocabcard = cursor.getInt(cursor.getColumnIndex("vocabcard"))
                val orderId = cursor.getLong(cursor.getColumnIndex("order_id"))
                val lastModified = cursor.getLong(cursor.getColumnIndex("last_modified"))
                // Repeat counts are not read from the row; every card loaded here gets 0, and its
                // trailing arguments are fixed at 0 and null.
                val repeats = 0

                filecardList.add(
                    BYFileCardEntity(
                        filecardId,
                        cloudId,
                        fileCardQuestion,
                        lessonId,
                        crib,
                        changed,
                        repeats,
                        favourite,
                        spec,
                        vocabcard,
                        lastModified,
                        orderId,
                        0,
                        null
                    )
                )
            }

            cursor.close()
        } catch (e: Exception) {
            BYLogger.log(javaClass.name, BYLogSettings.Module.DAO, BYLogSettings.Level.e, "loadFilecards" + ExceptionUtils.getStackTrace(e))
        }

        return filecardList
    }

}

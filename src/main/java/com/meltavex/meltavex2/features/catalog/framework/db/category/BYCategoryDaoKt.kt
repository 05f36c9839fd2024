/*
 * Reads and writes categories in the SQLCipher database, along with the lessons, filecards and
 * learn selections tied to them. Removal is soft: rows are flagged deleted = 1 and changed = 1
 * with a fresh last_modified, and every query and update here skips rows already flagged.
 * deleteCategoryAndContent runs a fixed order: gather the category's live lesson ids, clear their
 * media and filecards, then flag the lessons, then the category. Each database step catches and
 * logs its own exception, so a failure yields a default or partial result while later steps still
 * run.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.category

import android.content.ContentValues

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.persistence.dao.BYDAOAbstract

import net.sqlcipher.database.SQLiteDatabase

import org.apache.commons.lang3.exception.ExceptionUtils

class BYCategoryDaoKt(database: SQLiteDatabase) : BYDAOAbstract(database) {

    /**
     * Counts the category's lessons that are not soft-deleted; if the query throws, count keeps
     * its initial 0 and that is returned.
     */
    fun getLessonsCount(categoryId: Long): Int {
        var count = 0
        try {
            val cursor = database
                .makeQuery("Select count(fk_category_id) from by_lesson Where deleted = 0  AND fk_category_id = $categoryId")
            // An aggregate query yields one row, so this guard only matters if the cursor comes
            // back empty.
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
     * Deletes each category with its content in list order; an empty list does nothing.
     */
    fun deleteCategories(categoriesList: List<BYCategoryEntity>) {

        for (categoryEntity in categoriesList) {
            deleteCategoryAndContent(categoryEntity)
        }
    }

    fun deleteCategoryAndContent(categoryEntity: BYCategoryEntity) {

        // Only live lessons are collected, and their ids must be read before
        // deleteLessonsInCategory flags them, because afterwards this deleted = 0 filter would
        // find none.
        val query = "SELECT * FROM " + "by_lesson" + " WHERE " + "deleted" + " = 0 AND " + "fk_category_id" + "=" + categoryEntity.categoryId + " "
        val entityLessonListID = ArrayList<Long>()

        try {
            val cursor = database.makeQuery(query)

            while (cursor.moveToNext()) {
                val lessonId = cursor.getLong(cursor.getColumnIndex("lesson_id"))
                entityLessonListID.add(lessonId)
            }
            cursor.close()
        } catch (e: Exception) {
            // If the lookup fails, the id list stays empty or partly filled, so fewer filecards
            // get flagged, yet the lessons and the category below are still deleted.
            BYLogger.log(
                javaClass.name,
                BYLogSettings.Module.DAO,
                BYLogSettings.Level.e,
                "deleteCategorie " + ExceptionUtils.getStackTrace(e)
            )
        }

        // Filecards go first because they are found through the lesson ids gathered above; the
        // category is flagged last.
        deleteFilecardsInCategory(entityLessonListID)
        deleteLessonsInCategory(categoryEntity)
        deleteCategory(categoryEntity)
    }

    /**
     * Soft-deletes the category row itself; a row already flagged deleted is left untouched, so
     * its last_modified is not bumped again.
     */
    private fun deleteCategory(categoryEntity: BYCategoryEntity) {
        try {
            database.execSQL(
                "UPDATE "
                        + "by_category"
                        + " SET "
                        + "deleted"
                        + " = 1,"
                        + "changed"
                        + " = 1, "
                        + "last_modified"
                        + " = "
                        + System.currentTimeMillis()
                        + " WHERE "
                        + "deleted"
                        + " = 0 AND "
                        + "category_id"
                        + " = "
                        + categoryEntity.categoryId
            )
        } catch (e: Exception) {
            BYLogger.log(
                javaClass.name,
                BYLogSettings.Module.DAO,
                BYLogSettings.Level.e,
                "deleteCategory " + ExceptionUtils.getStackTrace(e)
            )
        }

    }

    /**
     * Flags every live lesson of the category, matched by fk_category_id, in a single statement.
     */
    private fun deleteLessonsInCategory(categoryEntity: BYCategoryEntity) {
        try {
            database.execSQL(
                "UPDATE "
                        + "by_lesson"
                        + " SET "
                        + "deleted"
                        + " = 1,"
                        + "changed"
                        + " = 1, "
                        + "last_modified"
                        + " = "
                        + System.currentTimeMillis()
                        + " WHERE "
                        + "deleted"
                        + " = 0 AND "
                        + "fk_category_id"
                        + " = "
                        + categoryEntity.categoryId
            )
        } catch (e: Exception) {
            BYLogger.log(
                javaClass.name,
                BYLogSettings.Module.DAO,
                BYLogSettings.Level.e,
                "deletelessonsInCategory " + ExceptionUtils.getStackTrace(e)
            )
        }

    }

    /**
     * For each lesson id, asks the media DAO to remove that lesson's filecard media, then flags
     * the lesson's live filecards. Each update has its own try, so one failing lesson does not
     * stop the rest.
     */
    private fun deleteFilecardsInCategory(entityLessonListID: List<Long>) {
        for (lessonId in entityLessonListID) {
            MeltaVex2.dataManager().mediaDaoKt.deleteMediasForFilecardWithLessonId(lessonId)
            try {
                database.execSQL(
                    "UPDATE "
                            + "by_filecard"
                            + " SET "
                            + "deleted"
                            + " = 1, "
                            + "changed"
                            + " = 1, "
                            + "last_modified"
                            + " = "
                            + System.currentTimeMillis()
                            + " WHERE "
                            + "deleted"
                            + "= 0 AND "
                            + "fk_lesson_id"
                            + " = "
                            + lessonId
                )
            } catch (e: Exception) {
                BYLogger.log(
                    javaClass.name,
                    BYLogSettings.Module.DAO,
                    BYLogSettings.Level.e,
                    "deleteFilecardsInCategory " + ExceptionUtils.getStackTrace(e)
                )
            }

        }
    }

    /**
     * Inserts a new live category marked changed, and on success writes the new row id back into
     * the passed entity so the caller sees it.
     */
    fun saveCategory(categoryEntity: BYCategoryEntity) {
        val values = ContentValues()
        values.put("name", categoryEntity.name)
        values.put("last_modified", System.currentTimeMillis())
        values.put("changed", 1)
        values.put("deleted", 0)

        try {
            val categoryID = database.insertOrThrow("by_category", null, values)
            // insertOrThrow returns the new row id, so a positive value means the category row
            // exists and its id can be referenced.
            if (categoryID > 0) {

                // also store a learn selection for each learn method
                categoryEntity.categoryId = categoryID
                // Creates three learn selection rows for the new category, with fk_learn_method_id
                // 0, 1 and 2.
                for (i in 0..2) {
                    val values = ContentValues()
                    values.put("fk_category_id", categoryEntity.categoryId)
                    values.put("fk_learn_method_id", i)
                    database.insertOrThrow(
                        "by_learn_selection",
                        null,
                        values
                    )
                }

            }
        } catch (e: Exception) {
            // An exception from the category insert or any learn selection insert is only logged,
            // and the method returns normally.
            BYLogger.log(
                javaClass.name,
                BYLogSettings.Module.DAO,
                BYLogSettings.Level.e,
                "saveCategory "+ ExceptionUtils.getStackTrace(e)
            )
        }
    }

    /**
     * Renames a live category and marks it changed. The name is passed as a bound ? argument, so
     * quotes in it need no escaping, while the id and timestamp are concatenated into the SQL.
     */
    fun renameCategory(categoryEntity: BYCategoryEntity) {
        try {
            database.execSQL(
                "UPDATE "
                        + "by_category"
                        + " SET "
                        + "name"
                        + " = ?, "
                        + "last_modified"
                        + " = "
                        + System.currentTimeMillis()
                        + ", "
                        + "changed"
                        + " =1 " + " WHERE "
                        + "deleted"
                        + " = 0 AND "
                        + "category_id"
                        + " = "
                        + categoryEntity.categoryId,
                arrayOf<Any?>(categoryEntity.name)
            )
        } catch (e: Exception) {
            BYLogger.log(
                javaClass.name,
                BYLogSettings.Module.DAO,
                BYLogSettings.Level.e,
                "renameCategory " + ExceptionUtils.getStackTrace(e)
            )
        }

    }

    /**
     * Returns live categories with commercial ones first, then exam ones, then by name ignoring
     * case. On an error, the rows read before it are returned.
     */
    fun loadCategories(): List<BYCategoryEntity> {
        val listCategories = ArrayList<BYCategoryEntity?>()
        try {
            val query =  (""
                    + "SELECT * FROM "
                    + "by_category"
                    + " WHERE "
                    + "deleted"
                    + " = 0 ORDER BY "+ "commercial_category" +" DESC, " +  "examCategory"+" DESC, ") +
                    "LOWER(" +  "name" + ") ASC"

            val cursor = database.makeQuery(query)

            while (cursor.moveToNext()) {
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val id = cursor.getLong(cursor.getColumnIndex("category_id"))
                val changed = cursor.getInt(cursor.getColumnIndex("changed"))
                val lastModified = cursor.getLong(cursor.getColumnIndex("last_modified"))
                val cloudId = cursor.getLong(cursor.getColumnIndex("category_cloud_id"))
                // The type starts as USER and the commercial check runs last, so a row with
                // examCategory = 1 and commercial_category = 1 becomes COMMERCIAL.
                var categoryType: CategoryType = CategoryType.USER
                if (cursor.getInt(cursor.getColumnIndex("examCategory")) == 1)
                    categoryType = CategoryType.EXAM
                if (cursor.getInt(cursor.getColumnIndex("commercial_category")) == 1)
                    categoryType = CategoryType.COMMERCIAL

                listCategories.add(
                    BYCategoryEntity(
                        id,
                        name = name,
                        cloudId = cloudId,
                        isChanged = changed,
                        lastModified = lastModified,
                        categoryType = categoryType

                    )
                )
            }
            cursor.close()
        } catch (e: Exception) {
            BYLogger.log(
                javaClass.name,
                BYLogSettings.Module.DAO,
                BYLogSettings.Level.e,
                "loadCategories "

                         +  ExceptionUtils.getStackTrace(e)
            )
        }

        // Only non-null entities are ever added, so the cast to a list of non-null entities holds.
        return listCategories as List<BYCategoryEntity>

    }


}

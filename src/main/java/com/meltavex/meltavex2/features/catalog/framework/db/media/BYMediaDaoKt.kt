/*
 * Reads and soft-deletes rows of the by_media table through the database held by the DAO base
 * class. Each load turns cursor rows into BYMediaEntity objects and maps null or empty text
 * columns to empty strings. Filecard loads fill only the filecard key and lesson loads only the
 * lesson key, leaving the other at 0. Deletion never removes rows; it sets deleted and changed to
 * 1 with a fresh last_modified, so both loads, which filter on deleted = 0, stop returning them.
 * Errors are logged rather than thrown.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.media

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.framework.db.filecard.BYFileCardEntity
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.persistence.dao.BYDAOAbstract
import net.sqlcipher.database.SQLiteDatabase
import org.apache.commons.lang3.exception.ExceptionUtils

class BYMediaDaoKt(database: SQLiteDatabase) : BYDAOAbstract(database)
{
    /**
     * Collects every non-deleted media row of the filecard in cursor order. If a read fails
     * midway, the exception is logged and the rows gathered so far are returned, so an empty list
     * means either no media or a failure before the first row.
     */
    fun loadMediaForFilecardId(filecardId: Long): List<BYMediaEntity> {
        val selectMediafromMediaQuery = "SELECT * FROM by_media WHERE fk_filecard_id = " + filecardId +
                " AND deleted = 0"
        val mediaList: MutableList<BYMediaEntity> = ArrayList()
        try {
            val cursor = database.rawQuery(selectMediafromMediaQuery, null)
            while (cursor.moveToNext()) {
                val mediaId = cursor.getLong(cursor.getColumnIndex("media_id"))
                val fkFilecardId = cursor.getLong(cursor.getColumnIndex("fk_filecard_id"))
                val fkCloudId = cursor.getLong(cursor.getColumnIndex("media_cloud_id"))
                // The column is read twice; a null or empty value becomes "", so filename is never
                // null.
                val filename: String = if (cursor.getString(cursor.getColumnIndex("filename")).isNullOrEmpty())
                    "" else cursor.getString(cursor.getColumnIndex("filename"))
                val originalName: String = if (cursor.getString(cursor.getColumnIndex("original_name")).isNullOrEmpty())
                    "" else cursor.getString(cursor.getColumnIndex("original_name"))
                val changed = cursor.getInt(cursor.getColumnIndex("changed"))
                val type = if (cursor.getString(cursor.getColumnIndex("type"))
                        .isNullOrEmpty()) "" else cursor.getString(cursor.getColumnIndex("type"))
                // Arguments are positional: the lesson key is passed as 0, and isDeleted keeps its
                // default of 0.
                val entity = BYMediaEntity(mediaId, fkFilecardId, 0, filename, fkCloudId, originalName, type, changed)
                mediaList.add(entity)
            }
            cursor.close()
        } catch (e: Exception) {
            BYLogger.log(javaClass.name, BYLogSettings.Module.DAO,
                BYLogSettings.Level.e,
                "loadmedias " + " " + ExceptionUtils.getStackTrace(e))
        }
        return mediaList
    }
   /**
    * Returns a single entity even when the lesson has several media rows. It returns null when
    * there are none or the query fails, and the entity's filecard key is 0.
    */
   fun loadMediasForLesson(lessonId: Long): BYMediaEntity? {
    val selectMediaQuery = "SELECT * FROM by_media WHERE fk_lesson_id = $lessonId AND deleted = 0"
    var entity: BYMediaEntity? = null

    try {
        val cursor = database.rawQuery(selectMediaQuery, null)
        if (cursor.moveToFirst()) { // Nur erstes Element holen
            val mediaId = cursor.getLong(cursor.getColumnIndex("media_id"))
            val fkCloudId = cursor.getLong(cursor.getColumnIndex("media_cloud_id"))
            val fkLessonId = cursor.getLong(cursor.getColumnIndex("fk_lesson_id"))
            val filename = cursor.getString(cursor.getColumnIndex("filename")).orEmpty()
            val originalName = cursor.getString(cursor.getColumnIndex("original_name")).orEmpty()
            val changed = cursor.getInt(cursor.getColumnIndex("changed"))
            val type = cursor.getString(cursor.getColumnIndex("type")).orEmpty()

            entity = BYMediaEntity(mediaId, 0, fkLessonId, filename, fkCloudId, originalName, type, changed)
        }
        cursor.close()
    } catch (e: Exception) {
        BYLogger.log(
            javaClass.name, BYLogSettings.Module.DAO,
            BYLogSettings.Level.e,
            "loadmedias " + " " + ExceptionUtils.getStackTrace(e)
        )
    }

    return entity
}

    /**
     * Soft-deletes the media of each filecard of the lesson whose loaded mediaList is non-null and
     * non-empty. Filecards loaded without media are skipped, and a null filecard list does
     * nothing.
     */
    fun deleteMediasForFilecardWithLessonId(lessonId: Long)
    {
        val filecardList: List<BYFileCardEntity>? = MeltaVex2.dataManager().getFilecardDaoKt().loadFilecards(lessonId,false,false,true)
        if (filecardList != null)
            for (filecard in filecardList)
            {
                if ((filecard.mediaList != null) && filecard.mediaList!!.isNotEmpty()) deleteMedias(filecard.filecardId)
            }
    }
    fun deleteMedias(filecardId: Long)
    {
        try
        {
            // The deleted = 0 condition keeps the earlier last_modified on rows that were already
            // deleted, and changed = 1 flags each updated row. A failure is only logged.
            database.execSQL("UPDATE by_media SET deleted = 1, changed = 1, last_modified = " +
                    System.currentTimeMillis() + " WHERE deleted = 0 AND fk_filecard_id = " + filecardId)
        }
        catch (e: Exception)
        {
            BYLogger.log(javaClass.name, BYLogSettings.Module.DAO,
                         BYLogSettings.Level.e,
                         "deleteMediaForFilecard " + ExceptionUtils.getStackTrace(e))
        }
    }
}

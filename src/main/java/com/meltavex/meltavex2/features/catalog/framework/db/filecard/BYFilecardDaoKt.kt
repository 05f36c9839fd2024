/*
 * Reads a lesson's flashcards from the SQLCipher database and turns them into typed card entities.
 * It can also soft-delete a card and store its favourite flag. loadFilecards reads the base rows.
 * The two public loaders then branch on the spec column and run one or two more queries per card
 * for choices, cloze items or the answer text. Each read helper builds its SQL by interpolating a
 * numeric id. It logs any exception through BYLogger instead of throwing, so callers get whatever
 * was collected before the failure, often an empty list or an empty string.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.filecard

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.framework.setFlag
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.persistence.dao.BYDAOAbstract

import net.sqlcipher.database.SQLiteDatabase

import org.apache.commons.lang3.exception.ExceptionUtils

/**
 * The database given here goes to BYDAOAbstract, and every query and update in this class runs on
 * its database property.
 */
class BYFilecardDaoKt(database: SQLiteDatabase) : BYDAOAbstract(database) {

    /**
     * Builds cards with their media attached. The cost is one base query plus one query per card
     * for text and multiple-choice cards and two for cloze cards. For example, a lesson with cards
     * of spec 0, 1 and 2 needs 1 + 1 + 1 + 2 = 5 queries, plus the media lookups.
     */
    fun loadFilecardsForPreview(lessonID: Long, isCommercial: Boolean, isExam: Boolean) : MutableList<BYFileCardEntity> {
        // Passing true makes each row also load its media list through the media DAO.
        val x = loadFilecards(lessonID, isCommercial, isExam, true)

        val retVal = mutableListOf<BYFileCardEntity>()

        for (item in x) {
            // The spec value picks the subclass: 1 gives a multiple-choice card, 2 a cloze card,
            // and 0 or any other value falls through to a text card.
            when (item.isSpec) {
                //Multiple choice
                1 -> {
                    retVal.add(
                        BYMultipleChoiceEntity(
                            item.filecardId,
                            item.question,
                            item.cloudId,
                            item.fkLessonId,
                            item.crib,
                            item.isChanged,
                            item.isDeleted,
                            item.isFavourite,
                            item.isSpec,
                            item.isVocab,
                            item.lastModified,
                            item.orderId,
                            item.isShared,
                            item.mediaList,
                            item.categoryType,
                            loadMultipleChoices(item.filecardId).toMutableList()
                        )
                    )
                }
                //Clozecard
                2 -> {
                    // This constructor takes categoryType before mediaList, unlike the other two,
                    // so these positional arguments have to follow BYClozeCardEntity's own
                    // parameter order. For cloze rows the question field already holds the answer
                    // column text, and the answer is read again by id.
                    retVal.add(
                        BYClozeCardEntity(
                            item.filecardId,
                            item.question,
                            item.cloudId,
                            item.fkLessonId,
                            item.crib,
                            item.isChanged,
                            item.isDeleted,
                            item.isFavourite,
                            item.isSpec,
                            item.isVocab,
                            item.lastModified,
                            item.orderId,
                            item.isShared,
                            item.categoryType,
                            item.mediaList,
                            answer = loadTextCardAnswers(item.filecardId),
                            clozeItemsList = loadClozeItems(item.filecardId).toMutableList()
                        )
                    )
                }
                //Textcard
                else -> {
                    // The text card's answer comes from a second read of the same by_filecard row
                    // by its id.
                    retVal.add(
                        BYTextCardEntitiy(
                            item.filecardId,
                            item.question,
                            item.cloudId,
                            item.fkLessonId,
                            item.crib,
                            item.isChanged,
                            item.isDeleted,
                            item.isFavourite,
                            item.isSpec,
                            item.isVocab,
                            item.lastModified,
                            item.orderId,
                            item.isShared,
                            item.mediaList,
                            item.categoryType,
                            loadTextCardAnswers(item.filecardId)
                        )
                    )
                }
            }
        }

        return retVal
    }

    /**
     * Uses the same spec dispatch as the preview loader, but the rows carry no media (mediaList is
     * null). Cloze questions are also rewritten for list display.
     */
    fun loadFilecardsForList(lessonID: Long, isCommercial: Boolean, isExam: Boolean) : MutableList<BYFileCardEntity> {
        // Passing false skips the per-card media query, so every entity built below gets a null
        // mediaList.
        val x = loadFilecards(lessonID, isCommercial, isExam, false)

        val retVal = mutableListOf<BYFileCardEntity>()

        for (item in x) {
            when (item.isSpec) {
                //Multiple choice
                1 -> {
                    retVal.add(
                        BYMultipleChoiceEntity(
                            item.filecardId,
                            item.question,
                            item.cloudId,
                            item.fkLessonId,
                            item.crib,
                            item.isChanged,
                            item.isDeleted,
                            item.isFavourite,
                            item.isSpec,
                            item.isVocab,
                            item.lastModified,
                            item.orderId,
                            item.isShared,
                            item.mediaList,
                            item.categoryType,
                            loadMultipleChoices(item.filecardId).toMutableList()
                        )
                    )
                }
                //Clozecard
                2 -> {
                    retVal.add(
                        BYClozeCardEntity(
                            item.filecardId,
                            item.question,
                            item.cloudId,
                            item.fkLessonId,
                            item.crib,
                            item.isChanged,
                            item.isDeleted,
                            item.isFavourite,
                            item.isSpec,
                            item.isVocab,
                            item.lastModified,
                            item.orderId,
                            item.isShared,
                            item.categoryType,
                            item.mediaList,
                            answer = loadTextCardAnswers(item.filecardId),
                            clozeItemsList = loadClozeItems(item.filecardId).toMutableList()
                        )
                    )
                }
                //Textcard
                else -> {
                    retVal.add(
                        BYTextCardEntitiy(
                            item.filecardId,
                            item.question,
                            item.cloudId,
                            item.fkLessonId,
                            item.crib,
                            item.isChanged,
                            item.isDeleted,
                            item.isFavourite,
                            item.isSpec,
                            item.isVocab,
                            item.lastModified,
                            item.orderId,
                            item.isShared,
                            item.mediaList,
                            item.categoryType,
                            loadTextCardAnswers(item.filecardId)
                        )
                    )
                }
            }

        }

        // Runs only after every entity is built. It replaces each cloze card's question, which
        // came from the raw answer column, with the parsed list text, while the answer field keeps
        // the unparsed string.
        retVal.forEach {
            if (it is BYClozeCardEntity) {
                it.question = it.parseClozeCardAnswerForList()
            }
        }

        return retVal
    }

    /**
     * Returns the choices of one card in the order the cursor yields them. With no matching rows,
     * or when the query throws, the result is an empty list.
     */
    fun loadMultipleChoices(fileCardIdId: Long) : List<BYChoiceEntity> {
        // The id is a Long, so the interpolated text holds only digits and an optional minus sign.
        val sql = "SELECT * FROM by_choice WHERE fk_filecard_id = ${fileCardIdId} "

        val list: ArrayList<BYChoiceEntity> = ArrayList()
        try {
            val c = database.rawQuery(sql, null)
            while (c.moveToNext()) {
                // A null or empty answer or explanation becomes "". The is_right column is read as
                // an Int and passed on unchanged.
                list.add(
                    BYChoiceEntity(
                        c.getLong(c.getColumnIndex("choice_id")),
                        c.getLong(c.getColumnIndex("fk_filecard_id")),
                        if (c.getString(c.getColumnIndex("answer")).isNullOrEmpty()) {
                            ""
                        } else {
                            c.getString(c.getColumnIndex("answer"))
                        },
                        if (c.getString(c.getColumnIndex("explanation")).isNullOrEmpty()) {
                            ""
                        } else {
                            c.getString(c.getColumnIndex("explanation"))
                        },
                        c.getInt(c.getColumnIndex("is_right"))
                    ))
            }
            c.close()
        } catch (r: Exception) {
            // The error is logged with its full stack trace and swallowed, so the caller gets the
            // choices read so far.
            BYLogger.log(
                javaClass.name, BYLogSettings.Module.DAO, BYLogSettings.Level.e,
                "loadChoices" + ExceptionUtils.getStackTrace(r)
            )
        }

        return list
    }

    /**
     * Works like loadMultipleChoices but reads by_cloze_item. Answer, uuid and belongs_to are each
     * normalised so that null or empty becomes "".
     */
    fun loadClozeItems(fileCardIdId: Long) : List<BYClozeItemEntity> {
        val sql = "SELECT * FROM by_cloze_item WHERE fk_filecard_id = ${fileCardIdId} "

        val list = ArrayList<BYClozeItemEntity>()
        try {
            val c = database.rawQuery(sql, null)
            while (c.moveToNext()) {
                list.add(BYClozeItemEntity(
                    c.getLong(c.getColumnIndex("input_id")),
                    c.getLong(c.getColumnIndex("fk_filecard_id")),
                    if (c.getString(c.getColumnIndex("answer")).isNullOrEmpty()) {
                        ""
                    } else {
                        c.getString(c.getColumnIndex("answer"))
                    },
                    if (c.getString(c.getColumnIndex("uuid")).isNullOrEmpty()) {
                        ""
                    } else {
                        c.getString(c.getColumnIndex("uuid"))
                    },
                    if (c.getString(c.getColumnIndex("belongs_to")).isNullOrEmpty()) {
                        ""
                    } else {
                        c.getString(c.getColumnIndex("belongs_to"))
                    }
                ))
            }
            c.close()
        } catch (r: Exception) {
            // Failures are only logged, and the list is returned with the items read before the
            // exception.
            BYLogger.log(
                javaClass.name, BYLogSettings.Module.DAO, BYLogSettings.Level.e,
                "loadClozeItems " + " " + ExceptionUtils.getStackTrace(r)
            )
        }

        return list
    }

    /**
     * Reads the answer column of the by_filecard row with this id. If several rows matched, the
     * last one decides the result. A null or empty answer, no matching row, or a failed query all
     * yield "".
     */
    private fun loadTextCardAnswers(filecardId: Long) : String {
        var x = ""
        val sql = "SELECT * FROM by_filecard WHERE filecard_id = ${filecardId}"

        try {
            val c = database.rawQuery(sql, null)

            while (c.moveToNext()) {
                if (c.getString(c.getColumnIndex("answer")).isNullOrEmpty()) {
                    x = ""
                    continue
                } else {
                    x = c.getString(c.getColumnIndex("answer"))
                }
            }
            c.close()
        } catch (r: Exception) {
            BYLogger.log(
                javaClass.name, BYLogSettings.Module.DAO, BYLogSettings.Level.e,
                "loadFilecards  " + ExceptionUtils.getStackTrace(r)
            )
        }
        return x
    }

    /**
     * Reads all non-deleted cards of a lesson. They are sorted by shared ascending, then order_id
     * descending. For example, rows (shared 0, order 5), (shared 1, order 9) and (shared 0, order
     * 7) come back as (0,7), (0,5), (1,9).
     */
    fun loadFilecards(lessonID: Long, isCommercial: Boolean, isExam: Boolean, isMediaNeeded: Boolean) : List<BYFileCardEntity> {

        // Rows marked deleted = 1 by removeFilecard are filtered out here, so soft-deleted cards
        // never reach either public loader.
        val sql = "SELECT * FROM by_filecard WHERE fk_lesson_id = ${lessonID} AND deleted = 0 ORDER BY shared ASC, order_id DESC"
        val list: ArrayList<BYFileCardEntity> = ArrayList()

        try {
            val c = database.rawQuery(sql, null)
            while (c.moveToNext()) {
                // The literal 0 argument sits where the row's deleted flag would go. The WHERE
                // clause already limits the rows to deleted = 0.
                list.add(BYFileCardEntity(
                    c.getLong(c.getColumnIndex("filecard_id")),
                    c.getLong(c.getColumnIndex("filecard_cloud_id")),
                    // Clozecards take their text from the answer column
                    if (c.getInt(c.getColumnIndex("spec")) == 2) {
                        if (c.getString(c.getColumnIndex("answer")).isNullOrEmpty()) {
                            ""
                        } else {
                            c.getString(c.getColumnIndex("answer"))
                        }
                    } else {
                        // All specs other than 2 take their text from the question column, with
                        // null or empty turned into "".
                        if (c.getString(c.getColumnIndex("question")).isNullOrEmpty()) {
                            ""
                        } else {
                            c.getString(c.getColumnIndex("question"))
                        }
                    },
                    c.getLong(c.getColumnIndex("fk_lesson_id")),
                    if (c.getString(c.getColumnIndex("crib")).isNullOrEmpty()) {
                        ""
                    } else {
                        c.getString(c.getColumnIndex("crib"))
                    },
                    c.getInt(c.getColumnIndex("changed")),
                    0,
                    c.getInt(c.getColumnIndex("favourite")),
                    c.getInt(c.getColumnIndex("spec")),
                    c.getInt(c.getColumnIndex("vocabcard")),
                    c.getLong(c.getColumnIndex("last_modified")),
                    c.getLong(c.getColumnIndex("order_id")),
                    c.getInt(c.getColumnIndex("shared")),
                    if (isMediaNeeded) {
                        // This is an extra media query for each row, issued while the outer cursor
                        // is still open.
                        MeltaVex2.dataManager().getMediaDaoKt().loadMediaForFilecardId(c.getLong(c.getColumnIndex("filecard_id"))).toMutableList()
                    } else {
                        null
                    },
                    if (isCommercial) {
                        // isCommercial takes precedence over isExam. Both flags true gives
                        // COMMERCIAL, only isExam gives EXAM, and both false gives USER. The same
                        // type is stamped on every card of this call.
                        CategoryType.COMMERCIAL
                    } else {
                        if (isExam) {
                            CategoryType.EXAM
                        } else {
                            CategoryType.USER
                        }
                    }
                ))
            }
            c.close()
        } catch (r: Exception) {
            BYLogger.log(
                javaClass.name, BYLogSettings.Module.DAO, BYLogSettings.Level.e,
                "loadFilecards  " + ExceptionUtils.getStackTrace(r)
            )
        }
        return list
    }

    /**
     * Soft-deletes a card. Its media are deleted first through the media DAO. The row is then kept
     * but marked deleted = 1 and changed = 1, with last_modified set to the current epoch
     * milliseconds. If the UPDATE throws, the error is only logged, and the media deletion that
     * already ran stays in effect.
     */
    fun removeFilecard(filecardEntity: BYFileCardEntity) {
        MeltaVex2.dataManager().getMediaDaoKt().deleteMedias(filecardEntity.filecardId)

        try {
            database.execSQL(
                "UPDATE by_filecard"
                        + " SET deleted"
                        + " = 1, changed = 1, " +
                        "last_modified = " + System.currentTimeMillis() + " WHERE "
                        + "filecard_id = " + filecardEntity.filecardId
            )
        } catch (r: Exception) {
            BYLogger.log(
                javaClass.name, BYLogSettings.Module.DAO, BYLogSettings.Level.e,
                "deleteFilecardsInLesson " +
                        ExceptionUtils.getStackTrace(r)
            )
        }
    }

    /**
     * Writes the entity's isFavourite value straight into the UPDATE. The statistics overview
     * refresh and the user-data call below run whether or not that update succeeded, because the
     * catch only logs.
     */
    fun setFavourite(filecardEntity: BYFileCardEntity) {
        try {
            database.execSQL(
                "UPDATE by_filecard"
                        + " SET favourite"
                        + " = " + filecardEntity.isFavourite + " WHERE "
                        + "filecard_id = " + filecardEntity.filecardId
            )
        } catch (r: Exception) {
            BYLogger.log(
                javaClass.name, BYLogSettings.Module.DAO, BYLogSettings.Level.e,
                "setFavourite " + ExceptionUtils.getStackTrace(r)
            )
        }

        // Favouriten Einstellung auch in StatisticsOverviewdatabase updaten
        MeltaVex2.dataManager().getStatisticsOverviewDAO()
            .updateStatisticsOverviewTable()

        // Favouriten Einstellung in Filecarduserdaten speichern
        MeltaVex2.dataManager().getFilecardUserDataDAO()
            .favouriteFilecard(filecardEntity.filecardId, filecardEntity.isFavourite.setFlag())
    }

    /**
     * Loads all currently valid user features on every call and checks for an exact,
     * case-sensitive match on featureCode. An empty feature list gives false.
     */
    fun hasFeature(featureCode: String) : Boolean {
        return MeltaVex2.dataManager().getUserDAO().loadAllCurrentlyValidUserFeatures().map { it.featureCode }.contains(featureCode)
    }
}

/*
 * Shared constants for the catalog feature: string keys for saved state and shared preferences,
 * status markers, entity tags and database column names, plus one integer limit, all kept in one
 * place so callers use the same spelling.
 */
package com.meltavex.meltavex2.features.catalog.framework

const val IS_ON_ACTIONMODE = "isOnActionMode"
const val SELECTED_ITEMS = "selectedItems"
/**
 * Holds the fully qualified class name of java.net.UnknownHostException as text, so it can be
 * compared with class-name strings rather than with the type itself.
 */
const val UNKNOWN_HOST_EXCEPTION = "java.net.UnknownHostException"
const val MAX_REPEAT_VALUE = 20

/**
 * Shared-preferences key for the sort order: setSortViews writes a SortType state string under it
 * and getSortValue reads it back.
 */
const val SORT_VALUE = "sort_Value"

const val INVALID_LESSON = "INVALID_LESSON"
const val DELETED_LESSON = "DELETED_LESSON"
const val INVALID_SYNC = "INVALID_SYNC"

const val ENTITY_CATEGORY = "by_category"
const val ENTITY_LEARN_SELECTION = "by_learn_selection"
const val ENTITY_LESSON = "by_lesson"
const val ENTITY_CLOZE = "by_cloze_item"
const val ENTITY_CHOICE = "by_choice"
const val ENTITY_MEDIA = "by_media"
const val ENTITY_FILECARD = "by_filecard"

const val COLUMN_TYPE = "type"
const val COLUMN_NAME = "name"
const val COLUMN_EXAM_CATEGORY = "examCategory"
const val COLUMN_COMMERCIAL_CATEGORY = "commercial_category"

const val COLUMN_MULTIMEDIA = "multimedia"

/**
 * Column-name strings; the stored schema and every query that uses these constants must agree on
 * the exact text.
 */
const val COLUMN_FK_LEARN_METHOD_ID = "fk_learn_method_id"
const val COLUMN_FK_CATEGORY_ID = "fk_category_id"
const val COLUMN_FK_LESSON_ID = "fk_lesson_id"
const val COLUMN_FK_FILECARD_ID = "fk_filecard_id"

const val COLUMN_SPEC = "spec"
const val COLUMN_VOCABCARD = "vocabcard"

const val COLUMN_CATEGORY_ID = "category_id"
const val COLUMN_CATEGORY_CLOUDID = "category_cloud_id"
const val COLUMN_LESSON_ID = "lesson_id"
const val COLUMN_LESSON_CLOUD_ID = "lesson_cloud_id"
const val COLUMN_UUID = "uuid"
const val COLUMN_LESSON_LEARNGROUP_REF = "learnGroup_ref"
const val COLUMN_LESSON_LEARNGROUPEXAM_REF = "learnGroupExam_ref"
const val COLUMN_QUESTION = "question"
const val COLUMN_ANSWER = "answer"
const val COLUMN_BELONGS_TO = "belongs_to"
const val COLUMN_ORDER_ID = "order_id"
const val COLUMN_DELETED = "deleted"
const val COLUMN_CHANGED = "changed"
const val COLUMN_SHARED = "shared"
const val COLUMN_IS_RIGHT = "is_right"
/**
 * The constant's name and its column value differ; queries use the value "input_id", not the
 * constant's name.
 */
const val COLUMN_CLOZE_ID = "input_id"
const val COLUMN_CHOICE_ID = "choice_id"
const val COLUMN_MEDIA_ID = "media_id"
const val COLUMN_MEDIA_NAME = "media_name"
const val COLUMN_MEDIA_CLOUD_ID = "media_cloud_id"
const val COLUMN_FILECARD_ID = "filecard_id"
const val COLUMN_FILECARD_CLOUD_ID = "filecard_cloud_id"
const val COLUMN_EXPLANATION = "explanation"
const val COLUMN_FILENAME = "filename"
const val COLUMN_FILENAME_ORIGINAL = "original_name"
const val COLUMN_FAVOURITE = "favourite"
const val COLUMN_LAST_MODIFIED = "last_modified"

/*
 * Lists, as SQL text, every table that BYDataManager creates on a database's first open, along
 * with the version number it records afterwards. The statements run in array order inside one
 * transaction. No table declares a foreign key: tables refer to each other only through their fk_
 * columns, which the DAOs join on. The primary keys decide how many rows a join can meet, and the
 * statistics queries rely on that. The defaults matter as well, because a row inserted without a
 * column gets them and the queries filter on them.
 */
package com.meltavex.meltavex2.persistence.db;

/**
 * The tables of the app's database. The catalog DAOs (features.catalog.framework.db) and the DAOs
 * of persistence.dao read and write them; flags are INTEGER 0/1, times are ms since 1970.
 */
final class BYDatabaseSchema {

    /**
     * Written as the database's version once creation commits. BYDataManager creates the schema
     * only while the version is 0, so this must stay nonzero, and raising it alone leaves an
     * existing database's tables as they are.
     */
    static final int VERSION = 1;

    /**
     * Only a holder of constants, never instantiated.
     */
    private BYDatabaseSchema() {
    }

    static final String[] CREATE = {
            "CREATE TABLE by_user (user_id INTEGER PRIMARY KEY, username TEXT, password TEXT,"
                    + " user_cloud_id TEXT, anonymous INTEGER NOT NULL DEFAULT 0,"
                    + " accepted_legal_version INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE by_user_feature (feature_id INTEGER PRIMARY KEY, feature_code TEXT NOT NULL,"
                    + " valid_from INTEGER NOT NULL DEFAULT 0, valid_until INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE by_user_role (role_id INTEGER PRIMARY KEY, authority TEXT NOT NULL,"
                    + " valid_from INTEGER NOT NULL DEFAULT 0, valid_until INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE by_setting (setting_key TEXT PRIMARY KEY, value TEXT,"
                    + " changed INTEGER NOT NULL DEFAULT 0, last_modified INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE by_category (category_id INTEGER PRIMARY KEY, name TEXT, category_cloud_id INTEGER,"
                    + " changed INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " last_modified INTEGER NOT NULL DEFAULT 0, examCategory INTEGER NOT NULL DEFAULT 0,"
                    + " commercial_category INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE by_learn_selection (learn_selection_id INTEGER PRIMARY KEY,"
                    + " learn_selection_cloud_id INTEGER, fk_category_id INTEGER NOT NULL,"
                    + " fk_learn_method_id INTEGER NOT NULL, lesson_ids TEXT NOT NULL DEFAULT '',"
                    + " changed INTEGER NOT NULL DEFAULT 0, last_modified INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE by_lesson (lesson_id INTEGER PRIMARY KEY, name TEXT, lesson_cloud_id INTEGER NOT NULL DEFAULT 0,"
                    + " changed INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " order_id INTEGER NOT NULL DEFAULT 0, last_modified INTEGER NOT NULL DEFAULT 0,"
                    + " media_name TEXT, multimedia INTEGER NOT NULL DEFAULT 0, fk_category_id INTEGER NOT NULL,"
                    + " fk_lesson_id INTEGER NOT NULL DEFAULT 0, learnGroup_ref INTEGER NOT NULL DEFAULT 0,"
                    + " learnGroupExam_ref INTEGER NOT NULL DEFAULT 0, is_demo INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE by_filecard (filecard_id INTEGER PRIMARY KEY, filecard_cloud_id INTEGER,"
                    + " question TEXT, answer TEXT, crib TEXT, fk_lesson_id INTEGER NOT NULL,"
                    + " changed INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " favourite INTEGER NOT NULL DEFAULT 0, spec INTEGER NOT NULL DEFAULT 0,"
                    + " vocabcard INTEGER NOT NULL DEFAULT 0, last_modified INTEGER NOT NULL DEFAULT 0,"
                    + " order_id INTEGER NOT NULL DEFAULT 0, shared INTEGER NOT NULL DEFAULT 0,"
                    + " shareable INTEGER NOT NULL DEFAULT 0, casesensitive INTEGER NOT NULL DEFAULT 0,"
                    + " pretend_answers INTEGER NOT NULL DEFAULT 0, active INTEGER NOT NULL DEFAULT 1,"
                    + " valid_until INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE by_choice (choice_id INTEGER PRIMARY KEY, fk_filecard_id INTEGER NOT NULL,"
                    + " answer TEXT, explanation TEXT, is_right INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE by_cloze_item (input_id INTEGER PRIMARY KEY, fk_filecard_id INTEGER NOT NULL,"
                    + " answer TEXT, uuid TEXT, belongs_to TEXT)",
            "CREATE TABLE by_media (media_id INTEGER PRIMARY KEY, fk_filecard_id INTEGER NOT NULL DEFAULT 0,"
                    + " fk_lesson_id INTEGER NOT NULL DEFAULT 0, media_cloud_id INTEGER, filename TEXT,"
                    + " original_name TEXT, type TEXT, changed INTEGER NOT NULL DEFAULT 0,"
                    + " deleted INTEGER NOT NULL DEFAULT 0, last_modified INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE by_glossary (glossary_id INTEGER PRIMARY KEY, glossary_cloud_id INTEGER, term TEXT,"
                    + " definition TEXT, search_definition TEXT)",
            "CREATE TABLE by_filecard_user_data (fk_filecard_id INTEGER PRIMARY KEY,"
                    + " favourite INTEGER NOT NULL DEFAULT 0, changed INTEGER NOT NULL DEFAULT 0,"
                    + " last_modified INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE by_filecard_learn_method (fk_filecard_id INTEGER NOT NULL,"
                    + " fk_learn_method_id INTEGER NOT NULL, box INTEGER NOT NULL DEFAULT 0,"
                    + " active INTEGER NOT NULL DEFAULT 1, last_learned INTEGER NOT NULL DEFAULT 0,"
                    + " changed INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (fk_filecard_id, fk_learn_method_id))",
            "CREATE TABLE by_statistics_overview (fk_lesson_id INTEGER NOT NULL, fk_learn_method_id INTEGER NOT NULL,"
                    + " in_selection INTEGER NOT NULL DEFAULT 0, cards INTEGER NOT NULL DEFAULT 0,"
                    + " favourites INTEGER NOT NULL DEFAULT 0, unseen INTEGER NOT NULL DEFAULT 0,"
                    + " box1 INTEGER NOT NULL DEFAULT 0, box2 INTEGER NOT NULL DEFAULT 0, box3 INTEGER NOT NULL DEFAULT 0,"
                    + " box4 INTEGER NOT NULL DEFAULT 0, box5 INTEGER NOT NULL DEFAULT 0, box6 INTEGER NOT NULL DEFAULT 0,"
                    + " PRIMARY KEY (fk_lesson_id, fk_learn_method_id))",
            // each answer of a learning session, and per card and learn method how often it was known
            "CREATE TABLE by_learn_history (history_id INTEGER PRIMARY KEY, history_cloud_id INTEGER,"
                    + " fk_filecard_id INTEGER NOT NULL, fk_learn_method_id INTEGER NOT NULL, box_before INTEGER NOT NULL DEFAULT 0,"
                    + " box_after INTEGER NOT NULL DEFAULT 0, known INTEGER NOT NULL DEFAULT 0,"
                    + " learned_at INTEGER NOT NULL DEFAULT 0, changed INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE by_filecard_statistics (fk_filecard_id INTEGER NOT NULL, fk_learn_method_id INTEGER NOT NULL,"
                    + " known_count INTEGER NOT NULL DEFAULT 0, not_known_count INTEGER NOT NULL DEFAULT 0,"
                    + " last_learned INTEGER NOT NULL DEFAULT 0, changed INTEGER NOT NULL DEFAULT 0,"
                    + " PRIMARY KEY (fk_filecard_id, fk_learn_method_id))",
            // one row a finished session; it leaves the device once the server has it
            "CREATE TABLE by_learn_session_statistic (fk_learn_method_id INTEGER NOT NULL, fk_category_id INTEGER NOT NULL DEFAULT 0,"
                    + " started_at INTEGER NOT NULL DEFAULT 0, ended_at INTEGER NOT NULL DEFAULT 0,"
                    + " known INTEGER NOT NULL DEFAULT 0, not_known INTEGER NOT NULL DEFAULT 0)",
    };
}

/*
 * Opens the SQLCipher database file and, on its first open, builds every table and the default
 * settings before it hands that one handle to each DAO. The constructor is the only place the
 * handle is opened, and every DAO and getDatabase share it, so a write through one is seen by the
 * others. Schema creation is all or nothing: the tables, the default settings and the version
 * number commit together, and the version is what tells a later open that creation already
 * happened.
 */
package com.meltavex.meltavex2.persistence.db;

import android.content.Context;

import com.meltavex.meltavex2.features.catalog.framework.db.category.BYCategoryDaoKt;
import com.meltavex.meltavex2.features.catalog.framework.db.filecard.BYFilecardDaoKt;
import com.meltavex.meltavex2.features.catalog.framework.db.lesson.BYLessonDaoKt;
import com.meltavex.meltavex2.features.catalog.framework.db.media.BYMediaDaoKt;
import com.meltavex.meltavex2.persistence.dao.BYCategoryDAO;
import com.meltavex.meltavex2.persistence.dao.BYFilecardDAO;
import com.meltavex.meltavex2.persistence.dao.BYFilecardLearnMethodDAO;
import com.meltavex.meltavex2.persistence.dao.BYFilecardUserDataDAO;
import com.meltavex.meltavex2.persistence.dao.BYGlossaryDAO;
import com.meltavex.meltavex2.persistence.dao.BYLearnSelectionDAO;
import com.meltavex.meltavex2.persistence.dao.BYLessonDAO;
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO;
import com.meltavex.meltavex2.persistence.dao.BYPieChartStatisticsDAO;
import com.meltavex.meltavex2.persistence.dao.BYSelfRepairDAO;
import com.meltavex.meltavex2.persistence.dao.BYSettingsDAO;
import com.meltavex.meltavex2.persistence.dao.BYStatisticsOverviewDAO;
import com.meltavex.meltavex2.persistence.dao.BYTodosDAO;
import com.meltavex.meltavex2.persistence.dao.BYUserDAO;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Opens the app's database (bydatabase.db), creates its tables on first open, and hands out the
 * DAOs that work on it.
 */
public class BYDataManager {

    /**
     * Resolved through Context.getDatabasePath, so the file sits in the app's database directory;
     * a different name would open a new, empty database.
     */
    public static final String DATABASE_NAME = "bydatabase.db";

    /**
     * The single handle that all eighteen DAOs below are given.
     */
    private final SQLiteDatabase database;

    private final BYUserDAO userDAO;
    private final BYSettingsDAO settingsDAO;
    private final BYCategoryDAO categoryDAO;
    private final BYLessonDAO lessonDAO;
    private final BYFilecardDAO filecardDAO;
    private final BYMediaDAO mediaDAO;
    private final BYLearnSelectionDAO learnSelectionDAO;
    private final BYGlossaryDAO glossaryDAO;
    private final BYFilecardUserDataDAO filecardUserDataDAO;
    private final BYFilecardLearnMethodDAO filecardLearnMethodDAO;
    private final BYStatisticsOverviewDAO statisticsOverviewDAO;
    private final BYPieChartStatisticsDAO pieChartStatisticsDAO;
    private final BYSelfRepairDAO selfRepairDAO;
    private final BYTodosDAO todosDAO;
    private final BYCategoryDaoKt categoryDAOKt;
    private final BYLessonDaoKt lessonDAOKt;
    private final BYFilecardDaoKt filecardDaoKt;
    private final BYMediaDaoKt mediaDaoKt;

    public BYDataManager(Context context) {
        database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DATABASE_NAME), "", null);
        // A new file has version 0, and createSchema raises it only when everything succeeded. So
        // 0 means either a new file or an earlier creation that failed, and both are built here;
        // any nonzero version skips creation.
        if (database.getVersion() == 0) {
            createSchema();
        }
        // The DAOs are built only after the schema exists, each with the shared handle.
        userDAO = new BYUserDAO(database);
        settingsDAO = new BYSettingsDAO(database);
        categoryDAO = new BYCategoryDAO(database);
        lessonDAO = new BYLessonDAO(database);
        filecardDAO = new BYFilecardDAO(database);
        mediaDAO = new BYMediaDAO(database);
        learnSelectionDAO = new BYLearnSelectionDAO(database);
        glossaryDAO = new BYGlossaryDAO(database);
        filecardUserDataDAO = new BYFilecardUserDataDAO(database);
        filecardLearnMethodDAO = new BYFilecardLearnMethodDAO(database);
        statisticsOverviewDAO = new BYStatisticsOverviewDAO(database);
        pieChartStatisticsDAO = new BYPieChartStatisticsDAO(database);
        selfRepairDAO = new BYSelfRepairDAO(database);
        todosDAO = new BYTodosDAO(database);
        categoryDAOKt = new BYCategoryDaoKt(database);
        lessonDAOKt = new BYLessonDaoKt(database);
        filecardDaoKt = new BYFilecardDaoKt(database);
        mediaDaoKt = new BYMediaDaoKt(database);
    }

    private void createSchema() {
        // One transaction: if any CREATE or insert throws, the finally block ends it without it
        // being marked successful, so everything rolls back, the version included, and the next
        // open tries again.
        database.beginTransaction();
        try {
            for (String statement : BYDatabaseSchema.CREATE) {
                database.execSQL(statement);
            }
            // Runs after the CREATE loop because it needs by_setting; each DEFAULTS row {key,
            // value} binds to (setting_key, value) in that order. changed keeps its default 0,
            // unlike BYSettingsDAO.saveValue, which writes 1, so these starting values are not
            // marked for upload. Example: {"box_1_prob", "30"} becomes a row whose value is the
            // text "30".
            for (String[] setting : BYSettingsDAO.DEFAULTS) {
                database.execSQL("INSERT INTO by_setting (setting_key, value) VALUES (?, ?)", setting);
            }
            // Set last and inside the transaction, so a nonzero version only commits together with
            // complete tables.
            database.setVersion(BYDatabaseSchema.VERSION);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** The open database, for the sync's readers and writers. */
    public SQLiteDatabase getDatabase() {
        // The same handle the DAOs use, so statements run on it share their transactions.
        return database;
    }

    public BYUserDAO getUserDAO() {
        return userDAO;
    }

    public BYSettingsDAO getSettingsDAO() {
        return settingsDAO;
    }

    public BYCategoryDAO getCategoryDAO() {
        return categoryDAO;
    }

    public BYLessonDAO getLessonDAO() {
        return lessonDAO;
    }

    public BYFilecardDAO getFilecardDAO() {
        return filecardDAO;
    }

    public BYMediaDAO getMediaDAO() {
        return mediaDAO;
    }

    public BYLearnSelectionDAO getLearnSelectionDAO() {
        return learnSelectionDAO;
    }

    public BYGlossaryDAO getGlossaryDAO() {
        return glossaryDAO;
    }

    public BYFilecardUserDataDAO getFilecardUserDataDAO() {
        return filecardUserDataDAO;
    }

    public BYFilecardLearnMethodDAO getFilecardLearnMethodDAO() {
        return filecardLearnMethodDAO;
    }

    public BYStatisticsOverviewDAO getStatisticsOverviewDAO() {
        return statisticsOverviewDAO;
    }

    public BYPieChartStatisticsDAO getPieChartStatisticsDAO() {
        return pieChartStatisticsDAO;
    }

    public BYSelfRepairDAO getSelfRepairDAO() {
        return selfRepairDAO;
    }

    public BYTodosDAO getTodosDAO() {
        return todosDAO;
    }

    /**
     * The catalog DAOs of features.catalog.framework.db work on the same handle and tables as
     * those of persistence.dao.
     */
    public BYCategoryDaoKt getCategoryDAOKt() {
        return categoryDAOKt;
    }

    public BYLessonDaoKt getLessonDAOKt() {
        return lessonDAOKt;
    }

    public BYFilecardDaoKt getFilecardDaoKt() {
        return filecardDaoKt;
    }

    public BYMediaDaoKt getMediaDaoKt() {
        return mediaDaoKt;
    }
}

package com.meltavex.meltavex2.logout;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.persistence.db.BYDataManager;
import com.meltavex.meltavex2.ui.BYChooseLoginActivity;

import java.io.File;

/**
 * What logging out does: forget the account with everything stored for it, and start the app anew
 * at its launcher.
 */
public final class LogoutHelper {

    private LogoutHelper() {
    }

    /**
     * Deletes the database (the account, its content and statistics), the app's settings and
     * files (media, legal documents), as after a new installation.
     */
    public static void clearUserData(Context context) {
        context.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).edit().clear().commit();
        context.deleteDatabase(BYDataManager.DATABASE_NAME);
        deleteContent(MeltaVex2.fileSystemDirectory);
    }

    private static void deleteContent(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContent(file);
            file.delete();
        }
    }

    /** Starts the launcher in a new task and ends this process, so that nothing kept in memory stays. */
    public static void restartApp(Context context) {
        Intent intent = new Intent(context, BYChooseLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}

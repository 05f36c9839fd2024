package com.meltavex.meltavex2;

import android.app.Application;
import android.content.Context;

import com.meltavex.meltavex2.persistence.BYFirebaseRemoteConfig;
import com.meltavex.meltavex2.persistence.db.BYDataManager;
import com.meltavex.meltavex2.ui.notifications.BYNotificationCenter;

import java.io.File;

/**
 * The application: holds the app-wide context, the name of the app-wide preferences file, the
 * folders for media and files, and the app-wide objects that the screens reach statically.
 */
public class MeltaVex2 extends Application {

    public static final boolean SERVER_AUTO_ACTIVATES_ON_REGISTRATION = true;
    public static final boolean RELEASE_MODE = BuildConfig.RELEASE_MODE;
    public static final boolean ENABLE_CREATE_CONTENT = BuildConfig.ENABLE_CREATE_CONTENT;
    public static final boolean FLOATING_ACTION_BUTTON_IS_ENABLED = true;
    public static final boolean EXIT_TOAST_IS_ENABLED = true;
    public static final boolean OVERRIDE_HOME_AS_UP = true;
    /** The client id sent to the server with each request. */
    public static final String mandant = "1";

    public static Context applicationContext;
    /** The package name; also the name of the app-wide SharedPreferences file. */
    public static String packageName;
    /** Media as downloaded (video, audio, images before encryption). */
    public static File mediaDirectory;
    /** The app's own files (encrypted media, attachments, legal documents). */
    public static File fileSystemDirectory;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        packageName = getPackageName();
        fileSystemDirectory = getFilesDir();
        mediaDirectory = new File(getFilesDir(), "media");
        mediaDirectory.mkdirs();
        dataManager = null;
        BYNotificationCenter.init(this);
    }

    private static BYDataManager dataManager;
    private static final ListActivityState listActivityState = new ListActivityState();

    /** The app's database and its DAOs, opened on first use. */
    public static synchronized BYDataManager dataManager() {
        if (dataManager == null) {
            dataManager = new BYDataManager(applicationContext);
        }
        return dataManager;
    }

    public static ListActivityState listActivityState() {
        return listActivityState;
    }

    public static BYFirebaseRemoteConfig getFirebaseRemoteConfig() {
        return BYFirebaseRemoteConfig.getInstance();
    }
}

package com.meltavex.meltavex2;

/**
 * The build's switches for the app's standard build (written by hand: Maven has no Android build step).
 * Features the code offers are on; the switches that put another login in place of the standard one
 * (ENABLE_EXCLUSIVE_SSO, ENABLE_SUBSERVER_SSO_LOGIN, ENABLE_SERVER_CONFIG) and JUMP_INTO_LESSON are off.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.meltavex.meltavex2";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

    public static final Boolean RELEASE_MODE = true;
    public static final boolean ANALYTICS_ACTIVE = true;
    public static final boolean CRASHLYTICS_ACTIVE = true;
    public static final boolean PERSONALIZED_AD_ACTIVE = true;
    public static final boolean CONFIGSHOWVIDEO = true;
    public static final boolean EMPTY_CHOOSELOGIN_ACTIONBAR = false;
    public static final boolean ENABLE_AD = true;
    public static final boolean ENABLE_CREATE_CONTENT = true;
    public static final boolean ENABLE_EXAM = true;
    public static final boolean ENABLE_EXCLUSIVE_SSO = false;
    public static final boolean ENABLE_FIREBASE = true;
    public static final boolean ENABLE_GAMIFICATION = true;
    public static final boolean ENABLE_IN_APP_PURCHASE = true;
    public static final boolean ENABLE_LEARNCOACH = true;
    public static final boolean ENABLE_LESSON_SHARING = true;
    public static final boolean ENABLE_LOGOUT = true;
    public static final boolean ENABLE_LONG_TERM = true;
    public static final boolean ENABLE_LONG_TERM_NOTIFICATIONS = true;
    public static final boolean ENABLE_LONG_TERM_PREDICTION = true;
    public static final boolean ENABLE_NEWSLETTER = true;
    public static final boolean ENABLE_OCR = true;
    public static final boolean ENABLE_OCR_DICTIONARY = true;
    public static final boolean ENABLE_OCR_VOC_LIST = true;
    public static final boolean ENABLE_POWER = true;
    public static final boolean ENABLE_POWER_PREDICTION = true;
    public static final boolean ENABLE_RN = true;
    public static final boolean ENABLE_SERVER_CONFIG = false;
    public static final boolean ENABLE_SUBSCRIPTION = true;
    public static final boolean ENABLE_SUBSERVER_SSO_LOGIN = false;
    public static final boolean ENABLE_TWIST_CARDS = true;
    public static final boolean JUMP_INTO_LESSON = false;
    public static final boolean LESSONLIST_DETAILED_SUBOBJECT_COUNTS = true;
    public static final int MINIMUM_LEARNSELECTION_LEVEL = 0;
    public static final boolean SHOW_IHK_TOUR = true;
    public static final boolean SHOW_INTRO_TOUR = true;
    public static final boolean SHOW_LOCAL_HELP_DOCUMENT = true;
    public static final boolean SHOW_REGISTER_BUTTON = true;
    public static final boolean SHOW_SEND_BUGREPORT = true;

    private BuildConfig() {
    }
}

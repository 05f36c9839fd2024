package com.meltavex.meltavex2.persistence;

import com.google.android.gms.ads.AdSize;

import java.util.HashMap;
import java.util.Map;

/**
 * The values the app takes from the remote configuration (where ads are shown, the ad shown before
 * learning, the ad-free offer in the shop). Each has a default here; whatever fetches the remote
 * configuration hands its values in through {@link #setValues(Map)}, under the keys below.
 */
public class BYFirebaseRemoteConfig {

    public static final String AD_ENABLED_IN_EXAM_CATEGORY = "ad_enabled_in_exam_category";
    public static final String AD_ENABLE_IN_CATEGORY = "ad_enable_in_category";
    public static final String AD_ENABLE_IN_LESSON = "ad_enable_in_lesson";
    public static final String AD_ENABLE_IN_LESSON_DETAIL = "ad_enable_in_lesson_detail";
    public static final String AD_ENABLE_PRE_LEARNING = "ad_enable_pre_learning";
    public static final String PRE_LEARNING_AD_ID = "pre_learning_ad_id";
    public static final String AD_FREE_ENABLED_SHOP = "ad_free_enabled_shop";
    public static final String AD_SIZE_IN_CATEGORY = "ad_size_in_category";
    public static final String AD_SIZE_IN_LESSON = "ad_size_in_lesson";
    public static final String AD_SIZE_IN_LESSON_DETAIL = "ad_size_in_lesson_detail";

    private static BYFirebaseRemoteConfig instance;

    private final Map<String, Object> values = new HashMap<>();

    private BYFirebaseRemoteConfig() {
        values.put(AD_ENABLED_IN_EXAM_CATEGORY, false);
        values.put(AD_ENABLE_IN_CATEGORY, true);
        values.put(AD_ENABLE_IN_LESSON, true);
        values.put(AD_ENABLE_IN_LESSON_DETAIL, true);
        values.put(AD_ENABLE_PRE_LEARNING, false);
        values.put(PRE_LEARNING_AD_ID, "");
        values.put(AD_FREE_ENABLED_SHOP, false);
        values.put(AD_SIZE_IN_CATEGORY, "BANNER");
        values.put(AD_SIZE_IN_LESSON, "BANNER");
        values.put(AD_SIZE_IN_LESSON_DETAIL, "BANNER");
    }

    public static synchronized BYFirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new BYFirebaseRemoteConfig();
        }
        return instance;
    }

    /** Takes the fetched values over the defaults; keys not given keep their value. */
    public synchronized void setValues(Map<String, Object> fetched) {
        values.putAll(fetched);
    }

    private synchronized boolean getBoolean(String key) {
        return Boolean.parseBoolean(String.valueOf(values.get(key)));
    }

    public boolean adEnabledInExamCategory() {
        return getBoolean(AD_ENABLED_IN_EXAM_CATEGORY);
    }

    public boolean adEnableInCategory() {
        return getBoolean(AD_ENABLE_IN_CATEGORY);
    }

    public boolean adEnableInLesson() {
        return getBoolean(AD_ENABLE_IN_LESSON);
    }

    public boolean adEnableInLessonDetail() {
        return getBoolean(AD_ENABLE_IN_LESSON_DETAIL);
    }

    public boolean adEnablePreLearning() {
        return getBoolean(AD_ENABLE_PRE_LEARNING);
    }

    public synchronized String getPreLearningAdId() {
        return String.valueOf(values.get(PRE_LEARNING_AD_ID));
    }

    public boolean adFreeEnabledShop() {
        return getBoolean(AD_FREE_ENABLED_SHOP);
    }

    public AdSize adSizeInCategory() {
        return getAdSize(AD_SIZE_IN_CATEGORY);
    }

    public AdSize adSizeInLesson() {
        return getAdSize(AD_SIZE_IN_LESSON);
    }

    public AdSize adSizeInLessonDetail() {
        return getAdSize(AD_SIZE_IN_LESSON_DETAIL);
    }

    /** The banner format named by the value (LARGE_BANNER, MEDIUM_RECTANGLE), else a plain banner. */
    private synchronized AdSize getAdSize(String key) {
        String name = String.valueOf(values.get(key));
        if ("LARGE_BANNER".equals(name)) {
            return AdSize.LARGE_BANNER;
        } else if ("MEDIUM_RECTANGLE".equals(name)) {
            return AdSize.MEDIUM_RECTANGLE;
        }
        return AdSize.BANNER;
    }
}

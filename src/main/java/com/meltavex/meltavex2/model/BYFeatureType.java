package com.meltavex.meltavex2.model;

/**
 * The rights (features) the server can grant a user. The value is the feature code the server
 * sends and the database stores (by_user_feature.feature_code).
 */
public enum BYFeatureType {
    CREATE_VOCAB_CARDS("CREATE_VOCAB_CARDS"),
    DICTIONARY("DICTIONARY"),
    FEATURE_AD_FREE("FEATURE_AD_FREE"),
    FEATURE_AD_FREE_MOBILE("FEATURE_AD_FREE_MOBILE"),
    LEARNCOACH("LEARNCOACH"),
    MOBILEFORMATTING("MOBILEFORMATTING"),
    NO_IN_APP_PURCHASES("NO_IN_APP_PURCHASES"),
    NO_SHARING("NO_SHARING"),
    OWN_CONTENT_IN_COMMERCIAL("OWN_CONTENT_IN_COMMERCIAL"),
    SAFE_SYNC("SAFE_SYNC"),
    SCAN_TRANSLATE("SCAN_TRANSLATE"),
    VOC_LIST("VOC_LIST");

    private final String value;

    BYFeatureType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

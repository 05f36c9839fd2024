package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYAuthority;
import com.meltavex.meltavex2.model.BYUser;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The one user of the device (table by_user) and the features and roles the server grants it
 * (tables by_user_feature, by_user_role), each valid from and until a time (0 = open).
 */
public class BYUserDAO extends BYDAOAbstract {

    private static final String VALID_NOW = " WHERE valid_from <= ? AND (valid_until = 0 OR valid_until > ?)";

    public BYUserDAO(SQLiteDatabase database) {
        super(database);
    }

    /** The stored user; null before the first login or registration. */
    public BYUser loadUser() {
        Cursor cursor = database.rawQuery("SELECT * FROM by_user ORDER BY user_id LIMIT 1", null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            BYUser user = new BYUser();
            user.setUserId(getLong(cursor, "user_id"));
            user.setUsername(getString(cursor, "username"));
            user.setPassword(getString(cursor, "password"));
            user.setCloudId(getString(cursor, "user_cloud_id"));
            user.setAnonymous(flag(cursor, "anonymous"));
            user.setAcceptedLegalVersion(getInt(cursor, "accepted_legal_version"));
            return user;
        } finally {
            cursor.close();
        }
    }

    /** Stores the user as the device's one user, replacing any other. */
    public void saveUser(BYUser user) {
        database.execSQL("DELETE FROM by_user");
        user.setUserId(database.insertOrThrow("by_user", null, toValues(user)));
    }

    public void updateUser(BYUser user) {
        database.update("by_user", toValues(user), "user_id = ?", args(user.getUserId()));
    }

    /** Forgets the password (leaves it empty, as the login screen reads it), so the user must log in again. */
    public void deletePassword() {
        database.execSQL("UPDATE by_user SET password = ''");
    }

    /** The features of the user that are valid now. */
    public List<Feature> loadAllCurrentlyValidUserFeatures() {
        long now = System.currentTimeMillis();
        List<Feature> features = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT feature_code FROM by_user_feature" + VALID_NOW, args(now, now));
        try {
            while (cursor.moveToNext()) {
                features.add(new Feature(cursor.getString(0)));
            }
        } finally {
            cursor.close();
        }
        return features;
    }

    /** The roles of the user that are valid now. */
    public List<BYAuthority> loadAllCurrentlyValidUserRoles() {
        long now = System.currentTimeMillis();
        List<BYAuthority> roles = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM by_user_role" + VALID_NOW, args(now, now));
        try {
            while (cursor.moveToNext()) {
                BYAuthority authority = new BYAuthority();
                authority.setAuthority(getString(cursor, "authority"));
                authority.setValidFrom(getLong(cursor, "valid_from"));
                authority.setValidUntil(getLong(cursor, "valid_until"));
                roles.add(authority);
            }
        } finally {
            cursor.close();
        }
        return roles;
    }

    /** Replaces the user's features with those the server sent. */
    public void saveUserFeatures(List<Feature> features) {
        database.execSQL("DELETE FROM by_user_feature");
        for (Feature feature : features) {
            ContentValues values = new ContentValues();
            values.put("feature_code", feature.getFeatureCode());
            values.put("valid_from", feature.getValidFrom());
            values.put("valid_until", feature.getValidUntil());
            database.insertOrThrow("by_user_feature", null, values);
        }
    }

    /** Replaces the user's roles with those the server sent. */
    public void saveUserRoles(List<BYAuthority> roles) {
        database.execSQL("DELETE FROM by_user_role");
        for (BYAuthority role : roles) {
            ContentValues values = new ContentValues();
            values.put("authority", role.getAuthority());
            values.put("valid_from", role.getValidFrom());
            values.put("valid_until", role.getValidUntil());
            database.insertOrThrow("by_user_role", null, values);
        }
    }

    private static ContentValues toValues(BYUser user) {
        ContentValues values = new ContentValues();
        values.put("username", user.getUsername());
        values.put("password", user.getPassword());
        values.put("user_cloud_id", user.getCloudId());
        values.put("anonymous", user.isAnonymous() ? 1 : 0);
        values.put("accepted_legal_version", user.getAcceptedLegalVersion());
        return values;
    }

    /** A feature (right) of the user, by its code (BYFeatureType's value). */
    public static class Feature {

        private final String featureCode;
        private long validFrom;
        private long validUntil;

        public Feature(String featureCode) {
            this.featureCode = featureCode;
        }

        public Feature(String featureCode, long validFrom, long validUntil) {
            this(featureCode);
            this.validFrom = validFrom;
            this.validUntil = validUntil;
        }

        public String getFeatureCode() {
            return featureCode;
        }

        public long getValidFrom() {
            return validFrom;
        }

        public long getValidUntil() {
            return validUntil;
        }
    }
}

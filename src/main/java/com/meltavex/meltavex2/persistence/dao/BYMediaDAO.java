package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYMedia;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.exception.ExceptionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The media of cards and multimedia lessons (table by_media). The files themselves lie encrypted
 * in MeltaVex2.fileSystemDirectory (see BYMediaManager). Deletes are soft.
 */
public class BYMediaDAO extends BYDAOAbstract {

    /** The kinds of media; by_media.type holds the name. */
    public enum MediaType {
        IMAGE, AUDIO, FONT
    }

    public BYMediaDAO(SQLiteDatabase database) {
        super(database);
    }

    /**
     * The extension (without the dot) of a media file: that of its file name if it has one, else
     * that of its original name, else "".
     */
    public static String getExtensionFromMedia(String filename, String originalName) {
        String extension = extensionOf(filename);
        return extension.isEmpty() ? extensionOf(originalName) : extension;
    }

    /** The extension of the media file as it is stored, as {@link #getExtensionFromMedia(String, String)} gives it. */
    public String getExtensionFromMedia(String filename) {
        return getExtensionFromMedia(filename, filename);
    }

    private static String extensionOf(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 || name.indexOf('/', dot) >= 0 ? "" : name.substring(dot + 1);
    }

    public boolean isTableEmpty() {
        return queryLong("SELECT COUNT(*) FROM by_media", null, 0) == 0;
    }

    public List<BYMedia> loadMedias(BYFilecard filecard) {
        return query("SELECT * FROM by_media WHERE deleted = 0 AND fk_filecard_id = ? ORDER BY media_id", args(filecard.getFilecardId()));
    }

    /** The media of a multimedia lesson; null when it has none. */
    public BYMedia loadMedia(BYLesson lesson) {
        List<BYMedia> medias = query("SELECT * FROM by_media WHERE deleted = 0 AND fk_lesson_id = ? ORDER BY media_id", args(lesson.getLessonId()));
        return medias.isEmpty() ? null : medias.get(0);
    }

    public BYMedia loadMediaByFilename(String filename) {
        List<BYMedia> medias = query("SELECT * FROM by_media WHERE filename = ? ORDER BY deleted, media_id", args(filename));
        return medias.isEmpty() ? null : medias.get(0);
    }

    public Long getCloudIdFromMedia(String filename) {
        BYMedia media = loadMediaByFilename(filename);
        return media == null ? null : media.getCloudId();
    }

    /** Inserts the media not stored yet and sets their ids. */
    public void saveMedias(List<BYMedia> medias) {
        for (BYMedia media : medias) {
            if (media.getMediaId() == 0) {
                media.setMediaId(database.insertOrThrow("by_media", null, toValues(media)));
            }
        }
    }

    public void updateMedias(List<BYMedia> medias) {
        for (BYMedia media : medias) {
            updateMedia(media);
        }
    }

    public void updateMedia(BYMedia media) {
        database.update("by_media", toValues(media), "media_id = ?", args(media.getMediaId()));
    }

    /**
     * Marks the media whose file could not be read or written for download again: the sync then
     * fetches its data anew.
     */
    public void resetMedia(String filename) {
        database.execSQL("UPDATE by_media SET last_modified = 0 WHERE filename = ?",
                new Object[]{filename});
    }

    /** Deletes the encrypted file of the media. */
    public void deleteDataFromFileSystem(BYMedia media) {
        File file = new File(MeltaVex2.fileSystemDirectory, media.getFilename() + getExtensionFromMedia(media.getFilename()));
        if (file.exists() && !file.delete()) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA, BYLogSettings.Level.w, "could not delete " + file);
        }
    }

    /** Decrypts the card's media into MeltaVex2.mediaDirectory, where the card editor works on them. */
    public void loadAllMediasToSDcard(BYFilecard filecard) {
        for (BYMedia media : loadMedias(filecard)) {
            try {
                byte[] data = BYMediaManager.getInstance().generateDecryptedMediaBytes(media.getFilename());
                OutputStream out = new FileOutputStream(new File(MeltaVex2.mediaDirectory, media.getFilename()));
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
            }
        }
    }

    /** Decrypts the card's media into the cache folder, from where its web view loads them. */
    public void loadDecryptedImagesForFilecard(long filecardId) {
        Cursor cursor = database.rawQuery("SELECT filename FROM by_media WHERE deleted = 0 AND fk_filecard_id = ?", args(filecardId));
        List<String> filenames = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                filenames.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String filename : filenames) {
            try {
                BYMediaManager.getInstance().generateDecryptedMediaToCache(filename);
            } catch (Exception e) {
                BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
            }
        }
    }

    /** The @font-face rules for the fonts among the card's media (decrypted to the cache folder). */
    public String loadsFontForWebview(BYFilecard filecard) {
        StringBuilder css = new StringBuilder();
        for (BYMedia media : loadMedias(filecard)) {
            if (!MediaType.FONT.name().equals(media.getType())) {
                continue;
            }
            try {
                String name = BYMediaManager.getInstance().generateDecryptedMediaToCache(media.getFilename());
                String family = media.getOriginalName() == null ? name : media.getOriginalName().replaceAll("\\.[^.]*$", "");
                css.append("<style>@font-face {font-family: '").append(cssString(family)).append("'; src: url('")
                        .append(name).append("');}</style>\n");
            } catch (Exception e) {
                BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
            }
        }
        return css.toString();
    }

    /** Escapes a value for use inside a quoted CSS string within a style element. */
    private static String cssString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); ) {
            int cp = value.codePointAt(i);
            if (Character.isLetterOrDigit(cp) || cp == ' ' || cp == '-' || cp == '_' || cp == '.') {
                out.appendCodePoint(cp);
            } else {
                out.append('\\').append(Integer.toHexString(cp)).append(' ');
            }
            i += Character.charCount(cp);
        }
        return out.toString();
    }

    private List<BYMedia> query(String sql, String[] selectionArgs) {
        List<BYMedia> medias = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                BYMedia media = new BYMedia();
                media.setMediaId(getLong(cursor, "media_id"));
                media.setFilecardId(getLong(cursor, "fk_filecard_id"));
                media.setLessonId(getLong(cursor, "fk_lesson_id"));
                media.setCloudId(getCloudId(cursor, "media_cloud_id"));
                media.setFilename(getString(cursor, "filename"));
                media.setOriginalName(getString(cursor, "original_name"));
                media.setType(getString(cursor, "type"));
                media.setChanged(flag(cursor, "changed"));
                media.setDeleted(flag(cursor, "deleted"));
                media.setLastModified(getLong(cursor, "last_modified"));
                medias.add(media);
            }
        } finally {
            cursor.close();
        }
        return medias;
    }

    private static ContentValues toValues(BYMedia media) {
        ContentValues values = new ContentValues();
        values.put("fk_filecard_id", media.getFilecardId());
        values.put("fk_lesson_id", media.getLessonId());
        values.put("media_cloud_id", media.getCloudId());
        values.put("filename", media.getFilename());
        values.put("original_name", media.getOriginalName());
        values.put("type", media.getType());
        values.put("changed", media.isChanged() ? 1 : 0);
        values.put("deleted", media.isDeleted() ? 1 : 0);
        values.put("last_modified", media.getLastModified());
        return values;
    }
}

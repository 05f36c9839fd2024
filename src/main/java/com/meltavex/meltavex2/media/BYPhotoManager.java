package com.meltavex.meltavex2.media;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Copies a photo taken with the camera or picked from the gallery into the app media directory
 * under a generated name, as BYVideoManager does for videos.
 */
public class BYPhotoManager {

    public static final String FILE_EXTENSION = ".jpg";
    private static final String TAG = BYPhotoManager.class.getSimpleName();

    /** Widest an inserted image is shown in the editor, in CSS pixels. */
    private static final int MAX_CSS_WIDTH = 250;

    private final Context mContext;
    private final File mAlbumDir;
    private File mPublicAlbumImageFile;
    private File mMeltavexMediaDirImageFile;
    private String mCurrentPhotoFileName;

    public BYPhotoManager(Context context) {
        mContext = context;
        mAlbumDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), mContext.getString(R.string.app_name));
        if (!mAlbumDir.exists()) {
            mAlbumDir.mkdirs();
        }
    }

    /**
     * Must be called before the generate methods or getters. The camera writes into the public
     * album file.
     */
    public void createImageFile() throws IOException {
        mCurrentPhotoFileName = "android-image" + UUID.randomUUID() + FILE_EXTENSION;
        mPublicAlbumImageFile = new File(mAlbumDir, mCurrentPhotoFileName);
        mMeltavexMediaDirImageFile = new File(MeltaVex2.mediaDirectory, mCurrentPhotoFileName);
        if (!MeltaVex2.mediaDirectory.exists() && !MeltaVex2.mediaDirectory.mkdirs()) {
            throw new IOException("media directory missing: " + MeltaVex2.mediaDirectory);
        }
    }

    public File getPublicAlbumImageFile() {
        return mPublicAlbumImageFile;
    }

    public String getPhotoFileName() {
        return mCurrentPhotoFileName;
    }

    public File getMeltavexMediaDirImageFile() {
        return mMeltavexMediaDirImageFile;
    }

    public boolean generateFromCamera() {
        return saveImage(Uri.fromFile(mPublicAlbumImageFile));
    }

    public boolean generateFromGallery(Uri selectedImage) {
        return saveImage(selectedImage);
    }

    /**
     * Width and height of the copied image for the editor, scaled down to at most MAX_CSS_WIDTH
     * wide with the aspect ratio kept.
     */
    public int[] getScaledCSSDimensions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mMeltavexMediaDirImageFile.getAbsolutePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return new int[]{MAX_CSS_WIDTH, MAX_CSS_WIDTH};
        }
        if (width > MAX_CSS_WIDTH) {
            height = Math.round(height * (MAX_CSS_WIDTH / (float) width));
            width = MAX_CSS_WIDTH;
        }
        return new int[]{width, height};
    }

    private boolean saveImage(Uri selectedImage) {
        if (selectedImage == null) {
            return false;
        }
        try (InputStream input = mContext.getContentResolver().openInputStream(selectedImage);
             OutputStream output = new FileOutputStream(mMeltavexMediaDirImageFile, false)) {
            if (input == null) {
                return false;
            }
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            Log.d(TAG, "saveImage: " + e.getLocalizedMessage());
            mMeltavexMediaDirImageFile.delete();
            return false;
        }
    }
}

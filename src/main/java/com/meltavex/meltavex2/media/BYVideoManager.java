/*
 * Brings a video into the app's media directory, either from a gallery Uri or from a camera
 * recording placed in a public Movies album named after the app. createVideoFile must run before
 * generateFromCamera or saveVideo, because it picks the random file name and sets both target
 * files they use. Saving first reads the video's rotation metadata into videoOrientation and then
 * copies the bytes. On an I/O error it deletes the public album file and returns false.
 */
package com.meltavex.meltavex2.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class BYVideoManager {

    public static final String FILE_EXTENSION = ".mp4";
    private static final String TAG = BYVideoManager.class.getSimpleName();

    private File mPublicAlbumVideoFile;

    private File mMeltavexMediaDirVideoFile;

    private File mAlbumDir;

    private String mCurrentVideoFileName;

    private Context mContext;

    private String videoOrientation;

    public BYVideoManager(Context pContext) {
        mContext = pContext;

        // The album folder sits under the public Movies directory; mkdir only creates this last
        // folder level.
        mAlbumDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES), mContext.getString(R.string.app_name));

        if (!mAlbumDir.exists()) {
            mAlbumDir.mkdir();
        }
    }

    public void createVideoFile() {
        // The random UUID gives each call a new name, which both target files share.
        mCurrentVideoFileName = "android-video" + UUID.randomUUID() + FILE_EXTENSION;
        mPublicAlbumVideoFile = new File(mAlbumDir.getAbsolutePath(), mCurrentVideoFileName);
        mMeltavexMediaDirVideoFile= new File(MeltaVex2.mediaDirectory, mCurrentVideoFileName);
    }

    public File getPublicAlbumVideoFile() {
        return mPublicAlbumVideoFile;
    }

    public String getVideoFileName() {
        return mCurrentVideoFileName;
    }

    public File getMeltavexMediaDirVideoFile() {
        return mMeltavexMediaDirVideoFile;
    }

    public boolean generateFromGallery(Uri selectedVideo) {
        return saveVideo(selectedVideo);
    }

    public boolean generateFromCamera() {
        // A camera recording is read back from the public album file and copied into the media
        // directory.
        return saveVideo(Uri.fromFile(mPublicAlbumVideoFile));
    }

    private void removeVideo() {
        // Only the public album copy is deleted here; for a gallery import that file may not
        // exist, in which case the failure is just logged.
        if (!mPublicAlbumVideoFile.delete()) {
            Log.d(TAG, "removeVideo: " + mPublicAlbumVideoFile.getPath() + " failed");
        }
    }

    private void getVideoAspectRatio(Uri selectedVideo) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mContext, selectedVideo);

            // The rotation is kept as the returned string, which may be null when the metadata has
            // none.
            videoOrientation = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        } finally {
            try {
                // Release runs in finally so the retriever is freed even when setDataSource
                // throws.
                retriever.release();
            } catch (Exception e) {
                Log.d(TAG, "getVideoAspectRatio: release failed");
            }
        }
    }

    private boolean saveVideo(Uri selectedVideo) {
        // A null Uri fails before any file is opened.
        if (null == selectedVideo) {
            return false;
        }

        getVideoAspectRatio(selectedVideo);

        BufferedInputStream input = null;
        BufferedOutputStream output = null;

        try {
            input = new BufferedInputStream(
                    mContext.getContentResolver().openInputStream(selectedVideo));
            // Passing false overwrites any existing file of that name instead of appending to it.
            output = new BufferedOutputStream(new FileOutputStream(
                    mMeltavexMediaDirVideoFile.getAbsolutePath(), false));

            byte[] buffer = new byte[1024];

            int length;

            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }

        } catch (IOException e) {
            Log.d(TAG, e.getLocalizedMessage());
            removeVideo();
            return false;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                // A failure while closing also counts as a failed save and removes the public
                // album copy.
                Log.d(TAG, e.getLocalizedMessage());
                removeVideo();
                return false;
            }
        }

        return true;
    }
}

/*
 * Plays one media item in a VideoView. startMediaActivity builds the launch intent with a name
 * and, optionally, a ready videoUrl. onCreate copies these extras into static fields, installs a
 * controller, and starts loadMedia. loadMedia resolves the URI on a background thread, either by
 * parsing videoUrl or by asking BYMediaManager for the name, and then sets the URI on the view.
 * onPrepared closes the progress dialog and starts playback when isPlaying is set. Every failure
 * shows an error dialog whose button finishes the activity. Leaving the screen resets the
 * manager's entry for mediaName. The playback position survives a pause through posOfMedia and a
 * recreation through the "pos" and "isPlaying" bundle keys.
 */
package com.meltavex.meltavex2.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYMediaCloudService;
import com.meltavex.meltavex2.exceptions.BYMediaPlayerException;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYMediaPlayActivity extends BYAbstractActivity
        implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Guards the writes of mediaView, mediaName and the static savedInstanceState in onCreate.
     */
    private static final Object lock = new Object();
    /**
     * These fields are static, so they hold the values of the most recently created instance
     * rather than one per activity.
     */
    public static String mediaName = "";
    public static String videoUrl = "";
    public static Bundle savedInstanceState;
    private ProgressDialog progressdialog;
    private VideoView mediaView = null;

    private boolean isVideo = false;
    /**
     * The position captured in onPause and sought back to in onResume when there is no saved
     * bundle.
     */
    private int posOfMedia = 0;
    /**
     * Starts as true so that a fresh launch plays automatically. Only a restored bundle can change
     * it.
     */
    private boolean isPlaying = true;

    /**
     * If the Activity is destroyed and created again, the savedinstanceState is sent, which needs
     * to be used for restoring the MediaPlayer
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        synchronized (lock) {
            mediaView = (VideoView) findViewById(R.id.VideoView);
            BYMediaPlayActivity.savedInstanceState = savedInstanceState;
        }
        // Stays visible until onPrepared or an error dialog dismisses it.
        progressdialog = new BYProgressDialog(BYMediaPlayActivity.this, " Media Loading...", true, 0);
        progressdialog.show();

        /* mediaName is the key to get the media out of the Cache */
        final Bundle extras = getIntent().getExtras();
        // Without a "name" extra, no controller is installed and no load starts.
        if (extras != null && extras.containsKey("name")) {
            synchronized (lock) {
                mediaName = extras.getString("name");
            }
            if (extras.containsKey("videoUrl")) {
                videoUrl = extras.getString("videoUrl");
                // isVideo makes loadMedia parse videoUrl directly instead of asking
                // BYMediaManager.
                isVideo = true;
            }
            final MediaController controller = new MediaController(this);
            controller.setAnchorView(mediaView);
            mediaView.setMediaController(controller);
            mediaView.setOnErrorListener(this);
            mediaView.setOnPreparedListener(this);
            // This controller replaces the one set just above. Its back key resets the cached
            // media for mediaName and finishes the hosting activity.
            mediaView.setMediaController(new MediaController(this) {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        BYMediaManager.getInstance().reset(mediaName);
                        ((Activity) getContext()).finish();
                    }
                    return super.dispatchKeyEvent(event);
                }
            });
            loadMedia();
        }
    }

    @Override
    public void onResume() {

        // Seeks to the position from the last pause. On the first resume this is 0.
        restoreMediaView(null);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Keeps the position so that the next onResume can seek back to it.
        posOfMedia = mediaView.getCurrentPosition();
        super.onPause();
    }

    /**
     * Without a matching "video_quality" entry, the quality reads as 0.
     */
    public static void startMediaActivity(Context context, String mediaFileName, Long videoId) {

        final Bundle bundle = new Bundle();
        bundle.putString("name", mediaFileName);
        final BYSharedPreferences prefs = new BYSharedPreferences(context);

        String videoparam = "low";
        int quality = prefs.getInt("video_quality", 0);
        // 0, 1 and 2 map to low, mid and hi, and any other value keeps low. For example, quality 1
        // with a cloud id appends "&mobile=true&res=vp9_mid" to the cloud URL.
        switch (quality) {
            case 0: {
                videoparam = "low";
                break;
            }
            case 1: {
                videoparam = "mid";
                break;
            }
            case 2: {
                videoparam = "hi";
                break;
            }
        }
        // A null or 0 id means no cloud video. A file existing in mediaDirectory is then passed as
        // a file URI of its full path. If neither applies, no videoUrl is set and
        // BYMediaManager supplies the URI.
        if (videoId != null && videoId != 0) {
            bundle.putString("videoUrl",
                    BYMediaCloudService.getVideoUrl(videoId, context) + "&mobile=true&res=" + "vp9_"
                    + videoparam);
        }
        else if (new File(MeltaVex2.mediaDirectory + "/" + mediaFileName).exists()) {
            bundle.putString("videoUrl",
                    Uri.fromFile(new File(MeltaVex2.mediaDirectory + "/" + mediaFileName)).toString());
        }


        // The intent is built from the application context and carries the name and optional
        // videoUrl as extras.
        final Intent intent = new Intent(context.getApplicationContext(), BYMediaPlayActivity.class);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void loadMedia() {

        // doInBackground runs off the UI thread and onPostExecute runs on it. That is why the
        // dialog helpers post their show call through runOnUiThread.
        AsyncTask<Void, Void, Uri> preparingMedia = new AsyncTask<Void, Void, Uri>() {
            @Override
            protected Uri doInBackground(Void... params) {

                Uri mediaUri = null;
                try {
                    if (isVideo) {
                        mediaUri = Uri.parse(videoUrl);
                    }
                    else {
                        // This lookup can throw the four exceptions caught below. Each one is
                        // logged and ends in an error dialog.
                        mediaUri = BYMediaManager.getInstance().getURI(mediaName);
                    }
                }
                catch (InterruptedException e) {
                    BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA,
                            BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
                    createDialogMediaPlayFailed();
                }
                catch (ExecutionException e) {
                    BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA,
                            BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
                    createDialogMediaPlayFailed();
                }
                catch (FileNotFoundException e) {
                    BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA,
                            BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
                    createDialogFileNotFound();
                }
                catch (BYMediaPlayerException e) {
                    BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA,
                            BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
                    createDialogMediaPlayFailed();
                }

                return mediaUri;
            }

            @Override
            protected void onPostExecute(Uri mediaUri) {

                // Every caught failure above leaves the URI null and ends here; its error dialog is
                // already shown, so the null URI is only logged.
                if (mediaUri == null) {
                    BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA,
                            BYLogSettings.Level.e, "MediaUri should not be null");
                }
                else {
                    try {
                        // The URI is set first, and then the view seeks to the saved position.
                        // savedInstanceState is null on a first launch, so posOfMedia (0) is used.
                        setDataSource(mediaUri);
                        restoreMediaView(savedInstanceState);
                    }
                    catch (BYMediaPlayerException e) {
                        BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA,
                                BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
                        createDialogMediaPlayFailed();
                    }
                }
            }
        };
        preparingMedia.execute();
    }

    /**
     * Restores the MediaPlayer's position and playing status. If a saved state is given, it is
     * used, otherwise the class attributes are used.
     *
     * @param savedInstanceState the saved state, or null
     */
    private void restoreMediaView(Bundle savedInstanceState) {
        int pos;
        // Only a non-null bundle restores isPlaying. Otherwise the current flag is kept.
        if (savedInstanceState == null) {
            pos = posOfMedia;
        }
        else {
            pos = savedInstanceState.getInt("pos");
            isPlaying = savedInstanceState.getBoolean("isPlaying");
        }
        mediaView.seekTo(pos);
    }

    private void startPlayingMedia() throws BYMediaPlayerException {

        try {
            // Focus is requested before start, and any exception is rewrapped so onPrepared can
            // show the failure dialog.
            mediaView.requestFocus();
            mediaView.start();
        }
        catch (final Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA, BYLogSettings.Level.e,
                    ExceptionUtils.getStackTrace(e) + "Media Player: Error during playing media file ");
            throw new BYMediaPlayerException(e);
        }
    }

    private void setDataSource(Uri mediaUri) throws BYMediaPlayerException {

        try {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA, BYLogSettings.Level.i,
                    "Media Player: setDataSource with uri" + mediaUri.toString());

            // Failures here surface as BYMediaPlayerException, which onPostExecute turns into the
            // failure dialog.
            mediaView.setVideoURI(mediaUri);
        }
        catch (final Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA, BYLogSettings.Level.e,
                    ExceptionUtils.getStackTrace(e) + "Media Player: Could not set DataSource ");
            throw new BYMediaPlayerException(e);
        }
    }

    /**
     * Save the current position and playing status for later usage.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the live position and state of the view, which restoreMediaView reads back after
        // recreation.
        savedInstanceState.putInt("pos", mediaView.getCurrentPosition());
        savedInstanceState.putBoolean("isPlaying", mediaView.isPlaying());
    }

    @Override
    public void onBackPressed() {

        // Releases the manager's entry for mediaName when the user backs out.
        BYMediaManager.getInstance().reset(mediaName);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Releases the same entry on every finish, including the finish triggered by an error
        // dialog.
        BYMediaManager.getInstance().reset(mediaName);
        super.finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        BYLogger.log(getClass().getName(), BYLogSettings.Module.MEDIA, BYLogSettings.Level.e,
                " MediaPlayerError what:" + what + " extra:" + extra);

        createDialogMediaPlayFailed();

        // Returning true tells the MediaPlayer the error is handled, so its completion listener is
        // not called.
        return true;
    }

    private void createDialogFileNotFound() {

        if (progressdialog != null) {
            progressdialog.dismiss();
        }
        // The builder is prepared on the calling thread, and only show is posted to the UI thread.
        // The OK button finishes the activity.
        runOnUiThread(new AlertDialog.Builder(this).setTitle(R.string.error)
                .setMessage(R.string.error_media_file_not_found)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())::show);
    }

    private void createDialogMediaPlayFailed() {

        if (progressdialog != null) {
            progressdialog.dismiss();
        }
        runOnUiThread(new AlertDialog.Builder(this).setTitle(R.string.error)
                                                   .setMessage(R.string.error_mediaplay)
                                                   .setPositiveButton(android.R.string.ok,
                                                           (dialog, which) -> finish())::show);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // The progress dialog is closed on preparation even when isPlaying is false and playback
        // does not start.
        progressdialog.dismiss();
        try {
            if (isPlaying) {
                startPlayingMedia();
            }
        }
        catch (BYMediaPlayerException e) {
            createDialogMediaPlayFailed();
        }
    }

    @Override
    protected int getLayout() {
        // Supplies the layout that contains the VideoView looked up in onCreate.
        return R.layout.contentview_media;
    }
}

/*
 * Dialog fragment that shows one image full screen from a path given through setImagePath or
 * restored from saved state. onCreate settles cancelable, first from arguments and then from saved
 * state, and restores the path. onCreateView makes the window titleless and transparent and then
 * runs showImage at once. showImage has BYMediaManager decrypt the file into the cache, loads it,
 * shrinks it past 4096 pixels and passes it to BYImageView. It also registers this fragment so a
 * single tap in the image calls handle and dismisses.
 */
package com.meltavex.meltavex2.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.ui.interfaces.BYActionHandler;

import java.io.File;

public class BYImageDialog extends DialogFragment implements BYActionHandler {
    /**
     * The interface that will be called after the dialog layout has been inflated.
     */
    public interface BYViewStubHandler {
        /**
         * This method will be called after the dialog layout has been inflated.
         *
         * @param inflatedView The newly inflated view.
         */
        void onPostInflation(View inflatedView);
    }

    /**
     * Longest side, in pixels, a bitmap may keep; a larger one is shrunk in showImage by a
     * whole-number factor.
     */
    private static final int BITMAP_MAX_SIZE = 4096;
    private static final String CLASS_PREFIX = BYImageDialog.class.getSimpleName();
    private static final String STATE_IMAGE_PATH = CLASS_PREFIX + "_imagePath";
    /**
     * Used both as an argument key and as a saved-state key.
     */
    protected static final String KEY_CANCELABLE = CLASS_PREFIX + "_cancelable";

    private String mImagePath;

    private BYImageView imageView;

    /**
     * Stays true when neither arguments nor saved state carry the key.
     */
    protected boolean cancelable = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if ((bundle != null) && bundle.containsKey(KEY_CANCELABLE)) {
            cancelable = bundle.getBoolean(KEY_CANCELABLE);
        }
        // Saved state wins over arguments; its default of true only applies if the key is missing.
        if (savedInstanceState != null) {
            cancelable = savedInstanceState.getBoolean(KEY_CANCELABLE, true);
        }
        setCancelable(cancelable);
        super.setStyle(STYLE_NORMAL, 0);
        if ((savedInstanceState != null) && savedInstanceState.containsKey(STATE_IMAGE_PATH)) {
            mImagePath = savedInstanceState.getString(STATE_IMAGE_PATH);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final BYViewStubHandler handler = inflatedView -> {
            imageView = inflatedView.findViewById(R.id.dialog_imageview);
            showImage();
        };
        // Inflate the layout for the fragment...
        final View view = inflater.inflate(R.layout.image_dialog, container, false);
        // requestWindowFeature must come before the dialog's content is set, which happens after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only taps on the root outside the image view land here. BYImageView consumes its own
        // touches, and its tap dismisses through handle even when cancelable is false.
        view.setOnClickListener(v -> {
            if (cancelable) {
                dismiss();
            }
        });
        // ...and call the callback to show the image
        handler.onPostInflation(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(final Bundle state) {
        super.onSaveInstanceState(state);
        // Saved even when null, so a recreated dialog shows the same image.
        state.putCharSequence(STATE_IMAGE_PATH, mImagePath);
        state.putBoolean(KEY_CANCELABLE, cancelable);
    }

    public void setImagePath(final String imagePath) {
        mImagePath = imagePath;
    }

    private void showImage() {
        String name = null;
        try {
            // If mImagePath is null, File throws before name is set, and the finally block has
            // nothing to reset.
            name = new File(mImagePath).getName();
            // Only the file name is passed; the decrypted copy is then read from the cache
            // directory under that same name.
            new BYMediaManager().generateDecryptedMediaToCache(name);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), MeltaVex2.applicationContext.getCacheDir() + "/" + name);
            Bitmap bitmap = drawable.getBitmap();
            final int height = bitmap.getHeight();
            final int width = bitmap.getWidth();
            // Example: for 10000 by 3000, maxAxis is 10000 and ceil(10000 / 4096) = 3, giving 3333
            // by 1000. Aspect is kept up to integer rounding.
            if (Math.max(height, width) > BITMAP_MAX_SIZE) {
                final double maxAxis = (height > width ? height : width);
                final int maxAxisScaleFactor = (int) (Math.ceil(maxAxis / BITMAP_MAX_SIZE));
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        (width / maxAxisScaleFactor),
                        (height / maxAxisScaleFactor),
                        false);
                drawable = new BitmapDrawable(getResources(), bitmap);
            }
            imageView.setDrawable(drawable);
            imageView.registerFinishHandler(this);
        } catch (Exception e) {
            dismiss();
            BYLogger.log(getClass().getName(),
                    BYLogSettings.Module.UI,
                    BYLogSettings.Level.e,
                    "The image could not be displayed in full screen mode "
                            + "because the loading failed: "
                            + e.getLocalizedMessage());
        } finally {
            // the decrypted copy leaves the cache whether the image showed or not
            if (name != null) {
                new BYMediaManager().reset(name);
            }
        }
    }

    @Override
    public void handle() {
        dismiss();
    }
}

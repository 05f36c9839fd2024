/*
 * Tests the image dialog with images written as PNG files and encrypted through the media manager,
 * after which the plain file is removed. show opens the dialog in a bare activity, runs the main
 * looper so the dialog builds its view, and reads the image view's drawable field by reflection.
 * One test checks that a 300 x 200 image keeps its size and that no decrypted copy stays in the
 * cache directory. The other checks that a 5000 x 40 image comes back halved.
 */
package com.meltavex.meltavex2.filecards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.ui.dialog.BYImageDialog;
import com.meltavex.meltavex2.ui.dialog.BYImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

/** The image dialog decrypts a card's stored image, shows it (shrunk above 4096 px) and drops the copy. */
@RunWith(RobolectricTestRunner.class)
public class BYImageDialogTest {

    /** Stores an image as a card's media is stored: encrypted into the file system directory. */
    static File storeEncryptedImage(String name, int width, int height) throws Exception {
        File plain = new File(MeltaVex2.mediaDirectory, name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", plain);
        BYMediaManager.getInstance().generateEncryptedMedia(name);
        plain.delete();
        // The returned file is the encrypted copy, which is named by appending "png" to the given
        // name, for example "photo.pngpng"; callers only check that it exists.
        return new File(MeltaVex2.fileSystemDirectory, name + "png");
    }

    private BitmapDrawable show(String name) throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BYImageDialog dialog = new BYImageDialog();
        dialog.setImagePath(new File(MeltaVex2.fileSystemDirectory, name).getAbsolutePath());
        dialog.show(activity.getSupportFragmentManager(), "image");
        shadowOf(Looper.getMainLooper()).idle();
        BYImageView imageView = dialog.getDialog().findViewById(R.id.dialog_imageview);
        // The drawable is read from its declared field by reflection, since the view offers no
        // getter for it here.
        Field drawable = BYImageView.class.getDeclaredField("drawable");
        drawable.setAccessible(true);
        return (BitmapDrawable) drawable.get(imageView);
    }

    @Test
    public void showsTheDecryptedImageAndRemovesTheCopy() throws Exception {
        assertTrue(storeEncryptedImage("photo.png", 300, 200).exists());

        BitmapDrawable drawable = show("photo.png");

        assertEquals(300, drawable.getBitmap().getWidth());
        assertEquals(200, drawable.getBitmap().getHeight());
        // The decrypted copy the dialog used is gone from the cache directory once it is shown.
        assertFalse(new File(MeltaVex2.applicationContext.getCacheDir(), "photo.png").exists());
    }

    @Test
    public void shrinksImagesAboveTheLimitByAWholeFactor() throws Exception {
        storeEncryptedImage("wide.png", 5000, 40);

        BitmapDrawable drawable = show("wide.png");

        // The 5000 px width is above the 4096 limit, and dividing by the whole factor 2 gives 2500
        // x 20, which is within it.
        assertEquals(2500, drawable.getBitmap().getWidth());
        assertEquals(20, drawable.getBitmap().getHeight());
    }
}

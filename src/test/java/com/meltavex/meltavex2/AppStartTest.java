/*
 * Boots the app under Robolectric with native graphics and checks that the manifest's launcher is
 * the login chooser, running on the app's own Application, with its three buttons. Texts are
 * gathered by walking the decor view; the picture is drawn and written only when the property is
 * set.
 */
package com.meltavex.meltavex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.meltavex.meltavex2.cloud.CloudTestSupport;
import com.meltavex.meltavex2.ui.BYChooseLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does: the Application and the launcher activity that the manifest
 * names. With -Dstart.png=FILE it also writes a picture of the screen and prints its texts (the
 * README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * The launcher activity the manifest names, started through its launch intent, with the server
     * replacement running on 127.0.0.1 and the SERVER_URL setting pointed at it.
     */
    static Activity startLauncher() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Started before the activity is built, so the launcher already finds the server when it
        // is created.
        CloudTestSupport.startServer();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The launch intent must resolve to exactly one activity; none or several fail here rather
        // than one being picked.
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        // setup() runs create, start, postCreate and resume and makes the activity visible, so its
        // views are laid out.
        return Robolectric.buildActivity(type, main).setup().get();
    }

    /**
     * Depth-first in child order; a view that is not VISIBLE is skipped with all its children, and
     * TextView subclasses such as buttons count when their text is non-empty.
     */
    static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                into.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), into);
                }
            }
        }
        return into;
    }

    @Test
    public void launcherShowsItsThreeButtons() throws Exception {
        Activity activity = startLauncher();
        assertTrue(activity instanceof BYChooseLoginActivity);
        assertTrue(activity.getApplication() instanceof MeltaVex2);
        for (int id : new int[] {R.id.btn_login, R.id.btn_register, R.id.btn_start_now}) {
            assertNotNull(activity.findViewById(id));
        }
        // The decor view, so texts and pixels of the whole window, not just the content, are
        // included.
        View screen = activity.getWindow().getDecorView();
        List<String> shown = texts(screen, new ArrayList<>());
        String png = System.getProperty("start.png");
        if (png != null) {
            // Relies on setup() having laid the decor out: a zero width or height makes
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen texts: " + shown);
        }
    }
}

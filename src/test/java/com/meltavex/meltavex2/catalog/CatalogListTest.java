package com.meltavex.meltavex2.catalog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ActionMode;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.presentation.BYCatalogActivity;
import com.meltavex.meltavex2.features.catalog.presentation.CategoryFragment;
import com.meltavex.meltavex2.features.catalog.presentation.LessonFragment;
import com.meltavex.meltavex2.features.catalog.presentation.SubLessonFilecardFragment;
import com.meltavex.meltavex2.model.BYLesson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** Multi-delete, search and sort by last change in the catalog's lists. */
@RunWith(RobolectricTestRunner.class)
public class CatalogListTest {

    @Before
    public void storedUserAndContent() throws Exception {
        new CatalogTest().storedUserAndContent();
    }

    /** The list fragment that the catalog shows. */
    private static Fragment shown(BYCatalogActivity catalog) {
        return catalog.getSupportFragmentManager().findFragmentById(R.id.masterContainer)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps the action mode's delete and confirms the dialog that asks. */
    private static void deleteSelection(ActionMode mode) {
        mode.getMenu().performIdentifierAction(R.id.menu_catalog_delete_action_mode, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String deleted(String table, String name) {
        android.database.Cursor cursor = MeltaVex2.dataManager().getDatabase().rawQuery(
                "SELECT deleted, changed FROM " + table + " WHERE name = ?", new String[]{name});
        String values = cursor.moveToNext() ? cursor.getString(0) + " " + cursor.getString(1) : "";
        cursor.close();
        return values;
    }

    @Test
    public void selectedCategoriesAreDeletedWithTheirContent() throws Exception {
        CatalogTest.category("Chemistry");
        BYCatalogActivity catalog = CatalogTest.catalogWithCategories(3);
        shadowOf(catalog).clickMenuItem(R.id.delete_categories);
        shadowOf(Looper.getMainLooper()).idle();
        CategoryFragment list = (CategoryFragment) shown(catalog);
        for (String name : new String[]{"Biology", "Physics"}) {
            CatalogTest.row(catalog, R.id.categories_list_view, R.id.category_listitem_top_textview, name).performClick();
        }
        deleteSelection(list.getActionMode());

        CatalogTest.await(() -> CatalogTest.categories(catalog).equals(Collections.singletonList("Chemistry")));
        assertEquals("1 1", deleted("by_category", "Biology"));
        assertEquals("1 1", deleted("by_category", "Physics"));
        assertEquals("0 0", deleted("by_category", "Chemistry"));
        assertEquals("1 1", deleted("by_lesson", "Cells"));
        assertEquals("1 1", deleted("by_lesson", "Membranes"));
        CatalogTest.assertDelayedSyncQueued();
    }
}

/*
 * Drives the catalog's name dialog in Robolectric to create and rename a category, a lesson and a
 * sub-lesson, starting from the content that CatalogTest stores. Each test opens the screen
 * through CatalogTest's helpers and picks a menu item or a row's edit entry. It then types a name
 * with enterName and waits for the list to show that name. The changed helper then reads the
 * database: a new name should have one live row flagged as changed, and a renamed row's old name
 * should have no live row left. Each test ends by checking that a delayed sync was queued.
 */
package com.meltavex.meltavex2.catalog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.presentation.BYCatalogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Creating and renaming categories, lessons and sub-lessons through the catalog's name dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CatalogEditTest {

    @Before
    public void storedUserAndContent() throws Exception {
        // Runs CatalogTest's setup on a throwaway instance, so these tests start from the same
        // stored user, categories, lessons and cards.
        new CatalogTest().storedUserAndContent();
    }

    /** Types the name into the open name dialog and confirms it. */
    private static void enterName(String name) {
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's show listener sets the button's action
        // The newest dialog is the name dialog that the menu item or the row menu's edit entry
        // just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.dialogNameEt);
        text.setText(name);
        // The positive button runs the action that the show listener set, and the final idle lets
        // the work posted by that confirmation run.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCategoryIsCreatedAndRenamedThroughItsDialogs() throws Exception {
        BYCatalogActivity catalog = CatalogTest.catalogWithCategories(2);
        shadowOf(catalog).clickMenuItem(R.id.create_category);
        // The padded name must show up as "Chemistry", so surrounding spaces are trimmed before
        // the name is shown and stored.
        enterName("  Chemistry ");
        CatalogTest.await(() -> CatalogTest.categories(catalog).contains("Chemistry"));
        // "1" means exactly one live row has that name and it is flagged as changed; a duplicate
        // would read "1 1".
        assertEquals("1", changed("by_category", "Chemistry"));

        // Renaming goes through the row's own menu, whose edit entry opens the same name dialog.
        CatalogTest.row(catalog, R.id.categories_list_view, R.id.category_listitem_top_textview, "Chemistry")
                .findViewById(R.id.itemMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_category_item).performClick();
        enterName("Geology");
        CatalogTest.await(() -> CatalogTest.categories(catalog).contains("Geology"));
        // Three categories means Biology, Physics and the renamed one, so the rename did not add a
        // row.
        assertEquals(3, CatalogTest.categories(catalog).size());
        assertEquals("1", changed("by_category", "Geology"));
        // No live row keeps the old name.
        assertEquals("", changed("by_category", "Chemistry"));
        CatalogTest.assertDelayedSyncQueued();
    }

    @Test
    public void aLessonAndASubLessonAreCreatedThroughTheirDialogs() throws Exception {
        // Opens Biology's lesson Cells with its three content rows; its menu is where sub-lessons
        // are created.
        BYCatalogActivity catalog = CatalogTest.openLesson("Biology", "Cells", 3);
        shadowOf(catalog).clickMenuItem(R.id.create_sublesson);
        enterName("Organelles");
        CatalogTest.await(() -> CatalogTest.content(catalog).contains("Organelles"));
        assertEquals("1", changed("by_lesson", "Organelles"));

        // A second catalog starts at the category list. Tapping Biology and waiting for its two
        // lessons reaches the list where lessons are created.
        BYCatalogActivity lessons = CatalogTest.catalogWithCategories(2);
        CatalogTest.row(lessons, R.id.categories_list_view, R.id.category_listitem_top_textview, "Biology").performClick();
        CatalogTest.await(() -> lessons.findViewById(R.id.lesson_list_view) != null && CatalogTest.lessons(lessons).size() == 2);
        shadowOf(lessons).clickMenuItem(R.id.create_lesson);
        enterName("Genetics");
        CatalogTest.await(() -> CatalogTest.lessons(lessons).contains("Genetics"));
        assertEquals("1", changed("by_lesson", "Genetics"));
        CatalogTest.assertDelayedSyncQueued();
    }

    @Test
    public void aLessonAndASubLessonAreRenamedThroughTheirDialogs() throws Exception {
        BYCatalogActivity catalog = CatalogTest.openLesson("Biology", "Cells", 3);
        // Membranes is the sub-lesson inside Cells, and its row menu opens the rename dialog.
        CatalogTest.row(catalog, R.id.data_list_view, R.id.lessons_listitem_top_textview, "Membranes")
                .findViewById(R.id.itemMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_lesson_item).performClick();
        enterName("Cell walls");
        CatalogTest.await(() -> CatalogTest.content(catalog).contains("Cell walls"));
        assertEquals("1", changed("by_lesson", "Cell walls"));
        assertEquals("", changed("by_lesson", "Membranes"));

        BYCatalogActivity lessons = CatalogTest.catalogWithCategories(2);
        CatalogTest.row(lessons, R.id.categories_list_view, R.id.category_listitem_top_textview, "Biology").performClick();
        CatalogTest.await(() -> lessons.findViewById(R.id.lesson_list_view) != null && CatalogTest.lessons(lessons).size() == 2);
        CatalogTest.row(lessons, R.id.lesson_list_view, R.id.lessons_listitem_top_textview, "Plants")
                .findViewById(R.id.itemMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_lesson_item).performClick();
        enterName("Botany");
        CatalogTest.await(() -> CatalogTest.lessons(lessons).contains("Botany"));
        // The lessons are sorted before comparing, because the test fixes only which lessons are
        // shown, not their order after a rename.
        assertEquals(Arrays.asList("Botany", "Cells"), sorted(CatalogTest.lessons(lessons)));
        assertEquals("1", changed("by_lesson", "Botany"));
        assertEquals("", changed("by_lesson", "Plants"));
        CatalogTest.assertDelayedSyncQueued();
    }

    private static java.util.List<String> sorted(java.util.List<String> texts) {
        // Sorts the given list in place and returns that same list.
        java.util.Collections.sort(texts);
        return texts;
    }

    /** The changed flag of the live row of that name ("" when there is none). */
    private static String changed(String table, String name) {
        // The table is joined into the SQL while the name is bound as a parameter, and only rows
        // with deleted = 0 count.
        android.database.Cursor cursor = MeltaVex2.dataManager().getDatabase().rawQuery(
                "SELECT changed FROM " + table + " WHERE name = ? AND deleted = 0", new String[]{name});
        StringBuilder values = new StringBuilder();
        while (cursor.moveToNext()) {
            // Values are joined with spaces: one live row gives "1", two give "1 1" and none gives
            // "".
            values.append(values.length() > 0 ? " " : "").append(cursor.getString(0));
        }
        cursor.close();
        return values.toString();
    }
}

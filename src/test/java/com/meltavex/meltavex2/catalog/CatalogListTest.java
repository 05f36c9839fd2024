/*
 * Drives the catalog screen in Robolectric over the content that CatalogTest stores, then checks
 * both what the lists show and the deleted and changed flags written to the database. Most tests
 * open a fresh catalog and tap rows, menu items and dialog views. They idle the main looper so
 * posted work runs, then wait through CatalogTest.await for the list to settle before asserting.
 * Private helpers wrap the repeated steps: finding the shown list fragment, confirming a
 * multi-delete, searching, deleting from a row menu and undoing through the snackbar. Several
 * tests add cards or sub-lessons until rows fall below the list's ad row, so positions past it are
 * exercised.
 */
package com.meltavex.meltavex2.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ActionMode;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel;
import com.meltavex.meltavex2.features.catalog.presentation.BYCatalogActivity;
import com.meltavex.meltavex2.features.catalog.presentation.CategoryFragment;
import com.meltavex.meltavex2.features.catalog.presentation.FilecardPreviewAdapter;
import com.meltavex.meltavex2.features.catalog.presentation.LessonFragment;
import com.meltavex.meltavex2.features.catalog.presentation.PreviewWebView;
import com.meltavex.meltavex2.features.catalog.presentation.SubLessonFilecardFragment;
import com.meltavex.meltavex2.model.BYLesson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** Multi-delete, undo of single deletes, search and sort by last change in the catalog's lists, and the rows below a
 * list's ad row. */
@RunWith(RobolectricTestRunner.class)
public class CatalogListTest {

    @Before
    public void storedUserAndContent() throws Exception {
        // Reuses CatalogTest's setup. As the tests below rely on, it stores the categories Biology
        // and Physics, Biology's lessons Cells and Plants, and inside Cells the sub-lesson
        // Membranes and two cards.
        new CatalogTest().storedUserAndContent();
    }

    /** The list fragment that the catalog shows. */
    private static Fragment shown(BYCatalogActivity catalog) {
        // Goes from the master container's fragment to its child manager's primary navigation
        // fragment, which is the list on screen (categories, lessons or a lesson's content). It
        // assumes that the container already holds a fragment.
        return catalog.getSupportFragmentManager().findFragmentById(R.id.masterContainer)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps the action mode's delete and confirms the dialog that asks. */
    private static void deleteSelection(ActionMode mode) {
        // Fires the delete entry of the action mode's menu as if it were tapped; the idle lets the
        // confirmation dialog show before it is fetched as the latest dialog.
        mode.getMenu().performIdentifierAction(R.id.menu_catalog_delete_action_mode, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the confirmation posted; callers still wait on the list through
        // CatalogTest.await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The deleted and changed flags of the row with that name (of a card: question). */
    private static String deleted(String table, String name) {
        // The column depends on the table because cards are matched by their question. Deleted
        // rows are not filtered out, so soft-deleted rows are found as well.
        android.database.Cursor cursor = MeltaVex2.dataManager().getDatabase().rawQuery("SELECT deleted, changed FROM "
                + table + " WHERE " + (table.equals("by_filecard") ? "question" : "name") + " = ?", new String[]{name});
        // Only the first matching row is read. For example, a soft-deleted row marked as changed
        // gives "1 1", an untouched row gives "0 0", and a missing name gives "".
        String values = cursor.moveToNext() ? cursor.getString(0) + " " + cursor.getString(1) : "";
        cursor.close();
        return values;
    }

    @Test
    public void selectedCategoriesAreDeletedWithTheirContent() throws Exception {
        // Adds a third category that is left unselected, so the test can show that only the
        // selected rows and their content get deleted.
        CatalogTest.category("Chemistry");
        BYCatalogActivity catalog = CatalogTest.catalogWithCategories(3);
        // Enters the category list's selection mode; after the idle, tapping a row selects it.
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
        // Cells is Biology's lesson and Membranes is its sub-lesson, so these flags show the
        // delete reaching down through the category's content.
        assertEquals("1 1", deleted("by_lesson", "Cells"));
        assertEquals("1 1", deleted("by_lesson", "Membranes"));
        CatalogTest.assertDelayedSyncQueued();
    }

    @Test
    public void selectedLessonsAndASubLessonWithACardAreDeleted() throws Exception {
        // Seeds goes into a new category, Botany, which none of the deletes below touch; its "0 0"
        // at the end shows nothing else was deleted.
        CatalogTest.lesson("Seeds", CatalogTest.category("Botany"), 0);
        BYCatalogActivity catalog = CatalogTest.catalogWithCategories(3);
        CatalogTest.row(catalog, R.id.categories_list_view, R.id.category_listitem_top_textview, "Biology").performClick();
        // Waits for the lesson list to replace the categories and to show both of Biology's
        // lessons before selection mode is entered.
        CatalogTest.await(() -> catalog.findViewById(R.id.lesson_list_view) != null && CatalogTest.lessons(catalog).size() == 2);
        shadowOf(catalog).clickMenuItem(R.id.delete_lessons);
        shadowOf(Looper.getMainLooper()).idle();
        CatalogTest.row(catalog, R.id.lesson_list_view, R.id.lessons_listitem_top_textview, "Plants").performClick();
        deleteSelection(((LessonFragment) shown(catalog)).getActionMode());
        CatalogTest.await(() -> CatalogTest.lessons(catalog).equals(Collections.singletonList("Cells")));
        assertEquals("1 1", deleted("by_lesson", "Plants"));
        assertEquals("0 0", deleted("by_lesson", "Cells"));

        CatalogTest.row(catalog, R.id.lesson_list_view, R.id.lessons_listitem_top_textview, "Cells").performClick();
        // Cells' content has three rows: the sub-lesson Membranes and two cards.
        CatalogTest.await(() -> catalog.findViewById(R.id.data_list_view) != null && CatalogTest.content(catalog).size() == 3);
        shadowOf(catalog).clickMenuItem(R.id.delete_sublesson);
        shadowOf(Looper.getMainLooper()).idle();
        CatalogTest.row(catalog, R.id.data_list_view, R.id.lessons_listitem_top_textview, "Membranes").performClick();
        // A sub-lesson row and a card row are selected together, so one confirmation deletes rows
        // of both kinds.
        CatalogTest.row(catalog, R.id.data_list_view, R.id.filecard_listitem_top_textview, "What holds the DNA?").performClick();
        deleteSelection(((SubLessonFilecardFragment) shown(catalog)).getActionMode());
        CatalogTest.await(() -> CatalogTest.content(catalog).equals(Collections.singletonList("Smallest unit of life?")));
        assertEquals("1 1", deleted("by_lesson", "Membranes"));
        assertEquals("1 1", deleted("by_filecard", "What holds the DNA?"));
        assertEquals("0 0", deleted("by_filecard", "Smallest unit of life?"));
        assertEquals("0 0", deleted("by_lesson", "Seeds"));
        CatalogTest.assertDelayedSyncQueued();
    }

    /** Selects all rows in the action mode and deletes them; waits for the list to have no rows left. */
    private static void deleteAll(BYCatalogActivity catalog, ActionMode mode, int listId) throws InterruptedException {
        // Selects every row through the action mode's menu, then deletes them with the same
        // confirmation used for single selections.
        mode.getMenu().performIdentifierAction(R.id.menu_catalog_select_all_action_mode, 0);
        deleteSelection(mode);
        // Waits on the adapter's item count rather than on row texts, so the list counts as empty
        // only once no row of any kind is left.
        CatalogTest.await(() -> ((RecyclerView) catalog.findViewById(listId)).getAdapter().getItemCount() == 0);
    }

    @Test
    public void deletingEveryLessonAndThenEveryCategoryEmptiesTheirLists() throws Exception {
        BYCatalogActivity catalog = CatalogTest.catalogWithCategories(2);
        CatalogTest.row(catalog, R.id.categories_list_view, R.id.category_listitem_top_textview, "Biology").performClick();
        CatalogTest.await(() -> catalog.findViewById(R.id.lesson_list_view) != null && CatalogTest.lessons(catalog).size() == 2);
        shadowOf(catalog).clickMenuItem(R.id.delete_lessons);
        shadowOf(Looper.getMainLooper()).idle();
        deleteAll(catalog, ((LessonFragment) shown(catalog)).getActionMode(), R.id.lesson_list_view);
        assertEquals("1 1", deleted("by_lesson", "Plants"));

        // A new catalog still lists both categories, because only the lessons were deleted; after
        // that, every category is deleted.
        BYCatalogActivity again = CatalogTest.catalogWithCategories(2);
        shadowOf(again).clickMenuItem(R.id.delete_categories);
        shadowOf(Looper.getMainLooper()).idle();
        deleteAll(again, ((CategoryFragment) shown(again)).getActionMode(), R.id.categories_list_view);
        assertEquals("1 1", deleted("by_category", "Physics"));
    }

    /** Types the query into the list's expanded search field. */
    private static void search(SearchView field, String query) {
        // Expands the search view first so that the query goes into an open field. Submit is
        // false, so the filtering follows the typed text alone.
        field.setIconified(false);
        field.setQuery(query, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchFiltersTheCategoriesAndALessonsContent() throws Exception {
        BYCatalogActivity catalog = CatalogTest.catalogWithCategories(2);
        // "SIC" matches Physics and not Biology, so the filter ignores case.
        search(((CategoryFragment) shown(catalog)).getSearchView(), "SIC");
        CatalogTest.await(() -> CatalogTest.categories(catalog).equals(Collections.singletonList("Physics")));

        BYCatalogActivity content = CatalogTest.openLesson("Biology", "Cells", 3);
        SearchView field = ((SubLessonFilecardFragment) shown(content)).getSearchView();
        // Content search covers both kinds of row: "dna" finds a card by its question, and "membr"
        // finds the sub-lesson Membranes.
        search(field, "dna");
        CatalogTest.await(() -> CatalogTest.content(content).equals(Collections.singletonList("What holds the DNA?")));
        search(field, "membr");
        CatalogTest.await(() -> CatalogTest.content(content).equals(Collections.singletonList("Membranes")));
    }

    @Test
    public void sortingByLastChangeTogglesTheOrderOfCategoriesAndLessons() throws Exception {
        net.sqlcipher.database.SQLiteDatabase db = MeltaVex2.dataManager().getDatabase();
        // Gives each category and each lesson its own last change time, 2000 against 1000, so the
        // two sort directions put different rows first.
        db.execSQL("UPDATE by_category SET last_modified = ? WHERE name = ?", new Object[]{2000, "Biology"});
        db.execSQL("UPDATE by_category SET last_modified = ? WHERE name = ?", new Object[]{1000, "Physics"});
        db.execSQL("UPDATE by_lesson SET last_modified = ? WHERE name = ?", new Object[]{2000, "Cells"});
        db.execSQL("UPDATE by_lesson SET last_modified = ? WHERE name = ?", new Object[]{1000, "Plants"});
        BYCatalogActivity catalog = CatalogTest.catalogWithCategories(2);
        // The sort is picked twice. The first pick of last change puts Physics (1000) first. The
        // second pick toggles the order so Biology (2000) comes first, which is the order asserted
        // after the loop.
        for (String first : new String[]{"Physics", "Biology"}) {
            catalog.findViewById(R.id.sort_category).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.last_modified).performClick();
            CatalogTest.await(() -> CatalogTest.categories(catalog).get(0).equals(first));
        }
        assertEquals(Arrays.asList("Biology", "Physics"), CatalogTest.categories(catalog));
        // The sort label then shows the text of the last-change option.
        assertEquals(catalog.getString(R.string.last_modified),
                ((android.widget.TextView) catalog.findViewById(R.id.sort_textview)).getText().toString());

        CatalogTest.row(catalog, R.id.categories_list_view, R.id.category_listitem_top_textview, "Biology").performClick();
        CatalogTest.await(() -> catalog.findViewById(R.id.lesson_list_view) != null && CatalogTest.lessons(catalog).size() == 2);
        // Cells leads Plants before the lesson sort is touched; one pick of last change then puts
        // Plants (1000) first.
        assertEquals(Arrays.asList("Cells", "Plants"), CatalogTest.lessons(catalog));
        catalog.findViewById(R.id.sort_lesson).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.last_modified).performClick();
        CatalogTest.await(() -> CatalogTest.lessons(catalog).equals(Arrays.asList("Plants", "Cells")));
    }

    /** The stored lesson Cells. */
    private static BYLesson cells() {
        // Reads Cells' id by its name and loads the lesson through the DAO. The first matching row
        // is used, so the stored content must hold a lesson called Cells.
        android.database.Cursor id = MeltaVex2.dataManager().getDatabase().rawQuery(
                "SELECT lesson_id FROM by_lesson WHERE name = ?", new String[]{"Cells"});
        id.moveToNext();
        BYLesson cells = MeltaVex2.dataManager().getLessonDAO().loadLessonForId(id.getLong(0));
        id.close();
        return cells;
    }

    /** Cells with its sub-lesson and 5 cards: the list shows an ad row before the last card. */
    private static BYCatalogActivity lessonWithAnAdRow() throws Exception {
        BYLesson cells = cells();
        // Three more cards raise Cells' content from three rows to six: the sub-lesson and five
        // cards.
        for (String question : new String[]{"What is osmosis?", "What is a ribosome?", "What is mitosis?"}) {
            CatalogTest.card(question, "An answer", cells);
        }
        BYCatalogActivity catalog = CatalogTest.openLesson("Biology", "Cells", 6);
        RecyclerView list = catalog.findViewById(R.id.data_list_view);
        assertEquals(7, list.getAdapter().getItemCount()); // the sub-lesson, 4 cards, an ad row, a card
        return catalog;
    }

    @Test
    @Config(qualifiers = "h1200dp") // every row of the list is laid out
    public void deletingTheCardBelowAnAdRowCanBeUndone() throws Exception {
        BYCatalogActivity catalog = lessonWithAnAdRow();
        // Index 5 of the six texts is the last row. That is the card below the ad row, where
        // adapter positions run one ahead of list positions.
        String question = CatalogTest.content(catalog).get(5);
        CatalogTest.row(catalog, R.id.data_list_view, R.id.filecard_listitem_top_textview, question)
                .findViewById(R.id.itemMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_filecard_item).performClick();
        // Waits both for the row to leave and for the snackbar's action to exist, since the undo
        // below taps that button.
        CatalogTest.await(() -> !CatalogTest.content(catalog).contains(question)
                && catalog.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        catalog.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        CatalogTest.await(() -> CatalogTest.content(catalog).contains(question));
        // Lets the snackbar's time run out after the undo. The row count and "0 0" then show that
        // the card was neither removed nor marked as changed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(6, CatalogTest.content(catalog).size());
        assertEquals("0 0", deleted("by_filecard", question));
    }

    @Test
    @Config(qualifiers = "h1200dp") // every row of the list is laid out
    public void tappingACardBelowAnAdRowPreviewsThatCard() throws Exception {
        BYCatalogActivity catalog = lessonWithAnAdRow();
        // The sixth text is the card below the ad row; tapping it has to open that card's own
        // preview page.
        String question = CatalogTest.content(catalog).get(5);
        CatalogTest.row(catalog, R.id.data_list_view, R.id.filecard_listitem_top_textview, question).performClick();

        ViewPager2 pager = catalog.findViewById(R.id.viewPagerFilecardPreview);
        // Waits for the preview pager to hold six pages; the idle after it lets the pager settle
        // on its current item.
        CatalogTest.await(() -> pager.getAdapter().getItemCount() == 6);
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, so the current
        // page's view is found through that view's holders.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        CatalogTest.await(() -> pages.findViewHolderForAdapterPosition(pager.getCurrentItem()) != null);
        PreviewWebView page = pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView
                .findViewById(R.id.previewWebView);
        // A page without the web view means the current item is not a card page, and the assertion
        // message names that case.
        assertNotNull("an ad page opened", page);
        // The web view's last loaded HTML must hold the tapped question, and the tapped row must
        // stay selected in the list.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(question));
        assertTrue(CatalogTest.row(catalog, R.id.data_list_view, R.id.filecard_listitem_top_textview, question).isSelected());
    }

    @Test
    @Config(qualifiers = "h1200dp") // every row of the list is laid out
    public void theCardEditedBelowThePreviewsAdPageIsSelectedOnReturn() throws Exception {
        BYLesson cells = cells();
        // Four extra cards make seven content rows: the sub-lesson and six cards.
        for (String question : new String[]{"What is osmosis?", "What is a ribosome?", "What is mitosis?", "What is a vacuole?"}) {
            CatalogTest.card(question, "An answer", cells);
        }
        BYCatalogActivity catalog = CatalogTest.openLesson("Biology", "Cells", 7); // the preview's ad page before the last card
        // Index 6 is the last card.
        String question = CatalogTest.content(catalog).get(6);
        CatalogTest.row(catalog, R.id.data_list_view, R.id.filecard_listitem_top_textview, question)
                .findViewById(R.id.itemMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_filecard_item).performClick();
        // Editing starts an activity for result, and its intent carries the card's filecardId.
        Intent editor = shadowOf(catalog).getNextStartedActivityForResult().intent;
        // The catalog is paused while the result is delivered and resumed afterwards. The result
        // names the same card that was edited, with 0 if the extra is absent.
        CatalogTest.controller.pause();
        shadowOf(catalog).receiveResult(editor, Activity.RESULT_OK,
                new Intent().putExtra("newFilecardId", editor.getLongExtra("filecardId", 0)));
        CatalogTest.controller.resume();
        // Waits until all seven rows are back and the edited row is selected.
        CatalogTest.await(() -> CatalogTest.content(catalog).size() == 7
                && CatalogTest.row(catalog, R.id.data_list_view, R.id.filecard_listitem_top_textview, question).isSelected());
        ViewPager2 pager = catalog.findViewById(R.id.viewPagerFilecardPreview);
        // The pager's current item, read from the adapter's current list, must be that same card,
        // so the selection and the preview agree past the ad page.
        Object page = ((FilecardPreviewAdapter) pager.getAdapter()).getCurrentList().get(pager.getCurrentItem());
        assertEquals(question, ((BYFilecardDataModel) page).getQuestion());
    }

    /** Taps delete in the row's menu and waits for the row to leave and the snackbar to show. */
    private static void deleteFromRowMenu(BYCatalogActivity catalog, int listId, int textId, String name, int deleteId)
            throws InterruptedException {
        CatalogTest.row(catalog, listId, textId, name).findViewById(R.id.itemMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(deleteId).performClick();
        // Rows are matched by their text, so the same helper serves categories, lessons and
        // content. The snackbar's action has to exist so that undo can tap it later.
        CatalogTest.await(() -> !CatalogTest.rows(catalog, listId, textId).contains(name)
                && catalog.findViewById(com.google.android.material.R.id.snackbar_action) != null);
    }

    /** Taps the snackbar's undo, waits for the row to come back and lets the snackbar's time pass. */
    private static void undo(BYCatalogActivity catalog, int listId, int textId, String name) throws InterruptedException {
        catalog.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        CatalogTest.await(() -> CatalogTest.rows(catalog, listId, textId).contains(name));
        // Idling five seconds lets the snackbar's time pass after the undo, so the checks that
        // follow see the state after it has gone.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
    }

    @Test
    public void deletingACategoryCanBeUndoneAndOtherwiseSoftDeletesItWithItsContent() throws Exception {
        BYCatalogActivity catalog = CatalogTest.catalogWithCategories(2);
        int list = R.id.categories_list_view, text = R.id.category_listitem_top_textview;
        deleteFromRowMenu(catalog, list, text, "Biology", R.id.delete_category_item);
        undo(catalog, list, text, "Biology");
        assertEquals(Arrays.asList("Biology", "Physics"), CatalogTest.categories(catalog));
        // After the undo, neither Biology nor its lesson Cells carries a flag.
        assertEquals("0 0", deleted("by_category", "Biology"));
        assertEquals("0 0", deleted("by_lesson", "Cells"));

        deleteFromRowMenu(catalog, list, text, "Biology", R.id.delete_category_item);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5)); // no undo
        // The flags are polled until Biology reads "1 1". The lesson Plants and the card in Cells
        // then show that the delete reached the category's content, while Physics stays "0 0".
        CatalogTest.await(() -> deleted("by_category", "Biology").equals("1 1"));
        assertEquals("1 1", deleted("by_lesson", "Plants"));
        assertEquals("1 1", deleted("by_filecard", "What holds the DNA?"));
        assertEquals("0 0", deleted("by_category", "Physics"));
        CatalogTest.assertDelayedSyncQueued();
        assertEquals(Collections.singletonList("Physics"), CatalogTest.categories(catalog));
    }

    @Test
    public void deletingALessonCanBeUndone() throws Exception {
        BYCatalogActivity catalog = CatalogTest.catalogWithCategories(2);
        CatalogTest.row(catalog, R.id.categories_list_view, R.id.category_listitem_top_textview, "Biology").performClick();
        CatalogTest.await(() -> catalog.findViewById(R.id.lesson_list_view) != null && CatalogTest.lessons(catalog).size() == 2);
        int list = R.id.lesson_list_view, text = R.id.lessons_listitem_top_textview;
        deleteFromRowMenu(catalog, list, text, "Cells", R.id.delete_lesson_item);
        undo(catalog, list, text, "Cells");
        assertEquals(Arrays.asList("Cells", "Plants"), CatalogTest.lessons(catalog));
        // The undo restores Cells and leaves both it and its card without flags.
        assertEquals("0 0", deleted("by_lesson", "Cells"));
        assertEquals("0 0", deleted("by_filecard", "What holds the DNA?"));
    }

    @Test
    @Config(qualifiers = "h1200dp") // every row of the list is laid out
    public void deletingASubLessonBelowTheAdRowCanBeUndoneAndIsOtherwiseSoftDeleted() throws Exception {
        // Reads Cells' own id and its category's id so that sub-lessons can be added beneath it.
        android.database.Cursor ids = MeltaVex2.dataManager().getDatabase().rawQuery(
                "SELECT lesson_id, fk_category_id FROM by_lesson WHERE name = ?", new String[]{"Cells"});
        ids.moveToNext();
        // Only the category id is set on this BYCategory, which serves as the owner passed to
        // CatalogTest.lesson.
        com.meltavex.meltavex2.model.BYCategory biology = new com.meltavex.meltavex2.model.BYCategory();
        biology.setCategoryId(ids.getLong(1));
        // Five sub-lessons plus Membranes and the two cards make eight content rows, which pushes
        // some rows below the ad row.
        for (String name : new String[]{"Nucleus", "Organelles", "Proteins", "Ribosomes", "Vacuoles"}) {
            CatalogTest.lesson(name, biology, ids.getLong(0));
        }
        // The cursor is closed only after the loop, because each call reads Cells' id from it.
        ids.close();
        BYCatalogActivity catalog = CatalogTest.openLesson("Biology", "Cells", 8);
        int list = R.id.data_list_view, text = R.id.lessons_listitem_top_textview;
        assertEquals(9, ((RecyclerView) catalog.findViewById(list)).getAdapter().getItemCount()); // ad after 5 rows
        // Index 5 is the sixth content row, the first one below the ad row. Its name depends on
        // the list's order, so it is read from the list rather than fixed.
        String below = CatalogTest.content(catalog).get(5);
        deleteFromRowMenu(catalog, list, text, below, R.id.delete_lesson_item);
        undo(catalog, list, text, below);
        // After the undo there are eight rows again, and the row carries no flag.
        assertEquals(8, CatalogTest.content(catalog).size());
        assertEquals("0 0", deleted("by_lesson", below));

        deleteFromRowMenu(catalog, list, text, below, R.id.delete_lesson_item);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5)); // no undo
        // Without an undo, the sub-lesson ends up soft-deleted and marked as changed.
        CatalogTest.await(() -> deleted("by_lesson", below).equals("1 1"));
        CatalogTest.assertDelayedSyncQueued();
    }
}

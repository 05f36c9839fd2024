/*
 * Stores a logged-in user, two categories and their content. Biology gets the lessons Cells and
 * Plants, Membranes sits as a sub-lesson of Cells, and two cards belong to Cells. The class's
 * static helpers build content, open the catalog through Robolectric, poll the main looper with
 * await, read RecyclerView rows by text view id and read database columns. CatalogMediaTest and
 * CatalogShareTest use these same helpers. The tests cover opening the catalog from the drawer,
 * the pane layout, the category, lesson and content lists, the card preview, soft deletes, the
 * favourite star and persistent sorting.
 */
package com.meltavex.meltavex2.catalog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.presentation.BYCatalogActivity;
import com.meltavex.meltavex2.features.catalog.presentation.PreviewWebView;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.model.BYAuthority;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.persistence.db.BYDataManager;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/** The catalog, opened from the drawer: categories, their lessons, a lesson's sub-lessons and cards. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /**
     * Kept from setup so that tests can look up rows by their ids.
     */
    private BYCategory biology;
    private BYLesson cells;
    private BYFilecardText dna;

    @Before
    public void storedUserAndContent() throws Exception {
        // the work library outlives the app of an earlier test in this JVM
        WorkManager work = WorkManager.getInstance(MeltaVex2.applicationContext);
        // Both futures are awaited so that earlier AUTO_SYNC work is gone before
        // assertDelayedSyncQueued expects exactly one entry.
        work.cancelAllWork().getResult().get();
        work.pruneWork().getResult().get();
        BYUser user = new BYUser();
        user.setUsername("ann@example.org");
        user.setPassword("secret");
        user.setAcceptedLegalVersion(1);
        MeltaVex2.dataManager().getUserDAO().saveUser(user);
        BYAuthority role = new BYAuthority();
        role.setAuthority("ROLE_USER");
        // Long.MAX_VALUE makes the role's validity end as late as a long allows.
        role.setValidUntil(Long.MAX_VALUE);
        MeltaVex2.dataManager().getUserDAO().saveUserRoles(Collections.singletonList(role));
        // Marks the initial sync as done without running one.
        new SharedPreferencesUtil(MeltaVex2.applicationContext).setInitialSyncSucceeded(true);
        MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).edit()
                .putBoolean("introTourRunning", false).commit();
        biology = category("Biology");
        category("Physics");
        cells = lesson("Cells", biology, 0);
        lesson("Plants", biology, 0);
        // A parent id of 0 makes a top-level lesson; Membranes hangs under Cells. So Biology lists
        // two lessons and Cells shows three rows: Membranes and its two cards.
        lesson("Membranes", biology, cells.getLessonId());
        dna = card("What holds the DNA?", "The nucleus", cells);
        card("Smallest unit of life?", "The cell", cells);
    }

    /**
     * Callers read getCategoryId from the returned object, which relies on saveCategory filling in
     * the id.
     */
    static BYCategory category(String name) {
        BYCategory category = new BYCategory();
        category.setName(name);
        MeltaVex2.dataManager().getCategoryDAO().saveCategory(category);
        return category;
    }

    /**
     * The lesson's category id comes from a category saved earlier; its own id is read back by
     * card and by sub-lessons.
     */
    static BYLesson lesson(String name, BYCategory category, long parent) {
        BYLesson lesson = new BYLesson();
        lesson.setName(name);
        lesson.setCategoryId(category.getCategoryId());
        lesson.setParentLessonId(parent);
        MeltaVex2.dataManager().getLessonDAO().saveLesson(lesson);
        return lesson;
    }

    /**
     * The returned card's getFilecardId is used in SQL checks, so insertNewFilecard must fill it
     * in.
     */
    static BYFilecardText card(String question, String answer, BYLesson lesson) {
        BYFilecardText card = new BYFilecardText();
        card.setQuestion(question);
        card.setAnswer(answer);
        card.setLessonId(lesson.getLessonId());
        MeltaVex2.dataManager().getFilecardDAO().insertNewFilecard(card);
        return card;
    }

    /** Runs the main thread until the condition holds (at most 20 s). */
    static void await(Supplier<Boolean> condition) throws InterruptedException {
        // The 20 s deadline is real time. Each round advances the main looper by 10 ms of virtual
        // time and sleeps 5 ms so background threads can progress. The final check re-evaluates
        // the condition once and fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.get());
    }

    /** The last catalog's controller, to pause and resume it. */
    static ActivityController<BYCatalogActivity> controller;

    /** The catalog, started with the intent that the drawer's catalog item sends. */
    static BYCatalogActivity openCatalog(Intent fromDrawer) {
        // setup drives the activity through create, start and resume, and the controller is kept
        // in the static field for later lifecycle steps.
        controller = Robolectric.buildActivity(BYCatalogActivity.class, fromDrawer).setup();
        return controller.get();
    }

    /** The texts of a list's rows (their first text view of the given id). */
    static List<String> rows(BYCatalogActivity catalog, int listId, int textId) {
        // Only bound view holders are read; an unbound position yields null and is skipped, so the
        // result can be shorter than the adapter's count.
        RecyclerView list = catalog.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView text = holder == null ? null : holder.itemView.findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Returns the first row whose text view shows exactly this text, or fails with an
     * AssertionError naming the text.
     */
    static View row(BYCatalogActivity catalog, int listId, int textId, String text) {
        RecyclerView list = catalog.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            TextView label = item.findViewById(textId);
            if (label != null && label.getText().toString().equals(text)) {
                return item;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static List<String> categories(BYCatalogActivity catalog) {
        return rows(catalog, R.id.categories_list_view, R.id.category_listitem_top_textview);
    }

    @Test
    public void drawerOpensTheCatalogWithTheStoredCategories() throws Exception {
        // Opens the drawer without animation and triggers its catalog item. It then advances 100
        // frames of 16 ms, 1.6 s in all, calling computeScroll each time so the drawer's movement
        // completes before the started activity is read.
        BYHomePieChartActivity home = Robolectric.buildActivity(BYHomePieChartActivity.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_catalog, 0);
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BYCatalogActivity.class.getName(), next.getComponent().getClassName());

        BYCatalogActivity catalog = openCatalog(next);
        await(() -> categories(catalog).size() == 2);
        // Biology then Physics is the ascending name order that
        // sortingByNameTogglesTheOrderAndIsKept also starts from.
        assertEquals(Arrays.asList("Biology", "Physics"), categories(catalog));
    }

    /** The catalog from the drawer's intent, its categories loaded. */
    static BYCatalogActivity catalogWithCategories(int count) throws InterruptedException {
        // FLAG_ACTIVITY_CLEAR_TOP is set to match the intent the drawer sends.
        BYCatalogActivity catalog = openCatalog(new Intent(MeltaVex2.applicationContext, BYCatalogActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        await(() -> categories(catalog).size() == count);
        return catalog;
    }

    static List<String> lessons(BYCatalogActivity catalog) {
        return rows(catalog, R.id.lesson_list_view, R.id.lessons_listitem_top_textview);
    }

    /** Sub-lessons and cards of the open lesson: the lessons' names, then the cards' questions. */
    static List<String> content(BYCatalogActivity catalog) {
        // Both kinds of row live in data_list_view; lesson rows and card rows are told apart by
        // their text view ids, with lessons listed first.
        List<String> texts = new ArrayList<>(rows(catalog, R.id.data_list_view, R.id.lessons_listitem_top_textview));
        texts.addAll(rows(catalog, R.id.data_list_view, R.id.filecard_listitem_top_textview));
        return texts;
    }

    /** Taps a category and then a lesson, and waits for the lesson's content. */
    static BYCatalogActivity openLesson(String category, String lesson, int rows) throws InterruptedException {
        BYCatalogActivity catalog = catalogWithCategories(2);
        row(catalog, R.id.categories_list_view, R.id.category_listitem_top_textview, category).performClick();
        // Only waits for any lessons, so the same helper works for categories with different
        // lesson counts.
        await(() -> catalog.findViewById(R.id.lesson_list_view) != null && !lessons(catalog).isEmpty());
        row(catalog, R.id.lesson_list_view, R.id.lessons_listitem_top_textview, lesson).performClick();
        await(() -> catalog.findViewById(R.id.data_list_view) != null && content(catalog).size() == rows);
        return catalog;
    }

    @Test
    public void theCatalogStartsWithItsListPaneOnScreenAndThePreviewAside() throws Exception {
        BYCatalogActivity catalog = catalogWithCategories(2);
        SlidingPaneLayout panes = catalog.findViewById(R.id.sliding_pane_layout);
        View list = catalog.findViewById(R.id.categories_list_view);
        int[] preview = new int[2];
        catalog.findViewById(R.id.detailContainer).getLocationInWindow(preview);
        assertFalse(panes.isOpen());
        assertTrue(list.isShown() && list.getHeight() > 0);
        // The preview container starts at or beyond the pane layout's width, so it lies off screen
        // to the right.
        assertTrue(preview[0] >= panes.getWidth());
    }

    @Test
    public void aCategoryShowsItsLessonsAndALessonItsSubLessonsAndCards() throws Exception {
        BYCatalogActivity catalog = catalogWithCategories(2);
        row(catalog, R.id.categories_list_view, R.id.category_listitem_top_textview, "Biology").performClick();
        await(() -> catalog.findViewById(R.id.lesson_list_view) != null && lessons(catalog).size() == 2);
        assertEquals(Arrays.asList("Cells", "Plants"), lessons(catalog));

        row(catalog, R.id.lesson_list_view, R.id.lessons_listitem_top_textview, "Cells").performClick();
        await(() -> catalog.findViewById(R.id.data_list_view) != null && content(catalog).size() == 3);
        assertEquals("Membranes", content(catalog).get(0));
        assertTrue(content(catalog).containsAll(Arrays.asList("What holds the DNA?", "Smallest unit of life?")));
    }

    @Test
    public void tappingACardOpensItsPreview() throws Exception {
        BYCatalogActivity catalog = openLesson("Biology", "Cells", 3);
        // Index 2 is the third content entry, a card, because the sub-lesson Membranes comes
        // first.
        String question = content(catalog).get(2);
        assertTrue(shadowOf(openPreview(catalog, question)).getLastLoadDataWithBaseURL().data.contains(question));
    }

    /** Taps the card's row; the preview pane slides over the list (its frames drawn); returns the card's page. */
    static PreviewWebView openPreview(BYCatalogActivity catalog, String question) throws InterruptedException {
        // Calling computeScroll on each poll drives the pane's slide. A pager count above one
        // means the sibling cards are loaded too. The pager's first child is its internal
        // RecyclerView, whose holder at the current item contains the card's page.
        SlidingPaneLayout panes = catalog.findViewById(R.id.sliding_pane_layout);
        row(catalog, R.id.data_list_view, R.id.filecard_listitem_top_textview, question).performClick();
        ViewPager2 pager = catalog.findViewById(R.id.viewPagerFilecardPreview);
        await(() -> {
            panes.computeScroll();
            return panes.isOpen() && pager.getAdapter().getItemCount() > 1;
        });
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        await(() -> pages.findViewHolderForAdapterPosition(pager.getCurrentItem()) != null);
        return pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView.findViewById(R.id.previewWebView);
    }

    @Test
    public void aCardIsDeletedFromItsPreviewsMenu() throws Exception {
        BYCatalogActivity catalog = openLesson("Biology", "Cells", 3);
        openPreview(catalog, "What holds the DNA?");
        shadowOf(Looper.getMainLooper()).idle();
        // The preview's actions live in the toolbar that has the appcompat action_bar id.
        Menu menu = ((Toolbar) catalog.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        assertTrue(menu.findItem(R.id.delete_sublesson).isVisible());
        menu.performIdentifierAction(R.id.delete_sublesson, 0);
        // The card is only marked deleted and stays in by_filecard.
        await(() -> column("SELECT deleted FROM by_filecard WHERE filecard_id = ?", dna.getFilecardId()).equals("1"));
    }

    @Test
    public void thePreviewPageLoadsItsScriptAndTheCardsPictureDecrypted() throws Exception {
        // The picture is written in the clear, encrypted, and the plain file deleted, so only the
        // stored copy remains. The preview must restore it decrypted into the cache folder, while
        // the HTML keeps the relative src.
        byte[] picture = {1, 2, 3, 4, 5};
        Files.write(new File(MeltaVex2.mediaDirectory, "cell.png").toPath(), picture);
        BYMediaManager.getInstance().generateEncryptedMedia("cell.png"); // stored as the app stores its media
        new File(MeltaVex2.mediaDirectory, "cell.png").delete();
        BYMedia media = new BYMedia();
        media.setFilename("cell.png");
        media.setType("IMAGE");
        // The image row links to a new fourth card in Cells, so the lesson now shows four rows.
        media.setFilecardId(card("Which cell is this?<img src=\"cell.png\">", "A plant cell", cells).getFilecardId());
        MeltaVex2.dataManager().getMediaDAO().saveMedias(new ArrayList<>(Collections.singletonList(media)));

        BYCatalogActivity catalog = openLesson("Biology", "Cells", 4);
        String question = content(catalog).stream().filter(text -> text.startsWith("Which cell")).findFirst().get();
        String html = shadowOf(openPreview(catalog, question)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("src=\"cell.png\""));
        assertArrayEquals(picture, Files.readAllBytes(new File(catalog.getCacheDir(), "cell.png").toPath()));
        assertTrue(html.contains("file:///android_asset/preview/preview.js"));
        String script = new String(catalog.getAssets().open("preview/preview.js").readAllBytes(), StandardCharsets.UTF_8);
        // Each of these functions must be defined in the preview script that the page references.
        for (String called : new String[]{"openTextScale", "setOnClickMethodsForImgAndAudioTags", "reloadMedias", "pauseAudio"}) {
            assertTrue(called, script.contains("function " + called + "("));
        }
    }

    /**
     * Joins every column of every row with single spaces. For example, deleted and changed for two
     * cards both set gives "1 1 1 1", and a NULL value appears as "null".
     */
    static String column(String sql, long id) {
        Cursor cursor = MeltaVex2.dataManager().getDatabase().rawQuery(sql, new String[]{String.valueOf(id)});
        StringBuilder values = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int c = 0; c < cursor.getColumnCount(); c++) {
                values.append(values.length() > 0 ? " " : "").append(cursor.getString(c));
            }
        }
        cursor.close();
        return values.toString();
    }

    /** The delayed sync that the catalog's writes queue, waiting for its delay. */
    static void assertDelayedSyncQueued() throws Exception {
        // Expects exactly one AUTO_SYNC entry, still ENQUEUED, meaning its delay has not yet run
        // out. Checked exceptions from the future are wrapped, because a Supplier cannot throw
        // them.
        WorkManager work = WorkManager.getInstance(MeltaVex2.applicationContext);
        await(() -> {
            try {
                List<WorkInfo> infos = work.getWorkInfosForUniqueWork("AUTO_SYNC").get();
                return infos.size() == 1 && infos.get(0).getState() == WorkInfo.State.ENQUEUED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theStarMarksACardAsFavouriteAndQueuesTheSync() throws Exception {
        BYCatalogActivity catalog = openLesson("Biology", "Cells", 3);
        long id = dna.getFilecardId();
        row(catalog, R.id.data_list_view, R.id.filecard_listitem_top_textview, "What holds the DNA?")
                .findViewById(R.id.favouriteIcon).performClick();
        await(() -> column("SELECT favourite FROM by_filecard WHERE filecard_id = ?", id).equals("1"));
        // Cells has one other undeleted card, so the single value "0" shows the star changed only
        // the tapped card.
        assertEquals("0", column("SELECT favourite FROM by_filecard WHERE filecard_id <> ? AND deleted = 0", id));
        assertDelayedSyncQueued();
    }

    @Test
    public void deletingALessonHidesItAndSoftDeletesItWithItsCardsOnceTheSnackbarCloses() throws Exception {
        BYCatalogActivity catalog = catalogWithCategories(2);
        row(catalog, R.id.categories_list_view, R.id.category_listitem_top_textview, "Biology").performClick();
        await(() -> catalog.findViewById(R.id.lesson_list_view) != null && lessons(catalog).size() == 2);
        row(catalog, R.id.lesson_list_view, R.id.lessons_listitem_top_textview, "Cells").findViewById(R.id.itemMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_lesson_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The lesson disappears from the list at once.
        assertEquals(Collections.singletonList("Plants"), lessons(catalog));
        // While the snackbar is shown nothing is written, so both deleted and changed stay at 0
        // during the undo window.
        assertEquals("0 0", column("SELECT deleted, changed FROM by_lesson WHERE lesson_id = ?", cells.getLessonId()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the snackbar times out: no undo
        await(() -> column("SELECT deleted FROM by_lesson WHERE lesson_id = ?", cells.getLessonId()).equals("1"));
        // After the timeout the lesson, its two cards and the sub-lesson Membranes are all marked
        // deleted and changed.
        assertEquals("1 1", column("SELECT deleted, changed FROM by_lesson WHERE lesson_id = ?", cells.getLessonId()));
        assertEquals("1 1 1 1", column("SELECT deleted, changed FROM by_filecard WHERE fk_lesson_id = ?", cells.getLessonId()));
        assertEquals("1", column("SELECT deleted FROM by_lesson WHERE fk_lesson_id = ?", cells.getLessonId()));
        assertDelayedSyncQueued();
        // The list still shows only Plants after the soft delete.
        await(() -> lessons(catalog).equals(Collections.singletonList("Plants")));
    }

    @Test
    public void sortingByNameTogglesTheOrderAndIsKept() throws Exception {
        BYCatalogActivity catalog = catalogWithCategories(2);
        ImageView arrow = catalog.findViewById(R.id.sort_imageview);
        assertEquals(Arrays.asList("Biology", "Physics"), categories(catalog));
        // The up arrow marks the initial ascending order.
        assertEquals(R.drawable.ic_arrow_upward_black_20dp_catalog, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        catalog.findViewById(R.id.sort_category).performClick();
        // Choosing the name option while already sorted by name reverses the order and switches
        // the arrow to point down.
        ShadowDialog.getLatestDialog().findViewById(R.id.name).performClick();
        await(() -> categories(catalog).get(0).equals("Physics"));
        assertEquals(Arrays.asList("Physics", "Biology"), categories(catalog));
        assertEquals(R.drawable.ic_arrow_downward_black_20dp_catalog, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        assertEquals(catalog.getString(R.string.sort_alphabetic),
                ((TextView) catalog.findViewById(R.id.sort_textview)).getText().toString());

        // A newly opened catalog shows the reversed order, so the chosen sort is stored and not
        // held only by the first activity.
        BYCatalogActivity again = catalogWithCategories(2);
        assertEquals(Arrays.asList("Physics", "Biology"), categories(again));
    }
}

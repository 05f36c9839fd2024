/*
 * Hosts a horizontal pager of filecard previews for one lesson, opened on the card whose id
 * arrives in the intent. The card ids and the page count are kept in static fields that the pager
 * adapter and every page fragment read. Each page sets the static currentFragment when it becomes
 * primary, and the menu actions use its page number to find the current card id. Text size is
 * handled together with the page: the menu item runs openTextScale in the page, and the page can
 * call changeTextSize and saveTextSize back.
 */
package com.meltavex.meltavex2.ui.filecards;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.BYAuthorityManager;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.model.BYFeatureType;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardCloze;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.BYAbstractActivity;
import com.meltavex.meltavex2.ui.BYGlossaryActivity;

import java.util.List;

public class BYPreviewFilecardActivity extends BYAbstractActivity implements BYFilecardSlidePageFragment.BYFilecardSlidePageFragmentCallback, BYFilecardSlidePageFragment.BYOnCompleteListener {

    /**
     * Both extras are read as long values and default to -1 when absent.
     */
    public static final String INTENT_EXTRA_FILECARD_ID = "FILECARD_ID";
    public static final String INTENT_EXTRA_PARENT_LESSON_ID = "PARENT_LESSON_ID";

    /**
     * The number of pages to show in this Activity.
     */
    private static int NUM_PAGES;

    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next filecards.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    /**
     * The internal list of filecard ids.
     */
    protected static List<Integer> listOfFilecardId;

    /**
     * The current page.
     */
    protected static BYFilecardSlidePageFragment currentFragment;

    /**
     * Parent lesson
     */
    private long parentLesson;

    /**
     * Null until onCreateOptionsMenu runs; both switch methods do nothing while it is null.
     */
    private Menu menu = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPager = findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        // -1 when the extra is missing.
        long currentFileCard = getIntent().getLongExtra(INTENT_EXTRA_FILECARD_ID, -1);
        parentLesson = getIntent().getLongExtra(INTENT_EXTRA_PARENT_LESSON_ID, -1);

        // The title is the parent lesson's display name.
        String breadCrumb = MeltaVex2.dataManager().getLessonDAO().loadLessonForId(parentLesson).getDisplayName();
        setTitle(breadCrumb);

        // The pager's page count comes from this list; NUM_PAGES is static and read by the
        // adapter's getCount.
        listOfFilecardId = MeltaVex2.dataManager().getFilecardDAO().loadAllIdsFromFileCardId(currentFileCard);
        NUM_PAGES = listOfFilecardId.size();

        // Linear search for the start page: for ids [5, 9, 12] and current card 9 it calls
        // setCurrentItem(1). The Integer is unboxed and widened to long, so values are compared.
        // If no id matches, the pager stays on page 0.
        for (int i = 0; i < listOfFilecardId.size(); i++) {
            if (listOfFilecardId.get(i) == currentFileCard) {
                mPager.setCurrentItem(i);
                break;
            }
        }
        // The adapter was attached before the ids and NUM_PAGES were set, so it is told that its
        // count changed.
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The card id comes from the page that currently holds currentFragment.
        long filecardID = listOfFilecardId.get(currentFragment.getPageNumber());

        // Kept so the switch methods can update items later.
        this.menu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_filecard_preview, menu);

        // Uses the same rule as the page's edit button: builds without content creation,
        // non-editable cards and SAFE_SYNC users get no edit or delete.
        if (!MeltaVex2.ENABLE_CREATE_CONTENT || isNotEditableFilecard(filecardID) || BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.SAFE_SYNC)) {
            menu.findItem(R.id.action_edit_filecard).setVisible(false);
            menu.findItem(R.id.action_delete_filecard).setVisible(false);
        }

        int drawableFavourite;
        // A filled star marks a favoured card.
        if (isFilecardFavoured(filecardID)) {
            drawableFavourite = R.drawable.ic_menu_star_filled;
        } else {
            drawableFavourite = R.drawable.ic_menu_star;
        }
        Drawable drawable_favourite = ContextCompat.getDrawable(this, drawableFavourite);
        menu.findItem(R.id.action_favourite).setIcon(drawable_favourite);

        super.onCreateOptionsMenu(menu);
        // The logo item is removed after the superclass handler runs.
        menu.removeItem(R.id.menu_logo_image);

        // Returning true shows the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete_filecard:
                deleteFilecard();
                break;
            case R.id.action_edit_filecard:
                editFilecard();
                break;
            case R.id.action_favourite:
                favouriteFilecard();
                break;
            // The fullscreen action only closes this screen.
            case R.id.action_fullscreen:
                finish();
                break;
            case R.id.menu_catalog_lesson_glossary:
                Intent intent = new Intent(BYPreviewFilecardActivity.this, BYGlossaryActivity.class);
                startActivity(intent);
                break;
            case R.id.action_text_size:
                // Runs the page's openTextScale script in the current card's web view, queued with
                // post.
                currentFragment.webView.post(() -> currentFragment.webView.loadUrl("javascript:openTextScale();"));
                break;
        }
        // The superclass also handles every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    @JavascriptInterface
    public void changeTextSize(int value) {
        // Script interface methods run off the UI thread, so the zoom change is posted to the web
        // view. It only affects the current page and is not stored; for example, 150 shows text at
        // 150 percent.
        currentFragment.webView.post(() -> currentFragment.webView.getSettings().setTextZoom(value));
    }

    @JavascriptInterface
    public void saveTextSize(int value){
        // Each page reads this stored zoom when it loads its card.
        new SharedPreferencesUtil(MeltaVex2.applicationContext).setFilecardZoom(value);
    }

    /**
     * Delete current filecard
     */
    private void deleteFilecard() {
        final long filecardID = listOfFilecardId.get(currentFragment.getPageNumber());

        // Shared, cloze and vocab cards cannot be deleted; the user only gets a notice.
        if (isNotEditableFilecard(filecardID)) {
            new AlertDialog.Builder(BYPreviewFilecardActivity.this)
                    .setTitle(R.string.note)
                    .setMessage(R.string.error_filecard_not_deletable)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            new AlertDialog.Builder(BYPreviewFilecardActivity.this)
                    .setTitle(R.string.delete_filecard)
                    .setMessage(R.string.delete_filecard_confirmation)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // After confirmation the card is reloaded by id and deleted, and the
                        // screen closes because the id list and NUM_PAGES still contain the
                        // deleted card.
                        BYFilecard newFilecard = MeltaVex2.dataManager().getFilecardDAO().loadFilecardForId(filecardID);
                        MeltaVex2.dataManager().getFilecardDAO().deleteFilecard(newFilecard);
                        finish();
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        }
    }

    /**
     * Favourite the current fileCard
     */
    private void favouriteFilecard() {
        final long filecardID = listOfFilecardId.get(currentFragment.getPageNumber());
        final BYFilecard filecard = MeltaVex2.dataManager().getFilecardDAO().loadFilecardForId(filecardID);
        // Flips the favourite flag, stores it per card, refreshes the statistics overview and then
        // updates the star icon.
        filecard.setFavourite(!filecard.isFavourite());
        MeltaVex2.dataManager().getFilecardUserDataDAO().favouriteFilecard(filecard.getFilecardId(), filecard.isFavourite());
        MeltaVex2.dataManager().getStatisticsOverviewDAO().updateStatisticsOverviewTable();
        // Update the favourite star icon
        switchFavouriteButtonVisibility(filecardID);
    }

    /**
     * Edit the current filecard
     */
    private void editFilecard() {

        final long filecardID = listOfFilecardId.get(currentFragment.getPageNumber());

        if (isNotEditableFilecard(filecardID)) {
            new AlertDialog.Builder(BYPreviewFilecardActivity.this)
                    .setTitle(R.string.note)
                    .setMessage(R.string.error_filecard_not_editable)
                    .setPositiveButton(android.R.string.ok, null).show();

        } else {
            // The edit form receives the lesson and the card as long extras under "parentLesson"
            // and "filecardId".
            Bundle args = new Bundle();
            args.putLong("parentLesson", parentLesson);
            args.putLong("filecardId", filecardID);

            Intent intent = new Intent(this, BYFilecardWebviewFormActivity.class);
            intent.putExtras(args);
            startActivity(intent);
        }
    }

    /**
     * Loads the card on each call; it is non-editable when shared, a cloze card, or a vocab card.
     */
    public static boolean isNotEditableFilecard(long filecardID) {
        BYFilecard filecard = MeltaVex2.dataManager().getFilecardDAO().loadFilecardForId(filecardID);
        return (filecard.isShared() || filecard instanceof BYFilecardCloze || filecard.isVocabCard());
    }

    /**
     * Implementation of FilecardSlidePageFragmentCallback
     */
    @Override
    public void onEditClicked() {
        // The page fragment's edit button leads here.
        editFilecard();
    }

    /**
     * Shows or hides the edit menu item.
     */
    public void switchEditDeleteButtonVisibility(boolean switchButton) {
        if (menu != null) {
            // The edit menu item is only toggled when the floating action button is disabled; it
            // shows when switchButton is true and content creation is enabled.
            if (!MeltaVex2.FLOATING_ACTION_BUTTON_IS_ENABLED) {
                menu.findItem(R.id.action_edit_filecard).setVisible(switchButton && MeltaVex2.ENABLE_CREATE_CONTENT);
            }
        }
    }

    /**
     * Updates the favourite icon for the given filecard.
     */
    public void switchFavouriteButtonVisibility(long id) {
        int drawableFavourite;
        if (menu != null) {
            // Same icon rule as onCreateOptionsMenu.
            if (isFilecardFavoured(id)) {
                drawableFavourite = R.drawable.ic_menu_star_filled;
            } else {
                drawableFavourite = R.drawable.ic_menu_star;
            }
            Drawable drawable_favourite = ContextCompat.getDrawable(this, drawableFavourite);
            menu.findItem(R.id.action_favourite).setIcon(drawable_favourite);
        }
    }

    /**
     * A simple pager adapter that represents {@link BYFilecardSlidePageFragment} objects, in
     * sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each position gets a new fragment whose page number is that position, so it indexes
            // listOfFilecardId directly.
            return BYFilecardSlidePageFragment.create(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the primary page's index in the shared list activity state whenever the
            // pager sets it.
            MeltaVex2.listActivityState().setSelectedFilecardIndex(position);
        }

        @Override
        public int getCount() {
            // Reads the static count set in onCreate.
            return NUM_PAGES;
        }

    }

    public static boolean isFilecardFavoured(long filecardID) {
        // The favourite flag is read from the per-card user data.
        return (MeltaVex2.dataManager().getFilecardUserDataDAO().loadFavouriteByCardId(filecardID));
    }

    /**
     * Implementation of BYOnCompleteListener
     */
    @Override
    public void onComplete(BYFilecard filecard) {
        // Called after a page has finished loading; calls reset with the filename of each media
        // file of that card.
        BYMediaManager bymeidamanager = new BYMediaManager();
        for (BYMedia media : MeltaVex2.dataManager().getMediaDAO().loadMedias(filecard))
            bymeidamanager.reset(media.getFilename());
    }

    @Override
    protected int getLayout() {
        // Layout resource of the pager screen.
        return R.layout.contentview_screen_slide_pager;
    }
}

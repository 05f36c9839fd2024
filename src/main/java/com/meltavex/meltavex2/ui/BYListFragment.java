/*
 * Shows one level of a learning catalogue in a single ListView. With no category chosen it lists
 * the categories, with a category it lists that category's lessons, and with a lesson it lists the
 * lesson's sub-lessons and then its filecards. When ads are on, ad rows are mixed in about every
 * AD_OFFSET entries. reloadDataAndUpdateUi rebuilds the adapter from the DAOs on creation, on
 * resume and when delete mode ends, and further filecards are paged in as the list scrolls or as
 * select asks for a card past those loaded. The filecards list, filecardOffset and the ad counters
 * together map adapter rows to card indices, so they are reset and refilled as one unit. Clicks
 * reach the hosting activity through BYListFragmentCallback, and a delete action mode collects
 * checked rows for deleteItems.
 */
package com.meltavex.meltavex2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.BYAuthorityManager;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.BYSynchronizingWorker;
import com.meltavex.meltavex2.exceptions.BYSharingException;
import com.meltavex.meltavex2.intro.BYTourGuide;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnController;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYContainerObject;
import com.meltavex.meltavex2.model.BYFeatureType;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardCloze;
import com.meltavex.meltavex2.model.BYLearnSelection;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYLessonCatalog;
import com.meltavex.meltavex2.persistence.BYFirebaseRemoteConfig;
import com.meltavex.meltavex2.persistence.dao.BYCategoryDAO;
import com.meltavex.meltavex2.persistence.dao.BYFilecardDAO;
import com.meltavex.meltavex2.persistence.dao.BYLessonDAO;
import com.meltavex.meltavex2.ui.filecards.BYFilecardWebviewFormActivity;
import com.meltavex.meltavex2.ui.list.BYAbstractListItem;
import com.meltavex.meltavex2.ui.list.BYAdListItem;
import com.meltavex.meltavex2.ui.list.BYCategoryListItem;
import com.meltavex.meltavex2.ui.list.BYEmptyListItem;
import com.meltavex.meltavex2.ui.list.BYFilecardListItem;
import com.meltavex.meltavex2.ui.list.BYLessonsListItem;
import com.meltavex.meltavex2.ui.list.BYNewCategoryListItem;
import com.meltavex.meltavex2.ui.list.BYNewFilecardListItem;
import com.meltavex.meltavex2.ui.list.BYNewLessonListItem;
import com.meltavex.meltavex2.ui.rnocr.RNOCRActivity;
import com.meltavex.meltavex2.ui.statistics.BYStatisticsActivity;
import com.meltavex.meltavex2.ui.statistics.BYStatisticsDiligenceDataSource;
import com.meltavex.meltavex2.ui.statistics.BYStatisticsOverviewDataSource;
import com.meltavex.meltavex2.ui.statistics.BYStatisticsProspectDataSource;
import com.meltavex.meltavex2.ui.statistics.BYStatisticsSuccessDataSource;
import com.meltavex.meltavex2.util.BYUtility;
import com.concurrent.async.tasks.Task;
import com.concurrent.async.tasks.TaskFactory;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdSize;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.http.HttpException;

/**
 * Needs a host that is both an Activity and a BYListFragmentCallback, because onAttach casts the
 * context to both. It is also the callback for the delete action mode and for the tour guide's
 * steps.
 */
public class BYListFragment extends Fragment implements AdapterView.OnItemClickListener, ActionMode.Callback,
        BYTourGuide.Callback {

    public static final String TAG = "BYListFragment";


    /**
     * Implemented by the hosting activity. Navigation, the create-category and create-lesson
     * requests and the confirmed delete leave the fragment through these methods.
     */
    public interface BYListFragmentCallback {
        /**
         * Callback for when an item is selected.
         */
        void onCategoryOrLessonClicked(BYCategory category, BYLesson lesson);

        void onClickOnFirstCategory();

        void onClickOnFirstLesson();

        void onClickOnFirstFilecard();

        void onFilecardClicked(BYFilecard filecard);

        void onAddNewCategoryClicked();

        void onAddNewLessonClicked();

        /**
         * Called only after the user confirms the dialog shown by deleteListItems.
         */
        void onDeleteClicked();

        /**
         * Called when delete mode is entered from the options menu; onDestroyActionMode calls
         * onAllowNavMenu to undo it.
         */
        void onDisableNavMenu();

        void onAllowNavMenu();
    }

    /**
     * Page size for filecards: one page is loaded on each reload, and each scroll-triggered or
     * default loadMoreContent call asks for this many more.
     */
    public static final int DEFAULT_FILECARD_LOAD_COUNT = 20;

    /**
     * Serves both as the argument key set by newInstance and as a saved-state key.
     */
    public static final String INTENT_PAYLOAD_LESSON = "parent_lesson";

    public static final String INTENT_PAYLOAD_CATEGORY = "parent_category";

    /**
     * Saved-state key for checkedItems, which onCreateView reads back together with the delete
     * flag.
     */
    private static final String INTENT_CHECKED_ITEMS = "checked_items";

    private static final String INTENT_DELETE_MODE = "delete_mode";

    /**
     * checkItem scrolls the list so that the row this many positions above the checked one is at
     * the top. Checking row 10 therefore puts row 7 at the top and row 10 fourth on screen.
     */
    private static final int SCROLL_OFFSET = 3;

    /**
     * An ad row goes before an entry whenever the running count is a nonzero multiple of this, for
     * example before the 11th and 21st. A short list of 1 to 10 entries gets a single ad at the
     * bottom instead.
     */
    private static final int AD_OFFSET = 10;

    /**
     * When true, the in-list create rows are not added, and the scroll listener goes on to track
     * the first visible row.
     */
    private static final boolean FAB_IS_ENABLED = MeltaVex2.FLOATING_ACTION_BUTTON_IS_ENABLED;

    /**
     * Chosen by configureAd from remote config for the current level: category list, lesson list
     * or lesson detail.
     */
    private AdSize adSize;

    private BYFirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Every category returned by the DAO. Exam categories without lessons stay in this list but
     * get no row.
     */
    private List<BYCategory> categories = new ArrayList<>();
    /**
     * The lessons of the current category, or the sub-lessons and media lessons of the current
     * lesson.
     */
    private List<BYLesson> lessons = new ArrayList<>();
    /**
     * Cards loaded so far for the current lesson. Indices here are card indices, not adapter rows,
     * and loadMoreContent grows the list page by page.
     */
    private List<BYFilecard> filecards = new ArrayList<>();
    /**
     * Holds the adapter row positions checked in delete mode. A key that is present means the row
     * is checked; the value put is true. It survives recreation through the saved state.
     */
    private HashMap<Integer, Boolean> checkedItems = new HashMap<>();
    /**
     * Loaded for the current category and learn method on each reload. It is passed to every
     * lesson row, and startLearning refuses to start when it is null or has no lesson ids.
     */
    private BYLearnSelection learnSelection;
    /**
     * Read from the "current_learnengine" setting on every reload and used for the learn
     * selection, learning and statistics.
     */
    private int learnMethodId;
    /**
     * The number of parents of the current lesson, which is compared with
     * MINIMUM_LEARNSELECTION_LEVEL to decide on the learn button and on starting to learn.
     */
    private int currentLevel = 0;

    /*
     * When displaying the filecards, this fragment lists all prior items as well (e.g. lessons).
     * Thus, whenever you access a filecard by index (e.g. via callback in BYAbstractListViewAdapter),
     * you have to "fix" the index because the lessons list is not part of the list containing the
     * filecards.
     */
    private int filecardOffset = -1;

    private ListView mListView;
    /**
     * Set once in onCreateView: a BYAdListViewAdapter if ads were on at that moment, otherwise the
     * plain adapter, and kept for the life of the view.
     */
    private BYAbstractListViewAdapter mListViewAdapter;

    /**
     * The host activity, set in onAttach.
     */
    private BYListFragmentCallback mCallback;

    /**
     * A single ad item that is added at every ad position. Null when this level shows no ads, and
     * then no ad rows are inserted anywhere.
     */
    private BYAdListItem mAdItem;

    /**
     * Null means the top level. It is read from the arguments in onCreateView, and
     * reloadDataAndUpdateUi may fill it in when jumping into a lesson.
     */
    private BYCategory category; // current selected category

    /**
     * Null means no lesson level is open. hasLessonCloudID replaces it with a freshly loaded copy.
     */
    private BYLesson lesson; // current selected lesson

    private Activity activity;
    private ShareActionProvider mShareActionProvider;

    /**
     * Non-null only while the delete action mode is open. toggleSelection invalidates it so the
     * subtitle with the count is refreshed.
     */
    private android.view.ActionMode mActionMode; // need to differentiate
    /**
     * True from the delete menu item, or from restored state, until onDestroyActionMode. While it
     * is true, clicks toggle selection instead of navigating, and select does nothing.
     */
    private boolean deleteMode = false;
    private FloatingActionButton fabStartLearning;
    private int previousVisibleItem;

    /**
     * The running count of lesson-level entries without ads. It carries the ad spacing over into
     * the cards that loadMoreContent appends, and it decides on the bottom ad.
     */
    private int subLessonAndFilecardCounter;
    /**
     * Counts the ads inserted among filecard rows. onItemClick overwrites it with the count of ads
     * before the clicked card.
     */
    private int filecardAdCounter;

    private View rootView;

    /**
     * Set by configureAd. onCreateView reads it to choose the adapter type, and configureAd clears
     * it when remote config turns ads off for this level.
     */
    private boolean mShowAds;
    /**
     * True when the user holds the SAFE_SYNC right. It hides the create rows and the create and
     * delete menu items.
     */
    private boolean isSafeSync;

    public BYCategory getCategory() {
        return category;
    }

    public ActionMode getmActionMode() {
        return mActionMode;
    }

    public BYLesson getLesson() {
        return lesson;
    }

    /**
     * Returns -1 while no lesson is open.
     */
    public long getCurrentLessonId() {
        return lesson != null ? lesson.getLessonId() : -1;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public boolean isInDeleteMode() {
        return deleteMode;
    }

    /**
     * Runs once the restored view state is in place, including the ListView's checked row, and
     * maps that row back onto a loaded card.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        ensureValidCheckedItemPosition();
    }

    /**
     * Called after state restore, after each rebuild and when delete mode ends, so that the
     * checked row always points at a card and never at a helper or ad row.
     */
    private void ensureValidCheckedItemPosition() {
        int checkedItemPosition = mListView.getCheckedItemPosition();
        if (filecards.size() > 0) {
            // Maps the list's checked position onto a filecard index, past ad rows. Positions
            // before the first card, or none, select card 0; positions past the last loaded card
            // select the last one. It does nothing when no cards are loaded.
            if (checkedItemPosition == ListView.INVALID_POSITION || checkedItemPosition < filecardOffset) {
                select(0);
            } else {
                // Example: cards at rows 3, 4, 5, 7 and 8 with an ad at row 6. A checked row 8
                // counts the card rows 3, 4, 5 and 7, giving index 4, and select(4) checks row 8
                // again.
                select(filecardIndex(checkedItemPosition));
            }
        }
    }

    /**
     * Returns the card at the checked row, or null while no filecards are listed.
     */
    public BYFilecard getFilecard() {
        if (filecardOffset <= -1) return null;

        int position = mListView.getCheckedItemPosition();

        // Clamps the row to the adapter range first; no checked row (-1) becomes row 0.
        if (position >= mListViewAdapter.getCount()) {
            position = mListViewAdapter.getCount() - 1;
        } else if (position < 0) {
            position = 0;
        }

        // filecardIndex turns the row into a card index. Row 0 lies before filecardOffset and
        // gives card 0, and an index past the loaded cards falls to the last one.
        position = filecardIndex(position);

        if (position < 0) return filecards.get(0);
        if (position >= filecards.size()) return filecards.get(filecards.size() - 1);

        return filecards.get(position);
    }

    /**
     * Checks and scrolls to the card with the given index.
     */
    public void select(int position) {
        if (filecardOffset == -1 || deleteMode) return;

        // Pages in more cards only when the index is beyond the loaded count, adding AD_OFFSET
        // extra. Asking for index 45 with 20 loaded requests 45 - 20 + 10 = 35 cards starting at
        // 20. An index equal to the loaded count does not page and lands on the last loaded card.
        if (filecards.size() < position) loadMoreContent(position - filecards.size() + AD_OFFSET);

        int total = filecards.size();

        // The clamp is to the last loaded card; filecardRow maps a card index to its adapter row,
        // past helper and ad rows.
        if (position >= total) {
            checkItem(filecardRow(total - 1));
        } else {
            checkItem(filecardRow(position));
        }
    }

    /**
     * Walks the adapter rows from filecardOffset, counting only card rows, and returns the row of
     * the card with the given index. If the rows run out, it returns the last card row seen, or
     * filecardOffset when there was none.
     */
    private int filecardRow(int index) {
        int row = filecardOffset;
        for (int i = filecardOffset; i < mListViewAdapter.getCount(); i++) {
            if (mListViewAdapter.getItem(i) instanceof BYFilecardListItem) {
                // The decrement happens after the comparison. With cards at rows 5, 6 and 7, an ad
                // at row 8 and a card at row 9, index 3 passes rows 5, 6 and 7 (3, 2 and 1 are not
                // 0), skips row 8, and returns 9.
                if (index-- == 0) return i;
                row = i;
            }
        }
        return row;
    }

    /**
     * Counts the card rows in the range from filecardOffset up to but not including the given row.
     * The row itself is not checked, so an ad row maps to the card after it. With cards at rows 5,
     * 6 and 7 and an ad at row 8, both row 8 and row 9 give index 3.
     */
    private int filecardIndex(int row) {
        int index = 0;
        for (int i = filecardOffset; i < row && i < mListViewAdapter.getCount(); i++) {
            if (mListViewAdapter.getItem(i) instanceof BYFilecardListItem) index++;
        }
        return index;
    }

    /**
     * Calls setItemChecked only when the checked row actually changes, then scrolls.
     */
    private void checkItem(int position) {
        if (mListView.getCheckedItemPosition() != position) mListView.setItemChecked(position, true);

        try {
            // The target row can be below 0 near the top of the list. Any exception from the
            // scroll is only logged.
            mListView.setSelection(position - SCROLL_OFFSET);
        } catch (Exception e) {
            Log.d(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Creates the top-level category list.
     */
    public static BYListFragment newInstance() {
        return newInstance(null, null);
    }

    /**
     * Stores both objects as serializable arguments for onCreateView. A category with a null
     * lesson gives the lesson list; both null give the category list.
     */
    public static BYListFragment newInstance(BYCategory category, BYLesson lesson) {
        BYListFragment fragment = new BYListFragment();

        Bundle args = new Bundle();
        args.putSerializable(INTENT_PAYLOAD_CATEGORY, category);
        args.putSerializable(INTENT_PAYLOAD_LESSON, lesson);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * A host that is not an Activity implementing BYListFragmentCallback fails here with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallback = (BYListFragmentCallback) context;
        activity = (Activity) context;
    }

    /**
     * Saves the current category and lesson, which may differ from the arguments after a jump into
     * a lesson, along with the checked rows and the delete flag.
     */
    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putSerializable(INTENT_PAYLOAD_CATEGORY, category);
        out.putSerializable(INTENT_PAYLOAD_LESSON, lesson);
        out.putSerializable(INTENT_CHECKED_ITEMS, checkedItems);
        out.putBoolean(INTENT_DELETE_MODE, deleteMode);
    }

    /**
     * Rebuilds the list on every resume, which picks up data changed while the fragment was
     * paused. The first resume follows the rebuild already done in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();

        reloadDataAndUpdateUi();
    }

    /**
     * Refills the adapter from scratch in this order: the optional create row, then the categories
     * or the lessons, then the create-filecard row and the first page of cards, with ads woven in.
     * Afterwards it restores the delete-mode checks, re-clamps the checked row, refreshes the
     * options menu and the learn button, and checks card 0.
     */
    public void reloadDataAndUpdateUi() {
        // Rights and the learn method are read again on each reload, so changes show up on the
        // next resume.
        isSafeSync = BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.SAFE_SYNC);
        learnMethodId = MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("current_learnengine");
        categories = MeltaVex2.dataManager().getCategoryDAO().loadCategories(true);

        // Reset before any rows are added, so that select and getFilecard ignore cards until the
        // new card rows exist.
        filecardOffset = -1;

        // Must run before rows are added, because mAdItem decides where ad rows go for the current
        // level.
        configureAd();

        // In jump-into-lesson mode without a category, the first non-empty category is taken.
        if (BYUtility.jumpIntoLesson() && category == null) {
            category = MeltaVex2.dataManager().getCategoryDAO().loadNotEmptyCategories().get(0);
        }

        // The root container object becomes the lesson only when it is a BYLesson; otherwise the
        // lesson list of that category is shown.
        if (BYUtility.jumpIntoLesson() && category != null && lesson == null) {
            BYContainerObject containerObject = BYUtility.loadRootContainerObject();
            if (containerObject instanceof BYLesson) {
                lesson = (BYLesson) containerObject;
            }
        }

        // Reassigns the cards to the first page, starting at 0, so any pages loaded earlier are
        // dropped.
        if (lesson != null) {
            lessons = MeltaVex2.dataManager().getLessonDAO().loadLessonsAndMediaLessons(lesson, true);
            filecards = MeltaVex2.dataManager().getFilecardDAO().loadFilecards(lesson, DEFAULT_FILECARD_LOAD_COUNT,
                    0);
        } else if (category != null) {
            lessons = MeltaVex2.dataManager().getLessonDAO().loadLessons(category, true);
        }

        // set title
        if (lesson != null) {
            activity.setTitle(lesson.getDisplayName());
        } else if (category != null) {
            activity.setTitle(category.getName());
        } else {
            activity.setTitle(activity.getString(R.string.title_activity_categories));
        }

        // Clears all rows before the rebuild.
        mListViewAdapter.removeAllObjects();

        //Show Items
        boolean emptyList = false;
        // On the category level this counts the listed categories; after the reset below it counts
        // ads on the lesson level.
        int adCount = 0;

        //List: Categories
        if (category == null) {
            // The new-category row appears only when creating content is enabled, the FAB is off
            // and safe sync is not active.
            if (!FAB_IS_ENABLED && MeltaVex2.ENABLE_CREATE_CONTENT && !isSafeSync) {
                mListViewAdapter.addObject(new BYNewCategoryListItem(getActivity()));
            }
            for (BYCategory cat : categories) {

                // An exam category with no lessons gets no row and does not advance the ad count.
                if (cat.isExamCategory()) {
                    if (MeltaVex2.dataManager().getLessonDAO().loadLessons(cat, false).isEmpty()) {
                        continue;
                    }
                }

                // The ad goes before a category once the count reaches a nonzero multiple of 10.
                // With 25 categories, ads come before the 11th and the 21st.
                if (mAdItem != null && adCount % AD_OFFSET == 0 && adCount != 0) { // add ad before
                    mListViewAdapter.addObject(mAdItem);
                }

                mListViewAdapter.addObject(new BYCategoryListItem(cat, activity));
                adCount++;
            }
            // Only lists with 1 to 10 categories get a bottom ad. With exactly 10 it is the only
            // ad, and with 25 there is none.
            if (mAdItem != null && adCount <= AD_OFFSET && adCount > 0) { // add ad at bottom of list
                mListViewAdapter.addObject(mAdItem);
            }
            // Set only on the category level, where it keeps the later bottom-ad step from adding
            // a second ad.
            emptyList = true;
        }
        // From here on, adCount counts the ad rows placed among the lessons, and the filecard
        // count below subtracts them.
        adCount = 0; // reset ad counter

        subLessonAndFilecardCounter = 0;

        if (category != null) {
            if (canAddObjectIfCreator()) {
                mListViewAdapter.addObject(new BYNewLessonListItem(getActivity()));
            }
            // A BYEmptyListItem row comes before the lessons whenever there are any; the filecard
            // count below subtracts one row for it.
            if (lessons.size() > 0) {
                mListViewAdapter.addObject(new BYEmptyListItem());
            }

            // One selection, for this category and learn method, is shared by every lesson row.
            this.learnSelection = MeltaVex2.dataManager().getLearnSelectionDAO().loadLearnSelection(category,
                    learnMethodId);
            int lessonsCount = 0;

            //List: (sub)Lessons
            for (BYLesson lesson : lessons) {

                // Lessons use the same spacing as categories: an ad before the 11th, 21st and
                // later lessons, each counted in adCount.
                if (mAdItem != null && lessonsCount % AD_OFFSET == 0 && lessonsCount != 0) { //add ad before
                    mListViewAdapter.addObject(mAdItem);
                    adCount++;
                }

                mListViewAdapter.addObject(new BYLessonsListItem(lesson, category, this.learnSelection,
                        getActivity()));

                lessonsCount++;
            }
            // Decides the bottom ad when no lesson is open.
            subLessonAndFilecardCounter = lessonsCount;
        }

        if (lesson != null) {
            // Reset so that onItemClick and loadMoreContent count only the ads among this
            // rebuild's cards.
            filecardAdCounter = 0;

            // items listed so far, without ads
            int filecardsCount = mListViewAdapter.getCount() - adCount;

            // don't count the empty item
            if (filecardsCount > 0) {
                // Example: a create-lesson row, the spacer, 12 lessons and 1 ad make 15 rows.
                // Removing the ad gives 14 and this step gives 13, so the cards continue from 13
                // and the first card ad goes before the 8th card, where the count reaches 20.
                filecardsCount = filecardsCount - 1;
            }

            // The create-filecard row is added before filecardOffset is taken, so it never counts
            // as a card.
            if (canAddObjectIfCreator()) {
                mListViewAdapter.addObject(new BYNewFilecardListItem(getActivity()));
            }
            //List: Filecard
            if (filecards.size() > 0) {
                // The first row after all helper rows. It stays -1 when the lesson has no cards.
                filecardOffset = mListViewAdapter.getCount();
            }

            for (BYFilecard card : filecards) {
                // Cards continue the count started with the lessons; every ad placed among them is
                // counted in filecardAdCounter.
                if (mAdItem != null && filecardsCount % AD_OFFSET == 0 && filecardsCount != 0) { //add ad before
                    mListViewAdapter.addObject(mAdItem);
                    filecardAdCounter++;
                }

                mListViewAdapter.addObject(new BYFilecardListItem(card));
                filecardsCount++;
            }
            // Passes the running count to loadMoreContent, so that paged cards keep the same ad
            // spacing.
            subLessonAndFilecardCounter = filecardsCount;

            // Records the open lesson in the shared list-activity state.
            MeltaVex2.listActivityState().setLessonId(lesson.getLessonId());
        }

        // Short lesson-level lists of 1 to 10 entries get one bottom ad. The category level is
        // excluded because it placed its own.
        if (mAdItem != null && subLessonAndFilecardCounter <= AD_OFFSET && !emptyList && subLessonAndFilecardCounter > 0) {
            mListViewAdapter.addObject(mAdItem);
        }

        // Restored checks are keyed by row positions, so they only match when the rebuilt rows
        // come in the same order as before.
        if (!checkedItems.isEmpty()) {
            mListViewAdapter.setSelection(checkedItems);
        }

        ensureValidCheckedItemPosition();

        // cache the current level
        this.currentLevel = MeltaVex2.dataManager().getLessonDAO().loadParents(lesson).size();

        // Rebuilds the options menu for the new level, row count and rights.
        getActivity().invalidateOptionsMenu();

        // Clears the filecard-changed flag, since the list now reflects the current cards.
        MeltaVex2.listActivityState().setFilecardChanged(false);
        updateFabButton();
        // Runs last, so that after a rebuild the first card is checked and scrolled into view. It
        // does nothing in delete mode or when there are no cards.
        select(0);
    }

    /**
     * True only when the FAB is off, creating content is enabled, safe sync is not active, and the
     * current category is neither commercial nor exam. It needs a non-null category.
     */
    private boolean canAddObjectIfCreator() {

        boolean isExamOrCommercial = !category.isCommercialCategory() && !getCategory().isExamCategory();

        return !FAB_IS_ENABLED && MeltaVex2.ENABLE_CREATE_CONTENT && !isSafeSync && isExamOrCommercial;
    }

    /**
     * Decides mShowAds and mAdItem for the current level. Ads need the build flag and neither
     * ad-free right. A commercial category, or an exam category when remote config disallows ads
     * there, nulls mAdItem but leaves mShowAds set. A level turned off by remote config clears
     * mShowAds and returns before mAdItem is assigned.
     */
    private void configureAd() {
        // The remote config is fetched on the first call and reused afterwards.
        if (mFirebaseRemoteConfig == null)
            mFirebaseRemoteConfig = MeltaVex2.getFirebaseRemoteConfig();


        mShowAds = (BuildConfig.ENABLE_AD && !BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.FEATURE_AD_FREE) &&
                !BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.FEATURE_AD_FREE_MOBILE));

        if (mShowAds) {

            if (category != null && category.isCommercialCategory()) {
                mAdItem = null;
                return;
            }

            if (category != null && category.isExamCategory() && !mFirebaseRemoteConfig.adEnabledInExamCategory()) {
                mAdItem = null;
                return;
            }

            // The level follows from which of category and lesson are set.
            if (category == null && lesson == null) { // current list -> category list
                if (!mFirebaseRemoteConfig.adEnableInCategory()) {
                    mShowAds = false;
                    return;
                }
                adSize = mFirebaseRemoteConfig.adSizeInCategory();
            } else if (lesson == null) { // current list -> lesson list
                if (!mFirebaseRemoteConfig.adEnableInLesson()) {
                    mShowAds = false;
                    return;
                }
                adSize = mFirebaseRemoteConfig.adSizeInLesson();
            } else { // current list -> filecards
                if (!mFirebaseRemoteConfig.adEnableInLessonDetail()) {
                    mShowAds = false;
                    return;
                }
                adSize = mFirebaseRemoteConfig.adSizeInLessonDetail();
            }
            // A new ad item is made on each call, sized for the current level.
            mAdItem = new BYAdListItem(adSize);
        } else {
            mAdItem = null;
        }
    }

    /**
     * Reads category and lesson from the arguments, configures ads, picks the adapter type,
     * restores delete mode, wires the listeners, builds the list and posts the tour check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        category = (BYCategory) getArguments().getSerializable(INTENT_PAYLOAD_CATEGORY);
        lesson = (BYLesson) getArguments().getSerializable(INTENT_PAYLOAD_LESSON);

        configureAd();

        // The adapter type is fixed here for the life of the view, based on the ad decision for
        // the starting level.
        if (mShowAds) {
            mListViewAdapter = new BYAdListViewAdapter(getActivity());
        } else {
            mListViewAdapter = new BYAbstractListViewAdapter(getActivity());
        }

        rootView = inflater.inflate(R.layout.list_fragment, container, false);
        setHasOptionsMenu(true);

        mListView = rootView.findViewById(R.id.list);
        mListView.setAdapter(mListViewAdapter);

        // Restores the delete flag and the checked rows. reloadDataAndUpdateUi later hands those
        // rows to the adapter.
        if (savedInstanceState != null) {
            deleteMode = savedInstanceState.getBoolean(INTENT_DELETE_MODE);
            checkedItems = (HashMap<Integer, Boolean>) savedInstanceState.getSerializable(INTENT_CHECKED_ITEMS);

            // Reopens the delete action bar after recreation.
            if (deleteMode) {
                startActionMode();
            }

        }

        // Picks the empty view by level: the category list, a lesson linked to a learn group exam,
        // or a plain lesson.
        if (lesson == null) {
            mListView.setEmptyView(rootView.findViewById(R.id.empty_category));
        } else if (lesson.getLearnGroupExam_ref() > 0) {
            mListView.setEmptyView(rootView.findViewById(R.id.empty_learngroup));
        } else {
            mListView.setEmptyView(rootView.findViewById(R.id.empty_lesson));
        }
        mListView.setOnItemClickListener(this);
        // Long clicks are handled by the adapter.
        mListView.setOnItemLongClickListener(mListViewAdapter);
        fabStartLearning = rootView.findViewById(R.id.fab_start_learning);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Requests another page once the rows on screen reach within 5 of lessons plus
                // loaded cards. With 3 lessons and 20 cards that sum is 23, so a page is asked for
                // once firstVisibleItem plus visibleItemCount exceeds 18. Helper and ad rows are
                // not in the sum. Outside a lesson, loadMoreContent does nothing.
                if ((firstVisibleItem+visibleItemCount) > (lessons.size() + filecards.size())-5) {
                    loadMoreContent();
                }

                // The rest only records the first visible row, and only when the FAB is enabled
                // outside delete mode, commercial categories and exam categories.
                if (!FAB_IS_ENABLED || deleteMode) return;

                if (category != null && (category.isCommercialCategory() || category.isExamCategory())) return;
                else previousVisibleItem = firstVisibleItem;
            }
        });

        reloadDataAndUpdateUi();

        // Posted to the container, so the check runs after this view is attached and after
        // updateFabButton has set the learn button's visibility.
        container.post(() -> {
            SharedPreferences prefs =
                    MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);

            // While the SHOW_IHK_TOUR tour is pending and the first sync has succeeded, either
            // that tour starts or the first lesson opens, and the normal tutorial is skipped.
            if (BuildConfig.SHOW_IHK_TOUR) {
                boolean ihkTourDone = prefs.getBoolean("ihkTourDone", false);
                if (!ihkTourDone && prefs.getBoolean("initialSyncSucceeded", false)) {
                    if (fabStartLearning.getVisibility() == View.VISIBLE) {
                        BYTourGuide.getInstance().startIHKTour(activity);
                    } else {
                        // IHK_TOUR_FIRST_TIME defaults to true, so the first lesson is opened only
                        // once that preference has been stored as false.
                        if (!lessons.isEmpty() && !prefs.getBoolean("IHK_TOUR_FIRST_TIME", true)) {
                            onClickOnFirstLesson();
                        }
                    }
                    return;
                }
            }
            // Otherwise the intro tutorial for this level is considered.
            startListFragmentTutorial();
        });

        return rootView;
    }

    /**
     * Hidden at the top level, and below MINIMUM_LEARNSELECTION_LEVEL unless delete mode is on;
     * shown otherwise.
     */
    private void updateFabButton() {
        if (category == null || (currentLevel < BuildConfig.MINIMUM_LEARNSELECTION_LEVEL && !isInDeleteMode())) {
            fabStartLearning.setVisibility(View.GONE);
            return;
        }
        fabStartLearning.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the list into multi-select delete mode. Callers set deleteMode themselves.
     */
    public void startActionMode() {
        mListViewAdapter.setDelete(true);
        // Unchecks the single-choice card row before the switch, so its check is not carried into
        // the multiple selection.
        mListView.setItemChecked(mListView.getCheckedItemPosition(), false);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mActionMode = activity.startActionMode(this);
    }

    /**
     * Looks up items in a menu that is inflated elsewhere; nothing is inflated here. Create and
     * delete items are only ever made visible here, never hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Sharing stays visible only with a lesson open, the sharing build flag set, and a
        // category that is neither commercial nor exam.
        MenuItem shareItem = menu.findItem(R.id.menu_catalog_lesson_share);
        shareItem.setIcon(R.drawable.ic_menu_share);

        if (!BuildConfig.ENABLE_LESSON_SHARING || getLesson() == null || getCategory().isCommercialCategory() ||
                getCategory().isExamCategory()) {
            shareItem.setVisible(false);
        }

        if (MeltaVex2.ENABLE_CREATE_CONTENT && !isSafeSync) {

            MenuItem delete = menu.findItem(R.id.menu_catalog_delete);
            MenuItem cat = menu.findItem(R.id.menu_catalog_create_category);
            MenuItem lesson = menu.findItem(R.id.menu_catalog_lesson_create_lesson);
            MenuItem filecard = menu.findItem(R.id.menu_lesson_create_filecard);
            MenuItem vocabList = menu.findItem(R.id.menu_lesson_create_voclist);

            // Counts every adapter row, including helper and ad rows.
            boolean isEmpty = mListViewAdapter.getCount() == 0;
            boolean isCategory = this.category != null && this.lesson == null;
            boolean isLesson = this.lesson != null;
            boolean isExamCategory = this.category != null && this.category.isExamCategory();
            boolean isCommercialCategory = this.category != null && this.category.isCommercialCategory();
            boolean hasUserRightOfOwnContentInCommercial =
                    BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.OWN_CONTENT_IN_COMMERCIAL);
            boolean enableOCRVocList = BuildConfig.ENABLE_OCR_VOC_LIST;

            // Top level: categories can be created and deleted. In a plain category, lessons can
            // be created and deleted. In a plain lesson, lessons, cards and possibly vocab lists
            // can be created. In a commercial lesson, only cards and vocab lists can be created,
            // and only with OWN_CONTENT_IN_COMMERCIAL. Exam categories get no create items.
            if (this.category == null) {
                delete.setVisible(!isEmpty);
                cat.setVisible(true);
            } else if (isCategory && !isExamCategory && !isCommercialCategory) {
                lesson.setVisible(true);
                delete.setVisible(!isEmpty);
            } else if (isLesson && !isExamCategory && !isCommercialCategory) {
                lesson.setVisible(true);
                filecard.setVisible(true);
                vocabList.setVisible(enableOCRVocList && checkUserCanUseVocListWithoutShop());
                delete.setVisible(!isEmpty);
            } else if (isLesson && isCommercialCategory && hasUserRightOfOwnContentInCommercial) {
                filecard.setVisible(true);
                vocabList.setVisible(enableOCRVocList && checkUserCanUseVocListWithoutShop());
                delete.setVisible(!isEmpty);
            }


        }

        // Each time the share submenu opens, the cloud ids are checked (with a dialog on failure)
        // and the sharing text is fetched. Only a non-empty text sets the share intent and lets
        // the provider fill the submenu.
        mShareActionProvider = new ShareActionProvider(getActivity()) {
            @Override
            public void onPrepareSubMenu(SubMenu subMenu) {

                if (!hasLessonCloudID()) {
                    return;
                }

                Intent shareIntent = shareLessonIntent();
                String shareText = getSharingContent();
                // An empty text is what getSharingContent returns after any failure, and then no
                // share targets are listed.
                if (!shareText.equals("")) {
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                    mShareActionProvider.setShareIntent(shareIntent);

                    super.onPrepareSubMenu(subMenu);
                }
            }

            @Override
            public View onCreateActionView() {
                // Returning null gives the item no action view, so it opens as a normal item with
                // the submenu prepared above.
                return null;
            }
        };

        MenuItem item = menu.findItem(R.id.menu_catalog_lesson_share);
        // The provider is attached to the same share item on every menu rebuild.
        MenuItemCompat.setActionProvider(item, mShareActionProvider);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * In normal mode a click navigates or opens a card; in delete mode it toggles the row's
     * selection, except for rows that must not be deleted.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        BYAbstractListItem item = mListViewAdapter.getItem(position);

        if (!deleteMode) { //normal mode - no multiselect
            if (item instanceof BYCategoryListItem) {

                BYCategory category = ((BYCategoryListItem) item).getCategory();
                mCallback.onCategoryOrLessonClicked(category, null);

            } else if (item instanceof BYLessonsListItem) {

                BYLessonsListItem listItem = (BYLessonsListItem) item;
                // Multimedia lessons are not opened here; their row's own onClick below still runs
                // if the row is clickable.
                if (!listItem.getLesson().isMultimedia()) {
                    BYLessonCatalog lesson = (BYLessonCatalog) listItem.getLesson();
                    // jump into lessson-level
                    if (listItem.getParentCategory().isExamCategory() && lesson.getNumberOfSubLessons() == 0
                            && lesson.getParentLessonId() == 0) {
                        // A top-level exam lesson with no sub-lessons is not opened; the
                        // invitation dialog is shown instead.
                        alertToAcceptInvitation();
                    } else {
                        BYLesson click = listItem.getLesson();
                        mCallback.onCategoryOrLessonClicked(listItem.getParentCategory(), click);
                    }
                }
            } else if (item instanceof BYFilecardListItem) {

                // Counts the ad rows among rows 1 to position-1 that are directly followed by a
                // card row, and stores that count in filecardAdCounter. Example: cards at rows 4
                // to 10, an ad at 11 and a card at 12. Clicking row 12 counts one ad, giving card
                // index 12 - 4 - 1 = 7.
                int subtractIndex = filecardAdCounter;
                for (int i = 1; i < position; i++) {
                    if (mListViewAdapter.getItem(i) instanceof BYAdListItem
                            && mListViewAdapter.getItem(i + 1) instanceof BYFilecardListItem) {
                        subtractIndex--;
                    }
                }
                filecardAdCounter = filecardAdCounter - subtractIndex;

                // The card index is saved in the list-activity state before the host is told about
                // the card.
                MeltaVex2.listActivityState().setSelectedFilecardIndex(position - filecardOffset - filecardAdCounter);
                mCallback.onFilecardClicked(filecards.get(position - filecardOffset - filecardAdCounter));
            }
            // Any clickable row also runs its own click handler, including after the navigation
            // above.
            if (item.isClickable())
                item.onClick();
        } else { //delete mode - at least 1 item was longclicked

            // Commercial and exam categories, their lessons, and shared cards cannot be selected;
            // a toast explains this instead.
            if (item instanceof BYCategoryListItem) {
                BYCategory category = ((BYCategoryListItem) item).getCategory();
                if (category.isCommercialCategory() || category.isExamCategory()) {
                    showCouldNotDeleteToast();
                } else {
                    toggleSelection(view, position);
                }
            } else if (item instanceof BYLessonsListItem) {
                BYLessonsListItem listItem = (BYLessonsListItem) item;
                BYCategory category = listItem.getParentCategory();
                if (category.isCommercialCategory() || category.isExamCategory()) {
                    showCouldNotDeleteToast();
                } else {
                    toggleSelection(view, position);
                }
            } else if (item instanceof BYFilecardListItem) {
                BYFilecardListItem filecardItem = (BYFilecardListItem) item;

                if (filecardItem.getFilecard().isShared()) {
                    showCouldNotDeleteToast();
                } else {
                    toggleSelection(view, position);
                }
            } else {
                // Any other row, such as a helper or ad row, is toggled too. deleteItems later
                // ignores rows that are not category, lesson or card items.
                toggleSelection(view, position);
            }
        }
    }

    private void showCouldNotDeleteToast() {
        String toastString = getResources().getString(R.string.error_select_item);
        Toast.makeText(getContext(), toastString, Toast.LENGTH_SHORT).show();
    }

    /**
     * Titles the mode and shows the count of checked rows, for example "3" followed by the
     * selected string. Returning true keeps the mode open.
     */
    @Override
    public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
        mode.setTitle(R.string.delete);
        mode.setSubtitle(String.format("%d %s", checkedItems.size(), getString(R.string.selected)));
        mode.getMenuInflater().inflate(R.menu.menu_catalog_delete, menu);
        return true;
    }

    /**
     * Runs after toggleSelection invalidates the mode, so the subtitle follows every toggle.
     */
    @Override
    public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
        mode.setSubtitle(String.format("%d %s", checkedItems.size(), getString(R.string.selected)));
        return true;
    }

    /**
     * The delete action only opens the confirmation dialog; the mode stays open.
     */
    @Override
    public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_catalog_delete_action_mode:
                deleteListItems();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_catalog_create_category:
                mCallback.onAddNewCategoryClicked();
                break;

            case R.id.menu_catalog_lesson_create_lesson:
                mCallback.onAddNewLessonClicked();
                break;

            case R.id.menu_lesson_create_filecard:
                addNewFilecard();
                break;

            case R.id.menu_lesson_create_voclist:
                addNewVoclist();
                break;

            // Sets the flag before the action mode starts. The navigation menu stays disabled
            // until onDestroyActionMode.
            case R.id.menu_catalog_delete:
                // start select mode
                deleteMode = true;
                mCallback.onDisableNavMenu();
                startActionMode();
                break;
        }
        // The superclass result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaves delete mode: the list goes back to single choice, the adapter leaves delete mode, and
     * checks, rows and selection colours are cleared.
     */
    @Override
    public void onDestroyActionMode(android.view.ActionMode mode) {
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListViewAdapter.setDelete(false);
        deleteMode = false;
        mActionMode = null;
        checkedItems.clear();
        mListViewAdapter.removeAllObjects();
        mListViewAdapter.unselectAll();
        mCallback.onAllowNavMenu();
        ensureValidCheckedItemPosition();
        // The list is rebuilt from the DAOs, so the rows match the stored data again.
        reloadDataAndUpdateUi();
    }

    /**
     * Updates the adapter's selection and the row colour, then flips the row's entry in
     * checkedItems.
     */
    public void toggleSelection(View view, int position) {
        mListViewAdapter.setSelected(position);
        mListViewAdapter.setItemColor(view, position);
        // Tapping the same row twice adds and then removes it, so the subtitle shows 1 and then 0.
        if (checkedItems.containsKey(position)) checkedItems.remove(position);
        else checkedItems.put(position, true);
        if (mActionMode != null) mActionMode.invalidate();
    }

    /**
     * Needs both the VOC_LIST and CREATE_VOCAB_CARDS rights to open the OCR screen in vocab-list
     * mode for the current lesson. Otherwise a non-cancelable dialog offers the subscription shop.
     */
    public void addNewVoclist() {
        if (BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.VOC_LIST) &&
                BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.CREATE_VOCAB_CARDS)) {
            Bundle params = new Bundle();
            params.putBoolean("isVoclistMode", true);
            params.putLong("lessonId", lesson.getLessonId());

            Intent intent = new Intent(getActivity(), RNOCRActivity.class);
            intent.putExtras(params);
            startActivity(intent);
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.note)
                    .setMessage(R.string.only_for_premium)
                    .setPositiveButton(R.string.purchase_now, (di, i) -> {
                        Intent subShopIntent = new Intent(activity, BYSubShopActivity.class);
                        activity.startActivity(subShopIntent);
                    })
                    .setNegativeButton(R.string.back, null)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Opens the card form with the ids of the current lesson and its category; a lesson must be
     * open.
     */
    public void addNewFilecard() {
        Bundle params = new Bundle();
        params.putLong("parentLesson", lesson.getLessonId());
        params.putLong("parentCategory", lesson.getCategoryId());

        Intent intent = new Intent(getActivity(), BYFilecardWebviewFormActivity.class);
        intent.putExtras(params);
        startActivity(intent);
    }

    /**
     * Any DAO failure is rethrown unchecked, so callers see it as a RuntimeException.
     */
    void updateLesson(BYLesson lesson) {// valid object

        try {
            MeltaVex2.dataManager().getLessonDAO().updateLesson(lesson);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void updateCategory(BYCategory category) {
        try {
            MeltaVex2.dataManager().getCategoryDAO().updateCategory(category);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates a lesson at order 0 after moving the existing lessons' order ids up. With a lesson
     * open it becomes a sub-lesson of it; otherwise it sits at the top of the category with parent
     * id 0. It is marked changed for the next sync.
     */
    public void addLesson(String lessontitle) {
        BYCategory currCategory = category;
        BYLesson currParentLesson = lesson;

        BYLesson newLesson = new BYLesson();
        newLesson.setName(lessontitle);
        newLesson.setCategoryId(currCategory.getCategoryId());
        // Cloud ids are copied only when the parent has one, which is the case only for data
        // already synced.
        if (currCategory.getCloudId() != null) {
            newLesson.setCategoryCloudId(currCategory.getCloudId());
        }
        newLesson.setChanged(true);
        newLesson.setDeleted(false);
        newLesson.setLastModified(System.currentTimeMillis());
        newLesson.setOrderId(0);
        // A failure while shifting the order ids is rethrown. A failure while saving only shows an
        // error dialog.
        if (currParentLesson != null) {
            try {
                MeltaVex2.dataManager().getLessonDAO().increaseAllOrderIDBy(lesson);
                newLesson.setParentLessonId(currParentLesson.getLessonId());
                if (currParentLesson.getCloudId() != null) {
                    newLesson.setParentLessonCloudId(currParentLesson.getCloudId());
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            try {
                MeltaVex2.dataManager().getLessonDAO().increaseAllOrderIDBy(currCategory);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            newLesson.setParentLessonId(0);
        }
        try {
            MeltaVex2.dataManager().getLessonDAO().saveLesson(newLesson);

        } catch (Exception e) {
            // The dialog is posted to the UI thread, which lets addLesson itself run on a
            // background thread.
            activity.runOnUiThread(() -> new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_save_failed)
                    .setPositiveButton(android.R.string.ok, null)
                    .show());
        }
    }

    /**
     * Without a category it shows global statistics. Otherwise the overview and prospect sources
     * are scoped to the category or to the lesson, while success and diligence take only the learn
     * method. The view argument is not read.
     */
    public void showStatistics(View v) {
        if (category == null) { // currently selected is categories
            startStatisticsActivity(getActivity());
        } else {
            BYStatisticsOverviewDataSource overviewDataSource = null;
            BYStatisticsSuccessDataSource successDataSource = null;
            BYStatisticsDiligenceDataSource diligenceDataSource = null;
            BYStatisticsProspectDataSource prospectDataSource = null;

            if (lesson == null) // category selected
            {
                overviewDataSource = BYStatisticsOverviewDataSource.createStatisticsDataSource(activity,
                        getLearnMethodId(), category);
                successDataSource = BYStatisticsSuccessDataSource.createStatisticsDataSource(activity,
                        getLearnMethodId());
                diligenceDataSource = BYStatisticsDiligenceDataSource.createStatisticsDataSource(activity,
                        getLearnMethodId());

                prospectDataSource = BYStatisticsProspectDataSource.createStatisticsDataSource(activity,
                        getLearnMethodId(), category, null);
            } else { // lesson selected

                overviewDataSource = BYStatisticsOverviewDataSource.createStatisticsDataSource(activity,
                        getLearnMethodId(), lesson);
                successDataSource = BYStatisticsSuccessDataSource.createStatisticsDataSource(activity,
                        getLearnMethodId());
                diligenceDataSource = BYStatisticsDiligenceDataSource.createStatisticsDataSource(activity,
                        getLearnMethodId());

                prospectDataSource = BYStatisticsProspectDataSource.createStatisticsDataSource(activity,
                        getLearnMethodId(), null, lesson);
            }
            Intent statisticsDetailIntent = new Intent(getActivity(), BYStatisticsActivity.class);
            statisticsDetailIntent.putExtra("OVERVIEW_DATASOURCE",
                    overviewDataSource);
            statisticsDetailIntent.putExtra("SUCCESS_DATASOURCE",
                    successDataSource);
            statisticsDetailIntent.putExtra("DILIGENCE_DATASOURCE",
                    diligenceDataSource);
            statisticsDetailIntent.putExtra("PROSPECT_DATASOURCE",
                    prospectDataSource);

            startActivity(statisticsDetailIntent);
        }
    }

    /**
     * Builds all four data sources without a category or lesson scope.
     */
    public void startStatisticsActivity(Activity activity) {
        Intent statisticsDetailIntent = new Intent(activity, BYStatisticsActivity.class);
        statisticsDetailIntent.putExtra("OVERVIEW_DATASOURCE",
                BYStatisticsOverviewDataSource.createStatisticsDataSource(activity, getLearnMethodId()));
        statisticsDetailIntent.putExtra("SUCCESS_DATASOURCE",
                BYStatisticsSuccessDataSource.createStatisticsDataSource(activity, getLearnMethodId()));
        statisticsDetailIntent.putExtra("DILIGENCE_DATASOURCE",
                BYStatisticsDiligenceDataSource.createStatisticsDataSource(activity, getLearnMethodId()));
        statisticsDetailIntent.putExtra("PROSPECT_DATASOURCE",
                BYStatisticsProspectDataSource.createStatisticsDataSource(activity, getLearnMethodId(), null,
                        null));

        activity.startActivity(statisticsDetailIntent);
    }

    public int getLearnMethodId() {
        return learnMethodId;
    }

    /**
     * Checks in order: a deep enough category or lesson level, then a learn selection with lesson
     * ids, then at least one card after initLearnController. That initialisation must come before
     * getInitialNumberOfFilecards, and the empty-case message depends on long-term memory mode.
     */
    public void startLearning() {
        if (category == null || currentLevel < BuildConfig.MINIMUM_LEARNSELECTION_LEVEL) {
            // error category or lesson is not selected [UI says that]
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.catalog_select_category_short)
                    .setMessage(R.string.catalog_select_category_long)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else if (learnSelection == null || learnSelection.getLessonIds().isEmpty()) {
            // error no lessons with cards selected
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.catalog_learn_no_lessons_selected_short)
                    .setMessage(R.string.chart_empty_learnselection)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            BYLearnController.getInstance().initLearnController(category, learnMethodId, lesson);
            if (BYLearnController.getInstance().getInitialNumberOfFilecards() == 0) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.catalog_learn_nothing_to_learn_short)
                        .setMessage(BYLearnController.getInstance().isLongTermMemoryMode() ?
                                R.string.catalog_learn_nothing_to_learn_long :
                                R.string.catalog_learn_no_cards_in_lesson)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            } else {
                Intent intent = new Intent(getActivity(), BYLearningActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * True only when the lesson has a positive cloud id and no unsynced changes, every one of its
     * cards does too, and every sub-lesson passes the same test recursively. Example: a synced
     * lesson with one card whose cloud id is null gives false. All cards are loaded at once,
     * without paging.
     */
    public static boolean isAllowedToShare(BYLesson lessonToTest) {
        if (lessonToTest.getCloudId() != null &&
                lessonToTest.getCloudId() > 0 &&
                !lessonToTest.isChanged()) {
            // check all filecards
            List<BYFilecard> filecards = MeltaVex2.dataManager().getFilecardDAO().loadFilecards(lessonToTest);
            for (int i = 0; i < filecards.size(); i++) {
                BYFilecard filecard = filecards.get(i);

                if (filecard.getCloudId() == null || filecard.getCloudId() <= 0 || filecard.isChanged()) {
                    return false;
                }
            }
            // recursively check all sublessons
            List<BYLesson> sublessons = MeltaVex2.dataManager().getLessonDAO().loadLessons(lessonToTest, false);
            for (int i = 0; i < sublessons.size(); i++) {

                BYLesson sublesson = sublessons.get(i);

                if (!isAllowedToShare(sublesson)) {
                    return false;
                }

            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Reloads the current lesson into the field before the check. A failed check shows a dialog
     * asking the user to sync first. A lesson must be open.
     */
    public boolean hasLessonCloudID() {
        // reload lesson
        lesson = MeltaVex2.dataManager().getLessonDAO().loadLessonForId(lesson.getLessonId());

        // check if lesson hasCloudId
        boolean valid = isAllowedToShare(lesson);

        if (!valid) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.note)
                    .setMessage(R.string.error_sync_before_share)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }

        return valid;
    }

    /**
     * Requests a sharing token in a task and blocks on t.get() until it returns. Then %1 in the
     * share string is replaced by the lesson's display name and %2 by the token followed by a
     * blank line. Any failure is logged, shown in a dialog chosen by the exception's cause, and
     * yields an empty string.
     */
    public String getSharingContent() {
        try {
            // get permalink for lesson
            Task t = TaskFactory.startNew(() -> {
                BYRESTConnector connector = BYRESTConnector.getInstance(getActivity());
                connector.setDefaultUser(MeltaVex2.dataManager().getUserDAO().loadUser());

                // A lesson with cloud id 42 gives the path /Sharing/createLessonSharingToken/42.
                String resource = "/Sharing/createLessonSharingToken/%1".replace("%1",
                        lesson.getCloudId() + "");

                return (String) connector.requestResource(resource, null, null, false);
            });

            // Building the result depends on the token, so this line waits for the task to finish.
            return getResources().getString(R.string.sync_share_lesson).replace("%1", lesson.getDisplayName())
                    .replace("%2", (String) t.get() + "\n\n");
        } catch (Exception ex) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.CLOUD,
                    BYLogSettings.Level.e, "Couldn't share Lesson Resource "
                            + ExceptionUtils.getStackTrace(ex));
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.error);

            // An HTTP error containing "400" means the lesson was already shared, and one
            // containing "DELETED_LESSON" means it was deleted. Any other HTTP message leaves the
            // dialog with a title only.
            if (ex.getCause() instanceof HttpException) {
                HttpException httpEx = (HttpException) ex.getCause();
                if (httpEx.getMessage().contains("400")) {
                    builder.setMessage(R.string.sharing_lesson_shared_already);
                } else if(httpEx.getMessage().contains("DELETED_LESSON")) {
                    builder.setMessage(R.string.sharing_failed_lesson_deleted);
                }
            } else if (ex.getCause() instanceof BYSharingException) {
                builder.setMessage(R.string.sharing_failed_not_synchronized);
            }else if (ex.getCause() instanceof SocketException || ex.getCause() instanceof UnknownHostException) {
                builder.setMessage(R.string.error_no_internet);
            }else {
                builder.setMessage(R.string.error_unexpected_bugReport);
            }

            builder.setPositiveButton(android.R.string.ok, null)
                    .show();
        }
        return "";
    }

    /**
     * Loads up to size more cards, starting at the count already loaded, and appends them to both
     * filecards and the adapter. It does nothing without a lesson.
     */
    public void loadMoreContent(int size) {
        if (lesson != null) {
            List<BYFilecard> cards =
                    MeltaVex2.dataManager().getFilecardDAO().loadFilecards(lesson, size, filecards.size());

            for (BYFilecard card : cards) {
                // Continues the ad spacing from the rebuild. With the counter at 18 and 5 new
                // cards, the ad goes before the third card, where the counter reaches 20.
                if (mAdItem != null && subLessonAndFilecardCounter % AD_OFFSET == 0 && subLessonAndFilecardCounter != 0) {
                    mListViewAdapter.addObject(mAdItem);
                    filecardAdCounter++;
                }
                filecards.add(card);
                mListViewAdapter.addObject(new BYFilecardListItem(card));
                subLessonAndFilecardCounter++;
            }
        }
    }

    public void loadMoreContent() {
        loadMoreContent(DEFAULT_FILECARD_LOAD_COUNT);
    }

    /**
     * Builds a plain-text ACTION_SEND intent; getSharingContent supplies its text.
     */
    private static Intent shareLessonIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        Intent.createChooser(intent, "");
        return intent;
    }

    /**
     * The list tour's step ended: it goes on into the first item of this list's level.
     */
    @Override
    public void onFinishTourGuideStep() {
        if (category == null) onClickOnFirstCategory();
        else if (lesson == null) onClickOnFirstLesson();
        else onClickOnFirstFilecard();
    }

    /**
     * Opens the first category that is neither commercial nor exam, or ends the tour when there is
     * none.
     */
    public void onClickOnFirstCategory() {
        boolean startLesson = false;
        for (BYCategory category : categories) {
            if (!category.isCommercialCategory() && !category.isExamCategory()) {
                startLesson = true;
                mCallback.onCategoryOrLessonClicked(category, null);
                break;
            }
        }
        if (!startLesson) BYTourGuide.getInstance().finishTour(activity);
    }

    /**
     * Opens the first lesson that is not multimedia, or ends the tour when there is none.
     */
    public void onClickOnFirstLesson() {
        boolean startLesson = false;
        if (!lessons.isEmpty()) {
            for (BYLesson lesson : lessons) {
                if (!lesson.isMultimedia()) {
                    startLesson = true;
                    mCallback.onCategoryOrLessonClicked(category, lesson);
                    break;
                }
            }
        }
        if (!startLesson) BYTourGuide.getInstance().finishTour(activity);
    }

    /**
     * Opens the first card that is not a cloze card, or ends the tour when there is none.
     */
    public void onClickOnFirstFilecard() {
        boolean startFilecard = false;
        if (!filecards.isEmpty()) {
            for (BYFilecard filecard : filecards) {
                if (!(filecard instanceof BYFilecardCloze)) {
                    startFilecard = true;
                    mCallback.onFilecardClicked(filecard);
                    break;
                }
            }
        }
        if (!startFilecard) BYTourGuide.getInstance().finishTour(activity);
    }

    /**
     * Does nothing when no row is checked. Confirming hands the delete over to the host through
     * onDeleteClicked.
     */
    public void deleteListItems() {
        if (checkedItems.isEmpty()) return;

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete)
                .setMessage(R.string.catalog_selection_remove)
                .setPositiveButton(android.R.string.ok, (di, i) -> mCallback.onDeleteClicked())
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * False only when in-app purchases are barred for the user and the VOC_LIST right is missing;
     * otherwise the vocab-list item may be shown.
     */
    private boolean checkUserCanUseVocListWithoutShop() {
        return !BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.NO_IN_APP_PURCHASES) ||
                BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.VOC_LIST);
    }

    /**
     * Deletes the objects behind the checked rows and then schedules a delayed one-time sync. It
     * does nothing when no row is checked.
     */
    public void deleteItems() {
        if (checkedItems.isEmpty()) return;

        BYCategoryDAO categoryDAO = MeltaVex2.dataManager().getCategoryDAO();
        BYLessonDAO lessonDAO = MeltaVex2.dataManager().getLessonDAO();
        BYFilecardDAO filecardDAO = MeltaVex2.dataManager().getFilecardDAO();

        for (int position : checkedItems.keySet()) {
            // Positions are resolved against the rows now in the list, so they must still match
            // the rows that were checked.
            BYAbstractListItem item = (BYAbstractListItem) mListView.getItemAtPosition(position);
            if (item instanceof BYCategoryListItem) {
                categoryDAO.deleteCategory(((BYCategoryListItem) item).getCategory());
            } else if (item instanceof BYLessonsListItem) {
                lessonDAO.deleteLesson(((BYLessonsListItem) item).getLesson());
            } else if (item instanceof BYFilecardListItem) {
                filecardDAO.deleteFilecard(((BYFilecardListItem) item).getFilecard());
            }
        }

        // The sync is scheduled once after all deletions.
        BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest(activity);
    }

    /**
     * Starts the intro tour for the current level while that tour is running. Otherwise, when the
     * new-learn-button flag is set, it starts that tour, but only on the lesson list of a plain
     * category.
     */
    void startListFragmentTutorial() {
        SharedPreferences prefs =
                MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        // introTourRunning defaults to true, so the intro tour runs until the flag is stored as
        // false.
        boolean introTourRunning = prefs.getBoolean("introTourRunning", true);
        boolean introTourNewLearnButton = prefs.getBoolean("introTourNewLearnButton", false);

        // The third branch is reached only with both a category and a lesson, which is the
        // filecard level.
        if (BuildConfig.SHOW_INTRO_TOUR && introTourRunning) {
            if (category == null && lesson == null) {
                BYTourGuide.getInstance().startCategoryListTour(this);
            } else if (category != null && lesson == null) {
                BYTourGuide.getInstance().startLessonListTour(this);
            } else if (category != null) {
                BYTourGuide.getInstance().startFilecardListTour(this);
            }
        } else if (BuildConfig.SHOW_INTRO_TOUR && introTourNewLearnButton) {
            if (category != null && lesson == null && !category.isCommercialCategory() && !category.isExamCategory()) {
                BYTourGuide.getInstance().startNewLearnAndEditTour(activity);
            }
        }
    }

    /**
     * OK only closes the dialog; the other button opens the web URL from the resources with an
     * ACTION_VIEW intent.
     */
    public void alertToAcceptInvitation() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.confirm_learngroup)
                .setMessage(R.string.confirm_leangroup_dialog_text)
                .setPositiveButton(R.string.button_ok, null)
                .setNegativeButton(R.string.button_to_webversion, (dialog, which) -> {
                    String url = getResources().getString(R.string.weburl);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }).show();
    }
}

/*
 * Shows the home screen: a ViewPager of pie charts, one page per learn method, and a number picker
 * that narrows the charts to the overall goal or to one category or lesson. onCreate builds the
 * views and restores the picker value, the selected object and the chart page. Each onResume may
 * start a sync, rebuilds the picker list, re-selects the shown object and pushes it into the pager
 * adapter. Picker changes reach the adapter only after a short delay, handled on mSpinnerHandler.
 * Back presses close the drawer first, then exit through a two-press guard when the exit toast is
 * enabled.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.intro.BYTourGuide;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYContainerObject;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.persistence.dao.BYLessonDAO;
import com.meltavex.meltavex2.ui.notifications.BYNotificationMessage;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.util.BYUtility;

import java.util.Collections;
import java.util.List;

public class BYHomePieChartActivity extends BYAbstractMenuActivity {

    private static final String STATE_CURRENT_CATEGORY_OR_LESSON = "currentCategoryOrLesson";
    private static final String STATE_CURRENT_LEARNMETHOD_ID = "currentLearnmethodID";
    private static final String STATE_CURRENT_PICKER_VALUE = "currentValue";

    /**
     * Index 0 is the overall learn goal and index n is entry n-1 of mCategoryOrLessonList.
     */
    private BYPieChartNumberpicker mCategoryPicker;

    private BYPieChartTabsPagerAdapter mAdapter;
    private ViewPager mPieChartViewPager;

    /**
     * Last picker value pushed to the adapter, so a delayed runnable that finds the same value
     * does nothing.
     */
    private int mOldVal;
    private int mPickerValue;
    /**
     * Null means the overall entry is selected.
     */
    private BYContainerObject mCategoryOrLesson;

    private int mCurrentLearnmethod;
    /**
     * Set only when onCreate restores state, and cleared by the next onResume, so that one resume
     * keeps the restored page instead of rereading the setting.
     */
    private boolean mLearnmethodRestored;

    /**
     * Zeroed on each resume, so the first back press afterwards always shows the toast rather than
     * exiting.
     */
    private long lastPressedTime;
    /**
     * Milliseconds allowed between two back presses for the second one to exit.
     */
    private static final int EXIT_TRESHOLD = 2500;

    private ImageView mEmptystateImageView;

    private List<? extends BYContainerObject> mCategoryOrLessonList;

    private Handler mSpinnerHandler;
    /**
     * Holds only the most recently posted picker runnable, which is the one onSaveInstanceState
     * removes.
     */
    private Runnable mRunnable;
    /**
     * Milliseconds to wait after a picker change before reading its value, so a fast spin does not
     * reload the charts for every step.
     */
    private static final long GET_VALUE_DELAY_AFTER_SPINNING = 250;

    private static final boolean EXIT_TOAST_IS_ENABLED = MeltaVex2.EXIT_TOAST_IS_ENABLED;

    @Override
    protected int getLayout() {
        return R.layout.contentview_home_container;
    }

    @Override
    protected int getMenu() {
        return R.menu.navmenu_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEmptystateImageView = (ImageView) findViewById(R.id.iv_home_emptystate);

        mSpinnerHandler = new Handler();

        mAdapter = new BYPieChartTabsPagerAdapter(getSupportFragmentManager(), this);

        mPieChartViewPager = (ViewPager) findViewById(R.id.vp_pie_charts);
        mPieChartViewPager.setAdapter(mAdapter);
        mCategoryPicker = (BYPieChartNumberpicker) findViewById(R.id.np_categories);
        mCategoryPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mCurrentLearnmethod = MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("current_learnengine");

        if (savedInstanceState != null) {
            // The restored value is re-derived later by initiateCategoryPicker from the restored
            // object.
            mPickerValue = savedInstanceState.getInt(STATE_CURRENT_PICKER_VALUE, 0);
            mCategoryPicker.setValue(mPickerValue);
            mCategoryOrLesson = (BYContainerObject) savedInstanceState.getSerializable(STATE_CURRENT_CATEGORY_OR_LESSON);
            // The saved page wins, and the stored learn engine setting is only the fallback when
            // the key is absent.
            mCurrentLearnmethod = savedInstanceState.getInt(STATE_CURRENT_LEARNMETHOD_ID, MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("current_learnengine"));
            mLearnmethodRestored = true;
        }

        SharedPreferences pref = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        boolean tutorialTour = pref.getBoolean("introTourRunning", false);

        // A pending shop deep link takes precedence, and the tutorial is not started in that case.
        if(new BYSharedPreferences(this).getDeeplinkOpenShop()) {
            Intent i = new Intent(this, BYSubShopActivity.class);
            startActivity(i);
        } else if (tutorialTour) {
            startTutorial();
        }
    }


    public void showStaticsOverviewAfterSync() {

        SharedPreferences pref = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        // Defaults to true until startTutorial has run once and cleared it.
        boolean tutorialTour = pref.getBoolean("introTourRunningStart", true);

        mEmptystateImageView.setVisibility(View.GONE);
        // The sync may have brought what drawer items depend on (glossary entries).
        navMenu.refreshNavItemVisibility();
        initiateCategoryPicker();
        mAdapter.updateItems(mCategoryOrLesson);
        mPieChartViewPager.setCurrentItem(mCurrentLearnmethod);

        if (tutorialTour) {
            // Posting the tour start with a short delay lets the refreshed picker and pager handle
            // their layout before the tour runs.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    startTutorial();
                }
            }, 10);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        lastPressedTime = 0;

        BYUser currentUser = MeltaVex2.dataManager().getUserDAO().loadUser();
        BYSharedPreferences mBYSharedPreferences = new BYSharedPreferences(this);

        // Without a stored user, exclusive single sign-on builds send the user to login and skip
        // the rest of the refresh.
        if(currentUser == null && BuildConfig.ENABLE_EXCLUSIVE_SSO) {
            Intent i = new Intent(this, BYSSOLoginActivity.class);
            startActivity(i);
        } else {
            int force_new_sync = MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("default_force_new_sync");
            boolean initialSyncSucceeded = new SharedPreferencesUtil(MeltaVex2.applicationContext).hasInitialSyncSucceeded();
            // A sync is requested only when no initial sync has succeeded or a new one is forced,
            // and only for a known user who is not being deep-linked to the shop.
            if ((initialSyncSucceeded && force_new_sync == 0)){
                mEmptystateImageView.setVisibility(View.GONE);
            } else {
                if (currentUser != null && !mBYSharedPreferences.getDeeplinkOpenShop()) {
                    BYSynchronizerService.Service.sendCommand(this, 1);
                }
            }
            initiateCategoryPicker();
            mCategoryPicker.setValue(mPickerValue);
            mOldVal = mPickerValue;
            mAdapter.updateItems(mCategoryOrLesson);
            // The learn selection screen writes this setting, so it is reread on each resume,
            // except the first one after a restore, which keeps the restored page.
            if (!mLearnmethodRestored) {
                mCurrentLearnmethod = MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("current_learnengine");
            }
            mLearnmethodRestored = false;
            mPieChartViewPager.setCurrentItem(mCurrentLearnmethod);


            // The extra is removed after reading it, so the notification dialog appears once per
            // intent and not on every later resume.
            BYNotificationMessage notificationMessage = getIntent().getParcelableExtra("fromNotificationCalled");
            if (notificationMessage != null){
                SpannableString message = notificationMessage.getMessage();
                getIntent().removeExtra("fromNotificationCalled");
                new AlertDialog.Builder(this)
                        .setTitle(R.string.notification_content_title)
                        .setMessage(message.toString())
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    private void initiateCategoryPicker(){
        String[] displayedValues;
        // Defaults to the non-empty categories and is replaced below when the app jumps straight
        // into a root category or lesson.
        mCategoryOrLessonList = MeltaVex2.dataManager().getCategoryDAO().loadNotEmptyCategories();

        if (BYUtility.jumpIntoLesson()) {
            BYContainerObject rootObject = BYUtility.loadRootContainerObject();
            if(rootObject instanceof BYCategory) {
                mCategoryOrLessonList = MeltaVex2.dataManager().getLessonDAO().loadLessons((BYCategory) rootObject, false);
            } else if(rootObject instanceof BYLesson) {
                BYLessonDAO lessonDAO = MeltaVex2.dataManager().getLessonDAO();
                mCategoryOrLessonList = lessonDAO.loadLessons((BYLesson) rootObject, false);
                int fileCardCount = MeltaVex2.dataManager().getLessonDAOKt().getFilecardCount(((BYLesson) rootObject).getLessonId());
                if(mCategoryOrLessonList.isEmpty() || fileCardCount > 0) {
                    mCategoryOrLessonList = Collections.singletonList(rootObject);
                }
            }
        }
        // One extra slot is reserved for the overall entry, so three categories give four labels
        // and a maximum value of 3.
        if (!mCategoryOrLessonList.isEmpty()) {
            displayedValues = new String[mCategoryOrLessonList.size() + 1];
        }else {
            displayedValues = new String[1];
        }

        displayedValues[0] = getString(R.string.chart_overall_learngoal);
        for (int i = 0; i < mCategoryOrLessonList.size(); i++){
            displayedValues[i + 1] = mCategoryOrLessonList.get(i).getName();
        }

        mCategoryPicker.setMinValue(0);
        // Old labels are cleared before the range changes, so the picker never matches the new
        // range against the previous, possibly shorter, label array.
        mCategoryPicker.setDisplayedValues(null);
        mCategoryPicker.setMaxValue(displayedValues.length - 1);
        mCategoryPicker.setDisplayedValues(displayedValues);
        mCategoryPicker.setWrapSelectorWheel(false);
        // The picker stays on the shown category or lesson wherever the rebuilt list puts it; one
        // that is gone leaves the overall entry.
        mPickerValue = mCategoryOrLessonList.indexOf(mCategoryOrLesson) + 1;
        mCategoryOrLesson = mPickerValue > 0 ? mCategoryOrLessonList.get(mPickerValue - 1) : null;
        mCategoryPicker.setValue(mPickerValue);
        mOldVal = mPickerValue;

        // The listener is set after the value, so the programmatic setValue above does not
        // schedule an update.
        mCategoryPicker.setOnValueChangedListener(getOnValueChangeListener());
    }

    private NumberPicker.OnValueChangeListener getOnValueChangeListener(){
        return new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(final NumberPicker numberPicker, int i, int i1) {

                // A new runnable is posted on every change and earlier ones are not cancelled, but
                // each reads the picker's value at the time it runs, and the mOldVal check turns
                // the ones that find no change into no-ops.
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mPickerValue = numberPicker.getValue();

                        if(mOldVal != mPickerValue) {
                            if (mPickerValue > 0) {
                                mCategoryOrLesson = mCategoryOrLessonList.get(mPickerValue - 1);
                            } else {
                                mCategoryOrLesson = null;
                            }

                            mAdapter.updateItems(mCategoryOrLesson);

                            mOldVal = mPickerValue;
                        }
                    }
                };

                mSpinnerHandler.postDelayed(mRunnable, GET_VALUE_DELAY_AFTER_SPINNING);

            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putInt(STATE_CURRENT_PICKER_VALUE, mPickerValue);
        outState.putSerializable(STATE_CURRENT_CATEGORY_OR_LESSON, mCategoryOrLesson);
        // The page is read from the pager at save time, because swipes do not update the field.
        mCurrentLearnmethod = mPieChartViewPager.getCurrentItem();
        outState.putInt(STATE_CURRENT_LEARNMETHOD_ID, mCurrentLearnmethod);

        // Drops the pending picker update so it does not run after the state has been saved.
        mSpinnerHandler.removeCallbacks(mRunnable);
    }

    private void exit(){
        BYExitNotifier.getInstance().doExit(true);
        finish();
        // From API 16 finishAffinity is called directly, and below that the compat helper is used.
        if (Build.VERSION.SDK_INT >= 16) {
            finishAffinity();
        }
        else {
            ActivityCompat.finishAffinity(this);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press and the activity stays.
        if (navMenu.isShown()) {
            navMenu.closeDrawers();
        } else {

            if(EXIT_TOAST_IS_ENABLED) {
                long currentTime = System.currentTimeMillis();
                long DiffTime = currentTime - lastPressedTime;
                // With lastPressedTime at 10000, a press at 11500 gives a gap of 1500, which is
                // within the threshold and exits, while a press at 13000 gives 3000 and only shows
                // the toast again.
                if (DiffTime > EXIT_TRESHOLD) {
                    Toast.makeText(this, getApplicationContext().getString(R.string.exit_toast), Toast.LENGTH_SHORT).show();
                    lastPressedTime = currentTime;
                } else {
                    exit();
                }
            } else {
                exit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_logo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void startTutorial(){
        SharedPreferences pref = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        // The tour needs completed initial sync data, so it is skipped until that flag is set.
        boolean initialSyncSucceeded = pref.getBoolean("initialSyncSucceeded", false);
        boolean tutorialTour = pref.getBoolean("introTourRunning", true);

        if (BuildConfig.SHOW_INTRO_TOUR && initialSyncSucceeded && tutorialTour) {
            BYTourGuide.getInstance().startHomePieChartTour(this);
        }
        // The start flag is cleared whether or not the tour ran, which stops the post-sync
        // auto-start from repeating; commit writes synchronously.
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("introTourRunningStart", false);
        editor.commit();
    }
}

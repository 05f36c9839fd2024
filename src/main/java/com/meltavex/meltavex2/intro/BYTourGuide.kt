/*
 * Runs the app's step-by-step intro tours on top of live screens, using the TourGuide library to
 * cut a highlighted hole around a target view and show a tooltip beside it. Each start method
 * replaces the shared step queue, fills it through the addTourGuide overloads, and then calls
 * showNextTourGuide. That method pops one step at a time, plays it, and opens a transparent
 * dialog; cancelling the dialog moves on to the next step. When the queue runs dry, the tour's
 * OnFinishListener runs, which may chain another tour, report back to the fragment or write
 * preferences. All tours share one singleton, so its queue, highlight and flag fields carry state
 * between steps and between tours.
 */
package com.meltavex.meltavex2.intro

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.presentation.CategoryFragment
import com.meltavex.meltavex2.features.catalog.presentation.LessonFragment
import com.meltavex.meltavex2.features.catalog.presentation.SubLessonFilecardFragment
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.ui.BYHomePieChartActivity
import com.meltavex.meltavex2.ui.util.BYViewUtil
import com.github.clans.fab.FloatingActionButton
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Queue
import tourguide.tourguide.Overlay
import tourguide.tourguide.Pointer
import tourguide.tourguide.ToolTip
import tourguide.tourguide.TourGuide

/**
 * Private constructor with an eagerly built companion instance: the one object owns the overlays,
 * toast and queue. Its init reads MeltaVex2.applicationContext, so that context must exist before
 * instance is first touched.
 */
class BYTourGuide private constructor() {
    /**
     * Shown on the first tap of the cancel button and cancelled on the confirming second tap.
     */
    private val _cancelToast: Toast
    private val _overlayRect: Overlay
    private val _overlayCircle: Overlay
    private val _overlayNoHole: Overlay
    private val _animation: Animation
    /**
     * Steps of the running tour in display order; every start method assigns a fresh LinkedList,
     * so starting a tour drops any steps still queued from another.
     */
    private var _tourGuideSteps: Queue<BYTourGuideStep>
    /**
     * Handle returned by TourGuide.playOn for the step on screen; cleanUp tears it down before the
     * next one plays.
     */
    private var _tutorialHandler: TourGuide? = null
    /**
     * Time in ms of the last cancel tap that showed the toast; it starts at 0, so the first tap
     * always counts as a first press.
     */
    private var _lastPressedTime: Long = 0
    /**
     * View whose background was tinted for a toolbar step, held weakly so the singleton does not
     * keep a finished screen's views alive; it is reset to transparent before the next step.
     */
    private var _lastHighlightedView: WeakReference<View?>? = null
    /**
     * Only the first step queued while this is true gets a Pointer; only startHomePieChartTour
     * sets it back to true.
     */
    private var _firstTooltip = true
    /**
     * Lets repeated filecard-list tours skip the toolbar and share steps; finishTour clears it.
     */
    private var _hasSeenSublessons = false
    /**
     * Once set by startLearnSelectionTour, the cancel button can end a tour even when
     * introTourRunning is false, and finishTour also clears introTourLearnSelectionRunning.
     */
    private var _learnSelectionTourActive = false

    /**
     * One queued step: the configured TourGuide, plus how to find its target at show time, whether
     * to tint it, and whether to hide the cancel button.
     */
    private inner class BYTourGuideStep internal constructor(
        val tourGuide: TourGuide, targetView: View?, targetViewId: Int,
        isToolbarView: Boolean, isHidingCancelButton: Boolean
    ) {
        private val _isToolbarView: Boolean
        private val _isHidingCancelButton: Boolean
        private val _targetView: View?
        private val _targetViewId: Int
        /**
         * Prefers the child found by id inside the given view; if that lookup yields nothing, the
         * given view itself is the target, and the result is null only when both are null.
         */
        fun getTargetView(): View? {
            val view = viewByTargetView
            return view ?: _targetView
        }

        /**
         * Child lookup needs a non-negative id and a parent, so with id -1, as
         * startCategoryListTour sets by default, it is always null. It is resolved when the step
         * is shown, not when it is queued.
         */
        val viewByTargetView: View?
            get() = if (_targetViewId >= 0 && _targetView != null) {
                _targetView.findViewById(
                    _targetViewId
                )
            } else null

        val isHidingCancelButton: Boolean
            get() = _isHidingCancelButton
        val isToolbarView: Boolean
            get() = _isToolbarView

        init {
            _targetView = targetView
            _targetViewId = targetViewId
            _isToolbarView = isToolbarView
            _isHidingCancelButton = isHidingCancelButton
        }
    }

    interface Callback {
        fun onFinishTourGuideStep()
    }

    interface OnFinishListener {
        fun onFinish(activity: Activity)
    }

    /**
     * Home screen tour: pie charts, then the category picker, then the drawer button, with tooltip
     * sides chosen by orientation. Finishing chains straight into showMenuTour.
     */
    fun startHomePieChartTour(activity: Activity) {
        _tourGuideSteps = LinkedList()
        // Resetting here gives this tour's first step the pointer.
        _firstTooltip = true
        var gravity: Int
        // In portrait the tooltip goes below the pager; in landscape it goes to the pager's top
        // end.
        gravity = if (BYViewUtil.isLandscape(activity)) {
            Gravity.END or Gravity.TOP
        } else {
            Gravity.BOTTOM
        }
        addTourGuide(activity, activity.getString(R.string.intro_statistics_ring), gravity, R.id.vp_pie_charts, _overlayRect, false)
        if (BYViewUtil.isLandscape(activity)) {
            gravity = Gravity.START
        } else {
            gravity = Gravity.TOP
        }
        addTourGuide(activity, activity.getString(R.string.intro_numberpicker), gravity, R.id.np_categories, _overlayRect, false)
        // The drawer toggle is looked up through its content description; if none is found, the
        // step is simply left out.
        val openDrawerText = findOpenDrawer(activity)
        if (openDrawerText != null) addTourGuide(
            activity,
            activity.getString(R.string.intro_navigationmenu),
            Gravity.CENTER,
            openDrawerText,
            _overlayNoHole,
            true
        )
        showNextTourGuide(activity, object : OnFinishListener {
            override fun onFinish(activity: Activity) {
                showMenuTour(activity)
            }
        })
    }

    /**
     * Collects the action bar's descendants whose content description matches the open_drawer
     * string and returns the first, or null when none match.
     */
    private fun findOpenDrawer(activity: Activity): View? {
        val views = ArrayList<View>()
        val content = activity.findViewById<View>(R.id.action_bar)
        content.findViewsWithText(views, activity.getString(R.string.open_drawer), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        return views.firstOrNull()
    }

    /**
     * Second part of the home tour: the drawer hint, then each navigation menu entry that exists,
     * with register shown if present and synchronize otherwise.
     */
    private fun showMenuTour(activity: Activity) {
        _tourGuideSteps = LinkedList()
        val openDrawer = findOpenDrawer(activity)
        if (openDrawer != null) addTourGuide(
            activity,
            activity.getString(R.string.intro_navmenu_hint),
            Gravity.BOTTOM,
            openDrawer,
            _overlayNoHole,
            false)
        val designNavigationView = activity.findViewById<View>(R.id.design_navigation_view)
        // Applies the rectangle overlay to the handler left from the home tour's last step, before
        // any step of this tour is played.
        _tutorialHandler?.setOverlay(_overlayRect)
        // The navigation view is asserted non-null; each menu entry below is optional and adds a
        // step only if found.
        val catalogButton = designNavigationView!!.findViewById<View>(R.id.menu_catalog)
        if (catalogButton != null) {
            val intro = activity.getString(R.string.intro_button_catalog)
            addTourGuide(
                activity, intro, Gravity.BOTTOM, catalogButton,
                _overlayRect, false
            )
        }
        val learningButton = designNavigationView.findViewById<View>(R.id.menu_catalog_lesson_learn)
        if (learningButton != null) {
            val intro = activity.getString(R.string.intro_navmenu_learning)
            addTourGuide(
                activity, intro, Gravity.BOTTOM, learningButton,
                _overlayRect, false
            )
        }
        val statisticsButton =
            designNavigationView.findViewById<View>(R.id.menu_catalog_lesson_statistics)
        if (statisticsButton != null) {
            val intro = activity.getString(R.string.intro_navmenu_statistics)
            addTourGuide(
                activity, intro, Gravity.TOP, statisticsButton,
                _overlayRect, false
            )
        }
        // Register is matched by its visible text rather than by id.
        val registerViews = ArrayList<View>()
        designNavigationView.findViewsWithText(
            registerViews,
            activity.getString(R.string.register),
            View.FIND_VIEWS_WITH_TEXT
        )
        // Register and synchronize are alternatives: at most one of the two steps is queued.
        val registerButton: View? = registerViews.firstOrNull()
        if (registerButton != null) {
            val intro = activity.getString(R.string.intro_navmenu_register)
            addTourGuide(
                activity, intro, Gravity.TOP, registerButton,
                _overlayRect, false
            )
        } else {
            val synchronizeButton =
                designNavigationView.findViewById<View>(R.id.navmenu_synchronize)
            if (synchronizeButton != null) {
                val intro = activity.getString(R.string.intro_navmenu_synchronize)
                addTourGuide(
                    activity, intro, Gravity.TOP, synchronizeButton,
                    _overlayRect, false
                )
            }
        }
        // Nothing follows once the menu tour ends.
        val onFinishListener = object : OnFinishListener {
            override fun onFinish(activity: Activity) {
            }
        }
        val drawerLayout = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer is opened before the first step is played, so its entries are on screen while
        // highlighted.
        drawerLayout.openDrawer(Gravity.START)
        showNextTourGuide(activity, onFinishListener)
    }

    /**
     * Tour for the catalog list fragments: the action bar, then the first list item's content view
     * inside the fragment's list container. When it ends, the fragment is told through Callback,
     * so the fragment must implement Callback or the cast throws.
     */
    fun startCategoryListTour(fragment: Fragment) {
        val activity = fragment.requireActivity()
        _tourGuideSteps = LinkedList()
        val content: View? = activity.findViewById(R.id.action_bar)
        if (content != null) {
            val intro = activity.getString(R.string.intro_action_bar_category)
            addTourGuide(
                activity, intro, Gravity.CENTER, content,
                _overlayRect, false
            )
        }
        var targetView: View? = null
        var targetViewId = -1
        val parentView: View?
        if (fragment.javaClass == CategoryFragment::class.java) {
            parentView = fragment.view
            if (parentView != null) targetView = parentView.findViewById(R.id.rl_category_content_view)
            targetViewId = R.id.category_list_item_content_view
        } else if (fragment.javaClass == LessonFragment::class.java) {
            parentView = fragment.view
            if (parentView != null) targetView = parentView.findViewById(R.id.hsv_nodes)
            targetViewId = R.id.lesson_list_item_content_view
        } else if (fragment.javaClass == SubLessonFilecardFragment::class.java) {
            parentView = fragment.view
            if (parentView != null) targetView = parentView.findViewById(R.id.rl_sublesson_content_view)
            targetViewId = R.id.lesson_list_item_content_view
        }
        // If no container is found, no item step is queued; the action-bar step still runs.
        if (targetView != null) {
            val intro = activity.getString(R.string.intro_category_listitem)
            addTourGuide(
                activity, intro, Gravity.BOTTOM, targetView,
                targetViewId, _overlayRect, false, false
            )
        }
        showNextTourGuide(activity, object : OnFinishListener {
            override fun onFinish(activity: Activity) {
                (fragment as Callback).onFinishTourGuideStep()
            }
        })
    }

    /**
     * Lesson list tour: the action bar, then the learn-selection button with a circle hole and a
     * tinted background. It ends through the fragment's Callback like the category tour.
     */
    fun startLessonListTour(fragment: Fragment) {
        val activity = fragment.requireActivity()
        _tourGuideSteps = LinkedList()
        val content: View? = activity.findViewById(R.id.action_bar)
        if (content != null) {
            val intro = activity.getString(R.string.intro_action_bar_lesson)
            addTourGuide(
                activity, intro, Gravity.CENTER, content,
                _overlayRect, false
            )
        }
        // The button is looked up by id in the activity when the step is queued; a missing button
        // yields a null target, which showNextTourGuide skips.
        val intro = activity.getString(R.string.intro_learn_button)
        addTourGuide(
            activity, intro, Gravity.TOP, R.id.fab_learn_selection,
            _overlayCircle, true
        )
        showNextTourGuide(activity, object : OnFinishListener {
            override fun onFinish(activity: Activity) {
                (fragment as Callback).onFinishTourGuideStep()
            }
        })
    }

    /**
     * Shows only the new edit group and learn button, then marks the tour seen in preferences.
     * Unlike the other tours, it also unlocks the orientation that each shown step locks.
     */
    fun startNewLearnAndEditTour(activity: Activity) {
        _tourGuideSteps = LinkedList()
        var intro = activity.getString(R.string.intro_action_bar_lesson_new)
        // Tints the edit group inside the action bar over a full-screen overlay with no hole.
        addTourGuide(activity, intro, Gravity.CENTER, activity.findViewById(R.id.action_bar), R.id.group_edit,
            _overlayNoHole, true, false)
        intro = activity.getString(R.string.intro_learn_button_new)
        // Uses the id-only overload, which tints the target and hides the cancel button, so this
        // step can only be left by cancelling the dialog.
        addTourGuide(activity, intro, Gravity.TOP, R.id.fab_fake, _overlayCircle)
        showNextTourGuide(activity, object : OnFinishListener {
            override fun onFinish(activity: Activity) {
                activity.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("introTourNewLearnButton", false)
                    .apply()
                cleanUp()
                // Only this finish listener undoes the lockOrientation call made in
                // showNextTourGuide.
                BYViewUtil.unlockOrientation(activity)
            }
        })
    }

    /**
     * Filecard list tour. The action-bar and share-button steps are added only on the first call
     * since the last finishTour; the list-item step is added whenever a filecard item is on
     * screen.
     */
    fun startFilecardListTour(fragment: Fragment) {
        val activity = fragment.requireActivity()
        _tourGuideSteps = LinkedList()
        if (!_hasSeenSublessons) {
            val content = activity.findViewById<View>(R.id.action_bar)
            if (content != null) {
                var intro = activity.getString(R.string.intro_action_bar_filecard)
                addTourGuide(
                    activity, intro, Gravity.CENTER, content,
                    _overlayRect, false
                )
                intro = activity.getString(R.string.intro_share_button)
                addTourGuide(
                    activity,
                    intro,
                    Gravity.CENTER,
                    content,
                    R.id.share_in_lesson,
                    _overlayNoHole,
                    true,
                    false
                )
            }
        }
        // Checks that an item exists, but the step targets the sublesson container and finds the
        // item inside it when shown.
        val content: View? = activity.findViewById(R.id.sublesson_filecard_list_item_content_view)
        if (content != null) {
            val intro = activity.getString(R.string.intro_listitem_filecard)
            addTourGuide(
                activity,
                intro,
                Gravity.CENTER,
                activity.findViewById(R.id.rl_sublesson_content_view),
                R.id.sublesson_filecard_list_item_content_view,
                _overlayRect, false, false
            )
        }
        // Set before the steps play, so even a tour that is cut short counts as seen.
        _hasSeenSublessons = true
        showNextTourGuide(activity, object : OnFinishListener {
            override fun onFinish(activity: Activity) {
                (fragment as Callback).onFinishTourGuideStep()
            }
        })
    }

    /**
     * Filecard preview tour: the card panel, the edit FAB in a circle, then the favourite item
     * inside the toolbar, tinted over a no-hole overlay. Nothing follows the last step.
     */
    fun startFilecardPreviewTour(fragment: Fragment) {
        val activity = fragment.requireActivity()
        _tourGuideSteps = LinkedList()
        val topToolbar = activity.findViewById<View>(R.id.action_bar)
        var intro = activity.getString(R.string.intro_filecard_swipe)
        addTourGuide(activity, intro, Gravity.BOTTOM, R.id.card_panel, _overlayRect, false)
        intro = activity.getString(R.string.intro_fab_edit_filecard)
        addTourGuide(activity, intro, Gravity.TOP, R.id.fab_pencil_toggle, _overlayCircle, false)
        intro = activity.getString(R.string.intro_favourite_filecard)
        addTourGuide(
            activity, intro, Gravity.CENTER, topToolbar,
            R.id.favourite_menu_catalog, _overlayNoHole, true, false
        )
        val onFinishListener = object : OnFinishListener {
            override fun onFinish(activity: Activity) {
            }
        }
        showNextTourGuide(activity, onFinishListener)
    }

    /**
     * Learn-selection tour: tabs, action bar, then the category spinner, lesson nodes, success
     * percentage and start button, all found inside the view pager. Its end goes through
     * finishTour back to the home screen.
     */
    fun startLearnSelectionTour(activity: Activity) {
        // Set first; see the field for how it changes cancel and finishTour.
        _learnSelectionTourActive = true
        _tourGuideSteps = LinkedList()
        var intro = activity.getString(R.string.intro_learn_select_mode)
        addTourGuide(activity, intro, Gravity.BOTTOM, R.id.tabs, _overlayRect, false)
        intro = activity.getString(R.string.intro_learn_select_config)
        addTourGuide(
            activity, intro, Gravity.BOTTOM, activity.findViewById<View>(R.id.action_bar),
            _overlayRect, false
        )
        intro = activity.getString(R.string.intro_learn_select_category)
        addTourGuide(
            activity, intro, Gravity.BOTTOM, activity.findViewById(R.id.view_pager),
            R.id.category_spinner, _overlayRect, false, false
        )
        intro = activity.getString(R.string.intro_learn_select_lesson)
        addTourGuide(
            activity, intro, Gravity.BOTTOM, activity.findViewById(R.id.view_pager),
            R.id.node_container, _overlayRect, false, false
        )
        intro = activity.getString(R.string.intro_learn_success)
        addTourGuide(
            activity, intro, Gravity.END, activity.findViewById(R.id.view_pager),
            R.id.tv_percent, _overlayCircle, false, false
        )
        intro = activity.getString(R.string.intro_learn_start)
        addTourGuide(
            activity, intro, Gravity.TOP, activity.findViewById(R.id.view_pager),
            R.id.btn_start_learning, _overlayRect, false, false
        )
        showNextTourGuide(activity, object : OnFinishListener {
            override fun onFinish(activity: Activity) {
                finishTour(activity)
            }
        })
    }

    /**
     * Ends any tour: clears the running flags, removes the overlay and tint, resets the filecard
     * flag and starts the home pie chart activity.
     */
    fun finishTour(activity: Activity) {
        val sharedPreferences: SharedPreferences = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
        sharedPreferences.edit()
            .putBoolean("introTourRunning", false)
            .apply()
        // Written in a second edit, only when the learn-selection tour has run.
        if (_learnSelectionTourActive) sharedPreferences.edit()
            .putBoolean("introTourLearnSelectionRunning", false)
            .apply()
        cleanUp()
        _lastHighlightedView?.get()?.setBackgroundColor(Color.TRANSPARENT)
        _hasSeenSublessons = false
        val intent = Intent(activity, BYHomePieChartActivity::class.java)
        activity.startActivity(intent)
    }

    /**
     * Core loop. Each call removes the previous step's overlay and tint, then either runs
     * finalStep when the queue is empty or shows the next step that has a reachable target.
     * Cancelling the dialog calls back here, so steps advance one cancel at a time.
     */
    private fun showNextTourGuide(activity: Activity, finalStep: OnFinishListener) {
        cleanUp()
        // cleanUp only clears the hover state, so the previous toolbar highlight's background is
        // reset here, before a new one is drawn or the final step runs.
        _lastHighlightedView?.get()?.setBackgroundColor(Color.TRANSPARENT)
        if (_tourGuideSteps.isEmpty()) {
            finalStep.onFinish(activity)
        } else {
            // remove() cannot throw here because emptiness was just checked.
            val tourGuideStep = _tourGuideSteps.remove()!!
            val targetView = tourGuideStep.getTargetView()
            // A step whose view is missing is dropped and the next one tried. Each call removes
            // one step, so the recursion ends at the empty queue and finalStep. Example: with the
            // queue [A with null target, B], B is shown directly.
            if (targetView == null) {
                showNextTourGuide(activity, finalStep)
            } else {
                // For toolbar steps, the tint goes on the resolved child if there is one, else on
                // the given view. It is remembered so the next call can clear it.
                if (tourGuideStep.isToolbarView) {
                    _lastHighlightedView = WeakReference(targetView)
                    val viewByTargetView = tourGuideStep.viewByTargetView
                    if (viewByTargetView != null) _lastHighlightedView = WeakReference(
                        viewByTargetView
                    )
                    _lastHighlightedView?.get()
                        ?.setBackgroundColor(
                            ContextCompat.getColor(activity, R.color.intro_overlay_color)
                        )
                }
                // The handler is kept so cleanUp can remove this overlay.
                _tutorialHandler = tourGuideStep.tourGuide.playOn(targetView)
                createCustomOverlay(activity, finalStep, tourGuideStep.isHidingCancelButton)
                // Orientation is locked on every shown step.
                BYViewUtil.lockOrientation(activity)
            }
        }
    }

    /**
     * Removes the current TourGuide overlay only when the handler has one, and clears the hover
     * state of the last tinted view; callers reset the tint itself.
     */
    private fun cleanUp() {
        if (_tutorialHandler != null) {
            if (_tutorialHandler!!.overlay != null) _tutorialHandler!!.cleanUp()
        }
        if (_lastHighlightedView != null && _lastHighlightedView!!.get() != null) _lastHighlightedView!!.get()!!
            .isHovered =
            false
    }

    /**
     * Target given directly, with id 0 as the child id and the cancel button shown.
     */
    private fun addTourGuide(
        activity: Activity, toolTipMessage: String,
        gravity: Int, targetView: View?, overlay: Overlay, isToolbarItem: Boolean
    ) {
        addTourGuide(
            activity, toolTipMessage, gravity, targetView,
            0, overlay, isToolbarItem, false
        )
    }

    /**
     * Target looked up in the activity by id when queued; the cancel button is shown.
     */
    private fun addTourGuide(
        activity: Activity, toolTipMessage: String,
        gravity: Int, topToolbarViewId: Int, overlay: Overlay, isToolbarItem: Boolean
    ) {
        addTourGuide(
            activity, toolTipMessage, gravity, activity.findViewById(topToolbarViewId),
            0, overlay, isToolbarItem, false
        )
    }

    /**
     * Same id lookup as the overload above, but it always tints the target and hides the cancel
     * button.
     */
    private fun addTourGuide(
        activity: Activity, toolTipMessage: String,
        gravity: Int, topToolbarViewId: Int, overlay: Overlay
    ) {
        addTourGuide(
            activity, toolTipMessage, gravity, activity.findViewById(topToolbarViewId),
            0, overlay, true, true
        )
    }

    /**
     * All overloads end here. It builds one click-technique TourGuide with the shared overlay and
     * fade-in animation and queues it; nothing is shown yet.
     */
    private fun addTourGuide(
        activity: Activity, toolTipMessage: String,
        gravity: Int, targetView: View?, targetViewId: Int, overlay: Overlay,
        isToolbarView: Boolean, isHidingCancelButton: Boolean
    ) {
        // An empty message queues nothing, so that step drops out of the tour.
        if (toolTipMessage.isEmpty()) return
        var pointer: Pointer? = null
        // The pointer goes only on the first step queued after _firstTooltip was reset; later
        // steps pass null.
        if (_firstTooltip) {
            pointer = Pointer()
            _firstTooltip = false
        }
        val tourGuideBuilder = TourGuide(activity)
        val tourGuide = tourGuideBuilder
            .with(TourGuide.Technique.Click)
            .setOverlay(overlay)
            .setPointer(pointer).setToolTip(
                ToolTip().setDescription(toolTipMessage)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.intro_tooltip_color
                        )
                    )
                    .setEnterAnimation(_animation)
                    .setGravity(gravity)
            )
        _tourGuideSteps.add(
            BYTourGuideStep(
                tourGuide, targetView, targetViewId,
                isToolbarView, isHidingCancelButton
            )
        )
    }

    /**
     * Builds a transparent, undimmed dialog at the bottom start that holds the cancel button.
     * Cancelling the dialog plays the next step, while a double tap on the button ends the tour.
     */
    private fun createCustomOverlay(
        activity: Activity,
        finalStep: OnFinishListener,
        isHidingCancelButton: Boolean
    ) {
        try {
            val overlay = Dialog(activity)
            overlay.requestWindowFeature(Window.FEATURE_NO_TITLE)
            overlay.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Dialogs dim what is behind them by default; clearing the flag keeps the screen under
            // the tour overlay from being darkened further.
            overlay.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val wmlp = overlay.window?.attributes
            if (wmlp != null) wmlp.gravity = Gravity.START or Gravity.BOTTOM
            overlay.setCancelable(true)
            overlay.setContentView(R.layout.intro_overlay)
            val cancelButton =
                overlay.findViewById<FloatingActionButton>(R.id.intro_fab_cancel)!!
            // The button is made invisible and disabled together, so the hidden button cannot be
            // tapped.
            if (isHidingCancelButton) {
                cancelButton.visibility = View.INVISIBLE
                cancelButton.isEnabled = false
            }
            overlay.show()
            // dismiss() below does not fire this listener, so ending the tour with the button does
            // not also advance it.
            overlay.setOnCancelListener(DialogInterface.OnCancelListener { showNextTourGuide(activity, finalStep) })
            cancelButton.setOnClickListener(View.OnClickListener {
                val currentTime = System.currentTimeMillis()
                // Double-tap guard. Example: with _lastPressedTime at 0, a tap at 10000 ms gives
                // 10000 > 2500, so the toast shows and 10000 is stored. A tap at 11500 is 1500
                // apart and ends the tour; a tap at 13000 instead would show the toast again.
                if (currentTime - _lastPressedTime > EXIT_THRESHOLD) {
                    _cancelToast.show()
                    _lastPressedTime = currentTime
                } else {
                    _cancelToast.cancel()
                    // introTourRunning defaults to true when never written; when it is false, only
                    // an active learn-selection tour lets the button end the tour.
                    if (MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
                            .getBoolean("introTourRunning", true)
                        || _learnSelectionTourActive
                    ) {
                        overlay.dismiss()
                        finishTour(activity)
                    }
                }
            })
        } catch (e: Exception) {
            // Any failure while building or showing the dialog is logged at debug level and ends
            // the tour, instead of leaving a step without its dialog.
            BYLogger.log(
                BYTourGuide::class.java.simpleName,
                BYLogSettings.Module.UI,
                BYLogSettings.Level.d,
                e.localizedMessage ?: ""
            )
            finishTour(activity)
        }
    }

    /**
     * Four steps: the lesson list item twice, then the fake learn button twice, each with the
     * cancel button hidden. The list item is found inside list_fragment and is not tinted, while
     * the button steps tint their target. When done, completion is recorded under two preference
     * keys.
     */
    fun startIHKTour(activity: Activity) {
        _tourGuideSteps = LinkedList()
        var intro = activity.getString(R.string.intro_ihk_lesson_1)
        addTourGuide(activity, intro, Gravity.CENTER, activity.findViewById<View>(R.id.list_fragment),
            R.id.listitem_lesson, _overlayRect, false, true)

        intro = activity.getString(R.string.intro_ihk_lesson_2)
        addTourGuide(activity, intro, Gravity.CENTER, activity.findViewById<View>(R.id.list_fragment),
            R.id.listitem_lesson, _overlayRect, false, true)

        intro = activity.getString(R.string.intro_ihk_learn_1)
        addTourGuide(activity, intro, Gravity.TOP, R.id.fab_fake,
            _overlayCircle)

        intro = activity.getString(R.string.intro_ihk_learn_2)
        // Same target as the previous step, with the tooltip stretched horizontally at the top.
        addTourGuide(activity, intro, Gravity.FILL_HORIZONTAL or Gravity.TOP, R.id.fab_fake,
            _overlayCircle)

        val onFinishListener = object : OnFinishListener {
            override fun onFinish(activity: Activity) {
                val prefs = activity.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
                prefs.edit()
                    .putBoolean("ihkTourDone", true)
                    .apply()
                prefs.edit()
                    .putBoolean("IHK_TOUR_FIRST_TIME", false)
                    .apply()
            }
        }
        showNextTourGuide(activity, onFinishListener)
    }


    companion object {
        /**
         * Maximum gap in ms between two cancel taps for the second tap to end the tour.
         */
        private const val EXIT_THRESHOLD = 2500 //ms

        /**
         * Eager singleton; JvmStatic exposes it as a static getter to Java callers.
         */
        @JvmStatic
        val instance: BYTourGuide = BYTourGuide()
    }

    /**
     * Builds the shared pieces once, for use by every tour.
     */
    init {
        val overlayColor = ContextCompat.getColor(
            MeltaVex2.applicationContext,
            R.color.intro_overlay_color
        )
        _cancelToast = Toast.makeText(
            MeltaVex2.applicationContext,
            R.string.intro_cancel, Toast.LENGTH_SHORT
        )
        // The rectangle and circle overlays cut a hole around the target and block clicks both
        // outside and through the hole; the no-hole overlay dims the whole screen and blocks
        // clicks.
        _overlayRect = Overlay()
            .setBackgroundColor(overlayColor)
            .disableClickThroughHole(true)
            .disableClick(true)
            .setStyle(Overlay.Style.Rectangle)
        _overlayCircle = Overlay()
            .setBackgroundColor(overlayColor)
            .disableClickThroughHole(true)
            .disableClick(true)
            .setStyle(Overlay.Style.Circle)
        _overlayNoHole = Overlay()
            .setBackgroundColor(overlayColor)
            .disableClick(true)
            .setStyle(Overlay.Style.NoHole)
        // Fade-in from 10% to full opacity over 200 ms, shared by every tooltip.
        _animation = AlphaAnimation(0.1f, 1.0f)
        _animation.duration = 200
        _tourGuideSteps = LinkedList()
    }
}

package com.meltavex.meltavex2.features.catalog.presentation

import android.app.Activity.RESULT_OK
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo.IME_NULL
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.slidingpanelayout.widget.SlidingPaneLayout
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.FragmentSublessonFilecardListBinding
import com.meltavex.meltavex2.features.catalog.core.data.ad.BYAdView
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYClozeCardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.data.media.MultimediaType
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType
import com.meltavex.meltavex2.features.catalog.framework.ShareViewModel
import com.meltavex.meltavex2.features.catalog.framework.close
import com.meltavex.meltavex2.features.catalog.framework.configureForCatalog
import com.meltavex.meltavex2.features.catalog.framework.deleteBackButtonToActionBar
import com.meltavex.meltavex2.features.catalog.framework.dismissKeyboard
import com.meltavex.meltavex2.features.catalog.framework.getSortValue
import com.meltavex.meltavex2.features.catalog.framework.invalidateOptionsmenu
import com.meltavex.meltavex2.features.catalog.framework.postConsumedValue
import com.meltavex.meltavex2.features.catalog.framework.setSortImageViewForLayout
import com.meltavex.meltavex2.features.catalog.framework.setSortMenuVisibilityAndImage
import com.meltavex.meltavex2.features.catalog.framework.setSortTextView
import com.meltavex.meltavex2.features.catalog.framework.setSortViews
import com.meltavex.meltavex2.features.catalog.framework.setTitleToActionBar
import com.meltavex.meltavex2.features.catalog.framework.startAttachment
import com.meltavex.meltavex2.features.catalog.framework.startWebBasedTraining
import com.meltavex.meltavex2.features.catalog.presentation.dialog.BaseDialog
import com.meltavex.meltavex2.features.catalog.presentation.dialog.EditTextDialog
import com.meltavex.meltavex2.features.catalog.presentation.dialog.setShowListenerForEditText
import com.meltavex.meltavex2.intro.BYTourGuide
import com.meltavex.meltavex2.model.BYFeatureType
import com.meltavex.meltavex2.ui.BYEpubActivity
import com.meltavex.meltavex2.ui.BYLearnSelectionActivity
import com.meltavex.meltavex2.ui.BYMediaPlayActivity
import com.meltavex.meltavex2.ui.BYSubShopActivity
import com.meltavex.meltavex2.ui.filecards.BYFilecardWebviewFormActivity
import com.meltavex.meltavex2.ui.rnocr.RNOCRActivity
import com.meltavex.meltavex2.ui.util.BYViewUtil
import com.meltavex.meltavex2.ui.util.TwoPaneOnBackPressedCallback
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jsoup.Jsoup
import kotlin.math.max

/**
 * Acts as the adapter's listener for row taps, row menus, favourites and selection toggles, as the
 * ActionMode callback for multi-select deletion, as the tour guide callback, and as a sliding-pane
 * and orientation listener that decides whether this fragment contributes an options menu.
 */
class SubLessonFilecardFragment : Fragment(), ActionListenerCategoryLesson,
    ActionListenerMultimediaLesson, ActionListenerFilecard, ActionMode.Callback,
    BYTourGuide.Callback, SlidingPaneLayout.PanelSlideListener, TwoPaneOnBackPressedCallback.PanelSlideOrientationListener {

    /**
     * Scoped to the activity, so other fragments in the same activity see the same selectedPos,
     * filecards and sublessons; the preview pane is driven through it.
     */
    val shareViewModel: ShareViewModel by activityViewModels()

    /**
     * Created in onCreate, so one adapter serves the fragment instance across view recreations;
     * its data, copy, selectedItems and selectedPosition are read throughout this class.
     */
    lateinit var dataAdapter: SubLessonFilecardAdapter

    /**
     * Feature flags below start false and are only set by the features observer, so anything gated
     * on them stays hidden or blocked until the feature list arrives.
     */
    var hasVocListFeature = false
    private var hasCreateVocabCardsFeature = false
    private var hasAdFreeFeature = false
    private var hasNoSharingFeature = false
    private var hasVocabScanListFeature = false
    private var hasOwnContentInCommercialFeature = false
    /**
     * Set by the isUserAnonymous observer; read when the options menu or the lesson sheet is next
     * built, to hide sharing.
     */
    var isAnonymous = false

    /**
     * Non-null only while multi-select is active; onDestroyActionMode sets it back to null.
     */
    var actionMode: ActionMode? = null
    private lateinit var broadcastReceiver: BroadcastReceiver
    /**
     * Set by editorCallback after the editor returns RESULT_OK and cleared by the
     * sublessonsAndFilecards observer once that card has been selected.
     */
    private var newOrEdititedFilecardId: Long? = null

    /**
     * The undo snackbar of the latest single delete; its callback sets it to null when it is
     * dismissed.
     */
    private var snackbar: Snackbar? = null
    private var mMenu: Menu? = null
    /**
     * Holds whichever dialog was shown last; each show... method replaces it.
     */
    private var baseDialog: AlertDialog? = null
    /**
     * The edit text of the most recent EditTextDialog, captured inside apply so the show listener
     * can read its text.
     */
    private var mEditText: TextInputEditText? = null
    /**
     * The three bottom sheets and their content views are built once in onCreate and reused for
     * every row; the row position is bound anew each time a sheet opens.
     */
    private lateinit var bottomSheetDialogFilecardItemMenu: BottomSheetDialog
    private lateinit var bottomSheetDialogLessonItemMenu: BottomSheetDialog
    private lateinit var bottomSheetDialogSortMenu: BottomSheetDialog
    lateinit var viewBottomFilecardItemMenu: View
    private lateinit var viewBottomLessonItemMenu: View
    private lateinit var viewBottomSheetDialogSortMenu: View
    /**
     * Comes from the options menu, so it stays null until onCreateOptionsMenu has run.
     */
    var searchView: SearchView? = null

    /**
     * Stores the id of the new or edited filecard so it gets selected after the next reload
     */
    val editorCallback: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            // getLongExtra gives -1 when the extra is missing, and a null intent leaves null; with
            // -1 the observer finds no card, so the selection falls back to the first preview
            // page.
            newOrEdititedFilecardId = result.data?.getLongExtra("newFilecardId", -1)
        }
    }

    /**
     * Runs once per fragment instance, before any view exists, so only view-independent objects
     * are created here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets this fragment contribute the sublesson menu; the pane listeners below switch this
        // on and off.
        setHasOptionsMenu(true)

        dataAdapter = SubLessonFilecardAdapter(mutableListOf(), this, this, this)

        bottomSheetDialogFilecardItemMenu = BottomSheetDialog(requireContext())
        // view is still null in onCreate, so each sheet layout is inflated without a parent and
        // only attached by configureForCatalog.
        viewBottomFilecardItemMenu = layoutInflater.inflate(
            R.layout.bottom_sheet_filecard_item_menu,
            view?.findViewById<ConstraintLayout>(R.id.constraint_sublesson),
            false
        )
        bottomSheetDialogFilecardItemMenu.configureForCatalog(viewBottomFilecardItemMenu)
        bottomSheetDialogLessonItemMenu = BottomSheetDialog(requireContext())
        viewBottomLessonItemMenu = layoutInflater.inflate(
            R.layout.bottom_sheet_lesson_item_menu,
            view?.findViewById<ConstraintLayout>(R.id.constraint_sublesson),
            false
        )
        bottomSheetDialogLessonItemMenu.configureForCatalog(viewBottomLessonItemMenu)

        bottomSheetDialogSortMenu = BottomSheetDialog(requireContext())
        viewBottomSheetDialogSortMenu =
            layoutInflater.inflate(
                R.layout.bottom_sheet_catalog_sort_menu,
                view?.findViewById<ConstraintLayout>(R.id.constraint_sublesson),
                false
            )
        bottomSheetDialogSortMenu.configureForCatalog(viewBottomSheetDialogSortMenu)

        // Reloads both lessons and filecards for either of the two message codes; a missing code
        // gives -1 and, like any other value, is ignored. The receiver only runs between onResume
        // and onPause.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val msg = intent?.getIntExtra("INTENT_MSG_KEY", -1)

                when (msg) {
                    256 -> loadFilecardsAndSubLessons(
                        loadFilecards = true,
                        loadSublessons = true
                    )
                    153 -> loadFilecardsAndSubLessons(
                        loadFilecards = true,
                        loadSublessons = true
                    )
                    else -> Unit
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout binds to shareViewModel; setting a lifecycle owner lets its LiveData bindings
        // update the views.
        val binding = FragmentSublessonFilecardListBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        binding.shareViewModel = shareViewModel

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // The action bar title is the fragmentName navigation argument; without arguments the
            // title is left as is.
            setTitleToActionBar(SubLessonFilecardFragmentArgs.fromBundle(it).fragmentName)
        }

        // Vertical list with divider lines; the divider takes its orientation from a fresh
        // LinearLayoutManager, which is vertical.
        view.findViewById<RecyclerView>(R.id.data_list_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = dataAdapter

            addItemDecoration(
                DividerItemDecoration(
                    view.findViewById<RecyclerView>(R.id.data_list_view).context,
                    LinearLayoutManager(this@SubLessonFilecardFragment.context).orientation
                )
            )
        }

        // Opens the learning selection with this lesson preselected; without arguments no lesson
        // id is passed.
        view.findViewById<FloatingActionButton>(R.id.floating_action_button_sublesson).setOnClickListener {
            val intent = Intent(activity, BYLearnSelectionActivity::class.java)
            arguments?.let {
                intent.putExtra(
                    "PreSelectionLessonId",
                    SubLessonFilecardFragmentArgs.fromBundle(it).lessonId
                )
            }
            startActivity(intent)
        }

        // setSortMenu and observeViewModel use requireView, so they must run here, after the view
        // exists, not in onCreate.
        setSortMenu()

        observeViewModel()

        // After recreation the action mode is restarted only if the global multi-select flag is
        // still on and the saved flag was true; the saved selection is then put back into the
        // adapter and the subtitle count redrawn.
        if (savedInstanceState != null) {
            if (CategoryListAdapter.Flags.isMultiSelectionEnabled) {
                if (savedInstanceState.getBoolean("isOnActionMode")) {
                    actionMode = view.startActionMode(this)
                    dataAdapter.selectedItems =
                        savedInstanceState.getSerializable("selectedItems") as MutableList<Any>
                    actionModeSelectedSize(dataAdapter.selectedItems.size)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the global multi-select flag, not whether this fragment's own actionMode is set;
        // onViewCreated checks both on restore.
        outState.putBoolean("isOnActionMode", CategoryListAdapter.Flags.isMultiSelectionEnabled)
        // This cast requires selectedItems to be an ArrayList (its items are Serializable).
        outState.putSerializable("selectedItems", dataAdapter.selectedItems as ArrayList<Any>)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Every resume redraws the placeholders and requests features again, which leads to a full
        // reload through the features observer.
        loadContent()
        // Registered here and unregistered in onPause, so reload broadcasts are received only
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, IntentFilter("updateBroadcast"))

        (activity as BYCatalogActivity).apply {
            callback.addOnOrientationListener(this@SubLessonFilecardFragment)
            findViewById<SlidingPaneLayout>(R.id.sliding_pane_layout).addPanelSlideListener(this@SubLessonFilecardFragment)
        }
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
        // Dismissing a pending undo snackbar counts as a non-action dismissal, so its callback
        // removes the hidden item for good before the fragment pauses.
        snackbar?.dismiss()
        super.onPause()
        (activity as BYCatalogActivity).apply {
            callback.removeOnOrientationListener(this@SubLessonFilecardFragment)
            findViewById<SlidingPaneLayout>(R.id.sliding_pane_layout).removePanelSlideListener(this@SubLessonFilecardFragment)
        }
    }

    /**
     * Called again on every invalidateOptionsmenu, which re-applies the visibility rules with the
     * current feature flags.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.catalog_sublesson_menu, menu)

        val currentMenu = setMenuItemsVisibility(menu)

        val searchItem = currentMenu.findItem(R.id.menu_search_category)

        searchView = (searchItem?.actionView as SearchView?)

        // IME_NULL gives the keyboard no special action for the search field.
        searchView?.imeOptions = IME_NULL
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting only hides the keyboard; filtering already happens as the text changes.
            override fun onQueryTextSubmit(newText: String?): Boolean {
                activity?.let { it.dismissKeyboard() }
                return true
            }

            // Text changes are ignored while the search view is iconified, so only an open search
            // filters the adapter.
            override fun onQueryTextChange(newText: String?): Boolean {
                searchView?.let { searchView ->
                    if (!searchView.isIconified)
                        dataAdapter.filter.filter(newText)
                }
                return true
            }
        })
        // While the search field has focus the back button is removed from the action bar; losing
        // focus rebuilds the menu, which brings the normal bar back.
        searchView?.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                deleteBackButtonToActionBar()
            } else {
                invalidateOptionsmenu()
            }
        }
        // Closing search puts the adapter's unfiltered copy back; returning false lets SearchView
        // also run its default close handling.
        searchView?.setOnCloseListener {
            dataAdapter.updateData(dataAdapter.copy)
            searchView?.onActionViewCollapsed()
            invalidateOptionsmenu()
            false
        }

        mMenu = currentMenu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Each handled item returns true so the event is consumed; unknown ids go to the
            // default handling.
            R.id.create_sublesson -> {
                showDialogForCreating()
                true
            }
            R.id.share_in_lesson -> {
                shareLesson()
                true
            }
            R.id.create_filecard -> {
                createNewFilecard()
                true
            }
            R.id.delete_sublesson -> {
                // Delete does not remove anything directly; it starts the multi-select action
                // mode, whose delete action asks for confirmation.
                actionMode = view?.startActionMode(this)
                true
            }
            R.id.scann_voc_list -> {
                addNewVocList()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Draws shimmer placeholder rows sized from the navigation arguments, then asks for features
     * and the anonymous state; the real data only arrives later through the observers.
     */
    private fun loadContent() {

        /**
         *  Set placeholder Layout
         */
        arguments?.let {
            val sublessonsCount =
                SubLessonFilecardFragmentArgs.fromBundle(it).lessonCount
            var filecardsCount =
                SubLessonFilecardFragmentArgs.fromBundle(it).filecardCount
            val layout =
                requireView().findViewById<LinearLayout>(R.id.sublessonFilecardShimmerLinearLayout)

            layout?.let { l ->
                l.removeAllViews()
                val inflater = LayoutInflater.from(l.context)

                // One lesson placeholder per sublesson; a count of zero or less gives an empty
                // range and no rows.
                for (i in 1..sublessonsCount) {
                    inflater.inflate(R.layout.placeholder_category_lesson_layout, l)
                }

                // Filecard placeholders are replaced by 20 only when there are no sublessons and
                // the count is 0 or above 20. Example: 0 lessons and 50 cards give 20 rows, 0 and
                // 0 give 20, but 2 lessons and 50 cards keep all 50, and 3 lessons with 0 cards
                // add no card rows.
                if (filecardsCount > 20 || filecardsCount == 0) {
                    if (sublessonsCount == 0)
                        filecardsCount = 20
                }

                for (i in 1..filecardsCount) {
                    inflater.inflate(R.layout.placeholder_filecard_layout, l)
                }
            }
        }

        dataAdapter.notifyDataSetChanged()

        // The features observer answers this by setting the flags, rebuilding the menu and loading
        // both lists.
        shareViewModel.loadFeatures()

        shareViewModel.isUserAnonymous()
    }


    /**
     * Moves the highlighted row to pos and redraws both the old and the new row; with animated
     * true it also scrolls so the row lands near the middle of the visible rows.
     */
    private fun scrollToSelection(pos: Int, animated: Boolean) {

        val smoothScroller = object : LinearSmoothScroller(activity) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }

        val oldSelection = dataAdapter.selectedPosition
        dataAdapter.selectedPosition = pos

        dataAdapter.notifyItemChanged(oldSelection)
        dataAdapter.notifyItemChanged(dataAdapter.selectedPosition)

        if (animated) {
            val manager = requireView().findViewById<RecyclerView>(R.id.data_list_view).layoutManager as LinearLayoutManager
            val lastVisibleIndex = manager.findLastVisibleItemPosition()
            val firstVisibleIndex = manager.findFirstVisibleItemPosition()

            // The target is pos minus half the number of visible rows, snapped to the top.
            // Example: rows 10 to 19 visible and pos 30 give 30 - 4 = 26 at the top, so row 30 is
            // the fifth row; pos 2 gives target 0, since minOf keeps the target from going
            // negative.
            smoothScroller.targetPosition = pos - minOf(
                pos, (lastVisibleIndex - firstVisibleIndex) / 2
            )

            requireView().findViewById<RecyclerView>(R.id.data_list_view)?.layoutManager?.startSmoothScroll(
                smoothScroller
            )
        }
    }

    /**
     * Hides or shows the five sublesson menu items from the navigation arguments and the current
     * feature flags; without arguments the menu resource's own visibility stays.
     */
    private fun setMenuItemsVisibility(menu: Menu): Menu {
        val createSubLesson = menu.findItem(R.id.create_sublesson)
        val createFileCard = menu.findItem(R.id.create_filecard)
        val deleteLesson = menu.findItem(R.id.delete_sublesson)
        val shareLesson = menu.findItem(R.id.share_in_lesson)
        val scannVocList = menu.findItem(R.id.scann_voc_list)
        val menuItems = listOf(createSubLesson, createFileCard, deleteLesson, shareLesson, scannVocList)

        arguments?.let {
            val isExam = SubLessonFilecardFragmentArgs.fromBundle(it).isExam
            val isCommercial = SubLessonFilecardFragmentArgs.fromBundle(it).isCommercial
            val isCategory = SubLessonFilecardFragmentArgs.fromBundle(it).behaveLikeACategory
            val isRootLesson = SubLessonFilecardFragmentArgs.fromBundle(it).behaveLikeARootLesson
            // Categories and root lessons cannot get new lessons or filecards here.
            val canCreateLessonOrFilecard = !isCategory && !isRootLesson

            // The scan item also needs the build-time OCR flag.
            scannVocList.isVisible = hasVocabScanListFeature && BuildConfig.ENABLE_OCR_VOC_LIST
            shareLesson.isVisible = !(isAnonymous || hasNoSharingFeature)

            // Exams, categories, root lessons and commercial lessons without the own-content
            // feature hide all five items, including share and scan.
            if (isExam || !canCreateLessonOrFilecard || (isCommercial && canCreateLessonOrFilecard && !hasOwnContentInCommercialFeature)) {
                menuItems.forEach { m -> m.isVisible = false }
            }
            else if (isCommercial && canCreateLessonOrFilecard && hasOwnContentInCommercialFeature) {
                shareLesson.isVisible = false
                createSubLesson.isVisible = false
            }
        }
        return menu
    }

    /**
     * The passed fkCategoryId, isExam and isCommercial are not used; goToSubLessonsFilecards
     * copies those values from this fragment's own arguments.
     */
    override fun onClickItem(
        id: Long,
        name: String,
        lessonCount: Int,
        filecardCount: Int,
        isChanged: Boolean,
        cloudId: Long,
        fkCategoryId: Long,
        isExam: Boolean,
        isCommercial: Boolean
    ) {
        // Search is collapsed and the keyboard hidden before navigating to the tapped lesson.
        searchView?.onActionViewCollapsed()
        activity?.let { it.dismissKeyboard() }
        goToSubLessonsFilecards(
            id,
            name,
            lessonCount,
            filecardCount,
            isChanged,
            cloudId
        )
    }


    /**
     * Rebound every time the sort sheet opens; each option toggles between its ascending and
     * descending type.
     */
    private fun setBottomSheetDialogSortClickListener() {

        viewBottomSheetDialogSortMenu.findViewById<LinearLayout>(R.id.last_modified)
            .setOnClickListener {
                updateSort(SortType.LAST_MODIFIED_ASC, SortType.LAST_MODIFIED_DESC)
            }

        viewBottomSheetDialogSortMenu.findViewById<LinearLayout>(R.id.name)
            .setOnClickListener {
                updateSort(SortType.NAME_ASC, SortType.NAME_DESC)
            }

        viewBottomSheetDialogSortMenu.findViewById<LinearLayout>(R.id.order_id)
            .setOnClickListener {
                updateSort(SortType.ORDER_ID_ASC, SortType.ORDER_ID_DESC)
            }
    }

    /**
     * A tap on the current ascending type switches to descending; any other current value,
     * including another criterion, switches to ascending. Example: NAME_ASC and a tap on name give
     * NAME_DESC; LAST_MODIFIED_DESC and a tap on name give NAME_ASC. Without a current sort value
     * nothing changes, but the sheet still closes.
     */
    private fun updateSort(ascending: SortType, descending: SortType) {
        getSortValue()?.let {
            val newSortType = if (it == ascending) descending else ascending
            setSortViews(
                requireView().findViewById(R.id.sort_textview),
                requireView().findViewById(R.id.sort_imageview),
                newSortType
            )

            // The sort is handed to the view model, which drives the reload through its observers.
            shareViewModel.sort(newSortType)
        }
        bottomSheetDialogSortMenu.dismiss()
    }


    /**
     * The lesson sheet is shared by all rows, so its listeners are rebound to this position before
     * it is shown.
     */
    override fun onClickItemMenu(id: Long, name: String, position: Int) {
        setBottomSheetDialogLessonItemClickListener(position)
        bottomSheetDialogLessonItemMenu.show()
    }

    private fun setBottomSheetDialogLessonItemClickListener(position: Int) {
        // Sharing is hidden for anonymous users and with the no-sharing feature, matching the
        // options menu rule.
        viewBottomLessonItemMenu.findViewById<LinearLayout>(R.id.share_lesson_item).visibility =
            if (isAnonymous || hasNoSharingFeature) {
                View.GONE
            } else {
                View.VISIBLE
            }

        viewBottomLessonItemMenu.findViewById<LinearLayout>(R.id.delete_lesson_item)
            .setOnClickListener {
                removeSubLesson(position)
                bottomSheetDialogLessonItemMenu.dismiss()
            }

        viewBottomLessonItemMenu.findViewById<LinearLayout>(R.id.edit_lesson_item)
            .setOnClickListener {
                showDialogForRenaming(position)
                bottomSheetDialogLessonItemMenu.dismiss()
            }

        viewBottomLessonItemMenu.findViewById<LinearLayout>(R.id.share_lesson_item)
            .setOnClickListener {
                // Only asks whether the lesson may be shared; the answer arrives in the
                // isShareable observer, which shares or shows an error.
                shareViewModel.isShareable(dataAdapter.data[position] as BYLessonDataModel)
                bottomSheetDialogLessonItemMenu.dismiss()
            }


        viewBottomLessonItemMenu.findViewById<TextView>(R.id.lesson_name).text =
            (dataAdapter.data[position] as BYLessonDataModel).name
    }

    /**
     * Like the lesson sheet, the filecard sheet is rebound to the tapped position before it is
     * shown.
     */
    override fun onClickFilecardItemMenu(id: Long, name: String, position: Int) {
        setBottomSheetDialogFilecardClickListener(position)
        bottomSheetDialogFilecardItemMenu.show()
    }

    override fun onClickFilecardFavoriteItem(fileCard: BYFilecardDataModel, position: Int) {
        setFavourite(fileCard, position)
    }

    /**
     * The edit and delete entries are shown or hidden per card by filecardIsEditable and
     * filecardIsDeletable before the listeners are set.
     */
    private fun setBottomSheetDialogFilecardClickListener(position: Int) {
        val fileCard = (dataAdapter.data[position] as BYFilecardDataModel)

        val isEditable = filecardIsEditable(fileCard)
        val isDeletable = filecardIsDeletable(fileCard)

        viewBottomFilecardItemMenu.findViewById<LinearLayout>(R.id.edit_filecard_item).visibility = if (isEditable) View.VISIBLE else View.GONE
        viewBottomFilecardItemMenu.findViewById<LinearLayout>(R.id.delete_filecard_item).visibility = if (isDeletable) View.VISIBLE else View.GONE

        viewBottomFilecardItemMenu.findViewById<LinearLayout>(R.id.delete_filecard_item)
            .setOnClickListener {
                removeFilecard(position)
                bottomSheetDialogFilecardItemMenu.dismiss()
            }

        viewBottomFilecardItemMenu.findViewById<LinearLayout>(R.id.edit_filecard_item)
            .setOnClickListener {
                editFileCard(position)
                bottomSheetDialogFilecardItemMenu.dismiss()
            }

        // The question may contain HTML; Jsoup turns it into plain text for the sheet header.
        viewBottomFilecardItemMenu.findViewById<TextView>(R.id.filecard_question).text =
            Jsoup.parse((dataAdapter.data[position] as BYFilecardDataModel).question).text()
    }

    /**
     * Vocabulary fileCards, Cloze fileCards and exam fileCards should not be changeable
     *
     * With the feature "own content in commercial categories" it is allowed to edit own copies of commercial trainings
     */
    private fun filecardIsEditable(fileCard: BYFilecardDataModel) =
        !(fileCard.isVocab ||
                fileCard is BYClozeCardDataModel ||
                fileCard.categoryType == CategoryType.EXAM ||
                fileCard.categoryType == CategoryType.COMMERCIAL && !(hasOwnContentInCommercialFeature && !fileCard.isShared))

    /**
     * exam fileCards should not be deletable
     *
     * With the feature "own content in commercial categories" it is allowed to remove own copies of commercial trainings
     */
    private fun filecardIsDeletable(fileCard: BYFilecardDataModel) =
        !(fileCard.categoryType == CategoryType.EXAM || fileCard.categoryType == CategoryType.COMMERCIAL && !(hasOwnContentInCommercialFeature && !fileCard.isShared))


    /**
     * Opens the editor for an existing card through editorCallback, so the returned id is selected
     * after the next reload.
     */
    private fun editFileCard(position: Int) {
        val extras = Bundle()
        extras.putLong("parentLesson", (dataAdapter.data[position] as BYFilecardDataModel).fkLessonId)
        extras.putLong("filecardId", (dataAdapter.data[position] as BYFilecardDataModel).filecardId)

        val intent = Intent(activity, BYFilecardWebviewFormActivity::class.java)
        intent.putExtras(extras)

        editorCallback.launch(intent)
    }

    /**
     * Opens the same editor with only the parent lesson and no filecard id; the result also goes
     * through editorCallback.
     */
    private fun createNewFilecard() {
        val extras = Bundle()

        arguments?.let {
            extras.putLong(
                "parentLesson", SubLessonFilecardFragmentArgs.fromBundle(it).lessonId
            )
        }

        val intent = Intent(activity, BYFilecardWebviewFormActivity::class.java)
        intent.putExtras(extras)

        editorCallback.launch(intent)
    }

    /**
     * Needs both the voc list and the create-vocab-cards features; otherwise a dialog offers the
     * shop instead of the scanner.
     */
    private fun addNewVocList() {
        if (!hasVocListFeature || !hasCreateVocabCardsFeature) {
            showDialogForUnauthorizedFeature()
        } else {
            val extras = Bundle()

            val parentLesson = arguments?.let { ln ->
                SubLessonFilecardFragmentArgs.fromBundle(ln).lessonId
            }

            extras.putBoolean("isVoclistMode", true)

            // The lesson id extra is only added when navigation arguments are present.
            parentLesson?.let {
                extras.putLong("lessonId", parentLesson)
            }

            val intent = Intent(activity, RNOCRActivity::class.java)
            intent.putExtras(extras)

            startActivity(intent)
        }
    }

    /**
     * Shares the lesson this fragment shows rather than a list row; the check result comes back
     * through the isShareable observer.
     */
    private fun shareLesson() {
        arguments?.let {
            val lessonId = SubLessonFilecardFragmentArgs.fromBundle(it).lessonId
            val fkCategoryId = SubLessonFilecardFragmentArgs.fromBundle(it).fkCategoryId
            val isChanged = SubLessonFilecardFragmentArgs.fromBundle(it).isChanged
            val cloudId = SubLessonFilecardFragmentArgs.fromBundle(it).cloudId
            // A lesson model built from the arguments. Only the ids, name, cloud id and changed
            // flag carry data, the other fields are zero or false, and the type is USER.
            shareViewModel.isShareable(
                BYLessonDataModel(
                    lessonId,
                    fkCategoryId,
                    SubLessonFilecardFragmentArgs.fromBundle(it).fragmentName,
                    cloudId,
                    isChanged,
                    false,
                    0,
                    false,
                    "",
                    0,
                    0,
                    0,
                    0,
                    0,
                    0,
                    categoryType = CategoryType.USER,
                    media = null
                )
            )
        }
    }

    /**
     * Shows the count as the action mode subtitle, for example "3" followed by the selected
     * string.
     */
    override fun actionModeSelectedSize(size: Int) {
        actionMode?.subtitle = "$size ${getString(R.string.selected)}"
    }

    /**
     * Fills the sort header from the stored sort value and makes a tap rebind the sheet's options
     * and refresh its highlighted entry before showing it.
     */
    private fun setSortMenu() {
        val sortValue = getSortValue()

        requireView().findViewById<TextView>(R.id.sort_textview).text =
            setSortTextView(sortValue)
        requireView().findViewById<AppCompatImageView>(R.id.sort_imageview).setImageDrawable(
            setSortImageViewForLayout(sortValue)
        )

        requireView().findViewById<View>(R.id.sort_sublesson).setOnClickListener {
            setBottomSheetDialogSortClickListener()
            setSortMenuVisibilityAndImage(viewBottomSheetDialogSortMenu, getSortValue())
            bottomSheetDialogSortMenu.show()
        }
    }

    /**
     * Flips the flag on the same model object the adapter holds, so the row redraw shows the new
     * state while the view model stores it.
     */
    private fun setFavourite(fileCard: BYFilecardDataModel, pos: Int) {
        fileCard.isFavourite = !fileCard.isFavourite
        shareViewModel.setFavourite(fileCard)
        dataAdapter.notifyItemChanged(pos)
    }

    /**
     * Hides the lesson at once and shows an undo snackbar; the lesson is only removed for good
     * when the snackbar goes away any other way than through its action.
     */
    fun removeSubLesson(position: Int) {
        val removedLesson = dataAdapter.data[position] as BYLessonDataModel
        // pos is the index among lessons only, as undoHideLesson expects; ad rows do not count.
        val pos = dataAdapter.data.filterIsInstance<BYLessonDataModel>().indexOf(removedLesson)

        shareViewModel.hideLesson(removedLesson)

        snackbar = Snackbar.make(
            requireView(),
            "${removedLesson.name} ${resources.getString(R.string.deleted)}",
            Snackbar.LENGTH_LONG
        )
            .setAction(resources.getString(R.string.undo)) { }
        snackbar?.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                when (event) {
                    DISMISS_EVENT_ACTION -> {
                        // Restores the lesson at its original index among the lessons.
                        shareViewModel.undoHideLesson(removedLesson, pos)
                    }
                    else -> {
                        // Before the final removal the search view is passed to close() and the
                        // options menu rebuilt.
                        searchView?.apply {
                            close()
                            this@SubLessonFilecardFragment.invalidateOptionsmenu()
                        }
                        // Timeout, swipe, a newer snackbar or the dismiss in onPause all end up
                        // here and make the removal permanent.
                        shareViewModel.removeLesson(removedLesson)
                    }
                }
                snackbar = null
            }
        })
        snackbar?.show()
    }

    /**
     * Same hide, undo and final-remove flow as removeSubLesson, applied to a filecard.
     */
    fun removeFilecard(position: Int) {
        val removedFilecard = dataAdapter.data[position] as BYFilecardDataModel
        // The card's isOnTabletSelected flag is cleared before it is hidden.
        removedFilecard.isOnTabletSelected = false

        // pos is the index among filecards only, as undoHideFilecard expects; lesson and ad rows
        // do not count.
        val pos = dataAdapter.data.filterIsInstance<BYFilecardDataModel>().indexOf(removedFilecard)

        shareViewModel.hideFilecard(removedFilecard)

        snackbar = Snackbar.make(
            requireView(),
            "${Jsoup.parse(removedFilecard.question).text()} ${resources.getString(R.string.deleted)}",
            Snackbar.LENGTH_LONG
        )
            .setAction(resources.getString(R.string.undo)) { }
        snackbar?.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                when (event) {
                    // Undo restores the card at its index among filecards; every other dismissal
                    // removes it for good after resetting the search view.
                    DISMISS_EVENT_ACTION -> shareViewModel.undoHideFilecard(removedFilecard, pos)
                    else -> {
                        searchView?.apply {
                            close()
                            this@SubLessonFilecardFragment.invalidateOptionsmenu()
                        }
                        shareViewModel.removeFilecard(removedFilecard)
                    }
                }
                snackbar = null
            }
        })
        snackbar?.show()
    }

    /**
     * Registers all observers against viewLifecycleOwner, so each view gets its own set and they
     * stop when the view is destroyed.
     */
    private fun observeViewModel() {
        // The shimmer is started only if it is not already running; when loading ends it stops and
        // the intro tour may start.
        shareViewModel.dataIsLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading && !requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayoutSublessonFilecard).isShimmerStarted) {
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayoutSublessonFilecard).startShimmer()
            } else if (!isLoading) {
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayoutSublessonFilecard).stopShimmer()

                startTourGuideWithDelay()
            }
        }
        // The ad banner is inserted into a copy of the loaded list, so the view model's list stays
        // without ad rows while the adapter shows them.
        shareViewModel.sublessonsAndFilecards.observe(viewLifecycleOwner) { data ->
            data?.let {
                val dataWithAd = BYAdView.AdViewHelper.setAdBanner(it.toMutableList(), hasAdFreeFeature)
                dataAdapter.updateData(dataWithAd)

                // A card returned by the editor takes priority over the stored selection; its page
                // is posted to selectedPos and the id is cleared so later reloads do not select it
                // again.
                newOrEdititedFilecardId?.let { filecardId ->
                    val filecards = it.filterIsInstance<BYFilecardDataModel>()

                    if (filecards.isNotEmpty()) {
                        // The index is taken in the list before the ad banner is inserted.
                        // Example: 3 lessons and the matching card at index 5 give the preview
                        // page of the third card, and the selectedPos observer scrolls to that
                        // card's row. A missing id gives -1, which max turns into 0.
                        val filecardPos =
                            it.indexOfFirst { fileCard -> (fileCard as? BYFilecardDataModel)?.filecardId == filecardId }

                        setSelectedPos(max(0, filecardPos))
                        newOrEdititedFilecardId = null

                        // Skips re-applying the old selection; the posted selectedPos value
                        // scrolls to the new card instead.
                        return@observe
                    }
                }

                // Re-applies the stored selection without animation, turning the preview page
                // back into an adapter position.
                val pos = shareViewModel.selectedPos.value?.first ?: 0

                scrollToSelection(listRow(pos), false)
            }
        }
        // The event holds a flag and the lesson; a shareable lesson's content is requested,
        // otherwise the error dialog gets the "INVALID_SYNC" message.
        shareViewModel.isShareable.observe(viewLifecycleOwner) { consumable ->
            consumable.consume { lesson ->
                if (lesson.first) shareViewModel.shareLesson(lesson.second) else showErrorDialog("INVALID_SYNC")
            }
        }
        // The lesson content is offered as plain text through the system share chooser.
        shareViewModel.shareLessonContent.observe(viewLifecycleOwner) { consumeable ->
            consumeable.consume { content ->
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, content)
                }
                startActivity(Intent.createChooser(shareIntent, null))
            }
        }
        // Each error message is consumed once, so it is shown only once per event.
        shareViewModel.showErrorMessage.observe(viewLifecycleOwner) { consumeable ->
            consumeable.consume { message ->
                showErrorDialog(message)
            }
        }
        shareViewModel.isUserAnonymous.observe(viewLifecycleOwner) { consumeable ->
            consumeable.consume { anonymous ->
                isAnonymous = anonymous
            }
        }
        // Reloads only the sublessons, keeping the filecards as they are.
        shareViewModel.reloadSublessons.observe(viewLifecycleOwner) { consumeable ->
            consumeable.consume {
                loadFilecardsAndSubLessons(loadFilecards = false, loadSublessons = true)
            }
        }
        // Also fires with the last value whenever the view is recreated, so the highlight is
        // restored after rotation.
        shareViewModel.selectedPos.observe(viewLifecycleOwner) { data ->
            // selectedPos holds a preview page, whose card's row is selected. The second value is
            // passed on as the animated flag.
            val pos = listRow(data?.first ?: 0)
            val delayBy = data?.second ?: false

            scrollToSelection(pos, delayBy)
        }
        // Updates all feature flags from the list, rebuilds the menu and reloads both lists;
        // nothing happens without navigation arguments.
        shareViewModel.features.observe(viewLifecycleOwner) { features ->
            arguments?.let { ln ->
                val isCommercial = SubLessonFilecardFragmentArgs.fromBundle(ln).isCommercial

                features?.let {
                    // The own-content flag changes only for a commercial lesson with a non-empty
                    // feature list; otherwise it keeps its previous value.
                    if (it.isNotEmpty() && isCommercial) {
                        hasOwnContentInCommercialFeature = it.contains(BYFeatureType.OWN_CONTENT_IN_COMMERCIAL.value)
                        dataAdapter.hasOwnContentInCommercial = hasOwnContentInCommercialFeature
                    }
                    hasCreateVocabCardsFeature = it.contains(BYFeatureType.CREATE_VOCAB_CARDS.value)
                    hasVocListFeature = it.contains(BYFeatureType.VOC_LIST.value)
                    // Scanning is allowed without the voc list feature when in-app purchases are
                    // not disabled, or with voc list plus create-vocab-cards. Example: voc list
                    // alone gives false; no features at all give true; NO_IN_APP_PURCHASES without
                    // voc list gives false.
                    hasVocabScanListFeature = (!it.contains(BYFeatureType.NO_IN_APP_PURCHASES.value) && !hasVocListFeature) ||
                            (hasVocListFeature && hasCreateVocabCardsFeature)
                    hasNoSharingFeature = it.contains(BYFeatureType.NO_SHARING.value)
                    hasAdFreeFeature = (it.contains(BYFeatureType.FEATURE_AD_FREE.value) || it.contains(BYFeatureType.FEATURE_AD_FREE_MOBILE.value))

                    this@SubLessonFilecardFragment.invalidateOptionsmenu()

                    loadFilecardsAndSubLessons(true, true)
                    // Resetting to null makes a later observation, for example after view
                    // recreation, pass the null through features?.let and skip the reload.
                    shareViewModel.features.postValue(null)
                }
            }
        }
        // Reloads only the filecards, keeping the sublessons as they are.
        shareViewModel.reloadFilecards.observe(viewLifecycleOwner) { consumeable ->
            consumeable.consume {
                loadFilecardsAndSubLessons(loadFilecards = true, loadSublessons = false)
            }
        }
    }

    /**
     * Both loads use the current sort value and this fragment's lesson, category, exam and
     * commercial arguments; without arguments nothing is loaded.
     */
    private fun loadFilecardsAndSubLessons(loadFilecards: Boolean, loadSublessons: Boolean) {
        arguments?.let {
            val categoryId = SubLessonFilecardFragmentArgs.fromBundle(it).fkCategoryId
            val lessonId = SubLessonFilecardFragmentArgs.fromBundle(it).lessonId
            val isExam = SubLessonFilecardFragmentArgs.fromBundle(it).isExam
            val isCommercial = SubLessonFilecardFragmentArgs.fromBundle(it).isCommercial

            if (loadSublessons)
                shareViewModel.loadSublessons(categoryId, lessonId, getSortValue(), isCommercial, isExam)

            if (loadFilecards)
                shareViewModel.loadFilecards(lessonId, getSortValue(), isCommercial, isExam)
        }
    }

    /**
     * Replaces baseDialog with an error dialog showing the given message and an OK button.
     */
    private fun showErrorDialog(message: String) {

        baseDialog = BaseDialog(requireActivity()).apply {
            title = resources.getString(R.string.error)
            setPositiveButton(R.string.okButton)
            setErrorMessage(message)
        }.create()

        baseDialog?.show()
    }

    /**
     * The rename field starts with the lesson's current name, fully selected on focus; the rename
     * action runs from the dialog's show listener with that edit text.
     */
    private fun showDialogForRenaming(position: Int) {
        val lesson = dataAdapter.data[position] as BYLessonDataModel

        val builder = EditTextDialog(requireActivity()).apply {
            title = resources.getString(
                R.string.rename_title,
                resources.getString(R.string.lesson_dialog_header)
            )
            editText?.setText(lesson.name)
            editText?.setSelectAllOnFocus(true)
            mEditText = editText
            setNegativeButton(R.string.abortButton)
            setPositiveButton(R.string.rename_item)
        }

        // The dialog is created first because setShowListenerForEditText needs it before show.
        baseDialog = builder.create()

        mEditText?.let { editText ->
            baseDialog?.setShowListenerForEditText(editText) {
                SubLessonFilecardRenameAction(editText, this@SubLessonFilecardFragment, lesson)()
            }
        }

        baseDialog?.show()
    }

    /**
     * Builds the new-lesson dialog; the create action runs from its show listener only when
     * navigation arguments are present.
     */
    private fun showDialogForCreating() {

        val builder = EditTextDialog(requireActivity()).apply {
            title = resources.getString(R.string.catalog_new_lesson)
            editText?.requestFocus()
            mEditText = editText
            setNegativeButton(R.string.abortButton)
            setPositiveButton(R.string.save)
        }

        baseDialog = builder.create()

        mEditText?.let { editText ->
            baseDialog?.setShowListenerForEditText(editText) {
                arguments?.let {
                    val args = SubLessonFilecardFragmentArgs.fromBundle(it)
                    SubLessonFilecardCreateAction(editText, this@SubLessonFilecardFragment)()
                }
            }
        }

        baseDialog?.show()
    }

    /**
     * The title counts the selected lessons and filecards separately. Example: 2 lessons and 3
     * cards pass 2 to the lesson plural and 3 to the filecard plural.
     */
    private fun showDialogForConfirmDelete(mode: ActionMode?) {
        baseDialog = BaseDialog(requireActivity()).apply {
            val resources = resources
            val list = dataAdapter.selectedItems

            val lessonCount = list.filter { it is BYLessonDataModel }.size
            val fileCardCount = list.filter { it is BYFilecardDataModel }.size

            title = resources.getString(
                R.string.confirm_delete_selected_sublessons,
                resources.getQuantityString(R.plurals.lessons, lessonCount, lessonCount, lessonCount),
                resources.getQuantityString(R.plurals.filecards, fileCardCount, fileCardCount, fileCardCount)
            )
            setNegativeButton(R.string.abortButton)
            // Confirming hides the selected filecards and lessons, removes the whole selection,
            // and ends the action mode, which clears all selection flags; there is no undo here.
            setPositiveButton(R.string.delete) {
                shareViewModel.hideFilecardList(dataAdapter.selectedItems.filterIsInstance<BYFilecardDataModel>())
                shareViewModel.hideLessonList(dataAdapter.selectedItems.filterIsInstance<BYLessonDataModel>())
                shareViewModel.removeList(dataAdapter.selectedItems)
                mode?.finish()
            }
        }.create()

        baseDialog?.show()
    }

    /**
     * Explains that the feature is premium only and opens the subscription shop on the positive
     * button.
     */
    private fun showDialogForUnauthorizedFeature() {
        baseDialog = BaseDialog(requireActivity()).apply {
            title = resources.getString(R.string.note)
            message = resources.getString(R.string.only_for_premium)
            setNegativeButton(R.string.abortButton)
            setPositiveButton(R.string.purchase_now) {
                val intent = Intent(requireActivity(), BYSubShopActivity::class.java)
                requireActivity().startActivity(intent)
            }
        }.create()
        baseDialog?.show()
    }

    /**
     * Posts the card's preview page, not its list row, and opens the sliding pane; the selectedPos
     * observer then highlights the row without animation. A card missing from the pages gives -1.
     */
    override fun onClickFilecard(filecard: BYFilecardDataModel, position: Int) {
        searchView?.onActionViewCollapsed()
        activity?.let { it.dismissKeyboard() }
        shareViewModel.selectedPos.postValue(Pair(previewPages().indexOf(filecard), false))
        (requireActivity() as BYCatalogActivity).findViewById<SlidingPaneLayout>(R.id.sliding_pane_layout).open()
    }

    // The preview's pages: the filecards with the preview's own ad rows, which sit elsewhere than
    // the list's. selectedPos holds an index into these pages.
    private fun previewPages() = BYAdView.AdViewHelper.setAdBanner(
        shareViewModel.filecards.value ?: emptyList(), hasAdFreeFeature, shareViewModel.previewFirstAdPosition)

    // The list row of a preview page; an ad page keeps the row selected last.
    private fun listRow(page: Int) =
        dataAdapter.data.indexOf(previewPages().getOrNull(page)).takeIf { it >= 0 } ?: dataAdapter.selectedPosition

    /**
     * Lessons are taken to come before filecards in the list without ad rows, so subtracting the
     * lesson count gives the filecard index; an index outside the filecards gives page 0.
     */
    private fun setSelectedPos(pos: Int) {
        val lessonSize: Int = shareViewModel.sublessons.value?.size ?: 0
        // Converts an index of the list without ad rows into a filecard index, and posts the
        // preview page of that card (ad pages are counted). Example: 3 lessons and index 5 post
        // the page of the third card. Because postValue is used, the scroll runs later on the main
        // thread.
        val page = shareViewModel.filecards.value?.getOrNull(pos - lessonSize)?.let { previewPages().indexOf(it) } ?: 0
        shareViewModel.selectedPos.postValue(Pair(max(0, page), false))
    }

    /**
     * Navigates to a new instance of this fragment for the given lesson, copying
     * behaveLikeACategory, fkCategoryId, isExam and isCommercial from the current arguments.
     */
    private fun goToSubLessonsFilecards(
        id: Long,
        name: String,
        lessonCount: Int,
        filecardCount: Int,
        isChanged: Boolean,
        cloudId: Long
    ) {
        arguments?.let {
            val isExam = SubLessonFilecardFragmentArgs.fromBundle(it).isExam
            val isCommercial = SubLessonFilecardFragmentArgs.fromBundle(it).isCommercial
            val fkCategoryId = SubLessonFilecardFragmentArgs.fromBundle(it).fkCategoryId

            val action = SubLessonFilecardFragmentDirections.actionSublessonFilecardFragmentSelf(
                SubLessonFilecardFragmentArgs.fromBundle(it).behaveLikeACategory,
                id,
                name,
                lessonCount,
                filecardCount,
                isChanged,
                cloudId,
                fkCategoryId,
                isExam,
                isCommercial
            )
            findNavController().navigate(action)
        }
    }

    /**
     * Handles the two action mode items; the method returns false after either branch.
     */
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        if (item == null) return false

        when (item.itemId) {
            R.id.menu_catalog_delete_action_mode -> {

                val selectedItems = dataAdapter.selectedItems
                // With nothing selected, delete just ends the mode without a dialog.
                if (selectedItems.isEmpty()) {
                    mode?.finish()
                    return true
                }

                showDialogForConfirmDelete(mode)
            }
            R.id.menu_catalog_select_all_action_mode -> {

                val listSize = dataAdapter.data.size

                // The checked state is first matched to the real selection: everything selected
                // means checked, so the next tap clears; nothing selected while checked means
                // unchecked, so the next tap selects all.
                if (listSize == dataAdapter.selectedItems.size && !item.isChecked) {
                    item.isChecked = true
                } else if (dataAdapter.selectedItems.size == 0 && item.isChecked) {
                    item.isChecked = false
                }

                // A checked item clears every row's selection flag and the selection list, then
                // unchecks itself.
                if (item.isChecked) {
                    dataAdapter.data.forEach {
                        when (it) {
                            is BYFilecardDataModel -> it.isOnActionModeSelected = false
                            is BYLessonDataModel -> it.isOnActionModeSelected = false
                        }
                    }

                    dataAdapter.selectedItems.clear()
                    actionModeSelectedSize(dataAdapter.selectedItems.size)
                    dataAdapter.notifyDataSetChanged()
                    item.isChecked = false
                } else if (!item.isChecked) {
                    // Selecting all marks every lesson and filecard row. Example without the
                    // own-content feature: 4 lessons and 6 cards give 10 selected items. With the
                    // feature only the unshared filecards go into selectedItems.
                    dataAdapter.data.forEach {
                        when (it) {
                            is BYFilecardDataModel -> it.isOnActionModeSelected = true
                            is BYLessonDataModel -> it.isOnActionModeSelected = true
                        }
                    }

                    dataAdapter.selectedItems.clear()
                    if (hasOwnContentInCommercialFeature) {
                        dataAdapter.selectedItems.addAll(dataAdapter.data.filterIsInstance<BYFilecardDataModel>().filter { f -> !f.isShared })
                    } else {
                        dataAdapter.selectedItems.addAll(dataAdapter.data.filterIsInstance<BYLessonDataModel>())
                        dataAdapter.selectedItems.addAll(dataAdapter.data.filterIsInstance<BYFilecardDataModel>())
                    }
                    actionModeSelectedSize(dataAdapter.selectedItems.size)
                    dataAdapter.notifyDataSetChanged()
                    item.isChecked = true
                }
            }
        }

        return false
    }

    /**
     * Entering the mode clears any old selection and turns on the global multi-select flag that
     * the adapter reads.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {

        mode?.menuInflater?.inflate(R.menu.menu_catalog_delete, menu)

        dataAdapter.notifyDataSetChanged()
        dataAdapter.selectedItems.clear()
        CategoryListAdapter.Flags.isMultiSelectionEnabled = true

        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // The delete action is always shown in the bar, and the mode title is the delete string.
        menu?.findItem(R.id.menu_catalog_delete_action_mode)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        mode?.title = resources.getString(R.string.delete)

        return true
    }

    /**
     * Clears every row's selection flag, the subtitle and the global flag; selectedItems itself is
     * cleared on the next onCreateActionMode.
     */
    override fun onDestroyActionMode(mode: ActionMode?) {
        dataAdapter.data.forEach {
            when (it) {
                is BYLessonDataModel -> it.isOnActionModeSelected = false
                is BYFilecardDataModel -> it.isOnActionModeSelected = false
            }
        }
        dataAdapter.notifyDataSetChanged()
        actionMode?.subtitle = null
        CategoryListAdapter.Flags.isMultiSelectionEnabled = false
        actionMode = null
    }

    /**
     * Selection toggling by row index is left to the adapter.
     */
    override fun onClickActionMode(index: Int) {
        dataAdapter.onClickActionMode(index)
    }

    /**
     * Opens the lesson's media by its type; an unknown type or missing media shows a note dialog
     * instead.
     */
    override fun onClickMultimediaLesson(lesson: BYLessonDataModel) {
        when (lesson.media?.type) {
            MultimediaType.EPUB.value -> BYEpubActivity.startEpub(
                lesson.lessonId,
                requireContext()
            )
            MultimediaType.VIDEO.value -> BYMediaPlayActivity.startMediaActivity(
                requireContext(),
                lesson.mediaName,
                lesson.media?.cloudId
            )
            MultimediaType.ATTACHMENT.value -> startAttachment(
                lesson.media
            )
            MultimediaType.WEB_BASED_TRAINING.value -> startWebBasedTraining()
            else -> {
                baseDialog = BaseDialog(requireActivity()).apply {
                    title =  resources.getString(R.string.note)
                    message = resources.getString(R.string.error_not_supporting_mediatype)
                    setPositiveButton(R.string.okButton)
                }.create()

                baseDialog?.show()
            }
        }
    }

    /**
     * While the detail pane is open this fragment contributes no options menu; closing the pane
     * brings it back.
     */
    override fun onPanelOpened(panel: View) {
        setHasOptionsMenu(false)
    }

    override fun onPanelClosed(panel: View) {
        setHasOptionsMenu(true)
    }

    /**
     * Sliding progress is not used.
     */
    override fun onPanelSlide(panel: View, slideOffset: Float) = Unit

    /**
     * The menu shows when both panes fit side by side or the pane is closed. Example: slideable
     * and open gives false; not slideable gives true.
     */
    override fun onOrientationChanged(isOpen: Boolean, isSlideable: Boolean) {
        setHasOptionsMenu(!isSlideable || !isOpen)
    }

    /**
     * Starts the intro tour half a second after loading ends, if the stored flag, true by default,
     * and the build flag both allow it.
     */
    private fun startTourGuideWithDelay() {

        fun shouldShowTourGuide() =
            MeltaVex2.applicationContext.getSharedPreferences(
                MeltaVex2.packageName,
                Context.MODE_PRIVATE
            ).getBoolean("introTourRunning", true) && BuildConfig.SHOW_INTRO_TOUR

        // Categories get the category tour, root lessons the lesson tour and all others the
        // filecard tour; without arguments the tour is finished.
        fun startTourGuide() {
            // we dont know what fragment we should start the tour in - Category list, Lesson list or Filecard List
            arguments?.let {
                when {
                    SubLessonFilecardFragmentArgs.fromBundle(it).behaveLikeACategory -> {
                        BYTourGuide.instance.startCategoryListTour(this@SubLessonFilecardFragment)
                    }
                    SubLessonFilecardFragmentArgs.fromBundle(it).behaveLikeARootLesson -> {
                        BYTourGuide.instance.startLessonListTour(this@SubLessonFilecardFragment)
                    }
                    else -> {
                        BYTourGuide.instance.startFilecardListTour(this@SubLessonFilecardFragment)
                    }
                }
            } ?: BYTourGuide.instance.finishTour(requireActivity())
        }

        if (shouldShowTourGuide()) {
            // lifecycleScope cancels the delayed start if the fragment is destroyed first.
            lifecycleScope.launch(Dispatchers.Main) {
                delay(500)
                startTourGuide()
            }
        }
    }

    /**
     * Categories and root lessons continue into their first sublesson; a lesson list continues
     * with its first filecard row, or with a sublesson when it has no filecards.
     */
    override fun onFinishTourGuideStep() {
        arguments?.let { args ->
            if (SubLessonFilecardFragmentArgs.fromBundle(args).behaveLikeACategory || SubLessonFilecardFragmentArgs.fromBundle(
                    args
                ).behaveLikeARootLesson
            ) {
                stepIntoSubLesson()
            } else {
                val firstFilecardIdx = dataAdapter.data.indexOfFirst { it is BYFilecardDataModel }
                if (firstFilecardIdx == -1) {
                    stepIntoSubLesson()
                } else {
                    continueTourGuideWithFilecard(firstFilecardIdx)
                }
            }
        }
    }

    /**
     * Works only if row 0 is laid out and is a lesson; a missing holder or another row type ends
     * the tour.
     */
    private fun stepIntoSubLesson() {
        requireView().findViewById<RecyclerView>(R.id.data_list_view).findViewHolderForAdapterPosition(0)
            .let {
                if (it != null && it.itemViewType == CategoryListAdapter.Flags.TYPE_LESSON) {
                    // step into first sublesson. This opens a new instance of SubLessonFilecardFragment
                    it.itemView.performClick()
                } else {
                    BYTourGuide.instance.finishTour(requireActivity())
                }
            }
    }

    /**
     * In portrait the filecard row is clicked, which goes through onClickFilecard and opens the
     * pane; a row that is not laid out ends the tour.
     */
    private fun continueTourGuideWithFilecard(pos: Int) {
        // we tap on the filecard to open the detail view
        if (BYViewUtil.isLandscape(activity)) {
            // in landscape only the ViewModel event is posted
            shareViewModel.showTourGuide.postConsumedValue(true)
        } else {
            requireView().findViewById<RecyclerView>(R.id.data_list_view)
                .findViewHolderForAdapterPosition(pos).let {
                    if (it == null) {
                        BYTourGuide.instance.finishTour(requireActivity())
                    } else {
                        it.itemView.performClick()
                        // post a ViewModel event so the tour continues in the detail view
                        shareViewModel.showTourGuide.postConsumedValue(true)
                    }
                }
        }
    }
}

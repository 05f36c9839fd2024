/*
 * Shows the lessons of one category as a list, driven by navigation arguments (category id, name,
 * lesson count, exam and commercial flags) and a LessonViewModel whose LiveData results are passed
 * to consumer objects that update this fragment. onResume resets the activity-wide ShareViewModel,
 * fills a shimmer placeholder, asks for features and anonymous status, and registers a local
 * broadcast receiver that reloads lessons with the stored sort; onPause unregisters that receiver.
 * Actions on a single lesson (share, rename, delete with undo) go through one reused bottom sheet,
 * and sorting goes through a second one. Bulk delete runs in an ActionMode whose on/off state
 * lives in the shared Flags.isMultiSelectionEnabled and is restored after recreation from the
 * saved instance state.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.FragmentLessonListBinding
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.data.media.MultimediaType
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType
import com.meltavex.meltavex2.features.catalog.framework.LessonViewModel
import com.meltavex.meltavex2.features.catalog.framework.ShareViewModel
import com.meltavex.meltavex2.features.catalog.framework.close
import com.meltavex.meltavex2.features.catalog.framework.configureForCatalog
import com.meltavex.meltavex2.features.catalog.framework.deleteBackButtonToActionBar
import com.meltavex.meltavex2.features.catalog.framework.dismissKeyboard
import com.meltavex.meltavex2.features.catalog.framework.getSortValue
import com.meltavex.meltavex2.features.catalog.framework.invalidateOptionsmenu
import com.meltavex.meltavex2.features.catalog.framework.setSortImageViewForLayout
import com.meltavex.meltavex2.features.catalog.framework.setSortMenuVisibilityAndImage
import com.meltavex.meltavex2.features.catalog.framework.setSortTextView
import com.meltavex.meltavex2.features.catalog.framework.setSortViews
import com.meltavex.meltavex2.features.catalog.framework.setTitleToActionBar
import com.meltavex.meltavex2.features.catalog.framework.startAttachment
import com.meltavex.meltavex2.features.catalog.presentation.CategoryListAdapter.Flags
import com.meltavex.meltavex2.features.catalog.presentation.dialog.BaseDialog
import com.meltavex.meltavex2.features.catalog.presentation.dialog.EditTextDialog
import com.meltavex.meltavex2.features.catalog.presentation.dialog.setShowListenerForEditText
import com.meltavex.meltavex2.intro.BYTourGuide
import com.meltavex.meltavex2.ui.BYEpubActivity
import com.meltavex.meltavex2.ui.BYLearnSelectionActivity
import com.meltavex.meltavex2.ui.BYMediaPlayActivity
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LessonFragment : Fragment(),
    ActionListenerCategoryLesson,
    ActionListenerMultimediaLesson,
    ActionMode.Callback,
    BYTourGuide.Callback {

    /**
     * Scoped to the activity, so other fragments of the same activity see the same instance;
     * onResume resets it every time this fragment comes back.
     */
    private val shareViewModel: ShareViewModel by activityViewModels()

    /**
     * Points to the text field of the most recent rename or create dialog; each new dialog
     * overwrites it.
     */
    private var mEditText: TextInputEditText? = null
    /**
     * Assigned in onCreateView, so the broadcast receiver and the menu actions rely on the view
     * having been created first.
     */
    lateinit var mViewModel: LessonViewModel
    /**
     * Built in onCreate with an empty list and this fragment as both listeners. It holds the shown
     * lessons, lessonsCopy (used to restore the list after a search) and the action-mode
     * selection.
     */
    lateinit var lessonListAdapter: LessonListAdapter
    /**
     * Content view of the item bottom sheet. Its listeners are bound again for the tapped position
     * each time the sheet opens.
     */
    lateinit var viewBottomMenuItem: View
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so reloads only
     * happen while the fragment is resumed.
     */
    private lateinit var broadcastReceiver: BroadcastReceiver
    private lateinit var bottomSheetDialogItem: BottomSheetDialog
    private lateinit var bottomSheetDialogSortMenu: BottomSheetDialog
    private lateinit var viewBottomSheetDialogSortMenu: View
    /**
     * Keeps only the most recently shown dialog of any kind; showing another one replaces the
     * reference.
     */
    private var baseDialog: AlertDialog? = null

    /**
     * setBottomSheetDialogItemClickListener reads isAnonymous and hasNoSharingFeature to decide
     * whether the share row appears; this class never assigns them.
     */
    var isAnonymous = false
    var hasNoSharingFeature = false
    var hasAdFreeFeature = false

    /**
     * Non-null only while the delete action mode is active; onDestroyActionMode sets it back to
     * null.
     */
    var actionMode: ActionMode? = null
    /**
     * Taken from the search menu item in onCreateOptionsMenu, so it stays null until the options
     * menu has been built.
     */
    var searchView: SearchView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)

        lessonListAdapter = LessonListAdapter(ArrayList(), this, this)

        bottomSheetDialogItem = BottomSheetDialog(requireContext())
        // Both sheet views are inflated once, unattached, and handed to configureForCatalog. Every
        // later opening of a sheet reuses the same view.
        viewBottomMenuItem = layoutInflater
            .inflate(
                R.layout.bottom_sheet_lesson_item_menu,
                view?.findViewById<ConstraintLayout>(R.id.constraint_lesson), false
            )
        bottomSheetDialogItem.configureForCatalog(viewBottomMenuItem)

        bottomSheetDialogSortMenu = BottomSheetDialog(requireContext())
        viewBottomSheetDialogSortMenu = layoutInflater
            .inflate(
                R.layout.bottom_sheet_catalog_sort_menu,
                view?.findViewById<ConstraintLayout>(R.id.constraint_lesson), false
            )
        bottomSheetDialogSortMenu.configureForCatalog(viewBottomSheetDialogSortMenu)

        // Receives local broadcasts that match the action registered in registerBroadcastReceiver.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null) {
                    return
                }
                //Extracting the required value from the intent
                val type = intent.getIntExtra("INTENT_MSG_KEY", -1)

                // Both accepted values trigger the same reload; any other value does nothing.
                when (type) {
                    256 -> {
                        onLessonsFilesListUpdated()
                    }

                    153 -> {
                        onLessonsFilesListUpdated()
                    }
                }
            }

            // Reloads with the current saved sort so the list keeps the order the user picked;
            // without arguments nothing happens.
            private fun onLessonsFilesListUpdated() {
                arguments?.let {
                    mViewModel.loadLessons(
                        categoryId = LessonFragmentArgs.fromBundle(it).categoryId,
                        sortState = getSortValue(),
                        isCommercial = LessonFragmentArgs.fromBundle(it).isCommercial,
                        isExam = LessonFragmentArgs.fromBundle(it).isExam
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        searchView?.onActionViewCollapsed()

        // Scoped to this fragment rather than the activity, so it is not shared with other
        // screens.
        mViewModel = ViewModelProvider(this).get(LessonViewModel::class.java)

        val mLessonBinding: FragmentLessonListBinding = FragmentLessonListBinding.inflate(
            inflater, container,
            false
        )
        // Lets the layout's data binding observe the view model's LiveData using this fragment's
        // lifecycle.
        mLessonBinding.lifecycleOwner = this
        mLessonBinding.lessonViewModel = mViewModel

        return mLessonBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // The action bar title comes from the fragmentName navigation argument.
            setTitleToActionBar(LessonFragmentArgs.fromBundle(it).fragmentName)
        }

        requireView().findViewById<RecyclerView>(R.id.lesson_list_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = lessonListAdapter
        }
        // The default LinearLayoutManager orientation is vertical, so the dividers are drawn
        // between rows.
        requireView().findViewById<RecyclerView>(R.id.lesson_list_view).addItemDecoration(
            DividerItemDecoration(
                requireView().findViewById<RecyclerView>(R.id.lesson_list_view).context,
                LinearLayoutManager(context).orientation
            )
        )

        val lessonFab =
            requireView().findViewById<FloatingActionButton>(R.id.floating_action_button_lesson)
        // Opens the learn selection screen, preselecting this category when arguments are present.
        lessonFab.setOnClickListener {
            val intent = Intent(activity, BYLearnSelectionActivity::class.java)
            arguments?.let {
                intent.putExtra(
                    "PreSelectionCategoryId",
                    LessonFragmentArgs.fromBundle(it).categoryId
                )
            }
            startActivity(intent)
        }

        // Must run after the view exists, because setSortMenu and observeViewModel both use
        // requireView or viewLifecycleOwner.
        setSortMenu()

        observeViewModel()

        // apply Delete Mode, if it was going on previously
        if (savedInstanceState != null && Flags.isMultiSelectionEnabled && savedInstanceState.getBoolean(
                "isOnActionMode"
            )
        ) {
            actionMode = view.startActionMode(this)
            lessonListAdapter.selectedLessons =
                savedInstanceState.getSerializable("selectedItems")
                    as MutableList<BYLessonDataModel>
            actionModeSelectedSize(lessonListAdapter.selectedLessons.size)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears shared state left over from another screen before this one loads again.
        shareViewModel.reset()

        // The placeholder is built and data is requested before the receiver starts listening for
        // updates.
        loadContent()
        registerBroadcastReceiver()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the shared flag as the action-mode marker, read back in onViewCreated.
        outState.putBoolean("isOnActionMode", Flags.isMultiSelectionEnabled)
        // The cast requires selectedLessons to be an ArrayList at runtime; any other MutableList
        // would throw ClassCastException here.
        outState.putSerializable(
            "selectedItems",
            lessonListAdapter.selectedLessons as ArrayList<BYLessonDataModel?>
        )
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with registerBroadcastReceiver in onResume, so no update broadcasts arrive while
        // the fragment is paused.
        LocalBroadcastManager.getInstance(
            requireContext()
        ).unregisterReceiver(broadcastReceiver)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.catalog_lesson_menu, menu)

        val createLesson = menu.findItem(R.id.create_lesson)
        val deleteLesson = menu.findItem(R.id.delete_lessons)
        val item = menu.findItem(R.id.menu_search_category)

        // Exam and commercial categories cannot receive new content, so both the create and delete
        // items are hidden for them.
        arguments?.let {
            val isExam = LessonFragmentArgs.fromBundle(it).isExam
            val isCommercial = LessonFragmentArgs.fromBundle(it).isCommercial
            // can't add content to exams and commercial categories
            if (isExam || isCommercial) {
                createLesson.isVisible = false
                deleteLesson.isVisible = false
            }
        }

        // The search menu item's action view is reused as the filter input for the adapter.
        searchView = item?.actionView as SearchView?
        searchView?.imeOptions = EditorInfo.IME_ACTION_UNSPECIFIED
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting only hides the keyboard, because filtering already happens on every
                // text change.
                activity?.let { it.dismissKeyboard() }
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Filters only while the search view is expanded; text changes while it is
                // iconified leave the list unchanged.
                if (searchView?.let { !it.isIconified } == true) {
                    lessonListAdapter.filter.filter(newText)
                }
                return true
            }
        })
        searchView?.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // While the search field has focus, the back button is removed from the action
                // bar.
                deleteBackButtonToActionBar()
            }
        }
        // Restores the unfiltered list from lessonsCopy and rebuilds the menu. Returning false
        // keeps SearchView's own close behaviour, which clears and iconifies the field.
        searchView?.setOnCloseListener {
            lessonListAdapter.updateLessons(lessonListAdapter.lessonsCopy)
            invalidateOptionsmenu()
            false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home arrow pops this fragment off the navigation back stack.
            android.R.id.home -> {
                findNavController().popBackStack()
                true
            }

            R.id.create_lesson -> {
                showDialogForCreating()
                true
            }

            R.id.delete_lessons -> {
                // Starts bulk delete mode; this fragment is the callback, and actionMode stays
                // null if the view is already gone.
                actionMode = view?.startActionMode(this)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onClickItem(
        lessonId: Long,
        name: String,
        lessonCount: Int,
        filecardCount: Int,
        isChanged: Boolean,
        cloudId: Long,
        fkCategoryId: Long,
        isExam: Boolean,
        isCommercial: Boolean,
    ) {
        // Collapses the search and hides the keyboard before navigating. The category id and exam
        // and commercial flags passed in are not forwarded; goToSubLessonsFilecards reads them
        // from the arguments instead.
        searchView?.onActionViewCollapsed()
        activity?.let { it.dismissKeyboard() }
        arguments?.let {
            goToSubLessonsFilecards(
                lessonId = lessonId,
                name = name,
                lessonCount = lessonCount,
                filecardCount = filecardCount,
                isChanged = isChanged,
                cloudId = cloudId
            )
        }
    }

    override fun onClickItemMenu(lessonId: Long, name: String, position: Int) {
        // The sheet view is shared, so its listeners and header are rebound for this position
        // before it is shown.
        setBottomSheetDialogItemClickListener(position)
        bottomSheetDialogItem.show()
    }

    private fun registerBroadcastReceiver() {
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            broadcastReceiver,
            IntentFilter("updateBroadcast")
        )
    }

    private fun loadContent() {
        arguments?.let {
            // Refills the placeholder: old rows are removed, then one placeholder row is inflated
            // per expected lesson. A count above 20 or equal to 0 uses 20, so lessonCount 7 gives
            // 7 rows while 35 or 0 give 20.
            requireView().findViewById<LinearLayout>(R.id.lessonShimmerLinearLayout)?.let {
                it.removeAllViews()
                val inflater = LayoutInflater.from(it.context)
                val noOfLessons =
                    if (LessonFragmentArgs.fromBundle(arguments!!).lessonCount > 20 || LessonFragmentArgs.fromBundle(
                            arguments!!
                        ).lessonCount == 0
                    ) {
                        20
                    } else {
                        LessonFragmentArgs.fromBundle(arguments!!).lessonCount
                    }
                for (i in 0 until noOfLessons) {
                    inflater.inflate(R.layout.placeholder_category_lesson_layout, it)
                }
            }
        }

        // Feature and anonymous-status results arrive later through the observers set up in
        // observeViewModel.
        lessonListAdapter.notifyDataSetChanged()
        mViewModel.loadFeatures()
        mViewModel.isUserAnonymous()
    }

    private fun setBottomSheetDialogItemClickListener(position: Int) {
        // visible to logged in user
        if (!isAnonymous && !hasNoSharingFeature) {
            viewBottomMenuItem.findViewById<LinearLayout>(R.id.share_lesson_item).visibility =
                View.VISIBLE
        } else {
            viewBottomMenuItem.findViewById<LinearLayout>(R.id.share_lesson_item).visibility = View.GONE
        }

        // Each row acts on the position captured when the sheet was opened, then dismisses the
        // sheet.
        viewBottomMenuItem.findViewById<LinearLayout>(R.id.delete_lesson_item)
            .setOnClickListener {
                removeLesson(position)
                bottomSheetDialogItem.dismiss()
            }

        viewBottomMenuItem.findViewById<LinearLayout>(R.id.edit_lesson_item)
            .setOnClickListener {
                showDialogForRenaming(position)
                bottomSheetDialogItem.dismiss()
            }

        viewBottomMenuItem.findViewById<LinearLayout>(R.id.share_lesson_item)
            .setOnClickListener {
                // Casts the entry at position to BYLessonDataModel. The share check's result comes
                // back through the isShareable observer.
                mViewModel.isShareable(lessonListAdapter.lessons[position] as BYLessonDataModel)
                bottomSheetDialogItem.dismiss()
            }

        val lessonNameTextView = viewBottomMenuItem.findViewById<TextView>(R.id.lesson_name)
        // The sheet header shows the name of the lesson it acts on.
        lessonNameTextView.text = (lessonListAdapter.lessons[position] as BYLessonDataModel).name
    }

    private fun setBottomSheetDialogSortClickListener() {
        // Each sort row passes its ascending and descending pair to updateSort.
        viewBottomSheetDialogSortMenu.findViewById<LinearLayout>(R.id.last_modified)
            .setOnClickListener {
                updateSort(
                    SortType.LAST_MODIFIED_ASC,
                    SortType.LAST_MODIFIED_DESC
                )
            }

        viewBottomSheetDialogSortMenu.findViewById<LinearLayout>(R.id.name).setOnClickListener {
            updateSort(
                SortType.NAME_ASC,
                SortType.NAME_DESC
            )
        }

        viewBottomSheetDialogSortMenu.findViewById<LinearLayout>(R.id.order_id)
            .setOnClickListener {
                updateSort(
                    SortType.ORDER_ID_ASC,
                    SortType.ORDER_ID_DESC
                )
            }
    }

    private fun updateSort(sortTypeAsc: SortType, sortTypeDesc: SortType) {
        // Toggles the sort: if the stored sort equals the ascending type it switches to
        // descending, otherwise it uses ascending. For example, NAME_ASC becomes NAME_DESC and
        // then NAME_ASC again, and tapping last modified while NAME_DESC is active gives
        // LAST_MODIFIED_ASC. A null stored sort changes nothing, but the sheet still closes.
        getSortValue()?.let {
            var sortedLessons = sortTypeAsc
            if (it == sortTypeAsc) {
                sortedLessons = sortTypeDesc
            }
            setSortViews(
                requireView().findViewById(R.id.sort_textview),
                requireView().findViewById(R.id.sort_imageview),
                sortedLessons
            )
            // Sorts the adapter's current list; the reordered result arrives through the
            // lessonsSorted observer.
            mViewModel.sort(lessonListAdapter.lessons, sortedLessons)
        }

        bottomSheetDialogSortMenu.dismiss()
    }

    override fun actionModeSelectedSize(size: Int) {
        // Does nothing while no action mode is active; the subtitle is the count followed by the
        // selected string.
        actionMode?.subtitle = "${size} ${getString(R.string.selected)}"
    }

    private fun setSortMenu() {
        // The sort header label and icon show the stored sort when the view is created.
        val lastSavedSort = getSortValue()

        requireView().findViewById<TextView>(R.id.sort_textview).text =
            setSortTextView(lastSavedSort)
        requireView().findViewById<AppCompatImageView>(R.id.sort_imageview)
            .setImageDrawable(
                setSortImageViewForLayout(
                    lastSavedSort
                )
            )

        // On each tap, the sort listeners are bound again and the current sort is marked in the
        // sheet before it opens.
        requireView().findViewById<View>(R.id.sort_lesson).setOnClickListener {
            setBottomSheetDialogSortClickListener()
            setSortMenuVisibilityAndImage(viewBottomSheetDialogSortMenu, getSortValue())
            bottomSheetDialogSortMenu.show()
        }
    }

    fun removeLesson(position: Int) {
        // The lesson leaves the adapter at once, but the view model only deletes it after the
        // snackbar is dismissed without undo.
        val removedLesson = lessonListAdapter.lessons[position] as BYLessonDataModel

        lessonListAdapter.removeItem(position)

        val snackBar = Snackbar.make(
            requireView(),
            removedLesson.name + " " + resources.getString(R.string.deleted),
            Snackbar.LENGTH_LONG
        ).setAction(resources.getString(R.string.undo)) { }
        snackBar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                // Any other dismissal (timeout, swipe, or another snackbar replacing this one)
                // commits the delete: an open search is closed and the menu rebuilt, then the view
                // model removes the lesson. Undo reinserts the same object at its old position.
                if (event != DISMISS_EVENT_ACTION) {
                    searchView?.let {
                        it.close()
                        this@LessonFragment.invalidateOptionsmenu()
                    }
                    mViewModel.remove(removedLesson)
                } else {
                    lessonListAdapter.undoRemoveItem(position, removedLesson)
                }
            }
        })
        snackBar.show()
    }

    private fun observeViewModel() {
        // The shimmer starts only if it is not already running. When loading ends it stops and the
        // intro tour may start. Every observer is bound to viewLifecycleOwner, so all of them stop
        // with the view.
        mViewModel.dataIsLoading.observe(viewLifecycleOwner, { isLoading ->
            if (isLoading && !requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayoutLesson).isShimmerStarted) {
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayoutLesson)
                    .startShimmer()
            } else if (!isLoading) {
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayoutLesson)
                    .stopShimmer()
                startTourGuideWithDelay()
            }
        })

        // Each LiveData value is a wrapper whose consume passes the content to a consumer built
        // with this fragment; those consumers perform the UI updates.
        mViewModel.lessons.observe(viewLifecycleOwner, { newLessons ->
            newLessons.consume(LessonListUpdateConsumer(this))
        })

        mViewModel.changed.observe(viewLifecycleOwner, { changed ->
            changed.consume(LessonsLoadConsumer(this))
        })

        mViewModel.isShareable.observe(viewLifecycleOwner, { data ->
            data.consume(ShareLessonConsumer(this))
        })

        mViewModel.shareLessonContent.observe(viewLifecycleOwner, { intentWithData ->
            intentWithData.consume(ShareTextConsumer(this))
        })

        mViewModel.showErrorMessage.observe(viewLifecycleOwner, { errorMessage ->
            errorMessage.consume(ErrorMessageConsumer(this))
        })

        mViewModel.lessonsSorted.observe(viewLifecycleOwner, { sortedLessons ->
            sortedLessons.consume(LessonListRefreshConsumer(this))
        })

        mViewModel.features.observe(viewLifecycleOwner, { features ->
            features.consume(FeatureListConsumer(this))
        })

        mViewModel.isUserAnonymous.observe(viewLifecycleOwner, { isAnonymous ->
            isAnonymous.consume(AnonymousConsumer(this))
        })
    }

    /**
     * Public so the error consumer can show view model errors; the dialog is kept in baseDialog.
     */
    fun showErrorDialog(errorMessage: String) {
        val baseDialogBuilder = BaseDialog(requireActivity())
        baseDialogBuilder.title = resources.getString(R.string.error)
        baseDialogBuilder.setPositiveButton(R.string.okButton)
        baseDialogBuilder.setErrorMessage(errorMessage)
        baseDialog = baseDialogBuilder.create()
        baseDialog?.show()
    }

    /**
     * The name is prefilled and selected on focus. The rename listener is attached after create()
     * because setShowListenerForEditText needs the built dialog.
     */
    private fun showDialogForRenaming(position: Int) {
        val category = lessonListAdapter.lessons[position] as BYLessonDataModel
        val edittextDialogBuilder = EditTextDialog(requireActivity())
        edittextDialogBuilder.title =
            resources
                .getString(
                    R.string.rename_title,
                    resources.getString(R.string.lesson_dialog_header)
                )
        edittextDialogBuilder.editText?.setText(category.name)
        edittextDialogBuilder.editText?.setSelectAllOnFocus(true)
        mEditText = edittextDialogBuilder.editText
        edittextDialogBuilder.setNegativeButton(R.string.abortButton)
        edittextDialogBuilder.setPositiveButton(R.string.rename_item)

        baseDialog = edittextDialogBuilder.create()
        mEditText?.let { editText ->
            baseDialog?.let {
                it.setShowListenerForEditText(editText, RenameLessonAction(editText, this, category))
            }

        }
        baseDialog?.show()
    }

    /**
     * Creating works like renaming, but with an empty field and CreateLessonAction handling the
     * confirmation.
     */
    private fun showDialogForCreating() {
        val edittextDialogBuilder = EditTextDialog(requireActivity())
        edittextDialogBuilder.title = resources.getString(R.string.catalog_new_lesson)

        edittextDialogBuilder.editText?.requestFocus()
        mEditText = edittextDialogBuilder.editText

        edittextDialogBuilder.setNegativeButton(R.string.abortButton)
        edittextDialogBuilder.setPositiveButton(R.string.save)

        baseDialog = edittextDialogBuilder.create()
        mEditText?.let { editText ->
            baseDialog?.let {
                it.setShowListenerForEditText(editText, CreateLessonAction(editText, this))
            }
        }

        baseDialog?.show()
    }

    private fun showDialogForConfirmDelete(
        mode: ActionMode?,
        selectedCategories: List<BYLessonDataModel>,
    ) {
        val baseDialogBuilder = BaseDialog(requireActivity())
        // The selection size is passed three times to getQuantityString: once to choose the plural
        // form and twice as format arguments.
        baseDialogBuilder.title =
            resources.getString(
                R.string.confirm_delete_selected,
                resources.getQuantityString(
                    R.plurals.lessons,
                    lessonListAdapter.selectedLessons.size,
                    lessonListAdapter.selectedLessons.size,
                    lessonListAdapter.selectedLessons.size
                )
            )
        baseDialogBuilder.setNegativeButton(R.string.abortButton)
        // Confirming removes the whole list through the view model and finishes the mode, which
        // runs onDestroyActionMode to reset the flags.
        baseDialogBuilder.setPositiveButton(R.string.delete) {
            mViewModel.removeList(selectedCategories)
            mode?.finish()
        }

        baseDialog = baseDialogBuilder.create()
        baseDialog?.show()
    }

    private fun goToSubLessonsFilecards(
        lessonId: Long,
        name: String,
        lessonCount: Int,
        filecardCount: Int,
        isChanged: Boolean,
        cloudId: Long,
    ) {
        // The category id, exam and commercial flags and behaveLikeACategory come from this
        // fragment's own arguments. The argument order must match the parameter order of
        // actionGoToSubFileCard.
        arguments?.let {
            val fkCategoryId = LessonFragmentArgs.fromBundle(it).categoryId
            val isExam = LessonFragmentArgs.fromBundle(it).isExam
            val isCommercial = LessonFragmentArgs.fromBundle(it).isCommercial

            val action = LessonFragmentDirections.actionGoToSubFileCard(
                LessonFragmentArgs.fromBundle(it).behaveLikeACategory,
                lessonId,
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

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menu_catalog_delete_action_mode -> {
                // abort if no item was selected
                if (lessonListAdapter.selectedLessons.isNullOrEmpty()) {
                    mode?.finish()
                    return true
                }
                showDialogForConfirmDelete(mode, lessonListAdapter.selectedLessons)
            }
            R.id.menu_catalog_select_all_action_mode -> {
                // toggle checked status
                if (lessonListAdapter.lessons.size == lessonListAdapter.selectedLessons.size && !item.isChecked) {
                    item.isChecked = true
                } else if (lessonListAdapter.selectedLessons.isEmpty() && item.isChecked) {
                    item.isChecked = false
                }

                // clear all and deselect all from the list
                if (item.isChecked) {
                    lessonListAdapter.lessons.filterIsInstance<BYLessonDataModel>()
                        .map { it.isOnActionModeSelected = false }
                    lessonListAdapter.selectedLessons.clear()
                    actionModeSelectedSize(lessonListAdapter.selectedLessons.size)
                    lessonListAdapter.notifyDataSetChanged()
                    item.isChecked = false
                }
                // fill all and select all from the list
                else if (!item.isChecked) {
                    // Only BYLessonDataModel entries are marked and added to the selection.
                    lessonListAdapter.lessons.filterIsInstance<BYLessonDataModel>()
                        .map { it.isOnActionModeSelected = true }
                    lessonListAdapter.selectedLessons.clear()
                    lessonListAdapter.selectedLessons.addAll(
                        lessonListAdapter.lessons.filterIsInstance<BYLessonDataModel>()
                    )
                    actionModeSelectedSize(lessonListAdapter.selectedLessons.size)
                    lessonListAdapter.notifyDataSetChanged()
                    item.isChecked = true
                }
            }
        }
        return false
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
        // Inflates the delete menu, drops any previous selection, and sets the shared flag that
        // onSaveInstanceState stores.
        mode?.menuInflater?.inflate(R.menu.menu_catalog_delete, menu)

        lessonListAdapter.notifyDataSetChanged()
        lessonListAdapter.selectedLessons.clear()

        Flags.isMultiSelectionEnabled = true
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // The delete action is always shown as an icon, and the mode title is the delete string.
        menu?.findItem(R.id.menu_catalog_delete_action_mode)
            ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        mode?.title = resources.getString(R.string.delete)
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        // Unmarks every lesson and resets the shared flag and reference. selectedLessons is not
        // cleared here; onCreateActionMode clears it the next time the mode starts.
        lessonListAdapter.lessons.filterIsInstance<BYLessonDataModel>()
            .map { it.isOnActionModeSelected = false }
        lessonListAdapter.notifyDataSetChanged()

        actionMode?.subtitle = null
        Flags.isMultiSelectionEnabled = false
        actionMode = null
    }

    override fun onClickActionMode(index: Int) {
        // Toggling the selection for the tapped index is left to the adapter.
        lessonListAdapter.onClickActionMode(index)
    }

    override fun onClickMultimediaLesson(lesson: BYLessonDataModel) {
        openMultimediaLesson(lesson)
    }

    private fun openMultimediaLesson(lesson: BYLessonDataModel) {
        // The viewer is chosen by media type value; a null media or an unknown type shows a note
        // dialog instead.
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

            else -> {
                val baseDialogBuilder = BaseDialog(requireActivity())
                baseDialogBuilder.title = resources.getString(R.string.note)
                baseDialogBuilder.message = resources.getString(R.string.error_not_supporting_mediatype)
                baseDialogBuilder.setPositiveButton(R.string.okButton)
                baseDialog = baseDialogBuilder.create()
                baseDialog?.show()
            }
        }
    }

    private fun startTourGuideWithDelay() {
        if (shouldShowTourGuide()) {
            // Runs in lifecycleScope, so the 500 ms wait is cancelled if the fragment is
            // destroyed. It is tried after every load that finishes, guarded by
            // shouldShowTourGuide.
            lifecycleScope.launch(Dispatchers.Main) {
                // wait briefly before starting the tour
                delay(500)
                BYTourGuide.instance.startLessonListTour(this@LessonFragment)
            }
        }
    }

    private fun shouldShowTourGuide(): Boolean {
        val sharedPref: SharedPreferences = MeltaVex2.applicationContext.getSharedPreferences(
            MeltaVex2.packageName,
            Context.MODE_PRIVATE
        )
        // A missing key counts as true, so the tour runs until the preference is set to false, and
        // only when the build flag also allows it.
        val firstRun = sharedPref.getBoolean("introTourRunning", true)

        return BuildConfig.SHOW_INTRO_TOUR && firstRun
    }

    override fun onFinishTourGuideStep() {
        // Simulates a tap on the first row. If position 0 has no view holder, because the list is
        // empty or not laid out yet, the tour is finished instead.
        requireView().findViewById<RecyclerView>(R.id.lesson_list_view)
            .findViewHolderForAdapterPosition(0)?.itemView?.performClick() ?: let {
            BYTourGuide.instance.finishTour(requireActivity())
        }
    }
}

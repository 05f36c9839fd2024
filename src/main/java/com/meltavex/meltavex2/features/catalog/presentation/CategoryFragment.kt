/*
 * Shows the user's catalog categories in a searchable, sortable RecyclerView and lets the user
 * open, rename, create and delete them. Loading runs as a chain: each resume or matching local
 * broadcast rebuilds the placeholder shimmer and asks the view model for features, the features
 * result sets the ad-free flag and then requests categories, and each category result is passed
 * through the ad banner helper into the adapter. Single deletes are held back behind an undo
 * snackbar, while multi-delete runs in a contextual action mode whose state is shared with the
 * adapter through CategoryListAdapter.Flags.isMultiSelectionEnabled and the adapter's
 * selectedCategories list. Sorting goes through a bottom sheet, and the intro tour is driven from
 * this fragment once loading ends.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.FragmentCategoryListBinding
import com.meltavex.meltavex2.features.catalog.core.data.ad.BYAdView
import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType
import com.meltavex.meltavex2.features.catalog.framework.CategoryViewModel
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
import com.meltavex.meltavex2.features.catalog.presentation.dialog.BaseDialog
import com.meltavex.meltavex2.features.catalog.presentation.dialog.EditTextDialog
import com.meltavex.meltavex2.features.catalog.presentation.dialog.setShowListenerForEditText
import com.meltavex.meltavex2.intro.BYTourGuide
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.model.BYFeatureType
import com.meltavex.meltavex2.ui.BYLearnSelectionActivity
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the adapter's click listener, as the callback for the multi-delete action mode and as
 * the tour guide's step callback, so the adapter, the action mode and the tour all call back into
 * this one instance.
 */
class CategoryFragment : Fragment(), ActionListenerCategoryLesson, ActionMode.Callback,
    BYTourGuide.Callback {

    /**
     * Non-null only while the multi-delete action mode is open; onDestroyActionMode sets it back
     * to null.
     */
    var actionMode: ActionMode? = null
    private lateinit var mViewModel: CategoryViewModel
    private var mEditText: TextInputEditText? = null
    var searchView: SearchView? = null
    lateinit var categoryListAdapter: CategoryListAdapter
    /**
     * Holds the most recently created rename, create or delete-confirm dialog; each new dialog
     * replaces the reference.
     */
    private var baseDialog: AlertDialog? = null
    private lateinit var broadcastReceiver: BroadcastReceiver
    private lateinit var bottomSheetDialogItem: BottomSheetDialog
    lateinit var viewBottomMenuItem: View
    /**
     * Passed to the ad banner helper whenever categories reach the adapter; it is set from the
     * features result, which arrives before categories are requested.
     */
    var hasAdFreeFeature = false

    private lateinit var bottomSheetDialogSortMenu: BottomSheetDialog
    private lateinit var viewBottomSheetDialogSortMenu: View

    /**
     * The adapter, view model and receiver are created here rather than in onCreateView, so they
     * outlive view recreation and exist before onViewCreated and onResume use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        categoryListAdapter = CategoryListAdapter(ArrayList(), this)
        mViewModel = ViewModelProvider(this).get(CategoryViewModel::class.java)
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A missing extra yields null, which matches neither code, so those broadcasts are
                // ignored.
                val state = intent?.getIntExtra("INTENT_MSG_KEY", -1)
                // Only the two listed state codes trigger a full reload; any other value received
                // on the "updateBroadcast" action does nothing.
                if (state == 256 || state == 153) {
                    loadContent()
                }
            }
        }
    }

    /**
     * Saves the action-mode flag and the current selection so onViewCreated can reopen the
     * contextual mode with the same items after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("isOnActionMode", CategoryListAdapter.Flags.isMultiSelectionEnabled)
        outState.putSerializable(
            "selectedItems",
            categoryListAdapter.selectedCategories as ArrayList<BYCategoryDataModel>
        )
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Collapses any search view left expanded from a previous view before the new layout is
        // inflated.
        searchView?.onActionViewCollapsed()
        val binding = FragmentCategoryListBinding.inflate(inflater, container, false)
        // Makes the data-bound layout observe the view model's LiveData for the lifecycle of this
        // fragment.
        binding.lifecycleOwner = this
        binding.categoryViewModel = mViewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back collapses the search field and then finishes the whole activity instead of popping
        // the navigation stack; the callback is bound to viewLifecycleOwner so it is removed when
        // the view is destroyed.
        val onBackPressedDispatcher = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                searchView?.onActionViewCollapsed()
                activity?.finish()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            onBackPressedDispatcher
        )

        setTitleToActionBar(resources.getString(R.string.title_activity_categories))

        val categoryList =
            requireView().findViewById<RecyclerView>(R.id.categories_list_view) as RecyclerView
        categoryList.layoutManager = LinearLayoutManager(categoryList.context)
        categoryList.adapter = categoryListAdapter
        requireView().findViewById<RecyclerView>(R.id.categories_list_view).addItemDecoration(
            DividerItemDecoration(
                requireView().findViewById<RecyclerView>(R.id.categories_list_view).context,
                LinearLayoutManager(context).orientation
            )
        )

        // Both bottom sheets and their content views are built once per view and reused; their
        // click listeners are set again each time a sheet is opened.
        bottomSheetDialogItem = BottomSheetDialog(requireContext())
        viewBottomMenuItem = layoutInflater.inflate(
            R.layout.bottom_sheet_category_item_menu,
            requireView().findViewById<ConstraintLayout>(R.id.constraint_categegory),
            false
        )
        bottomSheetDialogItem.configureForCatalog(viewBottomMenuItem)

        bottomSheetDialogSortMenu = BottomSheetDialog(requireContext())
        viewBottomSheetDialogSortMenu = layoutInflater.inflate(
            R.layout.bottom_sheet_catalog_sort_menu,
            requireView().findViewById<ConstraintLayout>(R.id.constraint_categegory),
            false
        )
        bottomSheetDialogSortMenu.configureForCatalog(viewBottomSheetDialogSortMenu)

        requireView().findViewById<FloatingActionButton>(R.id.floating_action_button_category)
            .setOnClickListener {
                startActivity(Intent(activity, BYLearnSelectionActivity::class.java))
            }

        // The sort row must be set up after the bottom sheet views above are inflated, because
        // setSortMenu reads viewBottomSheetDialogSortMenu.
        setSortMenu()
        observeViewModel()
        // Restores the action mode only when both the static adapter flag, which lives outside
        // this fragment instance, and the saved boolean say it was open.
        if (savedInstanceState != null && CategoryListAdapter.Flags.isMultiSelectionEnabled && savedInstanceState.getBoolean(
                "isOnActionMode"
            )
        ) {
            // startActionMode calls onCreateActionMode, which clears the selection, so the saved
            // selection is assigned only afterwards.
            actionMode = view.startActionMode(this)
            categoryListAdapter.selectedCategories =
                savedInstanceState.getSerializable(
                    "selectedItems"
                ) as MutableList<BYCategoryDataModel>
            actionModeSelectedSize(categoryListAdapter.selectedCategories.size)
        }
    }

    /**
     * Reloading on every resume keeps the list current after returning from lessons or the learn
     * selection screen.
     */
    override fun onResume() {
        super.onResume()
        loadContent()
        // Registered in onResume and unregistered in onPause, so broadcasts are only handled while
        // the fragment is in the foreground and each registration has a matching unregister.
        registerBroadcastReceiver()
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(broadcastReceiver)
    }

    private fun registerBroadcastReceiver() {
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(broadcastReceiver, IntentFilter("updateBroadcast"))
    }

    /**
     * Starts the load chain; the actual list arrives later through the features and categories
     * observers.
     */
    private fun loadContent() {
        val shimmerContainer: LinearLayout? =
            requireView().findViewById<LinearLayout>(R.id.categoryShimmerLinearLayout)
        if (shimmerContainer == null) {
            BYLogger.log(
                TAG,
                BYLogSettings.Module.UI,
                BYLogSettings.Level.d,
                "The shimmer linear layout is unexpectedly empty"
            )
        } else {
            // Old placeholders are removed first so repeated calls, for example from resumes or
            // broadcasts, keep exactly 20 placeholder rows rather than adding 20 each time.
            shimmerContainer.removeAllViews()
            val inflater = LayoutInflater.from(shimmerContainer.context)
            for (i in 0 until 20) {
                inflater.inflate(R.layout.placeholder_category_lesson_layout, shimmerContainer)
            }
        }

        categoryListAdapter.notifyDataSetChanged()
        // Features are loaded first because the features observer sets hasAdFreeFeature and only
        // then requests the categories.
        mViewModel.loadFeatures()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.catalog_category_menu, menu)
        searchView = menu.findItem(R.id.menu_search_category)?.actionView as SearchView?
        searchView?.imeOptions = EditorInfo.IME_NULL
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting only hides the keyboard; filtering already happens as the text
                // changes.
                activity?.let { it.dismissKeyboard() }
                return true
            }

            // Filters only while the search view is expanded; text changes made while it is
            // iconified leave the list as it is.
            override fun onQueryTextChange(newText: String?): Boolean {
                if (searchView != null) {
                    if (!searchView!!.isIconified)
                        categoryListAdapter.filter.filter(newText)
                }
                return true
            }
        })
        // When the search field gains focus the action bar's back button is removed.
        searchView?.setOnQueryTextFocusChangeListener{ _, hasFocus ->
            if(hasFocus) {
                deleteBackButtonToActionBar()
            }
        }
        // Restores the unfiltered list from the adapter's copy; returning false lets SearchView
        // carry out its default close behaviour as well.
        searchView?.setOnCloseListener {
            val copy = categoryListAdapter.categoriesCopy.toMutableList()
            categoryListAdapter.updateCategories(copy)
            invalidateOptionsmenu()
            false
        }
    }

    /**
     * Returns true for the three handled ids and defers all others to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> activity?.finish()
            R.id.create_category -> showDialogForCreating()
            // Opening the action mode runs onCreateActionMode, which enables multi-selection in
            // the adapter.
            R.id.delete_categories -> actionMode = view?.startActionMode(this)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    //A category has been clicked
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
        // Collapses search and hides the keyboard before navigating, so neither remains when the
        // lessons screen appears; only id, name, lesson count and the exam and commercial flags
        // are passed on.
        searchView?.onActionViewCollapsed()
        activity?.let { it.dismissKeyboard() }
        goToLessons(id, name, lessonCount, isExam, isCommercial)
    }

    //context menu
    override fun onClickItemMenu(id: Long, name: String, position: Int) {
        setBottomSheetDialogItemClickListener(position)
        bottomSheetDialogItem.show()
    }

    /**
     * The single bottom sheet view is shared by all rows, so the listeners are replaced on every
     * open to capture the tapped position; the name label is read from the adapter at that
     * position.
     */
    private fun setBottomSheetDialogItemClickListener(position: Int) {
        viewBottomMenuItem.findViewById<LinearLayout>(R.id.delete_category_item)
            .setOnClickListener(View.OnClickListener {
                removeCategory(position)
                bottomSheetDialogItem.dismiss()
            })
        viewBottomMenuItem.findViewById<LinearLayout>(R.id.edit_category_item)
            .setOnClickListener(View.OnClickListener {
                showDialogForRenaming(position)
                bottomSheetDialogItem.dismiss()
            })
        viewBottomMenuItem.findViewById<TextView>(R.id.category_name).text =
            (categoryListAdapter.categories[position] as BYCategoryDataModel).name
    }

    /**
     * Each sort row passes its own ascending and descending pair to updateSort.
     */
    private fun setBottomSheetDialogSortClickListener() {
        viewBottomSheetDialogSortMenu.findViewById<LinearLayout>(R.id.last_modified)
            .setOnClickListener(View.OnClickListener {
                updateSort(SortType.LAST_MODIFIED_ASC, SortType.LAST_MODIFIED_DESC)
            })
        viewBottomSheetDialogSortMenu.findViewById<LinearLayout>(R.id.name)
            .setOnClickListener(View.OnClickListener {
                updateSort(SortType.NAME_ASC, SortType.NAME_DESC)
            })
    }

    /**
     * Toggles within one sort field. If the current sort equals the ASC value it becomes DESC,
     * otherwise ASC. For example, NAME_DESC becomes NAME_ASC, NAME_ASC becomes NAME_DESC, and
     * LAST_MODIFIED_DESC becomes NAME_ASC when Name is tapped. The current sort is the one the
     * row shows, so the default (name ascending) becomes name descending.
     */
    private fun updateSort(sortTypeAllASC: SortType, sortTypeAllDESC: SortType) {
        val currentSortType = getSortValueOrAlphabetical()
        currentSortType?.let {
            val newSortType =
                if (currentSortType == sortTypeAllASC) {
                    sortTypeAllDESC
                } else {
                    sortTypeAllASC
                }
            setSortViews(
                requireView().findViewById<TextView>(R.id.sort_textview),
                requireView().findViewById<AppCompatImageView>(R.id.sort_imageview),
                newSortType
            )
            // The view model sorts the entries currently in the adapter; the result comes back
            // through the categoriesSorted observer.
            mViewModel.sort(categoryListAdapter.categories, newSortType)
        }
        bottomSheetDialogSortMenu.dismiss()
    }

    /**
     * Builds a subtitle such as "3 selected" from the count and the localized word; does nothing
     * when no action mode is open.
     */
    override fun actionModeSelectedSize(size: Int) {
        actionMode?.subtitle = "" + size + " " + getString(R.string.selected)
    }

    /**
     * The order-id sorts are not offered on this screen (that row is hidden below), so a stored
     * order-id sort or no stored sort falls back to NAME_ASC, the order the list is loaded in.
     */
    private fun getSortValueOrAlphabetical(): SortType {
        val currentSortType = getSortValue()
        return if (currentSortType == null ||
            currentSortType == SortType.ORDER_ID_ASC ||
            currentSortType == SortType.ORDER_ID_DESC
        ) {
            SortType.NAME_ASC
        } else {
            currentSortType
        }
    }

    /**
     * Sets the sort label and icon from the stored sort, falling back to name ascending, and hides
     * the order-id row in the sort sheet.
     */
    private fun setSortMenu() {
        val currentSortType = getSortValueOrAlphabetical()
        viewBottomSheetDialogSortMenu.findViewById<LinearLayout>(R.id.order_id).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.sort_textview).text =
            setSortTextView(currentSortType)
        requireView().findViewById<AppCompatImageView>(R.id.sort_imageview)
            .setImageDrawable(setSortImageViewForLayout(currentSortType))
        // Listeners and the sheet's highlighted option are refreshed on every tap, so the sheet
        // always reflects the sort in force at that moment.
        requireView().findViewById<View>(R.id.sort_category).setOnClickListener(View.OnClickListener {
            setBottomSheetDialogSortClickListener()
            setSortMenuVisibilityAndImage(viewBottomSheetDialogSortMenu, getSortValueOrAlphabetical())
            bottomSheetDialogSortMenu.show()
        })
    }

    /**
     * Removes the item from the adapter at once, but deletion through the view model is deferred
     * until the snackbar goes away without its action being pressed.
     */
    private fun removeCategory(position: Int) {
        val removedCategory = categoryListAdapter.categories[position] as BYCategoryDataModel

        categoryListAdapter.removeItem(position)

        val snackbar = Snackbar
            .make(
                requireView(),
                removedCategory.name + " " + resources.getString(R.string.deleted),
                Snackbar.LENGTH_LONG
            )

        // The action lambda is empty; the undo itself is carried out in the dismiss callback,
        // which receives DISMISS_EVENT_ACTION when the button is pressed.
        snackbar.setAction(resources.getString(R.string.undo)) {

        }

        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                if (event == DISMISS_EVENT_ACTION) {
                    // Undo puts the same model object back at the position it was removed from.
                    categoryListAdapter.undoRemoveItem(position, removedCategory)
                } else {
                    // Any other dismissal, such as a timeout or a swipe, closes the search field
                    // and refreshes the menu before the removal is committed in the view model.
                    if (searchView != null) {
                        searchView!!.close()
                        this@CategoryFragment.invalidateOptionsmenu()
                    }
                    mViewModel.remove(removedCategory)
                }
            }
        })

        snackbar.show()
    }

    private fun observeViewModel() {
        // Starts the shimmer only when it is not already running, so repeated loading signals do
        // not restart it; the end of loading stops the shimmer and may start the tour.
        mViewModel.dataIsLoading.observe(viewLifecycleOwner) { isLoading ->
            val shimmer = requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayoutCategory)
            if (isLoading && !shimmer.isShimmerStarted) {
                shimmer.startShimmer()
            } else if (!isLoading) {
                shimmer.stopShimmer()
                startTourGuideWithDelay()
            }
        }
        // Each event is consumed once, so a redelivered value does not update the adapter again;
        // ad banners are inserted into a copy of the list according to hasAdFreeFeature.
        mViewModel.categories.observe(viewLifecycleOwner) {
            it?.consume { value ->
                if (value != null) {
                    categoryListAdapter.updateCategories(
                        BYAdView.AdViewHelper.setAdBanner(
                            value.toMutableList(),
                            hasAdFreeFeature
                        ).toMutableList()
                    )
                }
            }
        }
        mViewModel.changed.observe(viewLifecycleOwner) {
            // A change reported by the view model, such as a save, rename or delete, reloads the
            // categories with the stored sort value.
            it.consume { mViewModel.loadCategories(getSortValue()) }
        }
        mViewModel.categoriesSorted.observe(viewLifecycleOwner) {
            it.consume { value ->
                if (value != null) {
                    categoryListAdapter.updateCategories(
                        BYAdView.AdViewHelper.setAdBanner(value.toMutableList(), hasAdFreeFeature).toMutableList()
                    )
                }
            }
        }
        // An empty or null feature list leaves hasAdFreeFeature at its previous value; categories
        // are requested in either case, which completes the chain started in loadContent.
        mViewModel.features.observe(viewLifecycleOwner) {
            it.consume { value ->
                if (!value.isNullOrEmpty()) {
                    hasAdFreeFeature =
                        value.contains(BYFeatureType.FEATURE_AD_FREE.value) || value.contains(
                            BYFeatureType.FEATURE_AD_FREE_MOBILE.value
                        )
                }
                mViewModel.loadCategories(getSortValue())
            }
        }
    }

    /**
     * Uses the category object from the adapter at the given position, so the rename changes that
     * same model instance before it is passed to the view model.
     */
    private fun showDialogForRenaming(position: Int) {
        val model = categoryListAdapter.categories[position] as BYCategoryDataModel
        val dialog = EditTextDialog(requireActivity())
        dialog.title =
            resources.getString(
                R.string.rename_title,
                resources.getString(R.string.categorie_dialog_header)
            )
        dialog.editText?.setText(model.name)
        // Places the cursor after the existing name so the user can append or delete from the end.
        dialog.editText?.setSelection(dialog.editText?.text.toString().length)
        mEditText = dialog.editText
        dialog.setNegativeButton(R.string.abortButton)
        dialog.setPositiveButton(R.string.rename_item)
        baseDialog = dialog.create()
        baseDialog?.let { baseDialog ->
            mEditText?.let { editText ->
                baseDialog.setShowListenerForEditText(editText) {

                    val name = editText.text.toString()

                    // Closes an active search before renaming so the list is no longer filtered
                    // when the changed categories come back.
                    if (searchView != null) {
                        searchView!!.close()
                        invalidateOptionsmenu()
                    }

                    // The comparison uses the untrimmed input while the stored name is trimmed;
                    // after a rename the list scrolls back to the top.
                    if (model.name != name) {
                        model.name = name.trim()
                        mViewModel.rename(model)
                        requireView().findViewById<RecyclerView>(R.id.categories_list_view).layoutManager?.scrollToPosition(
                            0
                        )
                    }
                }
            }
        }
        baseDialog?.show()
    }

    /**
     * Builds a new user category marked as changed and stamped with the current time; the list
     * refresh comes from the changed observer, not from this method.
     */
    private fun showDialogForCreating() {
        val dialog = EditTextDialog(requireActivity())
        dialog.title = resources.getString(R.string.catalog_new_category)
        dialog.editText?.requestFocus()
        mEditText = dialog.editText
        dialog.setNegativeButton(R.string.abortButton)
        dialog.setPositiveButton(R.string.save)
        baseDialog = dialog.create()
        baseDialog?.let { baseDialog ->
            mEditText?.let { editText ->
                baseDialog.setShowListenerForEditText(editText) {
                    mViewModel.save(
                        BYCategoryDataModel(
                            name = editText.text.toString().trim(),
                            isChanged = true,
                            categoryType = CategoryType.USER,
                            lastModified = System.currentTimeMillis()
                        )
                    )
                }
            }
        }
        baseDialog?.show()
    }

    /**
     * The count for the title comes from the adapter's selection, while the delete acts on the
     * list passed in; onActionItemClicked passes that same selection, so both match.
     */
    private fun showDialogForConfirmDelete(
        mode: ActionMode?,
        selectedCategories: List<BYCategoryDataModel>
    ) {
        val categorieCount: Int = categoryListAdapter.selectedCategories.size
        val dialog = BaseDialog(requireActivity())
        dialog.title =
            resources.getString(
                R.string.confirm_delete_selected,
                resources.getQuantityString(
                    R.plurals.categories,
                    categorieCount,
                    categorieCount,
                    categorieCount
                )
            )
        dialog.setNegativeButton(R.string.abortButton)
        dialog.setPositiveButton(R.string.delete) {
            mViewModel.deleteCategories(selectedCategories)
            // Finishing the mode after the delete runs onDestroyActionMode, which clears the
            // per-item selection flags and turns multi-selection off.
            mode?.finish()
        }
        baseDialog = dialog.create()

        baseDialog?.show()
    }

    private fun goToLessons(
            id: Long,
            name: String,
            lessonsCount: Int,
            isExam: Boolean,
            isCommercial: Boolean
    ) {
        // Uses the generated Safe Args directions for the lessons destination defined in the
        // navigation graph.
        val action: NavDirections = CategoryFragmentDirections.actionGoToLessons(
            id, name, lessonsCount, isExam, isCommercial
        )
        findNavController().navigate(action)
    }

    /**
     * An empty selection just closes the mode without a dialog; apart from that early return the
     * method returns false, so every handled click still reports false to the caller.
     */
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        if (item?.itemId == R.id.menu_catalog_delete_action_mode) {
            if (categoryListAdapter.selectedCategories.size == 0) {
                mode?.finish()
                return true
            }
            showDialogForConfirmDelete(mode, categoryListAdapter.selectedCategories)
        } else if (item?.itemId == R.id.menu_catalog_select_all_action_mode) {
            // Reconciles the checkbox with manual selections: if everything was selected by hand
            // it becomes checked, so this tap clears all; if nothing is selected it becomes
            // unchecked, so this tap selects all.
            val listSize = categoryListAdapter.categories.size
            if (listSize == categoryListAdapter.selectedCategories.size && !item.isChecked) {
                item.isChecked = true
            } else if (categoryListAdapter.selectedCategories.size == 0 && item.isChecked) {
                item.isChecked = false
            }
            if (item.isChecked) {
                for (category in categoryListAdapter.categories) {
                    if (category is BYCategoryDataModel) {
                        category.isOnActionModeSelected = false
                    }
                }
                categoryListAdapter.selectedCategories.clear()
                actionModeSelectedSize(categoryListAdapter.selectedCategories.size)
                categoryListAdapter.notifyDataSetChanged()
                item.setChecked(false)
            } else {
                // Every category model is flagged as selected, but only entries that are neither
                // exam nor commercial enter the selection; for example, with 4 user categories, 1
                // exam and 1 ad banner, the subtitle reads "4 selected".
                for (category in categoryListAdapter.categories) {
                    if (category is BYCategoryDataModel) {
                        category.isOnActionModeSelected = true
                    }
                }
                categoryListAdapter.selectedCategories.clear()
                categoryListAdapter.selectedCategories.addAll(categoryListAdapter.categories.filterIsInstance<BYCategoryDataModel>().filter { it.categoryType != CategoryType.EXAM && it.categoryType!= CategoryType.COMMERCIAL})
                actionModeSelectedSize(categoryListAdapter.selectedCategories.size)
                categoryListAdapter.notifyDataSetChanged()
                item.setChecked(true)
            }
        }
        return false
    }

    /**
     * Each new action mode starts with an empty selection, and the static flag tells the adapter
     * to treat taps as selection toggles.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        mode?.menuInflater?.inflate(R.menu.menu_catalog_delete, menu)
        categoryListAdapter.selectedCategories.clear()
        actionModeSelectedSize(categoryListAdapter.selectedCategories.size)
        categoryListAdapter.notifyDataSetChanged()
        CategoryListAdapter.Flags.isMultiSelectionEnabled = true
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        menu?.findItem(R.id.menu_catalog_delete_action_mode)
            ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        mode?.setTitle(resources.getString(R.string.delete))
        return true
    }

    /**
     * Clears each model's selected flag and the static mode flag, so the next normal tap opens a
     * category; selectedCategories itself is cleared when the next mode starts.
     */
    override fun onDestroyActionMode(mode: ActionMode?) {
        for (category in categoryListAdapter.categories) {
            if (category is BYCategoryDataModel) {
                category.isOnActionModeSelected = false
            }
        }
        categoryListAdapter.notifyDataSetChanged()
        actionMode?.subtitle = null
        CategoryListAdapter.Flags.isMultiSelectionEnabled = false
        actionMode = null
    }

    /**
     * Forwards the tapped index to the adapter, which updates the selection for that entry.
     */
    override fun onClickActionMode(index: Int) {
        categoryListAdapter.onClickActionMode(index)
    }

    private fun startTourGuideWithDelay() {
        if (shouldShowTourGuide()) {
            // The coroutine runs in the fragment's lifecycleScope, so it is cancelled if the
            // fragment is destroyed during the 500 ms wait.
            lifecycleScope.launch(Dispatchers.Main) {
                delay(500)
                BYTourGuide.instance.startCategoryListTour(this@CategoryFragment)
            }
        }
    }

    /**
     * The tour runs only when the build flag is set and the "introTourRunning" preference is true;
     * a missing preference counts as true.
     */
    private fun shouldShowTourGuide(): Boolean {
        val context = MeltaVex2.applicationContext
        val prefs = context.getSharedPreferences(
            MeltaVex2.packageName,
            Context.MODE_PRIVATE
        )
        val showIntro = prefs.getBoolean("introTourRunning", true)
        return BuildConfig.SHOW_INTRO_TOUR && showIntro
    }

    /**
     * Clicks the first user or default category so the tour continues on the lessons screen, using
     * index 0 when there is none.
     */
    override fun onFinishTourGuideStep() {
        // Stops without finishing the tour as soon as a non-category item is reached
        val indexOfFirst = categoryListAdapter.categories.indexOfFirst {
            // indexOfFirst is inline, so this return leaves onFinishTourGuideStep itself, not just
            // the lambda.
            val category = it as? BYCategoryDataModel ?: return
            category.categoryType == CategoryType.USER || category.categoryType == CategoryType.DEFAULT
        }
        val index = if (indexOfFirst != -1) indexOfFirst else 0

        val result = requireView().findViewById<RecyclerView>(R.id.categories_list_view)
            .findViewHolderForAdapterPosition(index)?.itemView?.performClick()

        // performClick returns a Boolean, so result is null only when no view holder is bound at
        // that index, for example because the row is off screen; in that case the tour is ended.
        if (result == null) BYTourGuide.instance.finishTour(requireActivity())
    }

    companion object {
        private const val TAG = "CategoryFragment"
    }
}

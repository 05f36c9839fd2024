/*
 * Shows a searchable glossary list beside a detail pane in a sliding two-pane layout, with details
 * hosted in a nested navigation host. onViewCreated binds the views, restores the saved query and
 * selection, wires the adapter, mode toggle and search view, then calls updateList. Typing is
 * debounced through mHandler before updateList runs. updateList cancels any earlier refresh, shows
 * the shimmer placeholder, runs search on the IO dispatcher and submits the result to the adapter.
 * A clicked item is kept in _selectedListItem, saved with the instance state and reopened when the
 * fragment is recreated.
 */
package com.meltavex.meltavex2.ui

import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.FragmentGlossaryBinding
import com.meltavex.meltavex2.model.BYGlossary
import com.meltavex.meltavex2.ui.list.BYGlossaryFullTextSearchResultListItem
import com.meltavex.meltavex2.ui.list.BYGlossaryListItem
import com.meltavex.meltavex2.ui.util.TwoPaneOnBackPressedCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BYGlossaryFragment : Fragment(R.layout.fragment_glossary) {

    /**
     * Assigned in onViewCreated, so every method that touches the views depends on that having run
     * first.
     */
    private lateinit var _binding: FragmentGlossaryBinding
    private lateinit var listViewAdapter: BYGlossaryListAdapter
    private lateinit var callback: TwoPaneOnBackPressedCallback

    /**
     * An empty query makes search load the whole glossary instead of searching; it is updated on
     * every keystroke and restored from saved state.
     */
    var searchQuery: String = ""
    /**
     * Holds one of the two companion mode strings and starts in full-text mode until the toggle
     * changes it.
     */
    private var searchMode = SEARCH_MODE_FULLTEXT

    /**
     * The glossary last opened in the detail pane, kept so it can be saved and shown again after
     * recreation.
     */
    private var _selectedListItem: BYGlossary? = null

    /**
     * Main-looper handler used only to debounce typing; its pending posts are cleared on each
     * keystroke, on submit and when the view is destroyed.
     */
    internal val mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * The refresh in progress, cancelled before a new one starts so only the latest query's
     * results reach the adapter.
     */
    private var updateJob: Job? = null

    override fun onDestroyView() {
        // Dropping the pending debounce and the running refresh stops them from touching views
        // that are being torn down.
        mHandler.removeCallbacksAndMessages(null)
        updateJob?.cancel()
        updateJob = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _binding = FragmentGlossaryBinding.bind(view)

        setUpShimmerLayout()

        // Setup back handling
        callback = TwoPaneOnBackPressedCallback(_binding.slidingPaneLayout)
        // Registered against viewLifecycleOwner, so the callback is removed together with the
        // view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

        // Restored before setupSearchView and updateList, so the saved text is put back in the
        // search box and used for the first list load.
        savedInstanceState?.let { bundle ->
            bundle.getString(SEARCH_QUERY)?.let {
                searchQuery = it
            }
            bundle.getSerializable(SELECTED_ITEM)?.let {
                // The safe cast leaves the selection null if the saved value is not a BYGlossary.
                _selectedListItem = it as? BYGlossary
            }
        }

        // The item is stored before navigating so the open detail survives a configuration change.
        val itemClickListener = BYGlossaryItemClickListener {
            _selectedListItem = it.glossary
            showGlossaryDetails(it.id)
        }
        listViewAdapter = BYGlossaryListAdapter(itemClickListener)

        _binding.glossaryRecyclerView.adapter = listViewAdapter
        _binding.glossaryRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        _binding.glossaryRecyclerView.addItemDecoration(DividerItemDecoration(requireView().findViewById<RecyclerView>(R.id.glossaryRecyclerView).context, LinearLayoutManager(context).orientation))
        // Only the checked event is acted on; the unchecked event for the previously selected
        // button is ignored, so each switch changes the mode once.
        _binding.toggleButtonGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked)
                searchMethodChanged(checkedId)
        }

        // isSlideable is only known after layout; when the panes overlap, the divider between them
        // is hidden.
        _binding.slidingPaneLayout.doOnLayout {
            _binding.divider.isGone = _binding.slidingPaneLayout.isSlideable
        }
        callback.addOnOrientationListener(object : TwoPaneOnBackPressedCallback.PanelSlideOrientationListener {
            override fun onOrientationChanged(isOpen: Boolean, isSlideable: Boolean) {
                // The divider shows only when both panes sit side by side and the detail pane is
                // open.
                _binding.divider.isVisible = isOpen && !isSlideable
            }
        })

        setupSearchView(_binding.searchGlossary)
        updateList()

        // Reopens the restored selection in the detail pane.
        _selectedListItem?.let { item ->
            showGlossaryDetails(item.glossary_id)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(SEARCH_QUERY, searchQuery)
        outState.putSerializable(SELECTED_ITEM, _selectedListItem)
    }

    /**
     * Any id other than termModeButton selects full-text mode.
     */
    private fun searchMethodChanged(checkedId: Int) {
        when (checkedId) {
            R.id.termModeButton -> {
                searchMode = SEARCH_MODE_TERM
            }

            else -> {
                searchMode = SEARCH_MODE_FULLTEXT
            }
        }
        // With a blank query the list shows everything whatever the mode, so a refresh is only
        // worth doing when there is text.
        if (searchQuery.isNotBlank())
            updateList()
    }

    fun showGlossaryDetails(glossaryId: Long) {
        val navHostFragment =
            childFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment


        val navController = navHostFragment.navController

        val args = bundleOf("glossary_id" to glossaryId)

        // Popping up to the start destination inclusively clears the back stack, so each new
        // selection replaces the previous detail instead of stacking on it; animations are added
        // only when the pane is already open.
        val navOptions = NavOptions.Builder()
            .setPopUpTo(navController.graph.startDestination, true)
            .apply {
                if (_binding.slidingPaneLayout.isOpen) {
                    setEnterAnim(R.animator.nav_default_enter_anim)
                    setExitAnim(R.animator.nav_default_exit_anim)
                }
            }
            .build()

        navController.navigate(R.id.glossary_detail_fragment, args, navOptions)

        // On narrow layouts this slides the detail pane over the list.
        _binding.slidingPaneLayout.open()
    }

    private fun setUpShimmerLayout() {
        _binding.shimmerLayout.startShimmer()
        val inflator = LayoutInflater.from(requireView().findViewById<LinearLayout>(R.id.glossary_linear_shimmer_layout).context)
        // 0..9 is inclusive, so ten placeholder rows are inflated.
        for (i in 0..9)
            inflator.inflate(R.layout.glossary_list_shimmer, requireView().findViewById<LinearLayout>(R.id.glossary_linear_shimmer_layout))
    }

    fun setupSearchView(searchView: SearchView) {
        // Keeps the search field always expanded, and clearFocus avoids raising the keyboard when
        // the screen opens.
        searchView.isIconified = false
        searchView.setIconifiedByDefault(false)
        searchView.clearFocus()
        searchView.findViewById<EditText>(R.id.search_src_text)
            .apply {
                setTextColor(resources.getColor(R.color.primary))
                setHintTextColor(resources.getColor(R.color.primary))
            }
        searchView.findViewById<ImageView>(R.id.search_close_btn).run {
            setColorFilter(
                resources.getColor(R.color.primary),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        val queryTextListener = object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                searchView.clearFocus()
                // The query was already stored by onQueryTextChange, so submit just cancels the
                // pending debounce and refreshes at once.
                mHandler.removeCallbacksAndMessages(null)
                updateList()
                return true
            }
            override fun onQueryTextChange(query: String): Boolean {
                // For example, typing "a" then "b" within 300 ms removes the refresh posted for
                // "a", so only one refresh runs, for "ab".
                mHandler.removeCallbacksAndMessages(null)
                searchQuery = query
                mHandler.postDelayed({
                    updateList()
                }, 300)
                return true
            }
        }
        // Called before the listener is attached, so restoring the text does not fire the change
        // callback.
        searchView.setQuery(searchQuery, true)
        searchView.setOnQueryTextListener(queryTextListener)
    }

    internal fun updateList() {
        updateJob?.cancel()
        // Starts on the main thread so view changes are made there, while search itself switches
        // to the IO dispatcher.
        updateJob = CoroutineScope(Dispatchers.Main).launch {
            _binding.shimmerLayout.startShimmer()
            _binding.shimmerLayout.isVisible = true
            _binding.glossaryRecyclerView.isGone = true
            _binding.tvNoSearchResults.isGone = true
            val items = search()
            // The callback runs after the list diff is applied, so the list or the no-results text
            // appears only once its contents are ready.
            listViewAdapter.submitList(items) {
                _binding.shimmerLayout.isGone = true
                _binding.shimmerLayout.stopShimmer()
                if (items.isEmpty())
                    _binding.tvNoSearchResults.isVisible = true
                else
                    _binding.glossaryRecyclerView.isVisible = true
            }
        }
    }

    /**
     * An empty query loads every glossary entry; term mode searches terms; otherwise the full-text
     * search is used, and the query is passed into each result item.
     */
    private suspend fun search(): MutableList<BYGlossaryListItem> {
        return withContext(Dispatchers.IO) {
            val items = mutableListOf<BYGlossaryListItem>()
            if (searchQuery.isEmpty()) {
                val searchResultsList =
                    MeltaVex2.dataManager().getGlossaryDAO()!!.loadGlossary()
                for (gloss in searchResultsList!!) {
                    items.add(
                        BYGlossaryListItem(
                            gloss,
                        )
                    )
                }
            } else if (searchMode == SEARCH_MODE_TERM) {
                val searchResultsList = MeltaVex2.dataManager().getGlossaryDAO()
                    ?.searchGlossaryTerm(searchQuery)!!
                for (gloss in searchResultsList) {
                    items.add(
                        BYGlossaryListItem(
                            gloss
                        )
                    )
                }
            } else {
                val searchResultsList =
                    MeltaVex2.dataManager().getGlossaryDAO()?.searchGlossaryFull(searchQuery)!!
                for (gloss in searchResultsList) {
                    items.add(
                        BYGlossaryFullTextSearchResultListItem(
                            gloss,
                            searchQuery
                        )
                    )
                }
            }
            items
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forwarded so the back callback, which holds the orientation listener added in
        // onViewCreated, can react to the new layout.
        callback.onOrientationChanged()
    }

    /**
     * Keys for the saved instance state and the two mode values, which are compared as plain
     * strings.
     */
    companion object {
        const val SEARCH_QUERY = "searchQuery"
        const val SELECTED_ITEM = "selectedGlossaryItem"
        const val SEARCH_MODE_TERM = "searchModeTerm"
        const val SEARCH_MODE_FULLTEXT = "searchModeFullText"
    }
}

/*
 * Shows the filecards of the shared view model as swipeable pages in a ViewPager2 with a linked
 * TabLayout, and drives the action bar menu and an edit button for whichever card is current. Data
 * arrives through LiveData observers on the activity-scoped ShareViewModel; each list update
 * passes through BYAdView.AdViewHelper before being handed to the adapter, then refreshes the menu
 * and button for the current page. Page changes go both ways: swiping posts the new position to
 * selectedPos, and selectedPos emissions scroll the pager. Whether the options menu shows is tied
 * to the SlidingPaneLayout of BYCatalogActivity being open, so the hosting activity must be a
 * BYCatalogActivity. Lesson and card values are kept in the fragment's saved state and restored in
 * onViewCreated.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.slidingpanelayout.widget.SlidingPaneLayout
import androidx.viewpager2.widget.ViewPager2
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.FragmentFilecardPreviewBinding
import com.meltavex.meltavex2.features.catalog.core.data.ad.BYAdView
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYClozeCardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.framework.PreviewTextScaleMessageEvent
import com.meltavex.meltavex2.features.catalog.framework.ShareViewModel
import com.meltavex.meltavex2.features.catalog.framework.invalidateOptionsmenu
import com.meltavex.meltavex2.features.catalog.framework.setTitleToActionBar
import com.meltavex.meltavex2.intro.BYTourGuide
import com.meltavex.meltavex2.model.BYFeatureType
import com.meltavex.meltavex2.ui.filecards.BYFilecardWebviewFormActivity
import com.meltavex.meltavex2.ui.util.TwoPaneOnBackPressedCallback
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Shows the filecards of the shared view model as pages in a ViewPager2 inside the sliding pane of
 * BYCatalogActivity. Constructor values are only defaults; onViewCreated overwrites them from the
 * saved state after a recreation, else whenever arguments are set.
 */
class FilecardPreviewFragment(
    private var mFilecardId: Long = 0L,
    private var mFkLessonId: Long = 0L,
    private var mIsExam: Boolean = false,
    private var mIsCommercial: Boolean = false,
    private var mTitle: String = "null"
) : Fragment(),
    BYTourGuide.Callback,
    SlidingPaneLayout.PanelSlideListener,
    TwoPaneOnBackPressedCallback.PanelSlideOrientationListener {

    /**
     * Kept from onCreateOptionsMenu so icon and visibility updates can reach the menu later; stays
     * null until the menu is first built.
     */
    private var mMenu: Menu? = null
    /**
     * Both flags start false and are set only by the features observer, so edit and delete rules
     * for commercial cards, and ad placement, follow the last non-empty feature list received.
     */
    private var hasOwnContentInCommercialFeature: Boolean = false
    private var hasAdFreeFeature: Boolean = false
    /**
     * Held so the tab links can be detached while a new list is applied and attached again
     * afterwards.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null

    private val shareViewModel: ShareViewModel by activityViewModels()

    /**
     * Writes the same keys that onViewCreated reads back, so values given as arguments survive a
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(FILECARD_ID, mFilecardId)
        outState.putLong(FK_LESSON_ID, mFkLessonId)
        outState.putBoolean(IS_EXAM, mIsExam)
        outState.putBoolean(IS_COMMERCIAL, mIsCommercial)
        outState.putString(TITLE, mTitle)
        super.onSaveInstanceState(outState)
    }

    /**
     * Created once per fragment instance and attached again to each new pager in onCreateView, so
     * its current list outlives the view.
     */
    private val filecardListAdapter = FilecardPreviewAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentFilecardPreviewBinding.inflate(inflater, container, false)
        // The layout binds to shareViewModel, so LiveData in the layout only updates while this
        // lifecycle owner is active.
        binding.lifecycleOwner = this
        binding.shareViewModel = shareViewModel
        binding.viewPagerFilecardPreview.adapter = filecardListAdapter

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The menu starts hidden; it is turned on only by the pane being open, through
        // updateUIForCard, onPanelOpened or onOrientationChanged.
        setHasOptionsMenu(false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.filecard_preview_menu, menu)
        // Visibility depends on the current pager page, so it needs the view to exist when the
        // menu is built.
        setMenuItemVisibility(menu)
        mMenu = menu
        setFavouriteIconState()
    }

    private fun setMenuItemVisibility(menu: Menu) {
        // Delete is hidden first, so it stays hidden when the current page is not a
        // BYFilecardDataModel or the list is empty.
        if (menu.findItem(R.id.delete_sublesson) != null) {
            menu.findItem(R.id.delete_sublesson)?.isVisible = false
        }
        val viewPagerFilecardPreview = requireView().findViewById<ViewPager2>(R.id.viewPagerFilecardPreview)
        // getOrNull keeps an empty list or a stale index from throwing here.
        val currentFilecard = filecardListAdapter.currentList.getOrNull(viewPagerFilecardPreview.currentItem)
        if (currentFilecard is BYFilecardDataModel) {
            menu.findItem(R.id.delete_sublesson)?.isVisible = filecardIsDeletable(currentFilecard)
            menu.findItem(R.id.edit_filecard)?.isVisible = filecardIsEditable(currentFilecard)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Returning false leaves Up navigation to the activity.
            android.R.id.home -> return false
            R.id.delete_sublesson -> {
                val viewPagerFilecardPreview = requireView().findViewById<ViewPager2>(R.id.viewPagerFilecardPreview)
                // The card is looked up again at click time, so the action applies to the page
                // showing now.
                val currentFilecard = filecardListAdapter.currentList[viewPagerFilecardPreview.currentItem]
                if (currentFilecard is BYFilecardDataModel) {
                    shareViewModel.hideFilecard(currentFilecard)
                    shareViewModel.removeFilecard(currentFilecard)
                }
            }
            R.id.edit_filecard -> {
                val viewPagerFilecardPreview = requireView().findViewById<ViewPager2>(R.id.viewPagerFilecardPreview)
                val currentFilecard = filecardListAdapter.currentList[viewPagerFilecardPreview.currentItem]
                if (currentFilecard is BYFilecardDataModel) {
                    startEditor(currentFilecard)
                }
            }
            R.id.favourite_menu_catalog -> {
                val viewPagerFilecardPreview = requireView().findViewById<ViewPager2>(R.id.viewPagerFilecardPreview)
                val currentFilecard = filecardListAdapter.currentList[viewPagerFilecardPreview.currentItem]
                if (currentFilecard is BYFilecardDataModel) {
                    // The flag is flipped on the shared object in place, the icon is updated, and
                    // then the view model is told about the change.
                    currentFilecard.isFavourite = !currentFilecard.isFavourite
                    toggleFavouriteIcon(item, currentFilecard.isFavourite)
                    shareViewModel.setFavourite(currentFilecard)
                }
            }
            R.id.text_scale_catalog -> {
                // Readers of this event on the EventBus change the preview text size.
                EventBus.getDefault().post(PreviewTextScaleMessageEvent())
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun toggleFavouriteIcon(item: MenuItem, isFavourite: Boolean) {
        item.setIcon(
            if (isFavourite) R.drawable.ic_menu_star_filled
            else R.drawable.ic_menu_star
        )
    }

    /**
     * Bundle.getLong and getBoolean give 0 and false for keys that are missing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            mFilecardId = it.getLong(FILECARD_ID)
            mFkLessonId = it.getLong(FK_LESSON_ID)
            mIsExam = it.getBoolean(IS_EXAM)
            mIsCommercial = it.getBoolean(IS_COMMERCIAL)
            // A missing TITLE makes getString return null, and toString turns that into the text
            // "null", which the next check treats as "no title".
            mTitle = it.getString(TITLE).toString()
        }
        if (mTitle != "null") {
            setTitleToActionBar(mTitle)
        }
        // The page callback and observers need the view, so they are set up here and not in
        // onCreateView.
        setRegisterOnPageChangeCallback()
        observeViewModel()

        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
        val viewPagerFilecardPreview = requireView().findViewById<ViewPager2>(R.id.viewPagerFilecardPreview)

        // The tab setup block is empty, so tabs carry no text and act only as page indicators.
        tabLayoutMediator = TabLayoutMediator(tabLayout, viewPagerFilecardPreview) { _, _ ->
        }
        tabLayoutMediator?.attach()
    }

    private fun observeViewModel() {
        shareViewModel.filecards.observe(viewLifecycleOwner) { filecards ->
            if (!filecards.isNullOrEmpty()) {
                // Works on a mutable copy, so the list held by the view model is not touched; the
                // result is what the pager shows, and the type checks elsewhere allow for entries
                // that are not filecards.
                val fileCardsWithAds = BYAdView.AdViewHelper.setAdBanner(
                    filecards.toMutableList(),
                    hasAdFreeFeature,
                    shareViewModel.previewFirstAdPosition
                )

                // Detached before the list changes and attached again in the commit callback, so
                // the tabs are rebuilt against the new item count only once the diff has been
                // applied.
                tabLayoutMediator?.detach()
                filecardListAdapter.submitList(fileCardsWithAds) {
                    tabLayoutMediator?.attach()
                    // Runs after the diff, so currentItem already refers to the new list; for
                    // example, with three cards and page 2 selected, the third card drives the
                    // menu and the button.
                    val viewPagerFilecardPreview = requireView().findViewById<ViewPager2>(R.id.viewPagerFilecardPreview)
                    updateUIForCard(
                        fileCardsWithAds.getOrNull(
                            viewPagerFilecardPreview.currentItem
                        )
                    )
                }
            } else {
                // An empty or null list clears the pager, then closes the pane and hides the menu
                // and button.
                filecardListAdapter.submitList(emptyList()) {
                    updateUIForEmptyState()
                }
            }
        }

        // The pair holds a page index and whether to animate; a null value goes to page 0 without
        // animation.
        shareViewModel.selectedPos.observe(viewLifecycleOwner) { selectedPos ->
            val id = selectedPos?.first ?: 0
            val smoothScroll = selectedPos?.second ?: false
            val viewPagerFilecardPreview = requireView().findViewById<ViewPager2>(R.id.viewPagerFilecardPreview)
            viewPagerFilecardPreview.setCurrentItem(id, smoothScroll)
        }

        shareViewModel.features.observe(viewLifecycleOwner) { features ->
            if (!features.isNullOrEmpty()) {
                hasOwnContentInCommercialFeature =
                    features.contains(BYFeatureType.OWN_CONTENT_IN_COMMERCIAL.value)
                hasAdFreeFeature =
                    features.contains(BYFeatureType.FEATURE_AD_FREE.value) ||
                            features.contains(BYFeatureType.FEATURE_AD_FREE_MOBILE.value)
                // Rebuilding the menu reruns setMenuItemVisibility with the new feature flags.
                invalidateOptionsmenu()
            }
        }

        // consume makes each tour request start the tour only once, even when the observer fires
        // again after a view recreation.
        shareViewModel.showTourGuide.observe(viewLifecycleOwner) { event ->
            event.consume {
                BYTourGuide.instance.startFilecardPreviewTour(this@FilecardPreviewFragment)
            }
        }
    }

    private fun updateUIForEmptyState() {
        (requireActivity() as BYCatalogActivity).findViewById<SlidingPaneLayout>(R.id.sliding_pane_layout).close()
        setHasOptionsMenu(false)
        requireView().findViewById<FloatingActionButton>(R.id.floating_action_button_preview).hide()
    }

    private fun updateUIForCard(filecard: Any?) {
        setFavouriteIconState()
        setFabButton(filecard)
        mMenu?.let { menu ->
            setMenuItemVisibility(menu)
        }
        // The menu is shown only while the pane is open.
        setHasOptionsMenu((requireActivity() as BYCatalogActivity).findViewById<SlidingPaneLayout>(R.id.sliding_pane_layout).isOpen)
    }

    private fun setRegisterOnPageChangeCallback() {
        val viewPagerFilecardPreview = requireView().findViewById<ViewPager2>(R.id.viewPagerFilecardPreview)
        viewPagerFilecardPreview.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Guards against a position outside the current list, which can occur while the
                // list is being replaced.
                val listSize = filecardListAdapter.currentList.size
                if (position < 0 || position >= listSize) return

                val filecard = filecardListAdapter.currentList.getOrNull(position)
                updateUIForCard(filecard)
                // postValue sends the swipe back to the view model so other screens share the
                // selection; scrolling is animated only when the pane is open.
                shareViewModel.selectedPos.postValue(
                    Pair(
                        position,
                        (requireActivity() as BYCatalogActivity).findViewById<SlidingPaneLayout>(R.id.sliding_pane_layout).isOpen
                    )
                )
            }
        })
    }

    private fun setFavouriteIconState() {
        val viewPagerFilecardPreview = requireView().findViewById<ViewPager2>(R.id.viewPagerFilecardPreview)
        // Non-filecard pages leave the star icon as it was.
        val currentFilecard = filecardListAdapter.currentList.getOrNull(viewPagerFilecardPreview.currentItem)
        if (currentFilecard is BYFilecardDataModel) {
            val iconResId =
                if (currentFilecard.isFavourite) R.drawable.ic_menu_star_filled
                else R.drawable.ic_menu_star
            mMenu?.findItem(R.id.favourite_menu_catalog)?.setIcon(iconResId)
        }
    }

    private fun setFabButton(filecard: Any?) {
        // The button shows only for cards that pass the same rule as the edit menu item.
        if (filecard is BYFilecardDataModel && filecardIsEditable(filecard)) {
            setFabButtonClickListener(filecard)
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.floating_action_button_preview).hide()
        }
    }

    private fun setFabButtonClickListener(filecard: BYFilecardDataModel) {
        requireView().findViewById<FloatingActionButton>(R.id.floating_action_button_preview).show()
        // A new listener is set for each card change, replacing the previous one, so the click
        // opens the card shown at that moment.
        requireView().findViewById<FloatingActionButton>(R.id.floating_action_button_preview).setOnClickListener {
            startEditor(filecard)
        }
    }

    private fun startEditor(filecard: BYFilecardDataModel) {
        // The editor reads these keys: the card's lesson id and its own id.
        val bundle = Bundle().apply {
            putLong("parentLesson", filecard.fkLessonId)
            putLong("filecardId", filecard.filecardId)
        }
        val intent = Intent(requireActivity(), BYFilecardWebviewFormActivity::class.java).apply {
            putExtras(bundle)
        }
        startActivity(intent)
    }

    /**
     * Vocab, cloze and exam cards can never be edited. A commercial card needs the own-content
     * feature and must not be shared; for example, a commercial card with that feature and
     * isShared false is editable, while the same card with isShared true is not.
     */
    private fun filecardIsEditable(fileCard: BYFilecardDataModel) =
        !fileCard.isVocab
                && fileCard !is BYClozeCardDataModel
                && fileCard.categoryType != CategoryType.EXAM
                && (fileCard.categoryType != CategoryType.COMMERCIAL
                || (hasOwnContentInCommercialFeature && !fileCard.isShared))

    /**
     * Same commercial and exam rule as editing, but vocab and cloze cards stay deletable.
     */
    private fun filecardIsDeletable(fileCard: BYFilecardDataModel) =
        fileCard.categoryType != CategoryType.EXAM
                && (fileCard.categoryType != CategoryType.COMMERCIAL
                || (hasOwnContentInCommercialFeature && !fileCard.isShared))

    /**
     * Listeners are added here and removed in onPause, so pane and orientation changes only reach
     * the fragment while it is resumed.
     */
    override fun onResume() {
        super.onResume()
        (activity as BYCatalogActivity).also { act ->
            act.callback.addOnOrientationListener(this)
            act.findViewById<SlidingPaneLayout>(R.id.sliding_pane_layout).addPanelSlideListener(this)
        }
    }

    override fun onPause() {
        super.onPause()
        (activity as BYCatalogActivity).also { act ->
            act.callback.removeOnOrientationListener(this)
            act.findViewById<SlidingPaneLayout>(R.id.sliding_pane_layout).removePanelSlideListener(this)
        }
    }

    override fun onPanelSlide(panel: View, slideOffset: Float) {}

    override fun onPanelOpened(panel: View) {
        setHasOptionsMenu(true)
    }

    override fun onPanelClosed(panel: View) {
        setHasOptionsMenu(false)
    }

    override fun onOrientationChanged(isOpen: Boolean, isSlideable: Boolean) {
        // On a layout change the menu shows only if the pane is open and there is something to act
        // on.
        setHasOptionsMenu(isOpen && filecardListAdapter.currentList.isNotEmpty())
    }

    private fun startTourGuideWithDelay() {
        // The delay runs on the lifecycle scope, so it is cancelled if the fragment is destroyed
        // first.
        if (shouldShowTourGuide()) {
            lifecycleScope.launch(Dispatchers.Main) {
                delay(500L)
                BYTourGuide.instance.startFilecardPreviewTour(this@FilecardPreviewFragment)
            }
        }
    }

    private fun shouldShowTourGuide(): Boolean {
        val preferences =
            MeltaVex2.applicationContext.getSharedPreferences(
                MeltaVex2.packageName,
                Context.MODE_PRIVATE
            )
        // A missing preference counts as true, so the tour is offered until the preference is set
        // false, and only in builds where SHOW_INTRO_TOUR is on.
        return BuildConfig.SHOW_INTRO_TOUR && preferences.getBoolean("introTourRunning", true)
    }

    override fun onFinishTourGuideStep() {
        val catalogListHolder =
            requireView().findViewById<RecyclerView>(R.id.categories_list_view)
                .findViewHolderForAdapterPosition(0)
        // performClick returns a Boolean, so clicked is null only when no view holder exists at
        // position 0.
        val clicked = catalogListHolder?.itemView?.performClick()
        if (clicked == null) {
            // With no first list item to click, the tour is ended instead of moving to the next
            // step.
            BYTourGuide.instance.finishTour(requireActivity())
        }
    }

    companion object {
        /**
         * Keys shared by the arguments, the saved state and onViewCreated.
         */
        const val FILECARD_ID = "filecardId"
        const val FK_LESSON_ID = "fkLessonId"
        const val IS_EXAM = "isExam"
        const val IS_COMMERCIAL = "isCommercial"
        const val TITLE = "TITLE"
        const val INDEX = "INDEX"

        /**
         * Passes values through the constructor, not through arguments; onSaveInstanceState stores
         * them for a recreation.
         */
        @JvmStatic
        fun newInstance(
            filecardId: Long = 0L,
            fkLessonId: Long = 0L,
            isExam: Boolean = false,
            isCommercial: Boolean = false,
            title: String = ""
        ) = FilecardPreviewFragment(filecardId, fkLessonId, isExam, isCommercial, title)
    }
}

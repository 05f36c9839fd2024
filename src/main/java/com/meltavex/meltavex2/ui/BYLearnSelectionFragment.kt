package com.meltavex.meltavex2.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.cloud.BYSynchronizerService
import com.meltavex.meltavex2.logical.learnmethod.BYLearnController
import com.meltavex.meltavex2.logical.learnmethod.BYLearnMethodFactory
import com.meltavex.meltavex2.model.BYCategory
import com.meltavex.meltavex2.model.BYContainerObject
import com.meltavex.meltavex2.model.BYLesson
import com.meltavex.meltavex2.model.BYLongTermMemory
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences
import com.meltavex.meltavex2.ui.util.VerticalImageSpan
import com.meltavex.meltavex2.util.BYUtility
import com.google.android.material.snackbar.Snackbar

import java.util.Collections
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import tellh.com.recyclertreeview_lib.TreeNode
import tellh.com.recyclertreeview_lib.TreeViewAdapter

class BYLearnSelectionFragment : Fragment() {

	@BindView(R.id.category_spinner)
    lateinit var spinner: AppCompatSpinner
	@BindView(R.id.recyclerView)
    lateinit var recyclerView: RecyclerView
	@BindView(R.id.btn_start_learning)
    lateinit var startLearning: Button
	@BindView(R.id.learn_selection_progress_bar)
    lateinit var progressBar: ProgressBar
    private lateinit var bySharedPreferences: BYSharedPreferences
    private lateinit var bySharedPreferencesUtil: SharedPreferencesUtil

    private val receiver = BYLearnSelectionActivityBroadcastReceiver()

    private lateinit var adapter: TreeViewAdapter
    private var category: BYCategory? = null
    private var learnMethodId: Int = 0
    private var selectedLessonIds: MutableList<Long> = ArrayList()
    private var subLessonForSpinner: BYLesson? = null
    private var currentLevel = 0
    private var favouriteModeActivated = false
    private var reloadPercentages = false
    var categoriesOrLessons: List<BYContainerObject?> = ArrayList()

    private val onTreeNodeListener = object : TreeViewAdapter.OnTreeNodeListener {

        override fun onClick(treeNode: TreeNode<*>, viewHolder: RecyclerView.ViewHolder): Boolean {
            val holder = viewHolder as BYLearnSelectionNodeBinder.ViewHolder
            val node = treeNode.content as BYLearnSelectionNode

            var toggleFoldOnClick = node.toggleFoldOnClick

            // Guards against re-entry. The snackbar action sets this flag and calls callOnClick,
            // which arrives here again. Returning early keeps the selection from being flipped
            // back, skips a second snackbar, and lets only the fold change.
            if (node.toggleFoldOnClick) {
                // node was toggled inside this method already
                return false
            }

            // toggle selected
            node.selected = !node.selected

            // save modifications inside node
            holder.toggleSelectionMode(node.selected)

            // add or remove current node from lesson list
            addOrRemoveLessonId(node.lessonId, node.selected)

            // if node has sub nodes
            if (!treeNode.isLeaf) {
                if (node.selected && !treeNode.isExpand) {
                    // A collapsed parent that becomes selected is unfolded so its sub lessons are
                    // visible before the user decides on the snackbar.
                    toggleFoldOnClick = true
                }

                // how many sub nodes should get selected or deselected
                val size = treeNode.childList.size

                // get sub nodes text
                val message = resources.getQuantityString(R.plurals.apply_for_sublessons, size, size)

                // create a snackbar asking for applying settings to sub nodes too
                val bar = Snackbar.make(activity!!.findViewById(R.id.constraintLayout), message, Snackbar.LENGTH_LONG)
                val l = View.OnClickListener {
                    // if current node does not match expand status
                    if (node.selected xor treeNode.isExpand) {
                        // prevent folding if clicked directly on the node
                        // trigger the onClick to update some relevant views
                        // remove prevention of folding to enable folding
                        val nodeContent = treeNode.content as BYLearnSelectionNode
                        nodeContent.toggleFoldOnClick = true
                        viewHolder.itemView.callOnClick()
                        // The flag must be cleared again. Otherwise every later real click on this
                        // node would hit the early return and selection would stop toggling.
                        nodeContent.toggleFoldOnClick = false
                    }
                    // select or deselect sub lessons
                    selectSubLessons(treeNode as TreeNode<BYLearnSelectionNode>, node.selected)
                    // Sub nodes changed state without their own clicks, so all rows are redrawn.
                    adapter.notifyDataSetChanged()
                    updateLearnSelection()
                }

                bar.setAction(getString(R.string.yes), l).show()
            }

            // The selection is saved here even if the snackbar is never confirmed. A confirmed
            // action saves it a second time with the sub lessons added, and each save resets the
            // exam queue.
            updateLearnSelection()
            // Per the existing note, the result decides the fold. It is false only when a
            // collapsed parent was just selected, so selecting a parent unfolds it, while other
            // clicks leave the fold state alone.
            return !toggleFoldOnClick // return value defines if node will be expanded or not
        }

        override fun onToggle(isExpand: Boolean, viewHolder: RecyclerView.ViewHolder) {
            (viewHolder as BYLearnSelectionNodeBinder.ViewHolder).toggleSelectionMode(isExpand)
        }
    }

    override fun onPause() {
        super.onPause()

        // unregister receiver
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
        }

        // The tree is rebuilt on the next resume so percentages reflect learning done while the
        // fragment was paused. On the first resume the flag is false, and initializeSpinner builds
        // the tree instead.
        reloadPercentages = true
    }

    override fun onResume() {
        super.onResume()

        context?.let {
            // The receiver is registered in onResume and unregistered in onPause, so broadcasts
            // are handled only while the fragment is resumed.
            LocalBroadcastManager.getInstance(it).registerReceiver(receiver, IntentFilter("updateBroadcast"))
        }

        if (reloadPercentages) {
            buildTreeView()
            reloadPercentages = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_bylearn_method, container, false)
        ButterKnife.bind(this, rootView)
        setHasOptionsMenu(true)

        val bundle = arguments
        if (bundle != null) {
            // newInstance stores the id with putInt, and the boxed Int reads back through
            // getSerializable. Without arguments, learnMethodId stays 0.
            learnMethodId = bundle.getSerializable(INTENT_PAYLOAD_LEARNMETHOD_ID) as Int
        }

        bySharedPreferencesUtil = SharedPreferencesUtil(context)
        bySharedPreferences = BYSharedPreferences(context)
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                categoriesOrLessons = MeltaVex2.dataManager().categoryDAO.loadNotEmptyCategories()
                if (BYUtility.jumpIntoLesson())
                    // When jumping into a lesson, the spinner lists that lesson's entries instead
                    // of the non-empty categories loaded just above.
                    loadLessonsForSpinner()
                val adapter = LearnMethodSpinAdapter(requireContext(), R.layout.categories_spinner_item, categoriesOrLessons)
                withContext(Dispatchers.Main) {
                    adapter.setDropDownViewResource(R.layout.categories_spinner_item_dropdown)
                    spinner.adapter = adapter
                    initializeSpinner()
                }
            }
            // The listener is attached only after initializeSpinner has chosen the starting
            // position.
            spinner.onItemSelectedListener = OnSpinnerSelectedListener()
        }

        return rootView
    }

    private fun loadLessonsForSpinner() {
        val container = BYUtility.loadRootContainerObject()
        if (container != null) {
            if (container is BYCategory) {
                categoriesOrLessons = MeltaVex2.dataManager().lessonDAO.loadLessons(container, false)
            } else if (container is BYLesson) {
                loadLessonsForSpinner(container)
            }
        }
    }

    /**
     * A lesson's sub lessons fill the spinner. Without sub lessons, its siblings are used. A
     * top-level lesson without children is listed alone, so the list is never empty here.
     */
    private fun loadLessonsForSpinner(lesson: BYLesson) {
        var lessons = MeltaVex2.dataManager().lessonDAO.loadLessons(lesson.lessonId, false)
        categoriesOrLessons = lessons
        if (lessons.isEmpty()) {
            lessons =
                    if (lesson.parentLessonId > 0) MeltaVex2.dataManager().lessonDAO.loadLessons(lesson.parentLessonId, false)
                    else Collections.singletonList(lesson)
            categoriesOrLessons = lessons
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_learnselection, menu)

        initializeMenuItem(menu.findItem(R.id.menu_favourite), favouriteModeActivated)

        var integer = MeltaVex2.dataManager().settingsDAO.loadIntegerValue("always_show_crib")
        initializeMenuItem(menu.findItem(R.id.menu_always_show_crib), integer != null && integer == 1)

        integer = MeltaVex2.dataManager().settingsDAO.loadIntegerValue("twist_question_answer")
        // The stored flag is inverted: 0 shows this item as checked. A missing value leaves it
        // unchecked. The save in onOptionsItemSelected writes the same inversion.
        initializeMenuItem(menu.findItem(R.id.menu_learning_twisted), integer != null && integer == 0)

        menu.removeItem(R.id.menu_logo_image)
    }

    private fun initializeMenuItem(item: MenuItem, checked: Boolean) {
        item.isChecked = checked
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        item.actionView = View(context)

        if (item.itemId == R.id.menu_favourite) {
            item.title = getSpannableStringFavourite(getString(R.string.favourite_span), R.color.fav_icon)
        }

        // Both callbacks return false, so the empty action view never expands, and the tap is
        // handled as a plain menu selection.
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return false
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                return false
            }
        })
    }

    private fun getSpannableStringFavourite(text: String, color: Int, size: Int? = null): SpannableString {
        val myDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_menu_star_filled)
        if (myDrawable != null) {
            myDrawable.setColorFilter(ContextCompat.getColor(requireContext(), color), PorterDuff.Mode.MULTIPLY)
            // Without a size, the drawable keeps its intrinsic dimensions.
            myDrawable.setBounds(0, 0, size ?: myDrawable.intrinsicWidth, size ?: myDrawable.intrinsicHeight)

            val imageSpan = VerticalImageSpan(myDrawable)
            // The text must contain '@'. The star drawable replaces exactly that one character.
            val startIndexOfLink = text.indexOf('@')
            val myText = SpannableString(text)

            // Replace the '@' placeholder by the star icon
            myText.setSpan(imageSpan, startIndexOfLink, startIndexOfLink + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            return myText
        }
        return SpannableString(text)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Change checked state
        item.isChecked = !item.isChecked
        when (item.itemId) {
            R.id.menu_always_show_crib -> MeltaVex2.dataManager().settingsDAO.saveValue(if (item.isChecked) 1 else 0, "always_show_crib")
            R.id.menu_favourite -> toggleFavouriteMode()
            R.id.menu_learning_twisted -> MeltaVex2.dataManager().settingsDAO.saveValue(if (item.isChecked) 0 else 1, "twist_question_answer")
        }
        return super.onOptionsItemSelected(item)
    }

    private fun toggleFavouriteMode() {
        favouriteModeActivated = !favouriteModeActivated

        // Favourite mode changes which cards are in play, so an existing exam queue no longer
        // fits.
        if (this.learnMethodId == BYLearnMethodFactory.Method.EXAM.id) {
            // Reset exam queue of selected file cards.
            bySharedPreferencesUtil.resetExamQueue()
        }

        // Update button text to inform user how file cards to work on.
        updateButtonText()
    }

    /**
     * Start learn process as soon as user hits the button.
     */
    @OnClick(R.id.btn_start_learning)
    fun startLearning() {
        val learnSelection = MeltaVex2.dataManager().learnSelectionDAO.loadLearnSelection(category, learnMethodId)
        // The learn selection is loaded before the category check, possibly with a null category.
        // It is only used in the next branch.
        if (category == null || currentLevel < BuildConfig.MINIMUM_LEARNSELECTION_LEVEL) {
            // If no category is selected. Show warning and force user to select a category to proceed.
            val dialogBuilder = AlertDialog.Builder(requireContext())
            dialogBuilder.setTitle(R.string.catalog_select_category_short)
            dialogBuilder.setMessage(R.string.catalog_select_category_long)
            dialogBuilder.setPositiveButton(android.R.string.ok, null)
            dialogBuilder.show()
        } else if (learnSelection == null || learnSelection.lessonIds.isEmpty()) {
            // If no lesson is selected. Show warning and force user to check categories to proceed.
            val dialogBuilder = AlertDialog.Builder(requireContext())
            dialogBuilder.setTitle(R.string.catalog_learn_no_lessons_selected_short)
            dialogBuilder.setMessage(R.string.chart_empty_learnselection)
            dialogBuilder.setPositiveButton(android.R.string.ok, null)
            dialogBuilder.show()
        } else {
            // A queue left over from an older selection is discarded before the controller is
            // initialised, so exam mode starts from a fresh queue.
            if (learnMethodId == BYLearnMethodFactory.Method.EXAM.id && !checkForExistingExamQueue()) {
                // If exam mode starts without an existing exam queue, reset it.
                bySharedPreferencesUtil.resetExamQueue()
            }

            val learnController = BYLearnController.getInstance()
            learnController.initLearnController(category, learnMethodId, subLessonForSpinner, favouriteModeActivated)
            if (learnController.getInitialNumberOfFilecards() == 0) {
                val dialogBuilder = AlertDialog.Builder(requireContext())

                if (learnController.isLongTermMemoryMode()) {
                    // If no file card is ready to be learned. Show a warning.
                    dialogBuilder.setTitle(R.string.catalog_learn_nothing_to_learn_short)
                    dialogBuilder.setMessage(R.string.catalog_learn_nothing_to_learn_long)
                } else {
                    // If no file card is available for learn method. Show a warning.
                    dialogBuilder.setTitle(R.string.catalog_learn_nothing_to_learn_short)
                    dialogBuilder.setMessage(R.string.catalog_learn_no_cards_in_lesson)
                }

                dialogBuilder.setPositiveButton(android.R.string.ok, null)
                dialogBuilder.show()
            } else {
                // This is always false for non-exam methods, so only exam mode can reach the
                // continue-or-restart dialog.
                if (checkForExistingExamQueue()) {
                    // If exam queue already exists, ask user if he wants to start of fresh.
                    AlertDialog.Builder(requireContext())
                            .setTitle(R.string.learnmethod_exam)
                            .setMessage(R.string.exam_mode_dialog_start_over_or_continue)
                            .setPositiveButton(R.string.dialog_continue
                            ) { _, _ ->
                                (activity as BYLearnSelectionActivity?)?.let {
                                    it.showInterstitial(learnMethodId)
                                }
                            }
                            .setNegativeButton(R.string.exam_mode_start_over
                            ) { _, _ ->
                                // Reset exam queue of selected file cards and start of fresh.
                                bySharedPreferencesUtil.resetExamQueue()
                                // The controller is initialised again after the reset so it is
                                // built from the fresh queue. "Continue" keeps the controller set
                                // up before the dialog.
                                learnController.initLearnController(category, learnMethodId, subLessonForSpinner, favouriteModeActivated)

                                (activity as BYLearnSelectionActivity?)?.let {
                                    it.showInterstitial(learnMethodId)
                                }
                            }
                            .show()
                } else {
                    if (learnMethodId == BYLearnMethodFactory.Method.EXAM.id) {
                        // If exam mode starts, save the root lesson of the learn selection in shared preferences.
                        bySharedPreferences.setLearnSelectionRootLessonId(if (subLessonForSpinner?.lessonId != null) subLessonForSpinner!!.lessonId else -1)
                    }

                    (activity as BYLearnSelectionActivity?)?.let {
                        it.showInterstitial(learnMethodId)
                    }
                }
            }
        }
    }

    /**
     * reloads the selectable/selected lesson of the chosen category
     */
    private fun buildTreeView() {
        showProgressBar()
        lifecycleScope.launch {
            val root = loadTreeNode()
            updateLessonList(root)
            updateButtonText()
            hideProgressBar()
        }
    }

    fun updateButtonText() {
        lifecycleScope.launch {
            val count = countSelectedFilecards()
            setButtonText(count)
        }
    }

    private suspend fun countSelectedFilecards(): Int {
        return withContext(Dispatchers.IO) {
            when {
                learnMethodId == BYLearnMethodFactory.Method.LONG_TERM_MEMORY.id -> {
                    var count = 0
                    val representations = MeltaVex2.dataManager().filecardLearnMethodDAO.loadFilecardRepresentations(category, learnMethodId, -1, subLessonForSpinner, favouriteModeActivated)
                    val longTermMemory = BYLongTermMemory()
                    for (representation in representations) {
                        if (representation != null) {
                            // set all filecards active
                            if (!representation.isActive) {
                                representation.isActive = true
                            }

                            // count the cards never learned (box 0) and those in boxes 1 to 6 that are due by tomorrow
                            if (representation.box >= 0 && representation.box <= 6) {
                                val nextStudyday = Date(longTermMemory.calculateNextDayWithMillis(representation))
                                // after() is strict, so a card counts when its next study day
                                // falls before tomorrow's UTC midnight, meaning it is due today or
                                // overdue. For example, a card due at 23:00 UTC today counts, but
                                // one due at exactly 00:00 UTC tomorrow does not.
                                if (BYUtility.addDays(BYUtility.getCurrentUTCMidnightDate(), 1).after(nextStudyday)) {
                                    count++
                                }
                            }
                        }
                    }
                    count
                }
                // In exam mode with a valid queue, the button shows the number of queued cards, so
                // it matches what "continue" will work through.
                checkForExistingExamQueue() -> {
                    // For exam mode show card count from existing exam queue.
                    val sharedPreferencesUtil = SharedPreferencesUtil(MeltaVex2.applicationContext)
                    sharedPreferencesUtil.examQueue.size
                }
                else -> {
                    // A lesson chosen in the spinner restricts the count to the lessons inside it.
                    // Otherwise the in-memory selection is counted.
                    val lessonIds = if (subLessonForSpinner != null) {
                        MeltaVex2.dataManager().statisticsOverviewDAO.loadLessonIdsInSelection(subLessonForSpinner, learnMethodId)
                    } else {
                        selectedLessonIds
                    }

                    // Take favourite mode into account.
                    MeltaVex2.dataManager().statisticsOverviewDAO.countCardsInLessons(lessonIds, learnMethodId, favouriteModeActivated)
                }
            }
        }
    }

    fun setButtonText(cardCount: Int) {
        // This runs after asynchronous work, so the fragment may already be detached. In that case
        // the text is not updated, because resources and activity would be unavailable.
        if (isAdded && activity != null) {
            if (favouriteModeActivated) {
                val spannableText = if (checkForExistingExamQueue())
                    // Continue learning
                    resources.getQuantityString(R.plurals.start_learning_fav_span_exam, cardCount, cardCount)
                else
                    // Learn selection
                    resources.getQuantityString(R.plurals.start_learning_span_fav, cardCount, cardCount)

                // Loading spannable string and replace placeholder by drawable
                startLearning.text = getSpannableStringFavourite(spannableText
                        , R.color.learnSelectionStartLearningButtonFavouriteIconColor)
            } else {
                val text = if (checkForExistingExamQueue())
                // Continue learning
                    resources.getQuantityString(R.plurals.start_learning_span_exam, cardCount, cardCount)
                else
                // Learn selection
                    resources.getQuantityString(R.plurals.start_learning_span, cardCount, cardCount)

                startLearning.text = text
            }
        }
    }

    private suspend fun loadTreeNode(): TreeNode<BYLearnSelectionNode> {
        return withContext(Dispatchers.IO) {
            // This is a placeholder root with id -1. Only its children are handed to the adapter,
            // so it is never displayed.
            val root = BYLearnSelectionNode(null, "", -1, false, 0)
            val child = TreeNode(root)
            // The selection is reloaded from storage on every rebuild. In-memory changes survive
            // only because each click saves them through updateLearnSelection.
            selectedLessonIds = MeltaVex2.dataManager().statisticsOverviewDAO.loadLessonIdsInSelection(category, learnMethodId)

            when (val containerObject = spinner.selectedItem) {
                is BYLesson -> {
                    val lessons = MeltaVex2.dataManager().lessonDAO.loadLessons(containerObject, false)
                    loadSubLesson(child, lessons)
                }
                else -> {
                    val lessons: List<BYLesson> = MeltaVex2.dataManager().lessonDAO.loadLessonsWithoutMedias(category)
                    loadSubLesson(child, lessons)
                }
            }
            child
        }
    }

    /**
     * shows a loading animation and makes the layout temporary invisible
     */
    private fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
        recyclerView.visibility = View.INVISIBLE
    }

    /**
     * hides the loading animation and makes the layout visible
     */
    private fun hideProgressBar() {
        progressBar.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    private fun updateLessonList(root: TreeNode<BYLearnSelectionNode>) {
        adapter = TreeViewAdapter(root.childList, listOf(BYLearnSelectionNodeBinder()))
        adapter.setOnTreeNodeListener(onTreeNodeListener)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // No item animations run when the whole tree is redrawn.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
    }

    /**
     * loads the sublevels of lessons recursively.
     *
     * @param parentNode of the tree
     * @param subLessons list of sublevel lessons
     */
    fun loadSubLesson(parentNode: TreeNode<BYLearnSelectionNode>, subLessons: List<BYLesson>) {
        // Without a context no nodes are added, and the tree stays empty.
        val context = this.context ?: return

        // adds sublevels recursively
        subLessons.forEach { lesson ->
            // is that lesson part of the selection
            val isSelected = selectedLessonIds.contains(lesson.lessonId)
            val nextSubLessons = MeltaVex2.dataManager().lessonDAO.loadLessons(lesson, false)

            // load the success of the lesson
            val percent = MeltaVex2.dataManager().statisticsOverviewDAO.loadSuccessOfLesson(learnMethodId, lesson.lessonId)

            // adds a node of the selection
            val node = BYLearnSelectionNode(context, lesson.name, lesson.lessonId, isSelected, percent)
            val newNode = TreeNode(node)
            // Ancestors are unfolded as soon as any descendant is selected, so every selected
            // lesson is visible when the tree is shown.
            if (isSelected) {
                // if this level is selected than all upper levels should be visible, so expand them in the layout
                expandParents(parentNode)
            }
            parentNode.addChild(newNode)

            // if there are more sublevels add them
            if (nextSubLessons != null && nextSubLessons.isNotEmpty()) loadSubLesson(newNode, nextSubLessons)
        }
    }

    /**
     * opens the level above it and does it recursively with all upper levels
     *
     * @param treeNode to unfold
     */
    fun expandParents(treeNode: TreeNode<BYLearnSelectionNode>?) {
        // Already expanded ancestors stop the walk. Toggling them again would fold them. The
        // placeholder root is never toggled.
        if (treeNode != null && !treeNode.isRoot && !treeNode.isExpand) {
            treeNode.toggle()
            expandParents(treeNode.parent as TreeNode<BYLearnSelectionNode>?)
        }
    }

    private fun selectSubLessons(node: TreeNode<BYLearnSelectionNode>, select: Boolean) {
        // Entries that are not TreeNodes are skipped. Null contents are skipped for selection, but
        // their children are still visited.
        val templist = node.childList.filterIsInstance<TreeNode<*>>()
        templist.forEach {
            val nodeContent = it.content as BYLearnSelectionNode?
            if (nodeContent != null) {
                nodeContent.selected = select
                addOrRemoveLessonId(nodeContent.lessonId, select)
            }
            if (!it.isLeaf) selectSubLessons(it as TreeNode<BYLearnSelectionNode>, select)
        }
    }

    /**
     * adds a lesson id to the selection list or removes it depending on the addToList boolean
     *
     * @param lessonId of lesson that has been selected/deselected
     * @param addToList true if the id is selected and false if deselected
     */
    private fun addOrRemoveLessonId(lessonId: Long, addToList: Boolean) {
        if (addToList) {
            // Duplicates are avoided, so a single remove below is enough to drop an id.
            if (!selectedLessonIds.contains(lessonId)) {
                selectedLessonIds.add(lessonId)
            }
        } else {
            // selectedLessonIds is a MutableList<Long>, so this removes the element equal to
            // lessonId, not an index.
            selectedLessonIds.remove(lessonId)
        }
    }

    /**
     * saves the selection of lessons, marks it as changed, updates the selection
     * statistics and resets the exam queue
     */
    fun updateLearnSelection() {
        val selection = MeltaVex2.dataManager().learnSelectionDAO.loadLearnSelection(category, learnMethodId)
        selection.setChanged(true)
        selection.setLastModified(Date().time)

        // set lessons from local attribute selectedLessonIds
        selection.setLessonIds(selectedLessonIds)
        MeltaVex2.dataManager().learnSelectionDAO.updateLearnSelection(selection)
        MeltaVex2.dataManager().statisticsOverviewDAO.updateInSelection()

        // the selection changed, so the exam queue is removed
        bySharedPreferencesUtil.resetExamQueue()
        updateButtonText()
    }

    private fun checkForExistingExamQueue(): Boolean {
        if (this.learnMethodId != BYLearnMethodFactory.Method.EXAM.id) {
            return false
        }

        val learnSelection = MeltaVex2.dataManager().learnSelectionDAO.loadLearnSelection(category, this.learnMethodId)
        val learnSelectionId = bySharedPreferences.learnSelectionId
        val learnSelectionLastModified = bySharedPreferences.learnSelectionLastModified
        val learnSelectionRootLessonId = bySharedPreferences.learnSelectionRootLessonId

        // Check if learn selection was changed while exam mode was on hold.
        return learnSelection.learnSelectionId == learnSelectionId
                && learnSelection.lastModified == learnSelectionLastModified
                && (if (subLessonForSpinner == null) -1L else subLessonForSpinner!!.lessonId) == learnSelectionRootLessonId
                && bySharedPreferencesUtil.examQueue.isNotEmpty()
    }

    inner class BYLearnSelectionActivityBroadcastReceiver() : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts that arrive while a sync is still running are ignored. The spinner is
            // rebuilt only once syncing has stopped.
            if (!BYSynchronizerService.isSyncing) {
                initializeSpinner()
            }
        }
    }

    /**
     * selects the preselected, the last learned or the first entry in the spinner and builds the tree view
     */
    fun initializeSpinner() {
        val intent = requireActivity().intent
        var spinnerPosition = -1

        // With nothing to show, position 0 would be out of range further down, so the method stops
        // here.
        if (categoriesOrLessons.isEmpty()) {
            return
        }

        // check if this activity has been called from another activity/fragment. if so it has to
        // select the specific category or lesson on the spinner
        if (intent.hasExtra(PRE_SELECTION_CATEGORY_ID)) {
            val categoryId = intent.getLongExtra(PRE_SELECTION_CATEGORY_ID, -1)
            category = MeltaVex2.dataManager().categoryDAO.loadCategoryForId(categoryId)
            // The extra is removed so the preselection applies only once. Later broadcasts fall
            // back to the last learned category.
            intent.removeExtra(PRE_SELECTION_CATEGORY_ID)
        } else if (intent.hasExtra(PRE_SELECTION_LESSON_ID)) {
            val lessonId = intent.getLongExtra(PRE_SELECTION_LESSON_ID, -1)
            val lesson = MeltaVex2.dataManager().lessonDAO.loadLessonForId(lessonId)

            if (lesson != null) {
                category = MeltaVex2.dataManager().categoryDAO.loadCategoryForId(lesson.categoryId)

                // parent lessons of the lesson
                val parents = MeltaVex2.dataManager().lessonDAO.loadParents(lesson)

                // find a parent lesson in the spinner
                spinnerPosition = categoriesOrLessons.indexOfFirst {
                    // This relies on BYLesson equality to find an ancestor of the requested lesson
                    // among the spinner entries.
                    it is BYLesson && parents.contains(it)
                }
                if (spinnerPosition != -1) {
                    val newObject = categoriesOrLessons[spinnerPosition]
                    if (newObject is BYLesson) {
                        subLessonForSpinner = newObject
                    }
                }
            }
            // Removed for the same reason as the category extra: the lesson preselection is used
            // only once.
            intent.removeExtra(PRE_SELECTION_LESSON_ID)
        }

        if (spinnerPosition == -1) {
            // set the last selected category
            if (category == null) {
                val lastLearnedCategoryId = MeltaVex2.dataManager().filecardLearnMethodDAO.loadLastLearnedCategoryId(learnMethodId)
                category = lastLearnedCategoryId?.let { MeltaVex2.dataManager().categoryDAO.loadCategoryForId(it) }
            }

            spinnerPosition = categoriesOrLessons.indexOf(category)
            if (spinnerPosition == -1) {
                // if the element is not in the spinner search for the parent
                val lastLearnedLessonId = MeltaVex2.dataManager().filecardLearnMethodDAO.loadLastLearnedLessonId(learnMethodId)
                subLessonForSpinner = lastLearnedLessonId?.let { MeltaVex2.dataManager().lessonDAO.loadLessonForId(it) }
                if (subLessonForSpinner != null) {
                    category = MeltaVex2.dataManager().categoryDAO.loadCategoryForId(subLessonForSpinner!!.categoryId)

                    // if the element is not in the spinner search for the parent
                    val spinnerIndex = categoriesOrLessons.indexOfFirst {
                        (it is BYLesson) && (it.lessonId == subLessonForSpinner?.parentLessonId)
                    }

                    spinnerPosition = spinnerIndex
                }
            }
        }

        // if there is no valid position detected select the first element
        if (spinnerPosition == -1) {
            spinnerPosition = 0
        }

        // set the spinner to the lastly saved element
        val container = categoriesOrLessons[spinnerPosition]
        if (container is BYCategory) {
            category = container
        } else if (container is BYLesson) {
            subLessonForSpinner = container
        }

        // select the element and build the tree view
        if (category != null || subLessonForSpinner != null) {
            spinner.setSelection(spinnerPosition)
            buildTreeView()
        }
    }

    inner class OnSpinnerSelectedListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
            // Reselecting the category already stored does not rebuild the tree, for example after
            // setSelection in initializeSpinner has just built it. Lesson entries never equal a
            // category, so they always rebuild.
            if (category != spinner.selectedItem) {
                when (val containerObject = spinner.selectedItem) {
                    is BYLesson -> {
                        subLessonForSpinner = containerObject
                    }
                    is BYCategory -> {
                        category = containerObject
                    }
                }
                buildTreeView()
            }
        }

        override fun onNothingSelected(adapterView: AdapterView<*>?) {
            // do nothing here
        }

    }

    companion object {

        const val PRE_SELECTION_CATEGORY_ID = "PreSelectionCategoryId"

        const val PRE_SELECTION_LESSON_ID = "PreSelectionLessonId"

        private const val INTENT_PAYLOAD_LEARNMETHOD_ID = "learnmethod_id"

        @JvmStatic
        fun newInstance(learnMethodId: Int): BYLearnSelectionFragment {
            val fragment = BYLearnSelectionFragment()
            val args = Bundle()
            args.putInt(INTENT_PAYLOAD_LEARNMETHOD_ID, learnMethodId)
            fragment.arguments = args
            return fragment
        }
    }
}

/*
 * Shows a mixed list of filecards, lessons and ad entries in a RecyclerView, picking each row's
 * layout from the runtime type of its element, and filters that list by search text. data is the
 * list on screen, and copy is a snapshot of data that updateData takes whenever the update does
 * not come from a search. getFilter searches copy, so an empty query brings back the full list.
 * publishResults sets isSearching before it calls updateData, and that keeps copy as it was. A
 * shared multi-selection flag changes the row controls and click handling, while onClickActionMode
 * keeps selectedItems in step with each item's isOnActionModeSelected flag.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.FragmentSublessonFilecardListItemBinding
import com.meltavex.meltavex2.features.catalog.core.data.ad.BYAdView
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYClozeCardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.presentation.CategoryListAdapter.Flags.isMultiSelectionEnabled
import com.meltavex.meltavex2.log.BYLogSettings.Level.d
import com.meltavex.meltavex2.log.BYLogSettings.Module
import com.meltavex.meltavex2.log.BYLogger
import org.jsoup.Jsoup
import java.util.Locale

/**
 * Adapter for elements of three types held in one untyped list; any other element type makes
 * getItemViewType return -1, which onCreateViewHolder rejects by throwing.
 */
class SubLessonFilecardAdapter(
    var data: MutableList<Any>,
    private val actionListenerFilecard: ActionListenerFilecard,
    private val actionListenerCategoryLesson: ActionListenerCategoryLesson,
    val actionListenerMultimediaLesson: ActionListenerMultimediaLesson
) : RecyclerView.Adapter<ViewHolder>(), Filterable {

    /**
     * Row index that gets the selected state on its root view while multi-selection is off.
     */
    var selectedPosition = 0
    /**
     * Set true by publishResults just before updateData so that a search result does not overwrite
     * copy; updateData sets it back to false at its end.
     */
    var isSearching = false

    /**
     * When true, commercial filecards that are not shared keep their menu and checkbox, and shared
     * filecards are left out of selectedItems.
     */
    var hasOwnContentInCommercial = false

    /**
     * Holds the filter's result list only while publishResults runs.
     */
    var filteredListResult: MutableList<Any>? = mutableListOf()
    /**
     * Lessons and filecards picked in action mode; membership is checked by identity and also by
     * lessonId or filecardId.
     */
    var selectedItems: MutableList<Any> = mutableListOf()
    /**
     * Unfiltered snapshot of data that every search runs against.
     */
    var copy: MutableList<Any> = mutableListOf()

    /**
     * viewType comes from getItemViewType, so each constant here must match one returned there.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            CategoryListAdapter.Flags.TYPE_FILECARD -> FileCardViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.fragment_sublesson_filecard_list_item, parent, false
                )
            )

            CategoryListAdapter.Flags.TYPE_LESSON -> LessonViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.fragment_lesson_list_item, parent, false
                ), actionListenerCategoryLesson, actionListenerMultimediaLesson
            )

            CategoryListAdapter.Flags.TYPE_AD -> AdViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.ad_item_list, parent, false)
            )

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The casts below assume getItemViewType chose a holder that matches this element's type.
        val item = data[position]

        when (holder) {
            is FileCardViewHolder -> {
                item as BYFilecardDataModel
                holder.recyclerViewFilecardBinding.apply {
                    filecard = item
                    // text is bound apart from filecard so that cloze cards show their answers in
                    // place of inputs.
                    text = filecardText(item)
                }
                setItemMenuVisibilyFilecard(item, holder.recyclerViewFilecardBinding)
                // The position is captured at bind time and passed unchanged to the click
                // callbacks.
                setListenerOnClickFilecard(item, holder.recyclerViewFilecardBinding, holder.adapterPosition)
                setFilecardBackground(holder.recyclerViewFilecardBinding, selectedPosition == position)

                // Applies the binding values now instead of on the next frame, so the row shows
                // this item before it is measured.
                holder.recyclerViewFilecardBinding.executePendingBindings()
            }

            is LessonViewHolder -> {
                item as BYLessonDataModel
                holder.recyclerViewLessonBinding.apply {
                    lesson = item
                }

                holder.setItemMenuVisibility(item, holder.recyclerViewLessonBinding)
                holder.setListenerOnClick(item, holder.recyclerViewLessonBinding, holder.adapterPosition)
                holder.recyclerViewLessonBinding.executePendingBindings()
            }

            is AdViewHolder -> {
                holder.bindAdView(holder.itemView)
            }

            else -> BYLogger.log("SubLessonFilecardAdapter", Module.UI, d, "Invalid type of holder $position")
        }
    }

    /**
     * Only cloze cards are rewritten; any other filecard returns its question text as it is.
     */
    private fun filecardText(filecard: BYFilecardDataModel): String {
        if ( filecard is BYClozeCardDataModel ) {
            val html = Jsoup.parse( filecard.question )

            // Replace the cloze inputs with spans showing their answers
            html.select("input[uuid]").forEach { element ->
                element.tagName("span")
                // Matching is by uId against the uuid attribute. A matched input such as one with
                // uuid "a" and answer "cat" becomes a span containing "cat" between zero-width
                // spaces. An input with no matching item becomes a span with no text.
                filecard.clozeItemList.firstOrNull { it.uId == element.attr("uuid") }?.let {
                    element.text("\u200B${it.answer}\u200B")
                }
            }
            // Returns only the inner HTML of body, dropping the html and head wrapper that
            // Jsoup.parse adds.
            return html.body().html()
        } else {
            return filecard.question
        }
    }

    private fun setListenerOnClickFilecard(
        filecard: BYFilecardDataModel,
        itemView: FragmentSublessonFilecardListItemBinding,
        position: Int
    ) {
        itemView.root.setOnClickListener {
            // The multi-selection flag is read at click time here, but at bind time for the
            // favourite icon below.
            if (isMultiSelectionEnabled)
                actionListenerCategoryLesson.onClickActionMode(position)
            else
                actionListenerFilecard.onClickFilecard(filecard, position)
        }

        itemView.itemMenu.setOnClickListener {
            actionListenerFilecard.onClickFilecardItemMenu(filecard.filecardId, filecard.question, position)
        }

        if (!isMultiSelectionEnabled){
            itemView.favouriteIcon.setOnClickListener {
                actionListenerFilecard.onClickFilecardFavoriteItem(filecard, position)
            }
        } else{
            // Holders are recycled, so clearing the listener stops a handler set in an earlier
            // bind from firing in multi-selection mode.
            itemView.favouriteIcon.setOnClickListener(null)

        }
    }

    private fun setFilecardBackground(
        itemView: FragmentSublessonFilecardListItemBinding,
        isSelected: Boolean
    ) {
        // In multi-selection mode no row shows the single-selection highlight.
        if (isMultiSelectionEnabled)
            itemView.root.isSelected = false
        else
            itemView.root.isSelected = isSelected
    }

    private fun setItemMenuVisibilyFilecard(itemOj: BYFilecardDataModel, itemView: FragmentSublessonFilecardListItemBinding) {
        // Exam cards always hide both controls. Commercial cards hide them unless
        // hasOwnContentInCommercial is true and the card is not shared. For example, with hasOwn
        // true and isShared false, the inner test is false, so the controls show.
        if (itemOj.categoryType == CategoryType.EXAM ||
            (itemOj.categoryType == CategoryType.COMMERCIAL
                    && !(hasOwnContentInCommercial && !itemOj.isShared))
        ){
            itemView.checkboxFilecard.visibility = View.GONE
            itemView.itemMenu.visibility = View.GONE
        }
        else {
            // Outside the hidden case exactly one control is visible: the checkbox in
            // multi-selection mode, the menu otherwise.
            if (isMultiSelectionEnabled) {
                itemView.checkboxFilecard.visibility = View.VISIBLE
                itemView.itemMenu.visibility = View.GONE
            } else {
                itemView.checkboxFilecard.visibility = View.GONE
                itemView.itemMenu.visibility = View.VISIBLE
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            is BYFilecardDataModel -> CategoryListAdapter.Flags.TYPE_FILECARD
            is BYLessonDataModel -> CategoryListAdapter.Flags.TYPE_LESSON
            is BYAdView -> CategoryListAdapter.Flags.TYPE_AD
            else -> {
                // The -1 returned here reaches onCreateViewHolder, which throws for it.
                BYLogger.log("SubLessonFilecardAdapter", Module.UI, d, "Invalid type of data $position")
                -1
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs on a worker thread under Android's Filter, while publishResults runs on the UI
             * thread.
             */
            override fun performFiltering(charSequence: CharSequence?): FilterResults? {
                val charString = charSequence.toString()
                val resultList = mutableListOf<Any>()
                // An empty query returns every element of copy, ads included.
                if (charString.isEmpty()) {
                    resultList.addAll(copy)
                } else {
                    // Lessons match on name, and filecards on the plain text of their question
                    // HTML, by case-insensitive substring in the default locale. All matching
                    // lessons come first, then all matching filecards, and ads are dropped. For
                    // example, "verb" matches a lesson "Verbs" and a card "<b>verb</b> forms".
                    val filteredList = mutableListOf<Any>()
                    val copyFilteredList =
                        copy.filterIsInstance<BYLessonDataModel>().filter {
                            it.name.lowercase(Locale.getDefault()).contains(charString.lowercase(Locale.getDefault()))
                        }
                    copyFilteredList.forEach { filteredList.add(it) }
                    val filterFilecard =
                        copy.filterIsInstance<BYFilecardDataModel>().filter {
                            Jsoup.parse(it.question).text().lowercase(Locale.getDefault()).contains(charString.lowercase(Locale.getDefault()))
                        }
                    filterFilecard.forEach { filteredList.add(it) }
                    resultList.addAll(filteredList)
                }
                val filterResults = FilterResults()
                filterResults.values = resultList
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                isSearching = true
                // The list from performFiltering is the same object as filteredListResult;
                // updateData copies it into data before the clear below, so clearing here does not
                // empty the adapter. The list is not used again once its items are in data.
                filteredListResult = filterResults?.values as? MutableList<Any>
                updateData(filteredListResult)
                filteredListResult?.clear()
            }
        }
    }


    /**
     * Only data changes, so copy still holds the removed item until the next non-search
     * updateData.
     */
    fun removeItem(position: Int) {
        data.removeAt(position)
        notifyItemRemoved(position)
        notifyDataSetChanged()
    }

    fun undoRemoveItem(removedPosition: Int, removedItem: Any) {
        data.add(removedPosition, removedItem)
        notifyItemInserted(removedPosition)
        notifyDataSetChanged()
    }

    /**
     * The item's flag is toggled first. Membership in selectedItems then decides whether the item
     * is added or removed.
     */
    fun onClickActionMode(index: Int) {
        if (data[index] is BYLessonDataModel) {
            val item = data[index] as BYLessonDataModel
            item.isOnActionModeSelected = !item.isOnActionModeSelected

            // Commercial and exam lessons are never added, so for them control falls through to
            // the removal branch.
            if ((!selectedItems.contains(item) && !selectedItems.filterIsInstance<BYLessonDataModel>()
                    .any { it.lessonId == item.lessonId }) && (item.categoryType != CategoryType.COMMERCIAL && item.categoryType != CategoryType.EXAM)) {

                selectedItems.add(item)
                actionListenerCategoryLesson.actionModeSelectedSize(selectedItems.size)
                notifyItemChanged(index, data[index])
                return
            }

            // Removes the last selected entry with the same lessonId, falling back to the item
            // itself when none is found.
            val obj: BYLessonDataModel =
                selectedItems.filterIsInstance<BYLessonDataModel>().findLast { it.lessonId == item.lessonId } ?: item
            selectedItems.remove(obj)

        } else if (data[index] is BYFilecardDataModel) {

            val item = data[index] as BYFilecardDataModel
            item.isOnActionModeSelected = !item.isOnActionModeSelected

            if (!selectedItems.contains(item)
                && !selectedItems.filterIsInstance<BYFilecardDataModel>()
                    .any { it.filecardId == item.filecardId }
            ) {
                // A shared filecard is skipped when hasOwnContentInCommercial is true, yet the
                // size is still reported and the row refreshed.
                if (hasOwnContentInCommercial) {
                    if (!item.isShared)           // shared filecards are not added
                        selectedItems.add(item)
                } else
                    selectedItems.add(item)

                actionListenerCategoryLesson.actionModeSelectedSize(selectedItems.size)
                notifyItemChanged(index, data[index])
                return
            }

            // Matching by id lets a different object for the same filecard, such as one from a
            // reloaded list, be removed.
            val obj: BYFilecardDataModel =
                selectedItems.filterIsInstance<BYFilecardDataModel>().findLast { it.filecardId == item.filecardId } ?: item
            selectedItems.remove(obj)

        }

        // Reports the size after a removal. Both add paths return before reaching this line.
        actionListenerCategoryLesson.actionModeSelectedSize(selectedItems.size)
        notifyItemChanged(index, data[index])
    }

    /**
     * Refills data in place rather than replacing the list. newData must not be data itself,
     * because clearing first would empty both.
     */
    fun updateData(newData: List<Any>?) {
        data.clear()
        if (newData != null) {
            data.addAll(newData)
        }
        // Selection flags are only set to true here, matched by id against selectedItems, and
        // never cleared.
        if (isMultiSelectionEnabled) {
            data.filterIsInstance<BYLessonDataModel>().forEach { dataLessons ->
                selectedItems.filterIsInstance<BYLessonDataModel>()
                    .forEach { if (dataLessons.lessonId == it.lessonId) dataLessons.isOnActionModeSelected = true }
            }

            data.filterIsInstance<BYFilecardDataModel>().forEach { dataFilecards ->
                selectedItems.filterIsInstance<BYFilecardDataModel>()
                    .forEach { if (dataFilecards.filecardId == it.filecardId) dataFilecards.isOnActionModeSelected = true }
            }
        }
        notifyDataSetChanged()
        // copy changes only for updates that do not come from a search, so a search result never
        // becomes the list that later searches run on.
        if (!isSearching) {
            copy.clear()
            copy.addAll(data)
        }
        isSearching = false
    }

    /**
     * Holds the filecard row binding, which onBindViewHolder fills.
     */
    internal inner class FileCardViewHolder(val recyclerViewFilecardBinding: FragmentSublessonFilecardListItemBinding) :
        ViewHolder(recyclerViewFilecardBinding.root)
}

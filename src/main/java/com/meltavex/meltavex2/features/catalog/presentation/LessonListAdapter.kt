/*
 * Shows a mixed list of lessons and ad rows in a RecyclerView, with name search, removal with
 * undo, and multi-selection. The list on screen is lessons, while lessonsCopy holds the last full,
 * unfiltered list. updateLessons refreshes that copy only when a change did not come from a
 * search, and publishResults signals a search by setting isSearching first. Selections are kept in
 * selectedLessons, so updateLessons can mark selected lessons again by lessonId after the list is
 * replaced.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.FragmentLessonListItemBinding
import com.meltavex.meltavex2.features.catalog.core.data.ad.BYAdView
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import java.util.Locale

class LessonListAdapter(
    lessons: MutableList<Any>,
    val actionListenerCategoryLesson: ActionListenerCategoryLesson,
    val actionListenerMultimediaLesson: ActionListenerMultimediaLesson
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Set by publishResults just before it calls updateLessons, so that filtered results do not
     * overwrite lessonsCopy; updateLessons resets it to false.
     */
    var isSearching = false
    var lessons: MutableList<Any> = lessons
    /**
     * Master list that every filter pass starts from; it holds ad rows as well as lessons.
     */
    var lessonsCopy: MutableList<Any> = ArrayList()
    var filteredListResult: MutableList<Any>? = ArrayList()
    /**
     * Lessons picked in multi-selection mode; updateLessons matches them to rows by lessonId.
     */
    var selectedLessons: MutableList<BYLessonDataModel> = ArrayList()


    override fun getItemViewType(position: Int): Int {
        return when (lessons[position]) {
            is BYLessonDataModel -> CategoryListAdapter.Flags.TYPE_LESSON
            is BYAdView -> CategoryListAdapter.Flags.TYPE_AD
            else -> {
                // Unknown item types are logged and mapped to -1, which onCreateViewHolder rejects
                // with an IllegalArgumentException.
                BYLogger.log(
                    TAG,
                    BYLogSettings.Module.UI,
                    BYLogSettings.Level.d,
                    "Invalid type of data $position"
                )
                -1
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CategoryListAdapter.Flags.TYPE_LESSON -> {
                val binding = DataBindingUtil.inflate<FragmentLessonListItemBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.fragment_lesson_list_item,
                    parent, false
                )
                LessonViewHolder(
                    binding,
                    actionListenerCategoryLesson,
                    actionListenerMultimediaLesson
                )
            }
            CategoryListAdapter.Flags.TYPE_AD -> {
                val adView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ad_item_list, parent, false)
                AdViewHolder(adView)
            }
            else -> {
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    override fun getItemCount(): Int {
        return lessons.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LessonViewHolder) {
            // The cast works because getItemViewType only sends BYLessonDataModel items to a
            // LessonViewHolder.
            val lesson = lessons[position] as BYLessonDataModel
            holder.recyclerViewLessonBinding.lesson = lesson

            holder.setItemMenuVisibility(lesson, holder.recyclerViewLessonBinding)
            holder.setListenerOnClick(lesson, holder.recyclerViewLessonBinding, position)

            // Applies the binding at once, so the recycled row shows this lesson before it is
            // drawn.
            holder.recyclerViewLessonBinding.executePendingBindings()
        } else if (holder is AdViewHolder) {
            holder.bindAdView(holder.itemView)
        }
    }

    companion object {
        private const val TAG: String = "LessonListAdapter"
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val query = constraint.toString()
                val resultList: MutableList<Any> = ArrayList()
                // An empty query restores the full list, ads included; a non-empty query keeps
                // only lessons, so ads drop out of search results.
                if (query.isEmpty()) {
                    resultList.addAll(lessonsCopy)
                } else {
                    val filteredLessons = ArrayList<BYLessonDataModel>()
                    val lesson = lessonsCopy.filterIsInstance<BYLessonDataModel>()

                    for (item in lesson) {
                        // Case-insensitive substring match: the query "VERB" matches "Irregular
                        // verbs" because both are lowercased in the default locale.
                        if (item.name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
                            filteredLessons.add(item)
                        }
                    }
                    resultList.addAll(filteredLessons)
                }

                val filterResults = FilterResults()
                filterResults.values = resultList

                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                isSearching = true
                filteredListResult =
                    if (results?.values is MutableList<*>) {
                        results?.values as MutableList<Any>
                    } else {
                        null
                    }
                updateLessons(filteredListResult)
                // updateLessons has already copied the items out, so this list can be emptied.
                filteredListResult?.clear()
            }
        }
    }


    fun removeItem(position: Int) {
        lessons.removeAt(position)
        notifyItemRemoved(position)
        notifyDataSetChanged()
    }


    fun undoRemoveItem(removedPosition: Int, removedItem: BYLessonDataModel) {
        lessons.add(removedPosition, removedItem)
        notifyItemInserted(removedPosition)
        notifyDataSetChanged()
    }


    fun onClickActionMode(index: Int) {
        val lesson = (lessons[index]) as BYLessonDataModel
        lesson.isOnActionModeSelected = !lesson.isOnActionModeSelected

        // A lesson is added only if it is not already present, by identity or by lessonId, and is
        // neither COMMERCIAL nor EXAM. Otherwise the last entry with the same lessonId is removed,
        // or else the lesson itself. For a COMMERCIAL lesson the flag still toggles, but the count
        // stays the same.
        if (lessons[index] !in selectedLessons && (selectedLessons.none { it.lessonId == lesson.lessonId }) && (lesson.categoryType != CategoryType.COMMERCIAL && lesson.categoryType != CategoryType.EXAM)) {
            selectedLessons.add(lesson)
        } else {
            selectedLessons.remove(selectedLessons.lastOrNull { it.lessonId == lesson.lessonId } ?: lesson)
        }

        actionListenerCategoryLesson.actionModeSelectedSize(selectedLessons.size)
        notifyItemChanged(index, lessons[index])
    }


    fun updateLessons(newLessons: List<Any>?) {
        this.lessons.clear()
        if (newLessons != null) {
            this.lessons.addAll(newLessons)
        }

        // The replaced list may hold new objects without the selected flag, so each lesson whose
        // lessonId matches a selected one is marked selected again.
        if (CategoryListAdapter.Flags.isMultiSelectionEnabled) {
            this.lessons.map {
                if (it is BYLessonDataModel) {
                    selectedLessons.forEach { selected ->
                        if (it.lessonId == selected.lessonId) {
                            it.isOnActionModeSelected = true
                        }
                    }
                }
            }
        }
        notifyDataSetChanged()

        // Only updates that are not searches become the new master list; otherwise one search
        // result would become the base of the next search, and hidden items could not be found
        // again.
        if (!isSearching) {
            lessonsCopy.clear()
            lessonsCopy.addAll(this.lessons)
        }
        isSearching = false
    }


}

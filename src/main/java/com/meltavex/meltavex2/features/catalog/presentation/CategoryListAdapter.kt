/*
 * Feeds a RecyclerView with a mixed list of category rows and ad rows, and supports name search
 * and multi-selection over the categories. Each item's row type is picked from its runtime class,
 * and category rows are bound through data binding with click handlers that report to
 * ActionListenerCategoryLesson. updateCategories is the one path that replaces the shown list, and
 * outside a search it also refreshes categoriesCopy, the snapshot the filter searches. Selection
 * is kept in selectedCategories and mirrored onto each item's isOnActionModeSelected flag, which
 * updateCategories reapplies by id when the list is replaced while multi-selection is on.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.FragmentCategoryListItemBinding
import com.meltavex.meltavex2.features.catalog.core.data.ad.BYAdView
import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import java.util.Locale

class CategoryListAdapter(
    var categories: MutableList<Any>,
    val actionListenerCategoryLesson: ActionListenerCategoryLesson
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Snapshot of the full list that every search starts from; updateCategories refreshes it only
     * when the change did not come from the filter.
     */
    var categoriesCopy: MutableList<Any> = mutableListOf()
    /**
     * Holds the list produced by the last filter pass; publishResults empties it once its items
     * have been copied into categories.
     */
    var filteredListResult: MutableList<Any>? = mutableListOf()
    /**
     * Selected categories in click order; matching is done by categoryId, so a reloaded item with
     * the same id counts as already selected.
     */
    var selectedCategories = mutableListOf<BYCategoryDataModel>()
    /**
     * Set by both filter callbacks so the next updateCategories leaves categoriesCopy untouched,
     * then reset to false by updateCategories itself.
     */
    var isSearching = false

    /**
     * These live in the companion object, so every adapter instance shares them, including the
     * multi-selection switch; the view type numbers must match what getItemViewType returns.
     */
    companion object Flags {
        var isMultiSelectionEnabled = false
        var TYPE_CATEGORY = 0
        var TYPE_LESSON = 1
        var TYPE_FILECARD = 2
        var TYPE_AD = 3
    }

    /**
     * Category rows use data binding while ad rows use a plainly inflated layout; any other type,
     * including the -1 that getItemViewType returns for unknown items, throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = if (viewType == TYPE_CATEGORY) {
            CategoryViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.fragment_category_list_item,
                    parent, false
                )
            )
        } else if (viewType == TYPE_AD) {
            AdViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.ad_item_list, parent, false)
            )
        } else throw IllegalArgumentException("Invalid view type")
        return holder
    }

    override fun getItemCount() = categories.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CategoryViewHolder -> {
                val category = categories[position] as BYCategoryDataModel
                holder.recyclerViewCategoryBinding.category = category
                // Visibility is set on every bind because a recycled view keeps the state of the
                // item it showed before.
                setItemMenuVisibility(category, holder.recyclerViewCategoryBinding)
                setListenerOnClick(category, holder.recyclerViewCategoryBinding, position)
                holder.recyclerViewCategoryBinding.executePendingBindings()
            }

            is AdViewHolder -> {
                holder.bindAdView(holder.itemView)
            }
        }
    }

    private fun setListenerOnClick(
        category: BYCategoryDataModel,
        itemView: FragmentCategoryListItemBinding, position: Int
    ) {
        // position is captured at bind time, so both listeners report the index the row had when
        // it was last bound.
        itemView.root.setOnClickListener {
            if (isMultiSelectionEnabled) actionListenerCategoryLesson.onClickActionMode(position)
            else actionListenerCategoryLesson.onClickItem(
                category.categoryId,
                category.name,
                category.lessonCount,
                isExam = category.categoryType == CategoryType.EXAM,
                isCommercial = category.categoryType == CategoryType.COMMERCIAL
            )
        }
        itemView.itemMenu.setOnClickListener {
            actionListenerCategoryLesson.onClickItemMenu(
                category.categoryId,
                category.name,
                position
            )
        }
    }

    private fun setItemMenuVisibility(
        category: BYCategoryDataModel,
        itemView: FragmentCategoryListItemBinding
    ) {
        when (category.categoryType) {
            // Exam and commercial categories never show a checkbox or menu; the menu uses
            // INVISIBLE rather than GONE so it keeps its space in the layout.
            CategoryType.EXAM, CategoryType.COMMERCIAL -> {
                itemView.checkboxCategory.visibility = View.GONE
                itemView.itemMenu.visibility = View.INVISIBLE
            }

            else -> {
                if (isMultiSelectionEnabled) {
                    itemView.checkboxCategory.visibility = View.VISIBLE
                    itemView.itemMenu.visibility = View.INVISIBLE
                } else {
                    itemView.checkboxCategory.visibility = View.GONE
                    itemView.itemMenu.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any item that is neither a category nor an ad is logged and mapped to -1.
        val type = when {
            categories[position] is BYCategoryDataModel -> TYPE_CATEGORY
            categories[position] is BYAdView -> TYPE_AD
            else -> {
                BYLogger.log(
                    "CategoryListAdapter",
                    BYLogSettings.Module.UI,
                    BYLogSettings.Level.d,
                    "Invalid type of data $position"
                )
                -1
            }
        }

        return type
    }

    override fun getFilter(): Filter = object : Filter() {

        // An empty query returns all of categoriesCopy, ads included, while any other query keeps
        // only categories whose name contains it ignoring case, so ads are dropped. For example
        // the query "ER" becomes "er" and keeps "Verbs" but not "Travel".
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val searchText = constraint.toString()
            val result = mutableListOf<Any>()

            isSearching = true

            if (searchText.isEmpty()) {
                result.addAll(categoriesCopy)
            } else {
                val filteredList = mutableListOf<Any>()
                categoriesCopy.filterIsInstance<BYCategoryDataModel>().forEach {
                    val text = it.name.lowercase(Locale.getDefault())
                    val searchTextLowercase = searchText.lowercase(Locale.getDefault())
                    if (text.contains(searchTextLowercase)) filteredList.add(it)
                }
                result.addAll(filteredList)
            }

            val filterResults = FilterResults()
            filterResults.values = result
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Marks the update as a search result so updateCategories does not overwrite
            // categoriesCopy with the filtered subset.
            isSearching = true
            filteredListResult = results?.values as? MutableList<Any>
            updateCategories(filteredListResult)
            // This clears the list that performFiltering filled for this pass. Its items are
            // already copied into categories.
            filteredListResult?.clear()
        }
    }

    fun removeItem(position: Int) {
        categories.removeAt(position)
        notifyItemRemoved(position)
        notifyDataSetChanged()
    }

    fun undoRemoveItem(removedPosition: Int, removedItem: BYCategoryDataModel) {
        categories.add(removedPosition, removedItem)
        notifyItemInserted(removedPosition)
        notifyDataSetChanged()
    }

    fun onClickActionMode(index: Int) {
        var category = categories[index] as BYCategoryDataModel
        // The flag is toggled before the membership check, so it flips even for exam or commercial
        // items, which always take the removal branch.
        category.isOnActionModeSelected = !category.isOnActionModeSelected
        if (!selectedCategories.contains(category) && selectedCategories.none {
                it.categoryId == category.categoryId
            } && (category.categoryType != CategoryType.EXAM && category.categoryType != CategoryType.COMMERCIAL)) {
            selectedCategories.add(category)
            actionListenerCategoryLesson.actionModeSelectedSize(selectedCategories.size)
            notifyItemChanged(index, category)
        } else {
            // Remove the stored instance with the same id, which may differ from the list item
            selectedCategories.lastOrNull {
                it.categoryId == category.categoryId
            }?.let {
                category = it
            }
            selectedCategories.remove(category)
            actionListenerCategoryLesson.actionModeSelectedSize(selectedCategories.size)
            notifyItemChanged(index, category)
        }
    }

    /**
     * A null list leaves the adapter empty.
     */
    fun updateCategories(newCategories: MutableList<Any>?) {
        categories.clear()
        newCategories?.let {
            categories.addAll(it)
        }
        if (isMultiSelectionEnabled) {
            // Restore the selection state of items that were selected before the list changed
            categories.map {
                if (it is BYCategoryDataModel) selectedCategories.forEach { selectedCategory ->
                    if (it.categoryId == selectedCategory.categoryId) it.isOnActionModeSelected =
                        true
                }
            }
        }
        notifyDataSetChanged()
        // Only a change made outside a search becomes the new searchable snapshot.
        if (!isSearching) categoriesCopy.also {
            it.clear()
            it.addAll(categories)
        }
        isSearching = false
    }

    inner class CategoryViewHolder(val recyclerViewCategoryBinding: FragmentCategoryListItemBinding) :
        RecyclerView.ViewHolder(recyclerViewCategoryBinding.root)
}

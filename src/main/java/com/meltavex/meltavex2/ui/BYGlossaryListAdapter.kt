/*
 * RecyclerView ListAdapter that shows a mix of plain glossary items and full-text search results,
 * with at most one row selected at a time. getItemViewType picks a type code from each item's
 * exact class. onCreateViewHolder builds the matching holder, and onBindViewHolder binds the item
 * and marks the row selected or not. A row click first updates the selection through the shared
 * selection lambda, then passes the item to the click listener. DiffCallback compares items by
 * identity and by toString.
 */
package com.meltavex.meltavex2.ui

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.meltavex.meltavex2.databinding.ListitemGlossaryBinding
import com.meltavex.meltavex2.ui.list.BYGlossaryFullTextSearchResultListItem
import com.meltavex.meltavex2.ui.list.BYGlossaryListItem

class BYGlossaryListAdapter(private val clickListener: BYGlossaryItemClickListener) :
    ListAdapter<BYGlossaryListItem, RecyclerView.ViewHolder>(DiffCallback) {
    /**
     * -1 means no row is selected.
     */
    private var _selectedPosition = -1
        private set

    /**
     * Refreshes both the old and the new row so the highlight moves. Example: with row 2 selected,
     * a click on row 5 rebinds rows 2 and 5. The first click refreshes position -1, since nothing
     * was selected yet.
     */
    private fun updateSelection(position: Int) {
        val oldSelected = _selectedPosition
        _selectedPosition = position
        notifyItemChanged(oldSelected)
        notifyItemChanged(_selectedPosition)
    }

    /**
     * One lambda is created and passed to every bind, so holders can report a selection without
     * holding the adapter.
     */
    private val _selectionListener = { position: Int -> updateSelection(position) }

    /**
     * ViewHolder for plain glossary list items
     */
    class BYGlossaryListItemViewHolder(private val binding: ListitemGlossaryBinding) :
        ViewHolder(binding.root) {

        fun bind(
            item: BYGlossaryListItem,
            clickListener: BYGlossaryItemClickListener,
            selectionListener: (Int) -> Unit
        ) {
            // Set as plain text, without HTML parsing, using the search_definition field.
            binding.tvTerm.text = item.glossary.term
            binding.tvDefinition.text = item.glossary.search_definition
            binding.glossaryListItemLinearLayout.setOnClickListener{
                // adapterPosition is read when the click happens, not at bind time, so it reflects
                // the row's current position. The selection is updated before the click listener
                // runs.
                selectionListener(adapterPosition)
                clickListener.onClick(item)
            }
            binding.executePendingBindings()
        }

        companion object {
            fun from(parent: ViewGroup): BYGlossaryListItemViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = ListitemGlossaryBinding.inflate(layoutInflater, parent, false)
                return BYGlossaryListItemViewHolder(binding)
            }
        }

    }

    /**
     * ViewHolder for full text search results
     */
    class BYGlossarySearchResultListItemViewHolder(private val binding: ListitemGlossaryBinding) :
        ViewHolder(binding.root) {

        fun bind(
            item: BYGlossaryFullTextSearchResultListItem,
            clickListener: BYGlossaryItemClickListener,
            selectionListener: (Int) -> Unit
        ) {
            // Both the term and the definition preview are parsed as HTML.
            binding.tvTerm.text = Html.fromHtml(item.glossary.term)
            binding.tvDefinition.text = Html.fromHtml(item.definitionPreview)
            binding.glossaryListItemLinearLayout.setOnClickListener{
                selectionListener(adapterPosition)
                clickListener.onClick(item)
            }
            binding.executePendingBindings()
        }

        companion object {
            fun from(parent: ViewGroup): BYGlossarySearchResultListItemViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = ListitemGlossaryBinding.inflate(layoutInflater, parent, false)
                return BYGlossarySearchResultListItemViewHolder(binding)
            }
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val listItem = getItem(position)
        // The is check also matches subclasses. Anything else is cast to a plain
        // BYGlossaryListItem.
        if (listItem is BYGlossaryFullTextSearchResultListItem) {
            val item = listItem as BYGlossaryFullTextSearchResultListItem?
            if (item != null) {
                (holder as BYGlossarySearchResultListItemViewHolder).bind(item, clickListener, _selectionListener)
            }
        } else {
            val item = listItem as BYGlossaryListItem?
            if (item != null) {
                (holder as BYGlossaryListItemViewHolder).bind(item, clickListener, _selectionListener)
            }
        }
        // Set on every bind, so a recycled view takes the highlight state of its new position.
        holder.itemView.isSelected = _selectedPosition == position
    }

    // view types: 0 = plain item, 1 = search result, 2 = unknown
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Type 2 falls to the search result holder, which uses the same list item layout.
        return when (viewType) {
            0 -> BYGlossaryListItemViewHolder.from(parent)
            1 -> BYGlossarySearchResultListItemViewHolder.from(parent)
            else -> BYGlossarySearchResultListItemViewHolder.from(parent)
        }
    }

    /**
     * Compares exact classes, so a plain item gives 0, a search result gives 1, and any subclass
     * of either gives 2.
     */
    override fun getItemViewType(position: Int): Int {
        val obj = getItem(position) as BYGlossaryListItem
        val cls: Class<*> = obj.javaClass
        return when {
            cls == BYGlossaryListItem::class.java -> {
                0
            }
            cls == BYGlossaryFullTextSearchResultListItem::class.java -> {
                1
            }
            else -> {
                2
            }
        }
    }

    /**
     * compares glossary list items for the ListAdapter
     */
    companion object DiffCallback : DiffUtil.ItemCallback<BYGlossaryListItem>() {

        override fun areItemsTheSame(
            oldItem: BYGlossaryListItem,
            newItem: BYGlossaryListItem
        ): Boolean {
            // Items count as the same only when they are the same instance, so a rebuilt list of
            // equal items shows up as removals and insertions.
            return oldItem === newItem
        }

        /**
         * Contents are equal exactly when the toString output matches, so this check is only as
         * precise as the item classes' toString.
         */
        override fun areContentsTheSame(
            oldItem: BYGlossaryListItem,
            newItem: BYGlossaryListItem
        ): Boolean {
            /* equals check via string representation */
            return oldItem.toString() == newItem.toString()
        }
    }

}

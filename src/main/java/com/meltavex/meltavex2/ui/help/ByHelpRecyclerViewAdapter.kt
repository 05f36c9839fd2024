/*
 * Shows the help items in a RecyclerView through data binding. Each row's binding receives the
 * item and both listeners, so click handling is wired in the layout itself. The adapter keeps the
 * given list by reference and never signals changes to it.
 */
package com.meltavex.meltavex2.ui.help

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.databinding.FragmentHelpListItemBinding

class ByHelpRecyclerViewAdapter(
    private val values: List<BYHelpViewModel.Item>,
    private val clickListener: BYHelpClickListener,
    private val longClickListener: BYHelpLongClickListener
) : RecyclerView.Adapter<ByHelpRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        holder.bind(item,clickListener,longClickListener)
    }

    override fun getItemCount(): Int = values.size

    class ViewHolder(private var binding: FragmentHelpListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        val titleView: TextView = binding.title

        /**
         * executePendingBindings applies the new entry at once, so a recycled row does not briefly
         * show its previous item.
         */
        fun bind(item: BYHelpViewModel.Item, clickListener: BYHelpClickListener, longClickListener: BYHelpLongClickListener) {
            binding.entry = item
            binding.clickListener = clickListener
            binding.longClickListener = longClickListener
            binding.executePendingBindings()
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // attachToRoot is false because RecyclerView adds the row to the parent itself.
                val binding = FragmentHelpListItemBinding.inflate(layoutInflater, parent, false)
                return ViewHolder(binding)
            }
        }
    }
}

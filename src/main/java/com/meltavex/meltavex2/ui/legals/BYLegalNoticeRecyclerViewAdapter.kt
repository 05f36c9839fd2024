/*
 * Binds legal items to rows through data binding on top of a generic clickable adapter, which
 * hands each holder its item and the shared click listener.
 */
package com.meltavex.meltavex2.ui.legals

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.meltavex.meltavex2.databinding.FragmentLegalNoticeItemBinding
import com.meltavex.meltavex2.ui.core.BYClickableRecyclerViewAdapter
import com.meltavex.meltavex2.ui.core.ClickListener

class BYLegalNoticeRecyclerViewAdapter(values: List<BYLegalNoticeViewModel.Item>, clickListener: ClickListener<BYLegalNoticeViewModel.Item>)
    : BYClickableRecyclerViewAdapter<BYLegalNoticeViewModel.Item>(values, clickListener) {

    override fun getViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<BYLegalNoticeViewModel.Item> {
        return ViewHolder.from(parent)
    }

    class ViewHolder(private var binding: FragmentLegalNoticeItemBinding)
        : BindingViewHolder<BYLegalNoticeViewModel.Item>(binding.root) {

        val titleView: TextView = binding.title

        override fun bind(item: BYLegalNoticeViewModel.Item, listener: ClickListener<BYLegalNoticeViewModel.Item>) {
            binding.entry = item
            // The listener must be a BYLegalNoticeClickListener, as the fragment passes; any other
            // type makes this cast throw.
            binding.clickListener = listener as BYLegalNoticeClickListener
            // Applies the bindings now rather than on the next frame, so a recycled row never
            // briefly shows the previous item.
            binding.executePendingBindings()
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // attachToRoot is false because the RecyclerView adds the row view itself; the
                // parent only supplies layout params.
                val binding = FragmentLegalNoticeItemBinding.inflate(layoutInflater, parent, false)
                return ViewHolder(binding)
            }
        }
    }
}

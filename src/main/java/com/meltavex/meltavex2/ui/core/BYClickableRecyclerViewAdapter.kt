package com.meltavex.meltavex2.ui.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of fixed items whose rows report taps to one [ClickListener]. Subclasses create the row
 * holders; each holder binds its item together with the listener.
 */
abstract class BYClickableRecyclerViewAdapter<T>(
    private val values: List<T>,
    private val clickListener: ClickListener<T>
) : RecyclerView.Adapter<BYClickableRecyclerViewAdapter.BindingViewHolder<T>>() {

    abstract fun getViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<T>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<T> {
        return getViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<T>, position: Int) {
        holder.bind(values[position], clickListener)
    }

    override fun getItemCount(): Int = values.size

    abstract class BindingViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: T, listener: ClickListener<T>)
    }
}

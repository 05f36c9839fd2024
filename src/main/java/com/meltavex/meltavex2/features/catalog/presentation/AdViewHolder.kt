/*
 * Holds an ad row that opens the subscription shop when tapped; bindAdView only attaches that
 * listener, to whichever view is passed in.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.meltavex.meltavex2.ui.BYSubShopActivity

class AdViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    fun setClickListener(itemView: View) {
        itemView.setOnClickListener {
            BYSubShopActivity.startSubShop(itemView.context)
        }
    }

    fun bindAdView(itemView: View) {
        setClickListener(itemView)
    }
}

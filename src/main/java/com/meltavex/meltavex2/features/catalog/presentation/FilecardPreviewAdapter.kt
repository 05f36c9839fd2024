/*
 * Feeds the card preview pager from a mixed list of cards and ads. getItemViewType sorts each item
 * into the ad or card type, and onCreateViewHolder builds the matching holder. onBindViewHolder
 * renders a card as HTML in the page's web view after its media are loaded, or binds an ad.
 * DiffUtil matches cards by id and other items by identity, so a newly submitted list rebinds only
 * the pages that changed.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.ViewPagerItemLayoutBinding
import com.meltavex.meltavex2.features.catalog.core.data.ad.BYAdView
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.presentation.html.HtmlBuilder

/**
 * The pages of the card preview pager: each card as the page HtmlBuilder makes of it, in a
 * PreviewWebView, and the ad rows of the list as ad pages.
 */
class FilecardPreviewAdapter : ListAdapter<Any, RecyclerView.ViewHolder>(DIFF) {

    class PageViewHolder(val binding: ViewPagerItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Any item that is not a BYAdView counts as a card page. The type constants are shared with
     * CategoryListAdapter.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position) is BYAdView) CategoryListAdapter.Flags.TYPE_AD else CategoryListAdapter.Flags.TYPE_FILECARD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == CategoryListAdapter.Flags.TYPE_AD) {
            // a pager's pages fill it
            AdViewHolder(inflater.inflate(R.layout.ad_item_list, parent, false).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            })
        } else {
            PageViewHolder(ViewPagerItemLayoutBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Both the holder and the item type are checked, so a card holder given a non-card item is
        // left untouched.
        if (holder is PageViewHolder && item is BYFilecardDataModel) {
            // the page loads the card's media from the cache folder, where they are decrypted first
            MeltaVex2.dataManager().mediaDAO.loadDecryptedImagesForFilecard(item.filecardId)
            // A new HtmlBuilder is made on every bind, so a page rebound after scrolling back is
            // rebuilt from the current card.
            holder.binding.previewWebView.loadContent(HtmlBuilder(item, holder.itemView.context).previewHtml())
        } else if (holder is AdViewHolder) {
            holder.bindAdView(holder.itemView)
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Any>() {
            // Cards count as the same item when their filecardId values match. Ads and any other
            // items count only when they are the same object, so a recreated ad counts as a
            // removal plus an insertion.
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
                if (oldItem is BYFilecardDataModel && newItem is BYFilecardDataModel) oldItem.filecardId == newItem.filecardId
                else oldItem === newItem

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean =
                if (oldItem is BYFilecardDataModel && newItem is BYFilecardDataModel)
                    // Only the question, the favourite mark and lastModified are compared.
                    // Toggling the star changes isFavourite and rebinds that page, while a change
                    // to another field with an unchanged lastModified does not.
                    oldItem.question == newItem.question && oldItem.isFavourite == newItem.isFavourite && oldItem.lastModified == newItem.lastModified
                else oldItem === newItem
        }
    }
}

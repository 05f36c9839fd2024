/*
 * Data-binding adapters that set an ImageView drawable from a bound value: a filled or outlined
 * star for the favourite flag, and a lesson icon chosen by comparing a media type string with the
 * MultimediaType values.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.widget.ImageView

import androidx.databinding.BindingAdapter

import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.media.MultimediaType

@BindingAdapter("favouriteIcon")
fun bindFavouriteIcon(imageView: ImageView, isFavourite: Boolean) {
    if (isFavourite) {
        imageView.setImageResource(R.drawable.ic_star_32dp)
    } else {
        imageView.setImageResource(R.drawable.ic_baseline_star_border_32)
    }
}

@BindingAdapter("lessonIcon")
fun bindLessonIcon(imageView: ImageView, mediaType: String?) {
    if (mediaType == MultimediaType.EPUB.value) {
        imageView.setImageResource(R.drawable.ic_outline_menu_book_32)
    } else if (mediaType == MultimediaType.VIDEO.value) {
        imageView.setImageResource(R.drawable.ic_outline_videocam_32)
    } else if (mediaType == MultimediaType.ATTACHMENT.value) {
        imageView.setImageResource(R.drawable.ic_baseline_attachment_32)
    } else if (mediaType == MultimediaType.WEB_BASED_TRAINING.value) {
        imageView.setImageResource(R.drawable.ic_open_in_browser_32)
    } else if (mediaType == null) {
        imageView.setImageResource(R.drawable.ic_outline_folder_open_32)
    }
}

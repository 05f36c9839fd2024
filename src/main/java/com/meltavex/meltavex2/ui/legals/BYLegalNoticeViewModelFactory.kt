/*
 * Creates BYLegalNoticeViewModel with the Application it was given, and throws
 * IllegalArgumentException for any other requested class.
 */
package com.meltavex.meltavex2.ui.legals

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BYLegalNoticeViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of BYLegalNoticeViewModel.
        if (modelClass.isAssignableFrom(BYLegalNoticeViewModel::class.java)) {
            return BYLegalNoticeViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}

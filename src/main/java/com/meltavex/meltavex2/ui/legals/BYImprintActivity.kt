/*
 * Shows the imprint page by loading the legal-notice URL string into the inherited web view when
 * created.
 */
package com.meltavex.meltavex2.ui.legals

import android.os.Bundle
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.ui.BYWebViewActivity

class BYImprintActivity : BYWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadContent(getString(R.string.legalNoticeUrl))
    }
}

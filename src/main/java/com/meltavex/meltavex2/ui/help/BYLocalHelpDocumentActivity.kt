package com.meltavex.meltavex2.ui.help

import android.os.Bundle
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.ui.BYWebViewActivity

/**
 * The help document that the help list's documentation entry opens in the app (helpUrl).
 */
class BYLocalHelpDocumentActivity : BYWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.documentation)
        loadContent(getString(R.string.helpUrl))
    }
}

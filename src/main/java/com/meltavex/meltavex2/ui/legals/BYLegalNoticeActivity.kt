package com.meltavex.meltavex2.ui.legals

import android.os.Bundle
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.ui.BYAbstractActivity

/**
 * The legal notices screen (the drawer's legal notice item): hosts the list of legal documents.
 */
class BYLegalNoticeActivity : BYAbstractActivity() {

    override fun getLayout(): Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.legals)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, BYLegalNoticeFragment())
                .commit()
        }
    }
}

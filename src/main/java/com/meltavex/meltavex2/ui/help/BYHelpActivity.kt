package com.meltavex.meltavex2.ui.help

import android.content.Context
import android.os.Bundle
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.ui.BYAbstractActivity

/**
 * The help screen (the drawer's help item): hosts the list of help entries.
 */
class BYHelpActivity : BYAbstractActivity() {

    override fun getLayout(): Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.menu_title_help)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, BYHelpFragment())
                .commit()
        }
    }

    companion object {
        /**
         * Whether the help screen has anything to show, so the drawer can hide its item.
         */
        fun hasContent(context: Context): Boolean = BYHelpFragment.hasContent(context)
    }
}

package com.meltavex.meltavex2.ui

import android.os.Bundle
import com.meltavex.meltavex2.R

/**
 * The glossary screen (the drawer's and the catalog's glossary item): hosts the glossary list with
 * its detail pane.
 */
class BYGlossaryActivity : BYAbstractActivity() {

    override fun getLayout(): Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.menu_title_glossary_navmenu)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, BYGlossaryFragment())
                .commit()
        }
    }
}

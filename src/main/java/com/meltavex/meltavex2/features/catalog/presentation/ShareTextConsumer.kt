/*
 * Sends the received message to other apps as plain text through the system share chooser.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.content.Intent
import com.meltavex.meltavex2.features.catalog.framework.ConsumableValue

class ShareTextConsumer(private val fragment: LessonFragment) : (ConsumableValue<String>, String) -> Unit {
    override fun invoke(consume: ConsumableValue<String>, message: String) {

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, message)
        intent.type = "text/plain"
        // A null chooser title keeps the system's default title.
        val chooser = Intent.createChooser(intent, null)
        fragment.startActivity(chooser)

    }
}

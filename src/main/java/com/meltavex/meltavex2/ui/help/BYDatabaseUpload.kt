package com.meltavex.meltavex2.ui.help

import android.content.Context
import com.meltavex.meltavex2.cloud.BYDatabaseBackupUploadService
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import org.apache.commons.lang3.exception.ExceptionUtils

/**
 * Sends the app's database to the server for support and reports SUCCESS or FAILURE to the help
 * screen's view model. A failure to load the user or read the database counts as a failure.
 */
suspend fun uploadDatabase(context: Context, viewModel: BYHelpViewModel) {
    val uploaded = try {
        BYDatabaseBackupUploadService(context).uploadDatabase()
    } catch (e: Exception) {
        BYLogger.log(
            "uploadDatabase", BYLogSettings.Module.UI, BYLogSettings.Level.e,
            "Database upload failed: " + ExceptionUtils.getStackTrace(e)
        )
        false
    }
    viewModel.onDatabaseUploaded(uploaded)
}

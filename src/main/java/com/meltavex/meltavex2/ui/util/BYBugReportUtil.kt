/*
 * Builds an email intent for a support report: a body with the subject, an optional user line,
 * values read from ByAppInfo and two localized prompts, plus the logger's file attached through a
 * content URI. The caller must start the returned intent itself.
 */
package com.meltavex.meltavex2.ui.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.util.ByAppInfo

object BYBugReportUtil {

    @JvmStatic
    fun createEmailIntent(context: Context, email: String?, subject: String): Intent? {
        var body = "$subject\n\n"
        if (email != null) {
            body += "User: $email\n"
        }
        // Get values about user system.
        val appInfo = ByAppInfo(context)
        // trimIndent removes the shared leading indentation of the raw string, so each info line
        // starts at column zero in the mail body.
        body += """
            Application ID: ${appInfo.appID}
            Version: ${appInfo.versionAndBuild}
            Device: ${appInfo.deviceName}
            OS: ${appInfo.executingOS}
            
            ${context.getString(R.string.please_describe_your_problem)}
            ${context.getString(R.string.problem_description)}:
            
        """.trimIndent()
        val logFile = BYLogger.logFile
        // The authority must match a FileProvider declared as "<packageName>.provider";
        // getUriForFile throws IllegalArgumentException if the file lies outside that provider's
        // configured paths.
        val logFileAsUri = FileProvider.getUriForFile(
            context, "${context.applicationContext.packageName}.provider", logFile
        )
        val emails = arrayOf<String>(context.getString(R.string.rating_feedback_support_email))
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emails)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        emailIntent.putExtra(Intent.EXTRA_TEXT, body)
        // Without this grant the receiving mail app could not read the attached log through the
        // content URI.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        emailIntent.putExtra(Intent.EXTRA_STREAM, logFileAsUri)
        val emailSelectorIntent = Intent(Intent.ACTION_SENDTO)
        emailSelectorIntent.data = Uri.parse("mailto:")
        // The selector limits the app chooser to apps that handle mailto:, while the ACTION_SEND
        // intent still carries the extras and the attachment.
        emailIntent.selector = emailSelectorIntent
        return emailIntent
    }
}

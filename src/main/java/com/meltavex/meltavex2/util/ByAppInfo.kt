package com.meltavex.meltavex2.util

import android.content.Context
import android.os.Build

/**
 * What a bug report tells of the app and the device.
 */
class ByAppInfo(context: Context) {

    val appID: String = context.packageName

    val versionAndBuild: String = context.packageManager.getPackageInfo(context.packageName, 0).let {
        "${it.versionName} (${it.versionCode})"
    }

    val deviceName: String = "${Build.MANUFACTURER} ${Build.MODEL}"

    val executingOS: String = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
}

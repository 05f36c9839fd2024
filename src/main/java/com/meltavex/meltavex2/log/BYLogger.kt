package com.meltavex.meltavex2.log

import android.util.Log
import com.meltavex.meltavex2.MeltaVex2
import org.apache.commons.lang3.exception.ExceptionUtils
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes log lines to logcat and appends them to the app's log file, which a bug report attaches.
 */
object BYLogger {

    private const val LOG_FILE_NAME = "log.txt"

    /** Once the file grows beyond this size it is started anew. */
    private const val MAX_LOG_FILE_SIZE = 512 * 1024L

    @JvmStatic
    val logFile: File
        get() = File(MeltaVex2.fileSystemDirectory, LOG_FILE_NAME)

    @JvmStatic
    fun log(tag: String, module: BYLogSettings.Module, level: BYLogSettings.Level, message: String) {
        val line = "[$module] $message"
        when (level) {
            BYLogSettings.Level.d -> Log.d(tag, line)
            BYLogSettings.Level.i -> Log.i(tag, line)
            BYLogSettings.Level.w -> Log.w(tag, line)
            BYLogSettings.Level.e -> Log.e(tag, line)
        }
        writeToFile("${timestamp()} $level/$tag $line")
    }

    /** Records a caught exception that would otherwise go unnoticed. */
    @JvmStatic
    fun crashlyticsLog(throwable: Throwable) {
        log(javaClass.simpleName, BYLogSettings.Module.UI, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(throwable))
    }

    @Synchronized
    private fun writeToFile(line: String) {
        if (MeltaVex2.fileSystemDirectory == null) {
            return
        }
        try {
            val file = logFile
            val append = file.length() < MAX_LOG_FILE_SIZE
            FileWriter(file, append).use { it.write(line + "\n") }
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "writing the log file failed", e)
        }
    }

    private fun timestamp(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
}

/*
 * Backs up the local database file by sending its raw bytes as an octet-stream body to the cloud
 * backup API, together with the stored user's cloudId. The work runs on the IO dispatcher, and the
 * call is executed synchronously through a BYRetrofit instance. Errors are logged to the CLOUD
 * module, and the Boolean result reports whether the upload succeeded.
 */
package com.meltavex.meltavex2.cloud

import android.content.Context
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.cloud.util.BYRetrofit
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.apache.commons.lang3.exception.ExceptionUtils

class BYDatabaseBackupUploadService(
    val context: Context
) {

    suspend fun uploadDatabase(): Boolean = withContext(Dispatchers.IO) {
        log("Building request for database upload")
        val user = MeltaVex2.dataManager().getUserDAO().loadUser()
        val dbFile = context.getDatabasePath("bydatabase.db")
        // Reads the whole file into memory, and this happens outside the try, so a read failure
        // propagates as an exception instead of returning false.
        val dbBytes = dbFile.readBytes()
        val requestBody = RequestBody.create("application/octet-stream".toMediaTypeOrNull(), dbBytes)
        try {
            val api = BYRetrofit(context).instance.create(BYDatabaseBackupApi::class.java)
            val call = api.uploadDatabase(requestBody, user.cloudId)
            log("Uploading database with headers: ${call.request().headers.toMultimap()}")
            val response = call.execute()
            // isSuccessful means an HTTP status from 200 to 299.
            if (response.isSuccessful) {
                log("Successfully uploaded DB")
                return@withContext true
            } else {
                val errorBody = response.errorBody()?.string() ?: "Not available"
                log("Error Body: $errorBody", BYLogSettings.Level.e)
            }
        } catch (e: Throwable) {
            val errorString = ExceptionUtils.getStackTrace(e)
            log(errorString, BYLogSettings.Level.e)
        }
        // Reached after an error response or a caught Throwable.
        false
    }

    private fun log(msg: String, level: BYLogSettings.Level = BYLogSettings.Level.d) {
        BYLogger.log(this::class.java.simpleName, BYLogSettings.Module.CLOUD, level, msg)
    }

}

package com.meltavex.meltavex2.cloud

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Uploads a copy of the app's database to the server, for support.
 */
interface BYDatabaseBackupApi {

    @POST(BYPaths.DATABASE_BACKUP)
    fun uploadDatabase(@Body database: RequestBody, @Query("cloudId") cloudId: String): Call<ResponseBody>
}

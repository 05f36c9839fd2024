/*
 * Declares one Retrofit endpoint that requests a sharing token for a lesson identified by its
 * cloud id. A companion invoke makes ShareLessonApi() build a ready client. Each request passes
 * through an interceptor that adds basic-auth and device headers before it is sent. The String
 * response is read as plain text, and the base URL comes from the SERVER_URL preference, with a
 * built-in fallback.
 */
package com.meltavex.meltavex2.features.catalog.framework.rest

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.cloud.util.BYInstallationIDUtil
import com.google.gson.GsonBuilder
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

interface ShareLessonApi {

    @GET("Sharing/createLessonSharingToken/{lesson_cloud_id}")
    suspend fun shareLesson(
        @Path("lesson_cloud_id") lessonCloudId: String
    ): Response<String>

    companion object
    {
        // Each call builds a new OkHttp client and Retrofit instance, so callers that keep one
        // instance reuse them.
        operator fun invoke(): ShareLessonApi //overloading of .invoke(...
        {
            val okHttpAarLessonApi = OkHttpClient().newBuilder()
                .addInterceptor { chain: Interceptor.Chain -> //chain stream for requests
                    var requestAar = chain.request()
                    // The user is loaded twice per request at send time, so credentials stored
                    // after the client was built are still used.
                    requestAar = requestAar.newBuilder()
                        .header(
                            "Authorization", Credentials.basic(
                                MeltaVex2.dataManager().userDAO.loadUser().username,
                                MeltaVex2.dataManager().userDAO.loadUser().password
                            )
                        )
                        .header(
                            "hardwareID",
                            BYInstallationIDUtil.getInstallationID(MeltaVex2.applicationContext)
                        )
                        .header("device-type", "MOBILE_ANDROID")
                        .header(
                            "db_version", "DB_VERSION_1.13"
                        )
                        .header("Content-Type", "application/json")
                        .build()

                    chain.proceed(requestAar) //Forward stream for answers
                }
                .build()

            val gson = GsonBuilder().setLenient().create()

            // Retrofit uses the first converter that accepts a type, so String bodies go to the
            // scalars converter. Gson, set lenient, only sees other types.
            return Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create()) //To allow retrofit to send a string without special char conversion
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, android.content.Context.MODE_PRIVATE).getString("SERVER_URL", null)?.trimEnd('/')?.plus("/") ?: "https://cards-server.example/api/REST/")
                .client(okHttpAarLessonApi)
                .build()
                .create(ShareLessonApi::class.java)
        }
    }
}

/*
 * Builds a Retrofit client whose OkHttp stack uses BYSSLUtil's TLS setup plus an interceptor that
 * rebuilds the headers for every request from BYHeaderUtil. The base URL comes from the stored
 * SERVER_URL preference, with a fixed fallback.
 */
package com.meltavex.meltavex2.cloud.util

import android.content.Context
import com.meltavex.meltavex2.MeltaVex2
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class BYRetrofit(val context: Context) {
    private val httpClient = BYSSLUtil.configureBYSSL(OkHttpClient.Builder())
    .configureBYHeaders()
    .build()

    val instance: Retrofit = Retrofit.Builder()
        .baseUrl(context.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).getString("SERVER_URL", null)?.trimEnd('/')?.plus("/") ?: "https://server.learnapp.example/LearnApp/REST/")
        .addConverterFactory(GsonConverterFactory.create())
        .client(httpClient)
        .build()

    fun OkHttpClient.Builder.configureBYHeaders(): OkHttpClient.Builder {
        addInterceptor {
            val request: Request = it.request()
            // headers() replaces all existing headers, so per-call headers are discarded. Building
            // them per request picks up current user and preference values.
            val newRequest = request.newBuilder()
                .headers(BYHeaderUtil.getDefaultHeaders(context).toHeaders())
                .build()
            return@addInterceptor it.proceed(newRequest)
        }

        return this
    }
}

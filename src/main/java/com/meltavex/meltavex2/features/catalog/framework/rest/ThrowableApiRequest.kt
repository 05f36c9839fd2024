/*
 * Base class that runs a suspending Retrofit call. It returns the body as text on success and
 * otherwise throws an Exception carrying the server's error message.
 */
package com.meltavex.meltavex2.features.catalog.framework.rest

import org.json.JSONObject
import retrofit2.Response

abstract class ThrowableApiRequest
{
    suspend fun <T> apiRequest(call: suspend () -> Response<T>): String
    {
        val response: Response<T> = call.invoke()

        if (!response.isSuccessful)
        {
            // API call was NOT successful!!!!!
            // Using extractErrorMessage function to throw exception
            val msg = extractErrorMessage(response)
            throw Exception(msg)
        }

        // An empty body gives null here, which becomes the text "null".
        return response.body().toString()
    }

    // Expects an error body shaped like {"error":{"message":…}}. When the message is exactly
    // DEFAULT_MASKED_ERROR_MESSAGE, the reference field is returned instead. Any failure while
    // reading or parsing falls back to the code and status text, such as "404 Not Found".
    private fun <T> extractErrorMessage(response: Response<T>): String {
        return try {
            val errorJsonString = response.errorBody()?.string()
            val errorJson = JSONObject(errorJsonString)
            val errorMessage = errorJson.getJSONObject("error").getString("message")
            if (errorMessage.equals("DEFAULT_MASKED_ERROR_MESSAGE", ignoreCase = false)) {
                errorJson.getJSONObject("error").getString("reference")
            }
            else {
                errorMessage
            }
        } catch (e: Exception) {
            "${response.code()} ${response.message()}"
        }
    }
}

/*
 * Builds the header map sent with every cloud request. Fixed connection, database-version and
 * device-type headers are combined with the installation ID and the locale language, and the
 * registration and client IDs are added only when they are non-null. If no user is passed, the
 * stored user is loaded. Authentication then takes one of two forms. In SSO mode the user's
 * password becomes the Cookie header. Otherwise a Basic Authorization header is added when both
 * username and password are non-empty, and a warning is logged when it is not.
 */
package com.meltavex.meltavex2.cloud.util

import android.content.Context
import android.util.Base64
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.crypto.BYRegIdManager
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.model.BYUser
import java.nio.charset.Charset
import java.util.Locale

object BYHeaderUtil {

    const val MIMETYPE_JSON = "application/json"
    const val MIMETYPE_STREAM = "application/octet-stream"

    const val HEADER_COOKIES_NAME = "Cookie"
    const val HEADER_AUTHORIZATION_NAME = "Authorization"
    const val HEADER_CONNECTION_NAME = "Connection"
    const val HEADER_CONNECTION_VALUE = "close"
    const val HEADER_CLIENT_ID_NAME = "mandantenID"

    const val HEADER_CONTENT_TYPE_NAME = "Content-Type"

    const val HEADER_ACCEPT_ENCODING_NAME = "Accept-Encoding"
    const val HEADER_ACCEPT_LANGUAGE_NAME = "Accept-Language"
    const val HEADER_CONTENT_ENCODING_NAME = "Content-Encoding"
    const val HEADER_DB_VERSION_NAME = "db_version"
    const val HEADER_DB_VERSION_VALUE = "DB_VERSION_1.13"
    const val HEADER_ENCODING_VALUE_IDENTITY = "identity"
    const val HEADER_ENCODING_VALUE_GZIP = "gzip"

    const val HEADER_DEVICE_TYPE_NAME = "device-type"
    const val HEADER_DEVICE_TYPE_VALUE = "MOBILE_ANDROID"

    const val HEADER_REG_ID_NAME = "registration_id"
    const val HEADER_HARDWARE_ID_NAME = "hardwareID"

    @JvmStatic
    fun getDefaultHeaders(context: Context,
                          byUser: BYUser? = null): Map<String, String> {
        // If the DAO also returns null, no authentication header is added and only the warning is
        // logged.
        var user = byUser
        if (user == null) {
            user = MeltaVex2.dataManager().userDAO.loadUser()
        }

        log("Creating HTTP headers")
        val hardwareID = BYInstallationIDUtil.getInstallationID(context)
        // Only the language code is sent, so a German locale gives "de" without the region.
        val currentLanguage = Locale.getDefault().language
        val pushID = BYRegIdManager.getInstance().regIdFromSharedPreferences
        val clientID = MeltaVex2.mandant

        // The map is mutable so that the optional registration, client and auth headers can be
        // added below.
        val headers = mutableMapOf(
            HEADER_CONNECTION_NAME to HEADER_CONNECTION_VALUE,
            HEADER_DB_VERSION_NAME to HEADER_DB_VERSION_VALUE,
            HEADER_HARDWARE_ID_NAME to hardwareID,
            HEADER_DEVICE_TYPE_NAME to HEADER_DEVICE_TYPE_VALUE,
            HEADER_ACCEPT_LANGUAGE_NAME to currentLanguage
        )

        if (pushID == null) {
            log("RegID is null")
        } else {
            headers[HEADER_REG_ID_NAME] = pushID
        }

        if (clientID == null) {
            log("Client null")
        } else {
            headers[HEADER_CLIENT_ID_NAME] = clientID
        }

        log("Setting Basic Authentication")
        val sharedPrefs = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
        // The build flag is checked first, so the "is_sso_login" preference is read only when
        // exclusive SSO is off.
        if (BuildConfig.ENABLE_EXCLUSIVE_SSO || sharedPrefs.getBoolean("is_sso_login", false)) {
            // For SSO logins the stored password is sent as the session cookie
            user?.password?.let { headers[HEADER_COOKIES_NAME] = it }
        } else {
            user?.apply {
                // Both fields must be non-empty; a user with a name but an empty password falls
                // through to the warning.
                if (!username.isNullOrEmpty() && !password.isNullOrEmpty()) {
                    val authString = "$username:$password"
                    // For example, username "u" and password "p" give "u:p", which encodes to
                    // "dTpw". NO_WRAP keeps line breaks out of the header value.
                    val encodedAuthString = Base64.encodeToString(authString.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)
                    headers[HEADER_AUTHORIZATION_NAME] = "Basic $encodedAuthString"
                    // Returning early skips the "No Authentication set" warning below.
                    return headers
                }
            }
            log("No Authentication set", BYLogSettings.Level.w)
        }

        return headers
    }

    /**
     * Tags entries with this object's simple class name under the CLOUD module, at debug level
     * unless a level is given.
     */
    private fun log(msg: String, level: BYLogSettings.Level = BYLogSettings.Level.d) {
        BYLogger.log(this::class.java.simpleName, BYLogSettings.Module.CLOUD, level, msg)
    }
}

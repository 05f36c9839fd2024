/*
 * Handles Firebase Cloud Messaging traffic for the app: incoming data messages are dispatched by
 * their "title" value, and token changes are pushed to the backend. A "SYNC" title enqueues a
 * delayed sync. A "LEARNSLOT" title sends a local broadcast and creates learn-slot notifications.
 * A "LEARNCOACH" title broadcasts the body and may show a notification built from its JSON. The
 * companion's token upload and delete run on IO coroutines only when Play services report success,
 * and their exceptions go to a shared logging handler.
 */
package com.meltavex.meltavex2.firebase

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.cloud.BYRESTConnector
import com.meltavex.meltavex2.cloud.BYSynchronizingWorker
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil
import com.meltavex.meltavex2.ui.learncoach.LearnSlotHandler
import com.meltavex.meltavex2.ui.notifications.BYNotificationIntentService
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.json.JSONException
import org.json.JSONObject

class BYFirebaseMessagingService : FirebaseMessagingService() {
    companion object Service {

        private const val TAG = "BYFCMService"
        const val LEARNCOACH = "LEARNCOACH"
        const val LEARNSLOT = "LEARNSLOT"
        const val SYNC_REQUEST = "SYNC"
        const val TITLE = "title"
        const val BODY = "body"
        const val LEARNSLOTS_EVENT = "learnslots-event"
        const val LEARNCOACH_EVENT = "learncoach-event"

        /**
         * Shared by both token coroutines: an exception thrown inside a launched block is logged
         * at error level under the cloud module instead of propagating.
         */
        val handler = CoroutineExceptionHandler { _, exception ->
            BYLogger.log(
                TAG,
                BYLogSettings.Module.CLOUD,
                BYLogSettings.Level.e,
                "Couldn't upload FCM Token $exception"
            )
        }

        /**
         * Any status other than SUCCESS counts as unavailable, so the token calls below are
         * skipped on such devices.
         */
        fun isGooglePlayServicesAvailable(): Boolean = GoogleApiAvailability
            .getInstance()
            .isGooglePlayServicesAvailable(MeltaVex2.applicationContext) == ConnectionResult.SUCCESS

        fun deleteOldFCMToken(ctx: Context) {
            val restConnector = BYRESTConnector.getInstance(ctx)
            // The user is loaded before the Play services check; with no stored user the launched
            // block does nothing.
            val user = MeltaVex2.dataManager().userDAO.loadUser()
            val scope = CoroutineScope(Dispatchers.IO)
            if (isGooglePlayServicesAvailable()) {
                runBlocking {
                    scope.launch(handler) {
                        if (user != null) {
                            // The connector is given the user before the delete request is made.
                            restConnector.setDefaultUser(user)
                            restConnector.deleteFirebaseToken()
                        }
                    }
                }
            }
        }

        /**
         * Callers set the connector's user first, as onNewToken does; launch returns at once and
         * the upload runs on an IO thread.
         */
        fun uploadNewFCMToken(newToken: String, restConnector: BYRESTConnector) {
            if (isGooglePlayServicesAvailable()) {
                val scope = CoroutineScope(Dispatchers.IO)
                scope.launch(handler) {
                    Log.d(TAG, "upload new token")
                    restConnector.uploadFirebaseToken(newToken)
                }
            }
        }

    }

    /**
     * Called when message is received.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Messages with an empty data map are ignored, with no logging.
        if (remoteMessage.data.isNotEmpty()) {

            // Matches the raw "title" entry against the constants, for example "SYNC" enqueues the
            // sync and returns before the unknown-title log below.
            when (remoteMessage.data["title"]) {
                SYNC_REQUEST -> {
                    BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest(this)
                    return
                }
                LEARNSLOT -> {
                    val intentLearnSlots = Intent(LEARNSLOTS_EVENT)
                    intentLearnSlots.putExtra(TITLE, LEARNSLOT)
                    LocalBroadcastManager
                        .getInstance(this)
                        .sendBroadcast(intentLearnSlots)

                    LearnSlotHandler.createNotificationsForLearnSlots()
                    return
                }
                LEARNCOACH -> {
                    val intentLearnCoach = Intent(LEARNCOACH_EVENT)
                    intentLearnCoach.putExtra(TITLE, LEARNCOACH)
                    intentLearnCoach.putExtra(BODY, remoteMessage.data[BODY])
                    LocalBroadcastManager
                        .getInstance(this)
                        .sendBroadcast(intentLearnCoach)

                    // If the data has no body, the elvis returns after the broadcast has already
                    // gone out with a null extra, and no notification is shown.
                    handleLearnCoachMsg(remoteMessage.data[BODY] ?: return)
                    return
                }
            }
            Log.d(TAG, "unknown Message Title \n ${remoteMessage.data} ")
        }
    }

    /**
     * Reads an object under "learnCoach" with "uuid", "name" and an integer "learnStatus";
     * malformed text or a missing key throws JSONException, which is caught below, so no
     * notification appears.
     */
    private fun handleLearnCoachMsg(jsonLearnCoach: String) {
        try {
            val jsonObject = JSONObject(jsonLearnCoach).getJSONObject("learnCoach")

            val sharedPreferencesUtil = SharedPreferencesUtil(applicationContext)
            val uuid = jsonObject.getString("uuid")
            val notificationActive =
                sharedPreferencesUtil.getIsNotificationActiveForLearnCoach(uuid)
            // The notification is suppressed only when a preference exists for this uuid and is
            // inactive; an unseen uuid is notified by default.
            if (sharedPreferencesUtil.isKeyPresent(uuid) && !notificationActive)
                return

            val name = jsonObject.getString("name")
            val title = MeltaVex2.applicationContext.getString(R.string.learntime_calculated)
            val text =
                LearnSlotHandler.getTextByLearnStatus(jsonObject.getInt("learnStatus"))
            BYNotificationIntentService().showLearnCoachNotification(
                this, name, title, text, jsonObject.getString("uuid")
            )

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * Nothing is uploaded when no user is stored or the token is empty.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token")
        val restConnector = BYRESTConnector.getInstance(MeltaVex2.applicationContext)
        val user = MeltaVex2.dataManager().userDAO.loadUser()
        if (user != null && token.isNotEmpty()) {
            restConnector.setDefaultUser(user)
            uploadNewFCMToken(token, restConnector)
        }
    }

}

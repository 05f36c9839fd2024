/*
 * Fetches the current FCM registration token synchronously, blocking the calling thread until the
 * Firebase task completes.
 */
package com.meltavex.meltavex2.firebase

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging

import java.util.concurrent.ExecutionException

object FirebaseMessagingToken {

    @JvmStatic
    fun getToken(): String {
        try {
            val task : Task<String> =FirebaseMessaging.getInstance().token
            return Tasks.await(task)
        }catch (e:ExecutionException){
            // Both failure cases surface as IllegalArgumentException with an empty message.
            throw java.lang.IllegalArgumentException("")
        } catch (e:InterruptedException){
            throw java.lang.IllegalArgumentException("")
        }
    }
}

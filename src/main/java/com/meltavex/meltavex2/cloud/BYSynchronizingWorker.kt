/*
 * Schedules and runs a one-time sync through WorkManager. enqueueDelayedOneTimeSyncRequest builds
 * a delayed OneTimeWorkRequest tagged AUTO_SYNC, with a network constraint and a background flag
 * in its input data. It enqueues the request as unique work named AUTO_SYNC, so an existing
 * request under that name is handled by existingWorkPolicy. When the work runs, doWork checks
 * whether the user may sync. If so, it passes the flag to BYSynchronizerService.sendCommand with
 * command 1 and returns success; otherwise it returns failure.
 */
package com.meltavex.meltavex2.cloud

import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil
import java.util.concurrent.TimeUnit

class BYSynchronizingWorker(
    private val mContext: Context, params: WorkerParameters
) : Worker(mContext, params) {

    override fun doWork(): Result {
        SharedPreferencesUtil(mContext)
        Log.d(TAG, "doWork")
        if (BYSynchronizerService.isUserAllowedToSync()) {
            // Falls back to false if the input data has no flag.
            val backgroundSync = inputData.getBoolean(BACKGROUND_SYNC_KEY, false)
            BYSynchronizerService.sendCommand(mContext, 1, backgroundSync)
            return Result.success()
        }
        return Result.failure()
    }

    companion object Scheduler {
        private const val MSG_ONE_TIME_SYNC = "Sync will start in %d seconds"
        private const val BACKGROUND_SYNC_KEY = "backgroundSyncKey"
        const val AUTO_SYNC = "AUTO_SYNC"
        const val TAG = "BYSynchronizingWorker"

        /**
         * Generates Java overloads so Java callers can omit the trailing defaulted arguments.
         */
        @JvmOverloads
        fun enqueueDelayedOneTimeSyncRequest(
            ctx: Context = MeltaVex2.applicationContext,
            delayInSeconds: Long = 30,
            backgroundSync: Boolean = true,
            existingWorkPolicy: ExistingWorkPolicy = ExistingWorkPolicy.REPLACE
        ) {
            // With the default delay, this logs "Sync will start in 30 seconds".
            Log.d(TAG, String.format(MSG_ONE_TIME_SYNC, delayInSeconds))
            val prefs = SharedPreferencesUtil(ctx)
            val netReqBuilder = Constraints.Builder()
            // UNMETERED is required only when the WLAN-only preference is set and backgroundSync
            // is true. For example, backgroundSync=false with that preference still gets
            // CONNECTED.
            if (prefs.isAutosyncWlanOnly && backgroundSync) netReqBuilder.setRequiredNetworkType(
                NetworkType.UNMETERED
            )
            else netReqBuilder.setRequiredNetworkType(NetworkType.CONNECTED)
            val builder = Data.Builder()
            builder.putBoolean(BACKGROUND_SYNC_KEY, backgroundSync)
            val syncWorkRequest =
                OneTimeWorkRequest.Builder(BYSynchronizingWorker::class.java).setInitialDelay(
                    delayInSeconds, TimeUnit.SECONDS
                ).addTag(AUTO_SYNC).setConstraints(netReqBuilder.build())
                    .setInputData(builder.build()).build()

            val workManager = WorkManager.getInstance(ctx)
            // With the default REPLACE policy, a pending AUTO_SYNC request is replaced, so its
            // delay restarts from now.
            workManager.enqueueUniqueWork(AUTO_SYNC, existingWorkPolicy, syncWorkRequest)
        }
    }

}

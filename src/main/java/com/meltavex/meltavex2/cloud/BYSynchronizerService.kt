/*
 * Runs the app's cloud work as a foreground Android service: either a full synchronization that
 * downloads server data, repairs local data and uploads local changes, or a login by username and
 * password or by cookie. Callers start it through sendCommand, which refuses a second start while
 * the process-wide isSyncing flag is set. onStartCommand posts the foreground notification and
 * moves the command onto an IO coroutine. A sync builds ordered lists of synchronizers and
 * uploaders and runs every synchronizer before any uploader, reporting progress after each step
 * through the notification, shared preferences and a local broadcast. Failures go through
 * handleException, which maps the exception to a status code or, for some background failures,
 * schedules a delayed retry; finished syncs and logins call stopSelf, and onDestroy clears the
 * shared flags.
 */
package com.meltavex.meltavex2.cloud

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkManager

import com.android.billingclient.api.Purchase
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.authorization.BYAuthorityManager
import com.meltavex.meltavex2.authorization.PreCallServiceCheck
import com.meltavex.meltavex2.billing.BYBillingRepository
import com.meltavex.meltavex2.cloud.sync.BYAbstractSynchronizer
import com.meltavex.meltavex2.cloud.sync.BYAbstractUploader
import com.meltavex.meltavex2.cloud.sync.BYAnswerStatisticsDetailsUploader
import com.meltavex.meltavex2.cloud.sync.BYAnswerStatisticsUploader
import com.meltavex.meltavex2.cloud.sync.BYCategoriesUploader
import com.meltavex.meltavex2.cloud.sync.BYCategorySynchronizer
import com.meltavex.meltavex2.cloud.sync.BYDeleteUploader
import com.meltavex.meltavex2.cloud.sync.BYFilecardLearnMethodSynchronizer
import com.meltavex.meltavex2.cloud.sync.BYFilecardLearnMethodUploader
import com.meltavex.meltavex2.cloud.sync.BYFilecardStatisticsSynchronizer
import com.meltavex.meltavex2.cloud.sync.BYFilecardStatisticsUploader
import com.meltavex.meltavex2.cloud.sync.BYFilecardSynchronizer
import com.meltavex.meltavex2.cloud.sync.BYFilecardUserDataSynchronizer
import com.meltavex.meltavex2.cloud.sync.BYFilecardUserDataUploader
import com.meltavex.meltavex2.cloud.sync.BYFilecardsUploader
import com.meltavex.meltavex2.cloud.sync.BYFirebaseTokenUploader
import com.meltavex.meltavex2.cloud.sync.BYGlossarySynchronizer
import com.meltavex.meltavex2.cloud.sync.BYLearnHistorySynchronizer
import com.meltavex.meltavex2.cloud.sync.BYLearnHistoryUploader
import com.meltavex.meltavex2.cloud.sync.BYLearnSelectionSynchronizer
import com.meltavex.meltavex2.cloud.sync.BYLearnSelectionUploader
import com.meltavex.meltavex2.cloud.sync.BYLearnSessionStatisticUploader
import com.meltavex.meltavex2.cloud.sync.BYLessonSynchronizer
import com.meltavex.meltavex2.cloud.sync.BYLessonsUploader
import com.meltavex.meltavex2.cloud.sync.BYMediaSynchronizer
import com.meltavex.meltavex2.cloud.sync.BYMediaUploader
import com.meltavex.meltavex2.cloud.sync.BYPredictionFeatureSynchronizer
import com.meltavex.meltavex2.cloud.sync.BYPredictionLessonSynchronizer
import com.meltavex.meltavex2.cloud.sync.BYPredictionNormalizeSynchronizer
import com.meltavex.meltavex2.cloud.sync.BYPredictionOffsetSynchronizer
import com.meltavex.meltavex2.cloud.sync.BYPredictionWeightSynchronizer
import com.meltavex.meltavex2.cloud.sync.BYSettingSynchronizer
import com.meltavex.meltavex2.cloud.sync.BYSettingUploader
import com.meltavex.meltavex2.cloud.sync.BYUserSynchronizer
import com.meltavex.meltavex2.crypto.BYRegIdManager
import com.meltavex.meltavex2.exceptions.BYAccessDeniedException
import com.meltavex.meltavex2.exceptions.BYAccountNotActivatedException
import com.meltavex.meltavex2.exceptions.BYAgbNotAcceptedException
import com.meltavex.meltavex2.exceptions.BYAuthorNeedsSafeSyncException
import com.meltavex.meltavex2.exceptions.BYCloudServiceException
import com.meltavex.meltavex2.exceptions.BYDbVersionIncompatibleException
import com.meltavex.meltavex2.exceptions.BYDefaultMaskedException
import com.meltavex.meltavex2.exceptions.BYFilescardExceededException
import com.meltavex.meltavex2.exceptions.BYMaintenanceModeException
import com.meltavex.meltavex2.exceptions.BYMaxDevicesCountReachedException
import com.meltavex.meltavex2.exceptions.BYUnauthorizedException
import com.meltavex.meltavex2.exceptions.ByQuotaExceededException
import com.meltavex.meltavex2.firebase.BYFirebaseMessagingService
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.model.BYFeatureType
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import javax.mail.MessagingException

import kotlin.math.pow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.exception.ExceptionUtils
import org.json.JSONObject

/**
 * Started only as a foreground service and never bound, so onBind returns null. Part of the run
 * state lives in the companion, where it outlives a single service instance and is visible to the
 * code that starts the service.
 */
class BYSynchronizerService : android.app.Service() {

    /**
     * Named Service, so inside this class the bare name Service means this companion and not
     * android.app.Service. Its constants and flags are shared by the running service and by
     * callers such as sendCommand.
     */
    companion object Service {
        const val TAG = "BYSynchronizerService"
        /**
         * Command codes sent under INTENT_CMD_KEY and dispatched in handleSyncIntent.
         */
        const val CMD_START_SYNC = 1
        const val CMD_LOGIN = 2
        const val CMD_LOGIN_COOKIE = 3
        /**
         * Status codes broadcast under INTENT_MSG_KEY by sendMessage. Receivers tell outcomes
         * apart by comparing against these values, so each value must stay distinct.
         */
        const val MSG_SYNC_STARTED = 0x101
        const val MSG_SYNC_STEP = 0x102
        const val MSG_SYNC_SUCCEEDED = 0x100
        const val MSG_SYNC_FAILED = 0x120
        const val MSG_LOGIN_SUCCEEDED = 0x200
        const val MSG_LOGIN_FAILED = 0x201
        const val MSG_LOGIN_STARTED = 0x199
        const val MSG_WRONG_DBVERSION = 0x203
        const val MSG_MAINTAINANCE_MODE = 0x204
        const val MSG_SYNC_ABORTED = 0x206
        const val MSG_NO_CONNECTION = 0x205
        const val MSG_ACCOUNT_NOT_ACTIVATED = 0x207
        const val MSG_MAX_DEVICES_COUNT_REACHED = 0x208
        const val MSG_SERVER_UNREACHABLE = 0x209
        const val MSG_ACCESS_DENIED = 0x212
        const val MSG_AUTHOR_NEEDS_SAFE_SYNC = 0x210
        const val MSG_AGB_NOT_ACCEPTED = 0x211
        const val MSG_WRONG_USER = 0x213
        const val MSG_FILECARDS_EXCEEDED = 0x214
        const val MSG_QUOTA_EXCEEDED = 0x215
        const val MSG_DEFAULT_MASKED_ERROR_MESSAGE = 0x216
        const val INTENT_CMD_KEY = "INTENT_CMD_KEY"
        const val INTENT_MSG_KEY = "INTENT_MSG_KEY"
        const val INTENT_ADDITIONAL_MSG_KEY = "INTENT_ADDITIONAL_MSG_KEY"
        const val PREVIOUS_LOGIN_FAILED = "CMD_PREVIOUS_LOGIN_FAILED"
        const val ANONYMOUS_LOGIN = "anonymouse_login"

        /**
         * Intent extras read by the CMD_LOGIN branch. If either extra is missing, null reaches the
         * login call.
         */
        const val CMD_LOGIN_USERNAME_KEY = "CMD_LOGIN_USERNAME_KEY"
        const val CMD_LOGIN_PASSWORD_KEY = "CMD_LOGIN_PASSWORD_KEY"

        /**
         * Process-wide state, not tied to one service instance. sendCommand sets backgroundSync
         * and showSyncDialog. isSyncing blocks a second start and is cleared on success, in
         * onDestroy and in onTaskRemoved. isLoggingIn is true only while
         * loginWithUsernameAndPassword runs.
         */
        var backgroundSync = false
        var showSyncDialog = false
        var isLoggingIn = false
        var isSyncing = false
        const val ANONYMOUS_TO_REGULAR_REGISTRATION = "anonymous_to_regular_registration"
        const val ANONYMOUS_DEFAULT_CLOUD_ID = "default_cloud_id"
        const val ANONYMOUS_USER_MAIL_TEMPLATE = "%s@user.cardapp.example"

        const val UNAUTHORIZED = "BYUnauthorizedException"
        const val CONNECT_EXCEPTION = "java.net.ConnectException"
        const val UNKNOWN_HOST_EXCEPTION = "Unable to resolve host"
        const val ILLEGAL_STATE_EXCEPTION = "java.lang.IllegalStateException"

        @JvmOverloads
        fun sendCommand(ctx: Context, cmd: Int, backgroundSync: Boolean = false) {
            try {
                // Both flags are written before the isSyncing guard, so they take this call's
                // values even when a sync is already running and no new start follows.
                this.backgroundSync = backgroundSync
                showSyncDialog = !backgroundSync
                // isSyncing wird überprüft, um doppelten Sync zu vermeiden.
                if (!isSyncing) {
                    // Set before the service starts, so a quick second call is refused. The
                    // service clears it again when it finishes or is destroyed.
                    isSyncing = true

                    val workManager = WorkManager.getInstance(ctx)
                    // Pending work tagged AUTO_SYNC is cancelled, so a scheduled automatic sync
                    // does not run on top of this one.
                    workManager.cancelAllWorkByTag("AUTO_SYNC")

                    val intent = Intent(ctx, BYSynchronizerService::class.java)
                    intent.putExtra(INTENT_CMD_KEY, cmd)
                    // startForegroundService() and not startService()!
                    ContextCompat.startForegroundService(ctx, intent)
                }
            } catch (e: IllegalStateException) {
                // If the start fails with IllegalStateException, the guard is reopened so a later
                // call can try again. The error is only logged.
                isSyncing = false
                BYLogger.crashlyticsLog(e)
            }
        }

        /**
         * Status goes out through LocalBroadcastManager, so only receivers in this process that
         * are registered for UPDATE_BROADCAST_NAME see it. In the calls shown, extra text is
         * passed only from handleException, and only MSG_DEFAULT_MASKED_ERROR_MESSAGE carries a
         * reference there.
         */
        fun sendMessage(ctx: Context, msg: Int, additionalMessage: String? = null) {
            val intent = Intent(UPDATE_BROADCAST_NAME)
            intent.putExtra(INTENT_MSG_KEY, msg)
            intent.putExtra(INTENT_ADDITIONAL_MSG_KEY, additionalMessage)
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent)
        }

        /**
         * Returns false when no user is stored. Example: an anonymous user gets true before the
         * first successful sync and false afterwards. A non-anonymous user gets true whenever a
         * user exists.
         */
        fun isUserAllowedToSync(): Boolean {
            val hasAppEverFinishedSuccessfulSync =
                SharedPreferencesUtil(MeltaVex2.applicationContext).hasInitialSyncSucceeded()
            val user = MeltaVex2.dataManager().userDAO.loadUser() ?: return false

            // Anonymous users may only sync as long as the initial sync has not succeeded
            return !(hasAppEverFinishedSuccessfulSync && user.isAnonymous)
        }

        /**
         * Hook run at the end of every sendOverallProgress call; it returns at once.
         */
        @Throws(InterruptedException::class)
        fun waitForSetValueForSyncTesting() {
            // Intentionally empty
        }

        const val UPDATE_BROADCAST_NAME = "updateBroadcast"
        const val MSG_SYNC_SUCCEEDED_QUIET = 0x99
        const val CHANNEL_ID = "MeltavexSync"
        /**
         * Counts consecutive background failures that were retried. It lives in the companion, so
         * the count carries over from one service instance to the next. Reset to 0 after a
         * successful sync and whenever a failure is reported instead of retried.
         */
        private var failedSyncCounter = 0
    }

    /**
     * Steps finished so far: how many synchronizers plus uploaders have already been taken from
     * the iterators. Example: after 12 synchronizers and 2 uploaders it is 14.
     */
    private val currentStep: Int
        get() = synchronizerIterator.nextIndex() + uploaderIterator.nextIndex()

    lateinit var sharedPreferences: SharedPreferencesUtil
    private var syncStartTimeStamp: Long = 0
    private var numberOfSteps: Int = 0
    /**
     * Both iterators start empty, so currentStep is 0 until initSynchronizerAndUploader replaces
     * them.
     */
    private var synchronizerIterator: ListIterator<BYAbstractSynchronizer<*>> = emptyList<BYAbstractSynchronizer<*>>().listIterator()
    private var uploaderIterator: ListIterator<BYAbstractUploader<*>> = emptyList<BYAbstractUploader<*>>().listIterator()

    private lateinit var notificationManager: NotificationManagerCompat
    /**
     * One builder is reused for the whole run. Each progress update rebuilds it under notification
     * id 1, the id given to startForeground, so it replaces the foreground notification.
     */
    @Suppress("DEPRECATION")
    private var mNotification: NotificationCompat.Builder =
        NotificationCompat.Builder(this, CHANNEL_ID)

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    @Throws(Exception::class)
    private fun isServerInMaintenanceMode() {
        if (!preCallServiceCheckSuccess()) {
            if (!backgroundSync) {
                Log.d(TAG, "Server is in maintainance mode")
            }
            throw BYMaintenanceModeException("Server is in maintainance mode")
        }
    }

    /**
     * The service was started with startForegroundService, so startForeground is called here,
     * before the slow work. On Android O and later the channel has to exist first. The command
     * itself runs on an IO coroutine, so network and database access stay off the main thread.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        sharedPreferences = SharedPreferencesUtil(applicationContext)
        notificationManager = NotificationManagerCompat.from(this)

        createNotificationChannel()
        mNotification.setContentTitle(getString(R.string.synchronize))
            .setSmallIcon(R.drawable.ic_action_sync_grey).setShowWhen(false)

        startForeground(1, mNotification.build())

        val coroutineScope = CoroutineScope(Dispatchers.IO)
        coroutineScope.launch {
            handleSyncIntent(intent)
        }
        // If the process is killed, the system restarts the service and delivers this intent
        // again, so the command runs again.
        return START_REDELIVER_INTENT
    }

    private fun handleSyncIntent(intent: Intent) {
        // A missing command extra yields -1, which matches no branch.
        when (intent.getIntExtra(INTENT_CMD_KEY, -1)) {
            CMD_START_SYNC -> {
                Log.d(TAG, "... CMD_START_SYNC")
                // Purchases are gathered first only in builds with in-app purchase enabled and
                // only for users without the NO_IN_APP_PURCHASES right. Otherwise the sync starts
                // at once.
                if (BuildConfig.ENABLE_IN_APP_PURCHASE && !BYAuthorityManager.getInstance()
                        .hasUserRightOf(BYFeatureType.NO_IN_APP_PURCHASES)
                ) {
                    // Old entries are cleared, so only the purchases found by this query are
                    // verified during synchronize.
                    BYPurchaseVerificationHandler.getPurchasesToVerify().clear()
                    BYBillingRepository.getInstance(MeltaVex2.applicationContext).apply {
                        instantiateAndConnectToPlayBillingService()
                        // The query answers through a callback. Both outcomes close the billing
                        // connection and then start synchronize on a new IO coroutine, so the sync
                        // waits until the purchase list is known.
                        queryPurchases(object : BYBillingRepository.GetPurchasesInterface {
                            override fun noPurchasesFound() {
                                BYBillingRepository.getInstance(MeltaVex2.applicationContext)
                                    .endConnection()
                                CoroutineScope(Job() + Dispatchers.IO).launch {
                                    synchronize()
                                }
                            }

                            override fun processPurchases(
                                inAppPurchases: HashSet<Purchase>,
                                subscriptionPurchases: HashSet<Purchase>
                            ) {
                                // In-app and subscription purchases are merged into one list,
                                // which BYPurchaseVerificationHandler.verify checks after login.
                                BYPurchaseVerificationHandler.setPurchasesToVerify(
                                    ArrayList(inAppPurchases + subscriptionPurchases)
                                )
                                BYBillingRepository.getInstance(MeltaVex2.applicationContext)
                                    .endConnection()
                                CoroutineScope(Job() + Dispatchers.IO).launch {
                                    synchronize()
                                }
                            }
                        })
                    }
                } else {
                    CoroutineScope(Job() + Dispatchers.IO).launch {
                        synchronize()
                    }
                }
            }
            CMD_LOGIN -> {
                Log.d(TAG, "... CMD_LOGIN")
                // Null extras are passed on unchanged.
                val username = intent.getStringExtra(CMD_LOGIN_USERNAME_KEY)
                val password = intent.getStringExtra(CMD_LOGIN_PASSWORD_KEY)
                loginWithUsernameAndPassword(username, password)
            }
            CMD_LOGIN_COOKIE -> {
                Log.d(TAG, "... CMD_LOGIN_COOKIE")
                loginWithCookie()
            }
        }
    }

    /**
     * Runs one complete sync in a fixed order: maintenance check, connector with the stored user,
     * optional bundle registration, step lists, login, purchase verification, all downloads,
     * self-repair, all uploads, then the statistics overview. Any exception stops the chain and
     * goes to handleException. On that path isSyncing stays true until onDestroy clears it.
     */
    fun synchronize() {
        syncStartTimeStamp = System.currentTimeMillis()
        BYLogger.log(
            javaClass.name, BYLogSettings.Module.CLOUD, BYLogSettings.Level.i,
            "Start sync"
        )
        sendMessage(applicationContext, MSG_SYNC_STARTED)
        try {
            isServerInMaintenanceMode()
            val restConnector = initRestConnector()

            // The registration request is sent only when this resource string is not empty.
            val bundleApp = MeltaVex2.applicationContext.getString(R.string.bundleapp_static_hashcode)
            if (!StringUtils.isEmpty(bundleApp)) {
                // The %1 placeholder in the path is replaced by the resource value. The request
                // body wraps the stored credentials in a user object.
                val url = "/User/RegisterBundleApp/%1".replace("%1", bundleApp, false)
                val postData = JSONObject().apply {
                    put("username", restConnector.defaultUser.username)
                    put("password", restConnector.defaultUser.password)
                }
                val jsonObject = JSONObject().apply {
                    put("user", postData)
                }
                restConnector.requestResource(url, null, jsonObject.toString(), false)
            }
            // The step lists are rebuilt for every sync, so the first progress report below shows
            // 0 of numberOfSteps.
            initSynchronizerAndUploader()

            sendOverallProgress(numberOfSteps, currentStep)

            // Login comes before the downloads and uploads, which use the same connector.
            loginAndStartSession(restConnector)

            BYLogger.log(
                TAG, BYLogSettings.Module.CLOUD, BYLogSettings.Level.i,
                "Verifying in-app purchases with the server"
            )
            // Checks the purchases collected in handleSyncIntent with the server before any data
            // moves.
            BYPurchaseVerificationHandler().verify(restConnector, applicationContext)

            // Every synchronizer runs before any uploader. Progress is reported after each one, so
            // the notification advances by one per step.
            while (synchronizerIterator.hasNext()) {
                val synchronizer = synchronizerIterator.next()
                BYLogger.log(
                    TAG, BYLogSettings.Module.CLOUD, BYLogSettings.Level.i,
                    "Begin download: ${synchronizer.javaClass.simpleName}"
                )
                synchronizer.beginDownload(restConnector)
                sendOverallProgress(numberOfSteps, currentStep)
            }

            BYLogger.log(
                "MELTAVEX Self-Repair", BYLogSettings.Module.CLOUD, BYLogSettings.Level.i,
                "Self-Repair starting..."
            )
            // Self-repair runs between the two phases: after server data has arrived and before
            // local data is uploaded.
            MeltaVex2.dataManager().selfRepairDAO.repair()
            BYLogger.log(
                "MELTAVEX Self-Repair", BYLogSettings.Module.CLOUD, BYLogSettings.Level.i,
                "Self-Repair done"
            )

            while (uploaderIterator.hasNext()) {
                val uploader = uploaderIterator.next()
                BYLogger.log(
                    TAG, BYLogSettings.Module.CLOUD, BYLogSettings.Level.i,
                    "Begin upload: ${uploader.javaClass.name}"
                )
                uploader.beginUpload(restConnector)
                sendOverallProgress(numberOfSteps, currentStep)
            }

            MeltaVex2.dataManager().statisticsOverviewDAO.updateStatisticsOverviewTable()

            // Recorded only after every step has finished. isUserAllowedToSync reads this flag to
            // stop further syncs by anonymous users.
            sharedPreferences.setInitialSyncSucceeded(true)

            isSyncing = false
            showSyncDialog = false

            // Background syncs report success with the quiet code; foreground syncs report it with
            // MSG_SYNC_SUCCEEDED.
            if (backgroundSync) {
                sendMessage(applicationContext, MSG_SYNC_SUCCEEDED_QUIET)
            } else {
                sendMessage(applicationContext, MSG_SYNC_SUCCEEDED)
            }
            failedSyncCounter = 0
            // Resets the force-new-sync setting, so the next loginAndStartSession passes true for
            // initialLogin again.
            MeltaVex2.dataManager().settingsDAO.saveValue(0, "default_force_new_sync")
        } catch (e: Exception) {
            handleException(e, MSG_SYNC_FAILED)
        }

        // Reached after both success and failure. The elapsed time is logged in whole seconds.
        val elapsedTime = System.currentTimeMillis() - syncStartTimeStamp
        BYLogger.log(
            javaClass.name, BYLogSettings.Module.CLOUD, BYLogSettings.Level.i,
            "End sync in ${TimeUnit.MILLISECONDS.toSeconds(elapsedTime)} seconds"
        )
        // On the failure path, handleException has already called stopSelf before this point.
        stopSelf()
    }

    private fun loginAndStartSession(restConnector: BYRESTConnector) {
        val loginService = BYLoginService(restConnector, this)
        Log.d(this.javaClass.simpleName, "Loggin in...")

        val forceNewSync =
            MeltaVex2.dataManager().settingsDAO.loadIntegerValue("default_force_new_sync")
        // initialLogin is false only when default_force_new_sync is stored as 1. Example: null or
        // 0 gives true, and 1 gives false.
        val initialLogin: Boolean = (forceNewSync != null && forceNewSync.toInt() == 1).not()
        loginService.login(
            restConnector.defaultUser.username,
            restConnector.defaultUser.password,
            initialLogin
        )

        BYRegIdManager.getInstance().regId
    }

    private fun loginWithCookie() {
        // SSO builds record in the package-named preferences that this login came from a cookie.
        if (BuildConfig.ENABLE_SUBSERVER_SSO_LOGIN) {
            val sharedPreferences = MeltaVex2.applicationContext.getSharedPreferences(
                MeltaVex2.packageName,
                Context.MODE_PRIVATE
            )
            val editor = sharedPreferences.edit()
            editor.putBoolean("is_sso_login", true)
            editor.apply()
        }
        val restConnector = BYRESTConnector.getInstance(this)
        val cookie = BYSharedPreferences(this).cookie
        // The cookie is set as the credential with an empty username, so the username lookup below
        // relies on the cookie alone. The cookie is then passed to the login as the password.
        restConnector.setCredentials("", cookie)
        loginWithUsernameAndPassword(getUsernameWithCookie(restConnector), cookie)
    }

    /**
     * Returns an empty string when the request fails or the response is not a String. The error is
     * only printed.
     */
    private fun getUsernameWithCookie(byrestConnector: BYRESTConnector): String {
        var username = ""
        try {
            val usernameObject =
                byrestConnector.requestResource("/User/username", null, null, false)
            username = usernameObject as String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return username
    }

    private fun loginWithUsernameAndPassword(username: String?, password: String?) {
        Log.d(TAG, "loginWithUsernameAndPassword $username")

        // isLoggingIn is set before the start message and cleared on both outcomes before the
        // result is sent.
        isLoggingIn = true
        sendMessage(applicationContext, MSG_LOGIN_STARTED)

        try {
            isServerInMaintenanceMode()
            val restConnector = BYRESTConnector.getInstance(this)
            val loginService = BYLoginService(restConnector, this)
            // Always passes true for initialLogin, unlike loginAndStartSession, which reads the
            // force-new-sync setting.
            loginService.login(username, password, true)

            isLoggingIn = false
            sendMessage(applicationContext, MSG_LOGIN_SUCCEEDED)
            // Only the success path stops the service here; on failure, handleException stops it.
            stopSelf()
        } catch (e: Exception) {
            isLoggingIn = false
            handleException(e, MSG_LOGIN_FAILED)
        }
    }

    /**
     * True when the pre-call check grants a server request for this context.
     * isServerInMaintenanceMode turns false into an exception.
     */
    private fun preCallServiceCheckSuccess(): Boolean {
        val restConnector = BYRESTConnector.getInstance(applicationContext)

        val preCallServiceCheck = PreCallServiceCheck.getInstance(restConnector)
        return preCallServiceCheck.serverRequestGranted(applicationContext)
    }

    private fun initRestConnector(): BYRESTConnector {
        Log.d(TAG, "initRestConnector")
        val restConnector = BYRESTConnector.getInstance(this)

        // Whatever loadUser returns, including null, becomes the connector's default user.
        // synchronize and loginAndStartSession read its credentials.
        val user = MeltaVex2.dataManager().userDAO.loadUser()

        restConnector.setDefaultUser(user)
        return restConnector
    }

    private fun initSynchronizerAndUploader() {
        val synchronizers = mutableListOf<BYAbstractSynchronizer<*>>()
        val uploader = mutableListOf<BYAbstractUploader<*>>()

        // Table emptiness is read once, before any download, so these two synchronizers get the
        // table state as it was when the sync began.
        val filecardTableEmpty = MeltaVex2.dataManager().filecardDAO.isTableEmpty
        val mediaTableEmpty = MeltaVex2.dataManager().mediaDAO.isTableEmpty

        // Wichtig: Reihenfolge der Synchronizer nicht ändern!
        synchronizers.add(BYUserSynchronizer())
        synchronizers.add(BYCategorySynchronizer())
        synchronizers.add(BYLessonSynchronizer())
        synchronizers.add(BYFilecardSynchronizer(filecardTableEmpty))
        synchronizers.add(BYMediaSynchronizer(mediaTableEmpty))
        synchronizers.add(BYLearnSelectionSynchronizer())
        synchronizers.add(BYFilecardLearnMethodSynchronizer())
        synchronizers.add(BYLearnHistorySynchronizer())
        synchronizers.add(BYFilecardStatisticsSynchronizer())
        synchronizers.add(BYFilecardUserDataSynchronizer())
        synchronizers.add(BYSettingSynchronizer())
        synchronizers.add(BYGlossarySynchronizer())

        // Wichtig: Reihenfolge der Uploader nicht ändern!
        if (BuildConfig.ENABLE_FIREBASE) {
            if (BYFirebaseMessagingService.isGooglePlayServicesAvailable()) {
                uploader.add(BYFirebaseTokenUploader())
            }
        }
        uploader.add(BYDeleteUploader())
        uploader.add(BYCategoriesUploader())
        uploader.add(BYLessonsUploader())
        uploader.add(BYFilecardsUploader())
        uploader.add(BYMediaUploader())
        uploader.add(BYLearnSelectionUploader())
        uploader.add(BYFilecardLearnMethodUploader())
        uploader.add(BYLearnHistoryUploader())
        uploader.add(BYFilecardStatisticsUploader())
        uploader.add(BYFilecardUserDataUploader())
        uploader.add(BYSettingUploader())
        uploader.add(BYAnswerStatisticsUploader())
        uploader.add(BYLearnSessionStatisticUploader())
        uploader.add(BYAnswerStatisticsDetailsUploader())
        // These prediction steps are appended to the synchronizer list after the glossary step.
        // They run in the download phase even though they are added here.
        if (BuildConfig.ENABLE_POWER_PREDICTION || BuildConfig.ENABLE_LONG_TERM_PREDICTION) {
            synchronizers.add(BYPredictionFeatureSynchronizer())
            synchronizers.add(BYPredictionLessonSynchronizer())
            synchronizers.add(BYPredictionNormalizeSynchronizer())
            synchronizers.add(BYPredictionOffsetSynchronizer())
            synchronizers.add(BYPredictionWeightSynchronizer())
        }
        synchronizerIterator = synchronizers.listIterator()
        uploaderIterator = uploader.listIterator()
        // The total ranges from 26 (12 synchronizers and 14 uploaders) to 32 with the token
        // uploader and the five prediction synchronizers.
        numberOfSteps = uploader.size + synchronizers.size
    }

    private fun createNotificationChannel() {
        // Channels exist only from Android O; below that, the builder's channel id is ignored.
        // Creating the channel again on each start keeps the existing channel and does not reset
        // the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = applicationInfo.loadLabel(packageManager).toString()
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    /**
     * Clears all run flags so sendCommand can start a new sync, and sends MSG_SYNC_STEP so
     * listeners refresh their state. onTaskRemoved does the same when the app's task is removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        isSyncing = false
        isLoggingIn = false
        showSyncDialog = false
        sendMessage(applicationContext, MSG_SYNC_STEP)
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        isSyncing = false
        isLoggingIn = false
        showSyncDialog = false
        sendMessage(applicationContext, MSG_SYNC_STEP)
    }

    /**
     * Progress is saved to shared preferences as well as shown. The MSG_SYNC_STEP broadcast
     * carries no numbers, so receivers read max and current from there.
     */
    private fun sendOverallProgress(max: Int, current: Int) {
        mNotification.setProgress(max, current, false)
        mNotification.setContentText(getString(R.string.sync_step, current, max))

        sharedPreferences.setOverallProgressMax(max)
        sharedPreferences.setOverallProgress(current)
        sendMessage(applicationContext, MSG_SYNC_STEP)

        notificationManager.notify(1, mNotification.build())
        waitForSetValueForSyncTesting()
    }

    /**
     * Maps an exception to a status code, falling back to defaultMessage when no branch matches.
     * It then either schedules a retry or reports the code, and it always stops the service.
     */
    private fun handleException(e: Exception, defaultMessage: Int) {
        var message = defaultMessage
        var additionalMessage: String? = null

        BYLogger.log(
            javaClass.name, BYLogSettings.Module.CLOUD, BYLogSettings.Level.e,
            "handleException: ${ExceptionUtils.getStackTrace(e)}"
        )

        // Branches are tested in order and the first match wins. For example, UnknownHostException
        // and SocketTimeoutException are subclasses of IOException, so the IOException test
        // already catches them.
        if (e is BYAgbNotAcceptedException) {
            message = MSG_AGB_NOT_ACCEPTED
        } else if (e is BYMaintenanceModeException) {
            message = MSG_MAINTAINANCE_MODE
        } else if (e is IOException || e is MessagingException ||
            e is UnknownHostException || e is SocketTimeoutException
        ) {
            message = MSG_SERVER_UNREACHABLE
        } else if (e is BYDbVersionIncompatibleException) {
            message = MSG_WRONG_DBVERSION
        } else if (e is BYUnauthorizedException) {
            // Both a rejected login and denied access delete the stored password before the code
            // is reported.
            val userDAO = MeltaVex2.dataManager().userDAO
            userDAO.deletePassword()
            message = MSG_LOGIN_FAILED // Anmelden wurde abgelehnt
        } else if (e is BYAccountNotActivatedException) {
            message = MSG_ACCOUNT_NOT_ACTIVATED
        } else if (e is BYAccessDeniedException) {
            val userDAO = MeltaVex2.dataManager().userDAO
            userDAO.deletePassword()
            message = MSG_ACCESS_DENIED
        } else if (e is BYAuthorNeedsSafeSyncException) {
            message = MSG_AUTHOR_NEEDS_SAFE_SYNC
        } else if (e is NullPointerException) {
            message = MSG_LOGIN_FAILED
        } else if (e is BYMaxDevicesCountReachedException) {
            message = MSG_MAX_DEVICES_COUNT_REACHED
        } else if (e is BYFilescardExceededException) {
            message = MSG_FILECARDS_EXCEEDED
        } else if (e is ByQuotaExceededException) {
            message = MSG_QUOTA_EXCEEDED
        } else if (e is BYDefaultMaskedException) {
            message = MSG_DEFAULT_MASKED_ERROR_MESSAGE
            additionalMessage = e.reference
        } else if (e is BYCloudServiceException && e.message == "Wrong user") {
            message = MSG_WRONG_USER
        }

        when {
            (message == MSG_SERVER_UNREACHABLE || message == MSG_MAINTAINANCE_MODE)
                    && failedSyncCounter < 3 && backgroundSync -> {
                failedSyncCounter++
                val waitingTimeInSeconds = 120 * (failedSyncCounter.toDouble().pow(3)).toFloat()
                BYSynchronizingWorker.enqueueDelayedOneTimeSyncRequest(
                    applicationContext,
                    waitingTimeInSeconds.toLong()
                )
            }
            else -> {
                failedSyncCounter = 0
                sendMessage(applicationContext, message, additionalMessage)
            }
        }
        // Runs for retried and reported failures alike.
        stopSelf()
    }
}

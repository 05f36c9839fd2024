package com.meltavex.meltavex2.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.meltavex.meltavex2.BYApplication
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.cloud.BYSynchronizerService
import com.meltavex.meltavex2.ui.BYRegisterActivity
import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BYBillingRepository(val context: Context) : PurchasesUpdatedListener, BillingClientStateListener {

    companion object Service {

        @Volatile
        private var instance: BYBillingRepository? = null

        private const val LOG_TAG = "BYBillingRepository"

        fun getInstance(context: Context): BYBillingRepository =
            instance ?: synchronized(this) {
                instance ?: BYBillingRepository(context).also { instance = it }
            }
    }

    private lateinit var playStoreBillingClient: BillingClient

    val subsSkuDetailsListLiveData: MutableLiveData<List<SkuDetails>> by lazy {
        MutableLiveData<List<SkuDetails>>()
    }
    val inAppSkuDetailsListLiveData: MutableLiveData<List<SkuDetails>> by lazy {
        MutableLiveData<List<SkuDetails>>()
    }

    /**
     * Number of ViewModels connected to this instance
     * Disconnects only if counter count hits ZERO
     *
     */
    private var viewModelConnections : Int = 0

    // Creates the BillingClient and starts the connection to the Play Store.
    fun instantiateAndConnectToPlayBillingService() {

        //up total connections to this repo
        viewModelConnections += 1

        // Each call builds a new BillingClient and replaces the one from any earlier call, while
        // the counter counts every call. endConnection only ever ends the current client.
        playStoreBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build()

        //actually connect
        connectToPlayBillingService()
    }

    /**
     * Connects the BillingClient instance to Play and sets necessary listeners.
     */
    private fun connectToPlayBillingService(): Boolean {

        Log.d(LOG_TAG, "connectToPlayBillingService")

        // Returns true only when a new connection attempt was started. It returns false when the
        // client is already ready.
        return if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            true
        } else {
            false
        }
    }

//----------------------------------------------------------------------------//
// Disconnection/connection methods.
//----------------------------------------------------------------------------//

    /**
     * End the connection to the Play Store.
     */
    fun endConnection() {

        //decrement total connections to this repo
        viewModelConnections -= 1

        //if there are zero connections, then open disconnection
        if (viewModelConnections == 0) {
            // The client is ended only when the counter lands exactly on zero, so each instantiate
            // call needs exactly one matching endConnection. For example, two ViewModels connect
            // (count 2) and one leaves (count 1), so the connection stays open.
            playStoreBillingClient.endConnection()
        }

        Log.d(LOG_TAG, "endBillingClientConnection")
    }

    /**
     * Called when the setup of the app's BillingClient has finished.
     *
     * @param billingResult is the OK, or an error from the Play Store.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {

        // Only a successful setup triggers the subscription query. Every other code just logs and
        // leaves both LiveData lists unchanged.
        when (val responseCode = billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {

                Log.d(LOG_TAG, "onBillingSetupFinished successfully")

                // fetch a list of all available subscription types
                querySkuDetailsAsync(BillingClient.SkuType.SUBS, listOf("bihg3uue96yv6v6","tdfputku4wvmoy6","9rnkgcl8hux6tcx","4ka3ajweedto30l"))
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                Log.d(LOG_TAG, "onBillingSetupFinished but billing is not available on this device")
            }
            else -> {
                //do nothing but log the failure.
                Log.d(LOG_TAG, "onBillingSetupFinished with failure response code: $billingResult.responseCode")
            }
        }
    }

    /**
     * querySkuDetails expects SkuType which is a string defined as either "subs" or "inapp"
     *
     * @param skuType
     * @param skuList
     */
    fun querySkuDetailsAsync(
        @BillingClient.SkuType skuType: String,
        skuList: List<String>
    ) {
        // The builder is kept as it is and built only when the delayed task runs.
        val params = SkuDetailsParams.newBuilder().apply {
            setSkusList(skuList).setType(skuType)
        }

        Log.d(LOG_TAG, "querySkuDetailsAsync for $skuType")

        // Wait until the billing client is ready, then run the query.

        if (skuType == BillingClient.SkuType.INAPP) {
            // Any type other than INAPP takes the subscription path and fills
            // subsSkuDetailsListLiveData.
            waitForBillingClient (
                    billingClient = playStoreBillingClient,
                    listener = this,
                    task = {
                        playStoreBillingClient.querySkuDetailsAsync(
                                params.build(),
                                inAppSkuDetailsResponseListener
                        )
                    }
            )
        } else { // BillingClient.SkuType.SUBS
            waitForBillingClient (
                    billingClient = playStoreBillingClient,
                    listener = this,
                    task = {
                        playStoreBillingClient.querySkuDetailsAsync(
                                params.build(),
                                subsSkuDetailsResponseListener
                        )
                    }
            )
        }
    }

    /**
     * This listener has a response code, which should be processed, and returns a List of
     * SkuDetails if the response is OK.
     */
    private val inAppSkuDetailsResponseListener = SkuDetailsResponseListener { billingResult, skuDetailsList ->
        handleSkuDetailsResponse(
                billingResult,
                skuDetailsList,
                inAppSkuDetailsListLiveData
        )
    }
    /**
     * This listener has a response code, which should be processed, and returns a List of
     * SkuDetails if the response is OK.
     */
    private val subsSkuDetailsResponseListener = SkuDetailsResponseListener { billingResult, skuDetailsList ->
        handleSkuDetailsResponse(
                billingResult,
                skuDetailsList,
                subsSkuDetailsListLiveData
        )
    }

    /**
     * Handle a response from a billing library call that may have returned SkuDetails.
     *
     * @param billingResult
     * @param skuDetailsList can be null if there was an error in the response.
     * @param liveDataList is the list of LiveData objects that should be updated. This allows
     * separation of the INAPP and SUBS lists of products and the handling that's related to
     * them.
     */
    private fun handleSkuDetailsResponse(
            billingResult: BillingResult,
            skuDetailsList: MutableList<SkuDetails>?,
            liveDataList: MutableLiveData<List<SkuDetails>>
    ) {
        when (val responseCode = billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {

                Log.d(LOG_TAG, "SkuDetails query responded with success. List: $skuDetailsList")
                // A null list is treated as empty. LiveData is posted only when details exist, so
                // an empty or failed result leaves the previous value in place.
                val list = skuDetailsList ?: emptyList()
                //if there are details present, then put them on a livedata list
                if (list.isNotEmpty()) {
                    CoroutineScope(Job() + Dispatchers.IO).launch {
                        // postValue can be called off the main thread, and observers receive the
                        // value on the main thread.
                        liveDataList.postValue(skuDetailsList!!)
                    }
                }
            }
            else -> Log.w(LOG_TAG, "SkuDetails query failed with response: $responseCode")
        }
    }

    /**
     * This method launches the billing flow for the provided SkuDetails parameter.
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {

        // The user is loaded on every launch, so a user who registered since the last call can buy
        // without a restart.
        val user = MeltaVex2.dataManager().userDAO.loadUser()
        // Anonymous users cannot perform purchases
        if (!user.isAnonymous)
        {
            // Lock screen orientation
            BYApplication.restrictOrientationChange(activity as AppCompatActivity)

            val billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails).build()

            playStoreBillingClient.launchBillingFlow(activity, billingFlowParams)
        }
        else
        {
            // OK opens registration and "later" just dismisses the dialog. Because it is not
            // cancelable, back or an outside tap cannot close it without a choice.
            val builder = AlertDialog.Builder(activity)
                .setTitle(R.string.error)
                .setMessage(R.string.error_full_account_required)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val intent = Intent(activity, BYRegisterActivity::class.java)
                    intent.putExtra(
                        "anonymous_to_regular_registration",
                        true
                    )
                    activity.startActivity(intent)
                }
                .setNegativeButton(R.string.later, null)
                .setCancelable(false)
            builder.show()
        }
    }

//----------------------------------------------------------------------------//
// PurchasesUpdatedListener interface implementation.
//----------------------------------------------------------------------------//

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (val responseCode = billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Acknowledge non-consumable purchases.

                if (purchases != null) {
                    // Acknowledgement is requested only for an OK result with a non-null list. The
                    // sync command is sent right afterwards, without waiting for the
                    // acknowledgements to finish.
                    acknowledgeNonConsumablePurchasesAsync(purchases)

                    //Force the synchronization service to update to check for any changes to the recently changed
                    //server records
                    BYSynchronizerService.sendCommand(context, 1, false)
                }
            }
            // An already owned item is only logged here. It is not restored or acknowledged.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.d(LOG_TAG, billingResult.debugMessage)
            }
            // Reconnecting does not retry the purchase that reported this code.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                connectToPlayBillingService()
            }
            else -> {
                Log.i(LOG_TAG, billingResult.debugMessage)
            }
        }
    }

    /**
     * This method works on the repository it is given rather than on this. queryPurchases passes
     * this.
     */
    private fun queryPurchasesTask(repository: BYBillingRepository, gpi:GetPurchasesInterface) {

        Log.d(LOG_TAG, "queryPurchasesAsync called")
        val inAppPurchases = HashSet<Purchase>()
        val subscriptionPurchases = HashSet<Purchase>()

        // Query INAPP purchases.
        var purchasesResult = repository.playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP)

        Log.d(LOG_TAG, "queryPurchasesAsync INAPP results: ${purchasesResult.purchasesList}")

        // A null list adds nothing. The HashSet keeps equal purchases only once.
        purchasesResult.purchasesList?.apply { inAppPurchases.addAll(this) }

        // Query SUBS purchases.
        purchasesResult = repository.playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS)
        purchasesResult.purchasesList?.apply { subscriptionPurchases.addAll(this) }

        Log.d(LOG_TAG, "queryPurchasesAsync SUBS results: ${purchasesResult.purchasesList}")

        // noPurchasesFound fires only when both queries came back empty. A null purchasesList
        // counts as empty.
        if (inAppPurchases.isEmpty() && subscriptionPurchases.isEmpty())
        {
            gpi.noPurchasesFound()
        }
        else
        {
            // Both sets are merged into one list for acknowledgement, and already acknowledged
            // purchases are filtered out there. This runs before the callback, which may end the
            // billing connection.
            repository.acknowledgeNonConsumablePurchasesAsync((inAppPurchases + subscriptionPurchases).toList())
            gpi.processPurchases(inAppPurchases,subscriptionPurchases)
        }
    }

    /**
     * processPurchases is called only when at least one of the two sets is non-empty. Either set
     * may still be empty.
     */
    interface GetPurchasesInterface {
        fun processPurchases(inAppPurchases: HashSet<Purchase>, subscriptionPurchases: HashSet<Purchase>)

        //if there are not purchases found and you want to take some action after that..
        fun noPurchasesFound()
    }

    /**
     * Query Google Play Billing for existing purchases.
     */
    fun queryPurchases(callback: GetPurchasesInterface) {

        waitForBillingClient (
                billingClient = playStoreBillingClient,
                listener = this,
                task = {

                    queryPurchasesTask(this, callback)
                }
        )

    }

    /**
     * Acknowledge all currently unacknowledged non-consumable purchases.
     */
    private fun acknowledgeNonConsumablePurchasesAsync(nonConsumables: List<Purchase>) {

        // Skipping acknowledged purchases lets this run from both onPurchasesUpdated and
        // queryPurchases without sending a purchase twice. A failed acknowledgement is only logged
        // and is not retried here.
        nonConsumables
                .filterNot { it.isAcknowledged }
                .forEach { purchase ->

                Log.d(LOG_TAG, "acknowledgeNonConsumablePurchasesAsync purchase ${purchase.isAcknowledged}")
                    val params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                    // The callback is asynchronous. The purchase logged inside it is the object
                    // captured when the request was sent.
                    playStoreBillingClient.acknowledgePurchase(params) { billingResult ->
                        when (billingResult.responseCode) {
                            BillingClient.BillingResponseCode.OK -> {

                                Log.d(LOG_TAG, "acknowledgeNonConsumablePurchasesAsync response is ${billingResult.responseCode} purchase ${purchase.isAcknowledged}")
                            }
                            else -> {

                                Log.d(LOG_TAG, "acknowledgeNonConsumablePurchasesAsync response is ${billingResult.debugMessage}")

                            }
                        }
                    }

            }
    }

    /**
     * Runs the task on the main thread once the billing client is ready,
     * reconnecting and waiting taskDelay milliseconds first if it is not.
     */
    private fun waitForBillingClient(
            billingClient: BillingClient,
            listener: BYBillingRepository,
            task: () -> Unit,
            taskDelay: Long = 2000L
    ) {
        // Always runs the task on the main thread. If the client is not ready it starts a
        // connection and then waits a fixed 2000 ms, and the task runs after that wait whether or
        // not setup has finished. Nothing checks the result or retries the task.
        CoroutineScope(Job() + Dispatchers.Main).launch {
            if (!billingClient.isReady) {
                billingClient.startConnection(listener)
                delay(taskDelay)
            }
            task()
        }
    }

//----------------------------------------------------------------------------//
// BillingClientStateListener interface implementation
//----------------------------------------------------------------------------//

    /**
     * Called when the connection to the Play Store is lost.
     */
    override fun onBillingServiceDisconnected() {

        // Reconnects right away with no delay or retry limit. connectToPlayBillingService does
        // nothing if the client is already ready.
        Log.d(LOG_TAG, "onBillingServiceDisconnected")
        //retry connection
        connectToPlayBillingService()
    }
}

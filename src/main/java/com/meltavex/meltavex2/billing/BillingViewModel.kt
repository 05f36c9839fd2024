/*
 * Exposes Play Billing data and actions to the UI by passing each call to a BYBillingRepository
 * obtained in init. On creation it asks the repository to connect to the billing service and takes
 * the repository's subscription and in-app SkuDetails LiveData as its own. Queries, purchase
 * lookups and purchase flows go straight to the repository, and onCleared ends the connection and
 * cancels this model's coroutine scope.
 */
package com.meltavex.meltavex2.billing

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

class BillingViewModel(application: Application) : AndroidViewModel(application) {
    private val TAG = "BillingViewModel"

    private val subsSkuDetailsListLiveData: LiveData<List<SkuDetails>>
    fun getSubsSkuDetailsListLiveData(): LiveData<List<SkuDetails>> = subsSkuDetailsListLiveData

    fun queryPurchases(callback: BYBillingRepository.GetPurchasesInterface) =
        repository.queryPurchases(callback)

    private val inAppSkuDetailsListLiveData: LiveData<List<SkuDetails>>
    fun getInAppSkuDetailsListLiveData(): LiveData<List<SkuDetails>> = inAppSkuDetailsListLiveData

    // For SkuDetails query
    fun queryInAppSkuDetails(skuList: List<String>) =
        repository.querySkuDetailsAsync(
            BillingClient.SkuType.INAPP, skuList
        )

    /**
     * Declared after the methods that use it, but it is assigned in init before any of them can be
     * called.
     */
    private val repository: BYBillingRepository
    private val viewModelScope = CoroutineScope(Job() + Dispatchers.IO)

    init {
        // Set up the repository that manages all the connections
        // with the Play Billing Library
        repository = BYBillingRepository.getInstance(application)
        Log.d(TAG, "onInit")
        repository.instantiateAndConnectToPlayBillingService()
        // Both LiveData vals must be assigned here, because they are declared without
        // initializers.
        subsSkuDetailsListLiveData = repository.subsSkuDetailsListLiveData
        inAppSkuDetailsListLiveData = repository.inAppSkuDetailsListLiveData
    }

    override fun onCleared() {
        super.onCleared()
        // Ends the billing connection that init opened, once this view model is destroyed.
        repository.endConnection()
        Log.d(TAG, "onCleared")
        // Cancelling the context's Job stops any coroutine launched in this scope.
        viewModelScope.coroutineContext.cancel()
    }

    fun makePurchase(activity: Activity, skuDetails: SkuDetails) {
        repository.launchBillingFlow(activity, skuDetails)
    }
}

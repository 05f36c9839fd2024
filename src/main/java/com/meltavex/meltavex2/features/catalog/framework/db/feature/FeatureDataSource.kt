/*
 * Returns the featureCode of each user feature that the user DAO loads as currently valid. The DAO
 * is taken once from MeltaVex2.dataManager() when the source is built.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.feature

import android.content.Context
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.core.repository.featureRepository.BYFeatureDataSource

class FeatureDataSource(context: Context) : BYFeatureDataSource {
    val userDao = MeltaVex2.dataManager().userDAO

    override suspend fun getAllFeatures(): List<String> {
        return userDao.loadAllCurrentlyValidUserFeatures().map { feature ->
            feature.featureCode
        }
    }
}

package com.meltavex.meltavex2.features.catalog.core.repository.featureRepository

/** Where the codes of the user's currently valid features come from. */
interface BYFeatureDataSource {
    suspend fun getAllFeatures(): List<String>
}

package com.meltavex.meltavex2.features.catalog.core.repository.featureRepository

/**
 * Hands the feature codes of the data source on unchanged.
 */
class BYFeatureRepository(private val dataSource: BYFeatureDataSource) {

    suspend fun getAllFeatures(): List<String> = dataSource.getAllFeatures()
}

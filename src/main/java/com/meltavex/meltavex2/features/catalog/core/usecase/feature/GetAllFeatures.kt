package com.meltavex.meltavex2.features.catalog.core.usecase.feature

import com.meltavex.meltavex2.features.catalog.core.repository.featureRepository.BYFeatureRepository

/**
 * The codes of the user's currently valid features.
 */
class GetAllFeatures(private val byFeatureRepository: BYFeatureRepository) {

    suspend operator fun invoke(): MutableList<String> = byFeatureRepository.getAllFeatures().toMutableList()
}

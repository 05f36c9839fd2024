package com.meltavex.meltavex2.features.catalog.core.usecase.user

import com.meltavex.meltavex2.features.catalog.core.repository.userRepository.BYUserRepository

/**
 * Whether the logged-in user has no account of their own.
 */
class IsUserAnonymous(private val byUserRepository: BYUserRepository) {

    suspend operator fun invoke(): Boolean = byUserRepository.isAnonymous()
}

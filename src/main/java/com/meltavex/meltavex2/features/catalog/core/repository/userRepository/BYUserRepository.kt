/*
 * Exposes the anonymous-user check while keeping the data source private.
 */
package com.meltavex.meltavex2.features.catalog.core.repository.userRepository

class BYUserRepository(private val dataSource: BYUserDataSource) {

    suspend fun isAnonymous(): Boolean = dataSource.isUserAnonymous()
}

/*
 * Abstracts the single check of whether the current user is anonymous.
 */
package com.meltavex.meltavex2.features.catalog.core.repository.userRepository

interface BYUserDataSource {
    suspend fun isUserAnonymous():Boolean
}

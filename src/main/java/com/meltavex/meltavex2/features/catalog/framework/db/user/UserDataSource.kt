/*
 * Answers whether the current user is anonymous by loading the stored user through the app-wide
 * data manager's user DAO on every call.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.user

import android.content.Context
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.core.repository.userRepository.BYUserDataSource

class UserDataSource(context: Context): BYUserDataSource {
    override suspend fun isUserAnonymous(): Boolean {
        return MeltaVex2.dataManager().userDAO.loadUser().isAnonymous
    }
}

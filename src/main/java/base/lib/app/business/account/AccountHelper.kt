package base.lib.app.business.account

import user.account.AccountRepository

object AccountHelper {

    /** Brings a stored session's user info up to date at start. */
    fun init() {
        if (AccountRepository.isLoggedIn()) {
            AccountRepository.refreshUserInfo()
        }
    }
}

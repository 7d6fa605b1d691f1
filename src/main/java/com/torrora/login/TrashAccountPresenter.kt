package com.torrora.login

import com.torrora.android.sdk.QuickGameManager

/**
 * Deletes the signed-in account through the SDK and tells the view how it went.
 */
class TrashAccountPresenter(private val view: TrashAccountView) {

    interface TrashAccountView {
        fun onTrashStarted()
        fun onTrashSuccess()
        fun onTrashFailed(msg: String)
    }

    fun requestTrashAccount() {
        view.onTrashStarted()
        if (QuickGameManager.getInstance().deleteAccount()) {
            view.onTrashSuccess()
        } else {
            view.onTrashFailed("no account is signed in")
        }
    }
}

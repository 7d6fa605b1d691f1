package com.torrora.login

import android.os.Bundle
import com.torrora.android.sdk.QuickGameManager

/**
 * Reports a login page shown, through the SDK.
 */
object LoginReporter {
    fun reportLoginPage() {
        QuickGameManager.getInstance().logEvent("login_page_show", Bundle())
    }
}

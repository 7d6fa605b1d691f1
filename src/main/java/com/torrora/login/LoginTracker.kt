/*
 * Sends each login page and provider action as a named analytics event through the SDK's logEvent;
 * the error events add their message to the parameters, and the others send an empty bundle.
 */
package com.torrora.login

import android.os.Bundle
import com.torrora.android.sdk.QuickGameManager

/**
 * The login pages' analytics events, handed on to the SDK.
 */
object LoginTracker {
    fun onLoginPageCreate() = log("login_page_create")
    fun onLoginPageClose() = log("login_page_close")
    fun onFacebookLoginClick() = log("facebook_login_click")
    fun onFacebookLoginSuccess() = log("facebook_login_success")
    fun onFacebookLoginCancel() = log("facebook_login_cancel")
    fun onFacebookLoginError(message: String) = log("facebook_login_error", message)
    fun onGoogleLoginClick() = log("google_login_click")
    fun onGoogleLoginSuccess() = log("google_login_success")
    fun onGoogleLoginCancel() = log("google_login_cancel")
    fun onGoogleLoginError(message: String) = log("google_login_error", message)

    private fun log(event: String, message: String? = null) {
        val params = Bundle()
        // The message defaults to null, so only the error calls set the "message" key.
        message?.let { params.putString("message", it) }
        QuickGameManager.getInstance().logEvent(event, params)
    }
}

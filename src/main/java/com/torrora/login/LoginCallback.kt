package com.torrora.login

/**
 * Implemented by the activity that hosts the login pages; every page's routes end here.
 */
interface LoginCallback {
    fun onEmailLogin(email: String, password: String)

    fun onRegister()

    fun onForgotPassword()

    fun onGuestLogin()

    fun onLoginSuccess(uid: String, userName: String, accessToken: String, appToken: String, openType: String)

    fun onLoginCancel()

    fun onLoginFailed(msg: String)

    /** The page was closed. */
    fun onClose()

    /** A route chosen on the provider chooser; 10 is email. */
    fun onLoginTypeSelected(type: Int)
}

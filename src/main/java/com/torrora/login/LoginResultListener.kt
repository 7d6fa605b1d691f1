package com.torrora.login

/**
 * How a login route (a provider's helper) reports its outcome.
 */
interface LoginResultListener {
    fun onSuccess(uid: String, userName: String, accessToken: String, appToken: String, openType: String)

    fun onCancel(openType: String)

    fun onError(openType: String, message: String)
}

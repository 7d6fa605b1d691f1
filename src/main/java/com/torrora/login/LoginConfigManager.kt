package com.torrora.login

import android.util.Log
import com.torrora.android.sdk.http.bean.InitData

/**
 * Holds the product's login routes, handed in by the SDK at init.
 */
object LoginConfigManager {
    private var current = InitData(emptyList())

    fun getInitData(): InitData = current

    fun setInitData(initData: InitData) {
        current = initData
    }

    fun onLoginClosed() {
        Log.d("LoginConfigManager", "login closed, routes ${current.loginTypes}")
    }
}

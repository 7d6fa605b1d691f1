/*
 * Holds the product's allowed login-type codes and answers one flag per route. The companion flags
 * are getters, so each read checks the InitData that LoginConfigManager holds at that moment, not
 * this instance's own list.
 */
package com.torrora.android.sdk.http.bean

import com.torrora.login.LoginConfigManager

/**
 * The product's login routes, as type codes. The companion's flags tell whether the current
 * routes (LoginConfigManager) include each one.
 */
class InitData(val loginTypes: List<String>) {

    companion object {
        /**
         * Whole-string match: code "1" turns on guest only, never "10" or "11".
         */
        private fun has(type: String) = LoginConfigManager.getInitData().loginTypes.contains(type)

        val showGuestLogin: Boolean get() = has("1")
        val showFBLogin: Boolean get() = has("6")
        val showGoogleLogin: Boolean get() = has("8")
        val showNaverLogin: Boolean get() = has("9")
        val showTwitterLogin: Boolean get() = has("10")
        val showLineLogin: Boolean get() = has("11")
        val showEmailLogin: Boolean get() = has("13")
        val showVKLogin: Boolean get() = has("14")
        val showAppleLogin: Boolean get() = has("16")
        val showPlayGameLogin: Boolean get() = has("17")
        val showTapTapLogin: Boolean get() = has("21")
        val showQooLogin: Boolean get() = has("24")
        val showTiktok: Boolean get() = has("27")
    }
}

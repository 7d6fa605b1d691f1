/*
 * Keeps signed-in email accounts as one JSON array string in private preferences, parsed again on
 * every read. init must run before instance is used; addAccount moves an account to the front
 * without duplicating it, and removeAccount filters it out.
 */
package com.torrora.login

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray

/**
 * The email accounts signed in on this device, most recent first.
 */
class AccountStore private constructor(private val prefs: SharedPreferences) {

    class AccountInfo(val accounts: List<String>)

    val accountInfo: AccountInfo?
        get() {
            /**
             * No saved list gives null, not an empty one; the callers below treat both as empty.
             */
            val json = prefs.getString(KEY, null) ?: return null
            val array = JSONArray(json)
            return AccountInfo(List(array.length()) { array.getString(it) })
        }

    fun addAccount(account: String) {
        // E.g. stored [b, a] plus a saves [a, b].
        save(listOf(account) + (accountInfo?.accounts ?: emptyList()).filter { it != account })
    }

    fun removeAccount(account: String) {
        save((accountInfo?.accounts ?: emptyList()).filter { it != account })
    }

    private fun save(accounts: List<String>) {
        prefs.edit().putString(KEY, JSONArray(accounts).toString()).apply()
    }

    companion object {
        private const val KEY = "accounts"

        @JvmStatic
        lateinit var instance: AccountStore
            private set

        @JvmStatic
        fun init(context: Context) {
            instance = AccountStore(context.applicationContext.getSharedPreferences("qg_accounts", Context.MODE_PRIVATE))
        }
    }
}

/*
 * Stores the terms tick as one boolean in its own private preferences file; isAgreed reads false
 * until setAgreed writes true.
 */
package com.torrora.login

import android.content.Context

/**
 * Remembers whether the user ticked the terms box.
 */
object AgreementPrefs {
    private const val PREFS = "qg_agreement"
    private const val KEY = "agreed"

    fun isAgreed(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false)

    fun setAgreed(context: Context, agreed: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, agreed).apply()
    }
}

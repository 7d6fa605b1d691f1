package com.torrora.login

import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.R

/**
 * The terms row of the login pages.
 */
object AgreementTextHelper {

    /** Writes the clause text. */
    fun setup(activity: Activity, view: TextView?) {
        view?.text = activity.getString(R.string.sdk_agreement_content1) + " " +
            activity.getString(R.string.sdk_agreement_content2)
    }

    /** Pages that show the terms row have less room, so they use the compact route layout. */
    fun isCompactLayout(context: Context): Boolean =
        QuickGameManager.getInstance().config.showLoginServicesAndPrivacyPolicy()
}

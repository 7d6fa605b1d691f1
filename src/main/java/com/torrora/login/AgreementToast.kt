/*
 * Shows a short toast, or nothing when the activity is null.
 */
package com.torrora.login

import android.app.Activity
import android.widget.Toast

object AgreementToast {
    fun show(activity: Activity?, text: String) {
        activity?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }
}

/*
 * Checks login input: an email must be non-empty and match the platform's email pattern, and a
 * password is judged by its length alone.
 */
package com.torrora.login

import android.util.Patterns

object ValidationUtils {

    object Validator {
        fun isValidEmail(email: String?): Boolean =
            !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

        /** 6 to 20 characters. */
        fun isValidPassword(password: String?): Boolean = password != null && password.length in 6..20
    }
}

package com.torrora.android.sdk.http.bean

/**
 * The invitation setting of ProductConfig.
 */
data class regInvite(val enable: Boolean)

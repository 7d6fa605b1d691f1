package com.torrora.android.sdk.http.bean

import com.torrora.login.JsonAdapter
import com.torrora.login.JsonName

/**
 * No defaults here, so every key must be present. phone, useWallet and amount map to renamed
 * properties.
 */
data class UserCenterData (
    @JsonName("nickName")
    val nickName: String,
    @JsonName("isBindPhone")
    @JsonAdapter(BooleanTypeAdapter::class)
    val isBindPhone: Boolean,
    @JsonName("phone")
    val phoneNum: String?,
    @JsonName("regIp")
    val regIp: String?,
    @JsonName("useWallet")
    @JsonAdapter(BooleanTypeAdapter::class)
    val showWallet: Boolean,
    @JsonName("currency")
    val currency: String,
    @JsonName("amount")
    val amountBalance: String
)

/*
 * Holds user-center account data parsed by Gson from JSON, with the isBindPhone and showWallet
 * flags read through BooleanTypeAdapter.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Some JSON keys differ from the property names: "phone" fills phoneNum, "useWallet" fills
 * showWallet and "amount" fills amountBalance, so changing a SerializedName string stops that key
 * from matching.
 */
data class UserCenterData (
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("isBindPhone")
    @JsonAdapter(BooleanTypeAdapter::class)
    val isBindPhone: Boolean,
    @SerializedName("phone")
    val phoneNum: String?,
    @SerializedName("regIp")
    val regIp: String?,
    @SerializedName("useWallet")
    @JsonAdapter(BooleanTypeAdapter::class)
    val showWallet: Boolean,
    @SerializedName("currency")
    val currency: String,
    @SerializedName("amount")
    val amountBalance: String
)

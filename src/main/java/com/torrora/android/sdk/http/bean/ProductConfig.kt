package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so a config missing any key still builds with everything off,
 * regInvite set to regInvite(false) and evtTool null. Callers must null-check evtTool.
 * useServiceCenter and isShowFloat use their own Boolean adapters, distinct from the rest.
 * Renaming a Kotlin property is safe, but changing a SerializedName string breaks matching, e.g.
 * "single_play" feeds isSingleGame.
 */
data class ProductConfig(
    @SerializedName("useServiceCenter")
    @JsonAdapter(BooleanType2Adapter::class)
    val useServiceCenter: Boolean = false,
    @SerializedName("isShowFloat")
    @JsonAdapter(BooleanType0Adapter::class)
    val isShowFloat : Boolean = false,
    @SerializedName("regInvite")
    val regInvite: regInvite? = regInvite(false),
    @SerializedName("noticeNode")
    val noticeNode: Int = 0,
    @SerializedName("serviceInfo")
    val serviceInfo: String? = "",
    @SerializedName("showShare")
    @JsonAdapter(BooleanTypeAdapter::class)
    val showShare: Boolean = false,
    @SerializedName("logEvtReport")
    @JsonAdapter(BooleanTypeAdapter::class)
    val logEvtReport: Boolean = false,
    @SerializedName("noFirebaseLog")
    @JsonAdapter(BooleanTypeAdapter::class)
    val noFirebaseLog: Boolean = false,
    @SerializedName("single_play")
    @JsonAdapter(BooleanTypeAdapter::class)
    val isSingleGame : Boolean = false,
    @SerializedName("initCZurl")
    @JsonAdapter(BooleanTypeAdapter::class)
    val initCZurl: Boolean = false,
    @SerializedName("adZhifuSwt")
    @JsonAdapter(BooleanTypeAdapter::class)
    val adZhifuSwt: Boolean = false,
    @SerializedName("regMailVerify")
    @JsonAdapter(BooleanTypeAdapter::class)
    val regMailVerify: Boolean = false,
    @SerializedName("pycenttype")
    @JsonAdapter(BooleanTypeAdapter::class)
    val pycenttype: Boolean = false,
    @SerializedName("guestShowBind")
    @JsonAdapter(BooleanTypeAdapter::class)
    val guestShowBind: Boolean = false,
    @SerializedName("onGoToPUrl")
    @JsonAdapter(BooleanTypeAdapter::class)
    val onGoToPUrl : Boolean = false,
    @SerializedName("onGoToPUrlData")
    val onGoToPUrlData : String? = "",
    @SerializedName("evtTool")
    val evtTool : evtTool? = null,
    @SerializedName("czPtb")
    @JsonAdapter(BooleanTypeAdapter::class)
    val czPtb : Boolean = false,
    @SerializedName("comoBanner")
    @JsonAdapter(BooleanTypeAdapter::class)
    val comoBanner : Boolean = false,
    @SerializedName("closeBdMailVerify")
    @JsonAdapter(BooleanTypeAdapter::class)
    val closeBdMailVerify : Boolean = false
)

package com.torrora.android.sdk.http.bean

import com.torrora.login.JsonAdapter
import com.torrora.login.JsonName

/**
 * Every property has a default, so a config missing any key still builds with everything off,
 * regInvite set to regInvite(false) and evtTool null. Callers must null-check evtTool.
 * useServiceCenter and isShowFloat use their own Boolean adapters, distinct from the rest.
 * Renaming a Kotlin property is safe, but changing a JsonName string breaks matching, e.g.
 * "single_play" feeds isSingleGame.
 */
data class ProductConfig(
    @JsonName("useServiceCenter")
    @JsonAdapter(BooleanType2Adapter::class)
    val useServiceCenter: Boolean = false,
    @JsonName("isShowFloat")
    @JsonAdapter(BooleanType0Adapter::class)
    val isShowFloat : Boolean = false,
    @JsonName("regInvite")
    val regInvite: regInvite? = regInvite(false),
    @JsonName("noticeNode")
    val noticeNode: Int = 0,
    @JsonName("serviceInfo")
    val serviceInfo: String? = "",
    @JsonName("showShare")
    @JsonAdapter(BooleanTypeAdapter::class)
    val showShare: Boolean = false,
    @JsonName("logEvtReport")
    @JsonAdapter(BooleanTypeAdapter::class)
    val logEvtReport: Boolean = false,
    @JsonName("noFirebaseLog")
    @JsonAdapter(BooleanTypeAdapter::class)
    val noFirebaseLog: Boolean = false,
    @JsonName("single_play")
    @JsonAdapter(BooleanTypeAdapter::class)
    val isSingleGame : Boolean = false,
    @JsonName("initCZurl")
    @JsonAdapter(BooleanTypeAdapter::class)
    val initCZurl: Boolean = false,
    @JsonName("adZhifuSwt")
    @JsonAdapter(BooleanTypeAdapter::class)
    val adZhifuSwt: Boolean = false,
    @JsonName("regMailVerify")
    @JsonAdapter(BooleanTypeAdapter::class)
    val regMailVerify: Boolean = false,
    @JsonName("pycenttype")
    @JsonAdapter(BooleanTypeAdapter::class)
    val pycenttype: Boolean = false,
    @JsonName("guestShowBind")
    @JsonAdapter(BooleanTypeAdapter::class)
    val guestShowBind: Boolean = false,
    @JsonName("onGoToPUrl")
    @JsonAdapter(BooleanTypeAdapter::class)
    val onGoToPUrl : Boolean = false,
    @JsonName("onGoToPUrlData")
    val onGoToPUrlData : String? = "",
    @JsonName("evtTool")
    val evtTool : evtTool? = null,
    @JsonName("czPtb")
    @JsonAdapter(BooleanTypeAdapter::class)
    val czPtb : Boolean = false,
    @JsonName("comoBanner")
    @JsonAdapter(BooleanTypeAdapter::class)
    val comoBanner : Boolean = false,
    @JsonName("closeBdMailVerify")
    @JsonAdapter(BooleanTypeAdapter::class)
    val closeBdMailVerify : Boolean = false
)

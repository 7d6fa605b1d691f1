package com.torrora.android.sdk.http.bean

/**
 * The event tool setting of ProductConfig.
 */
class evtTool

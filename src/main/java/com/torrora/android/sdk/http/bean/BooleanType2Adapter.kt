package com.torrora.android.sdk.http.bean

/**
 * Names how a JSON value is read as a Boolean (see ProductConfig).
 */
class BooleanType2Adapter

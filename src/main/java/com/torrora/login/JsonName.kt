package com.torrora.login

/**
 * The JSON key a property is read from.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonName(val value: String)

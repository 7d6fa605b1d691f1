package com.torrora.login

import kotlin.reflect.KClass

/**
 * The adapter that reads a property's JSON value.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonAdapter(val value: KClass<*>)

/*
 * Loading and Fail hold no value, so invoke gives null for them; Success overrides it to return a
 * non-null T.
 */
package com.vellazo.common

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

/**
 * The state of a request: Loading until it completes as Success or Fail.
 */
abstract class Async<out T>(private val value: T?) {
    open operator fun invoke(): T? = value

    companion object {
        fun <T> asSuccess(async: Async<T>): Success<T>? = async as? Success<T>
    }
}

class Loading<out T> : Async<T>(null)

data class Success<out T>(private val value: T) : Async<T>(value) {
    override operator fun invoke(): T = value
}

data class Fail<out T>(val error: Throwable) : Async<T>(null)

fun <T> Flow<Async<T>>.filterForCompletion(): Flow<Async<T>> = filter { it is Success || it is Fail }

/**
 * Suspends until the first Success or Fail arrives; if the flow completes without one, first
 * throws NoSuchElementException.
 */
suspend fun <T> Flow<Async<T>>.firstCompletion(): Async<T> = filterForCompletion().first()

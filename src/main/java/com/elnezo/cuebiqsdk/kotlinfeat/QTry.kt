package com.elnezo.cuebiqsdk.kotlinfeat

/**
 * The result of a step that may fail: a value or an error, never both. Each step runs only on a
 * success; a failure passes through unchanged.
 */
sealed class QTry<out T, out E> {
    data class Success<out T>(val value: T) : QTry<T, Nothing>()
    data class Failure<out E>(val error: E) : QTry<Nothing, E>()

    fun <R> map(f: (T) -> R): QTry<R, E> = when (this) {
        is Success -> Success(f(value))
        is Failure -> this
    }

    fun <R> flatMap(f: (T) -> QTry<R, @UnsafeVariance E>): QTry<R, E> = when (this) {
        is Success -> f(value)
        is Failure -> this
    }

    /** A value failing [predicate] becomes the error that [error] makes from it. */
    fun filter(predicate: (T) -> Boolean, error: (T) -> @UnsafeVariance E): QTry<T, E> = when (this) {
        is Success -> if (predicate(value)) this else Failure(error(value))
        is Failure -> this
    }

    fun onSuccess(f: (T) -> Unit): QTry<T, E> {
        if (this is Success) f(value)
        return this
    }

    companion object {
        fun <T> catching(f: () -> T): QTry<T, ElnezoError> = catching(f) { ElnezoError.GenericError(it) }

        fun <T, E> catching(f: () -> T, error: (Exception) -> E): QTry<T, E> =
            try {
                Success(f())
            } catch (e: Exception) {
                Failure(error(e))
            }

        fun <T, E> succeeded(value: T): QTry<T, E> = Success(value)
    }
}

/** A null value becomes [error]. The error type is fixed so that Java callers can chain on it. */
fun <T : Any> QTry<T?, ElnezoError>.filterNotNull(error: ElnezoError): QTry<T, ElnezoError> =
    flatMap { if (it == null) QTry.Failure(error) else QTry.Success(it) }

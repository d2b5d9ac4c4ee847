package com.elnezo.cuebiqsdk.kotlinfeat

import com.elnezo.cuebiqsdk.sdk2.api.ElnezoException

sealed class ElnezoError {
    /** The server could not be reached or answered with a failure code. */
    data class NetworkError(val exception: ElnezoException) : ElnezoError()

    data class GenericError(val exception: Exception) : ElnezoError()
}

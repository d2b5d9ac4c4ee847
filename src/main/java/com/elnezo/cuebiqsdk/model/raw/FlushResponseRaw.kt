package com.elnezo.cuebiqsdk.model.raw

import com.elnezo.cuebiqsdk.model.config.Settings
import com.elnezo.cuebiqsdk.model.wrapper.ServerResponseV2

/** [gs] comes only when the server has newer settings than the request's. */
data class FlushResponseRaw(val received: Int?, val gs: Settings?) {
    fun rawToModel(): ServerResponseV2 = ServerResponseV2(received ?: 0, gs)
}

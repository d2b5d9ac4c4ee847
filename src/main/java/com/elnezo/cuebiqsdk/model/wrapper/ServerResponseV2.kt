package com.elnezo.cuebiqsdk.model.wrapper

import com.elnezo.cuebiqsdk.model.config.Settings

/** [received] is how many items the server took; [settings] its newer settings, if any. */
data class ServerResponseV2(val received: Int, val settings: Settings?)

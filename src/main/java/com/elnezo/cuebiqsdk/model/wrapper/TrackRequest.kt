package com.elnezo.cuebiqsdk.model.wrapper

import com.elnezo.cuebiqsdk.sdk2.models.Category

/** Items waiting to be flushed, and the version of the settings the SDK holds. */
data class TrackRequest(val items: List<Category>, val settingsVersion: Int)

package com.elnezo.cuebiqsdk.model.wrapper

/** The advertising id and whether the user limited ad tracking with it. */
data class GoogleAIDInfo(val id: String, val isOptOut: Boolean)

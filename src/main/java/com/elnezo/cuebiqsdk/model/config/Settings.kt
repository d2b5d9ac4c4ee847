package com.elnezo.cuebiqsdk.model.config

/** The server's settings for the SDK. */
data class Settings(val version: Int)

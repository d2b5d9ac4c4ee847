package com.elnezo.cuebiqsdk.sdk2.models

/** The device's address as the server sees it. */
data class IpAddress(val ip: String)

package com.elnezo.cuebiqsdk.api

/** The server the SDK calls. */
sealed class Environment(val baseUrl: String) {
    /** The real server can't be named here: its address comes from the `elnezo.server` system property. */
    object PRODUCTION : Environment(System.getProperty("elnezo.server").orEmpty())

    /** A server on this machine, such as the stub server: [baseUrl] is e.g. `http://127.0.0.1:8099`. */
    class Local(baseUrl: String) : Environment(baseUrl)
}

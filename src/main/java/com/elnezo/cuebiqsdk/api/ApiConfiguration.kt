package com.elnezo.cuebiqsdk.api

object ApiConfiguration {
    /** Any environment but PRODUCTION puts the SDK in debug mode. */
    @JvmStatic
    var workingEnvironment: Environment = Environment.PRODUCTION
}

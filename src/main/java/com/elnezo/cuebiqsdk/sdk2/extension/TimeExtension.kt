/*
 * Looks up the UTC time zone anew on each read.
 */
package com.elnezo.cuebiqsdk.sdk2.extension

import java.util.TimeZone

val UTC: TimeZone
    get() = TimeZone.getTimeZone("UTC")

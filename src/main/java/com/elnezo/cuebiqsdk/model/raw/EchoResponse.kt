/*
 * Turns the server's echo reply into the SDK's IpAddress model.
 */
package com.elnezo.cuebiqsdk.model.raw

import com.elnezo.cuebiqsdk.sdk2.models.IpAddress

data class EchoResponse(val ip: String) {
    fun fromRawToModel(): IpAddress = IpAddress(ip)
}

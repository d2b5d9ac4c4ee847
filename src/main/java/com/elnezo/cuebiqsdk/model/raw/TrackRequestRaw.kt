package com.elnezo.cuebiqsdk.model.raw

import com.elnezo.cuebiqsdk.model.wrapper.TrackRequest
import com.elnezo.cuebiqsdk.sdk2.models.Category
import java.util.Date

/** The flush request as sent: the track request stamped with the time of sending. */
data class TrackRequestRaw(val items: List<Category>, val settingsVersion: Int, val sentAt: Date) {
    companion object {
        @JvmStatic
        fun fromTrackRequestToRaw(trackRequest: TrackRequest): TrackRequestRaw =
            TrackRequestRaw(trackRequest.items, trackRequest.settingsVersion, Date())
    }
}

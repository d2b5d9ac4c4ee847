package io.vallelin.locs.utils

import android.content.Context
import io.vallelin.locs.common.utils.CountryUtils
import io.vallelin.locs.common.utils.WorldDataHelper

object GDPRUtils {

    /** Numeric codes of the EU and EEA countries and the United Kingdom. */
    val GDPR_COUNTRY_CODES = setOf(
        "040", "056", "100", "191", "196", "203", "208", "233", "246", "250", "276", "300", "348", "372", "380",
        "428", "440", "442", "470", "528", "616", "620", "642", "703", "705", "724", "752", "352", "438", "578", "826"
    )

    fun provideGDPRHelper(context: Context) = GDPRHelper(context)

    class GDPRHelper(private val context: Context) {

        /** Throws when the device's country is unknown or not in the country table. */
        fun isInGDPRCountry(): Boolean {
            val alpha2 = CountryUtils.getCountryCode(context, LocationUtils.provideMostRecentLocation(context))
                ?: throw IllegalStateException("The device's country is unknown")
            val country = WorldDataHelper.INSTANCE.getInstance().findByAlpha2(alpha2)
                ?: throw IllegalStateException("Unknown country $alpha2")
            return country.countryCode in GDPR_COUNTRY_CODES
        }
    }
}

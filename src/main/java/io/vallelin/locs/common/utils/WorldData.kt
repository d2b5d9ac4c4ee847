package io.vallelin.locs.common.utils

import com.google.gson.annotations.SerializedName

/** The country table that [WorldDataHelper] parses. */
class WorldData(val countries: List<CountryData>) {

    private val byAlpha2 = countries.associateBy { it.alpha2 }

    fun findByAlpha2(alpha2: String): CountryData? = byAlpha2[alpha2.uppercase()]

    data class CountryData(
        val name: String,
        @SerializedName("alpha-2") val alpha2: String,
        /** ISO 3166 numeric code, three digits with leading zeros. */
        @SerializedName("country-code") val countryCode: String
    )
}

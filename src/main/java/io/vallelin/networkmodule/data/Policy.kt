package io.vallelin.networkmodule.data

import com.google.gson.annotations.SerializedName

/** A policy's server name is its lower-case name. */
enum class PolicyType { GDPR }

enum class ConsentType { OPT_IN, OPT_OUT }

/** The choices the server keeps for an advertising id; null where none was made. */
data class Policy(@SerializedName("gdpr") val gdprConsentType: ConsentType? = null)

data class OptInResponse(val success: Boolean, @Transient val throwable: Throwable? = null)

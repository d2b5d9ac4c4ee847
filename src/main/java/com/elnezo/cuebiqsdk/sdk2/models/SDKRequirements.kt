/*
 * Groups the app key, package name, gaid fields and settings version.
 */
package com.elnezo.cuebiqsdk.sdk2.models

data class SDKRequirements(
    val appKey: String,
    val packageName: String,
    val gaid: String,
    val gaidDisable: Boolean,
    val settingsVersion: Int
)

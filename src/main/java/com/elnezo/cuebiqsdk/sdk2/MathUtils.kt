/*
 * Gives a float percentage, e.g. 3 of 4 gives 75.0.
 */
package com.elnezo.cuebiqsdk.sdk2

object MathUtils {
    fun calculatePercentage(value: Int, total: Int): Float = value * 100f / total
}

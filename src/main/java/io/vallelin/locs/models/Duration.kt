/*
 * An amount of time as a count and its unit, e.g. 15 and MINUTES.
 */
package io.vallelin.locs.models

import java.util.concurrent.TimeUnit

data class Duration(val duration: Long, val timeUnit: TimeUnit)

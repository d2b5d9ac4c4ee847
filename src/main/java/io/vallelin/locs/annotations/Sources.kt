package io.vallelin.locs.annotations

/** Marks the SDK's public entry points. */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class Sources

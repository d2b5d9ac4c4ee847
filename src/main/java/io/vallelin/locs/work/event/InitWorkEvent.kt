/*
 * The init work's events; the name of INIT also serves as the init work's unique name.
 */
package io.vallelin.locs.work.event

enum class InitWorkEvent { INIT, SHUTDOWN }

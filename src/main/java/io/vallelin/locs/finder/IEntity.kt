/*
 * Anything that can hand out a value of any type through get.
 */
package io.vallelin.locs.finder

interface IEntity {
    fun get(): Any
}

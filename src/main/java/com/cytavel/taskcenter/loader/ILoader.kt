/*
 * Contract with two no-argument operations, load and release, for loaders to implement.
 */
package com.cytavel.taskcenter.loader

interface ILoader {

    fun load()

    fun release()
}

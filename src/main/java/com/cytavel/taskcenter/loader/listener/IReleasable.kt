/*
 * Declares a single no-argument release call for implementers to provide.
 */
package com.cytavel.taskcenter.loader.listener

interface IReleasable {
    fun release()
}

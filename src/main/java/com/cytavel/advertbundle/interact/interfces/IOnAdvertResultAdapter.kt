/*
 * Whether the user's action in an advert dialog succeeded.
 */
package com.cytavel.advertbundle.interact.interfces

interface IOnAdvertResultAdapter {
    fun isSuccess(): Boolean
}

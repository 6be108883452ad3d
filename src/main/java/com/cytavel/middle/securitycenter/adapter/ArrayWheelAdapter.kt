/*
 * Serves a wheel picker from a fixed list: its size, the item at a position, and an item's
 * position, which is -1 when absent.
 */
package com.cytavel.middle.securitycenter.adapter

import com.contrarywind.adapter.WheelAdapter

/** A wheel of fixed texts. */
class ArrayWheelAdapter<T>(private val items: List<T>) : WheelAdapter<T> {
    override fun getItemsCount(): Int = items.size

    override fun getItem(index: Int): T = items[index]

    override fun indexOf(o: T): Int = items.indexOf(o)
}

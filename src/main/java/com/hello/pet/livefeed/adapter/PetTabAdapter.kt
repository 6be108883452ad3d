/*
 * Supplies ViewPager2 pages from tab services: the page count is the list size, and each page's
 * fragment comes from the first service whose registerIndex equals that position.
 */
package com.hello.pet.livefeed.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.hello.pet.livefeed.fragment.service.IPetTabService

class PetTabAdapter(activity: Fragment) : FragmentStateAdapter(activity) {

    private var tabServices : List<IPetTabService> = ArrayList()

    fun setTabServices(list:List<IPetTabService>) {
        tabServices = list
    }

    override fun getItemCount(): Int {
        return tabServices.size
    }

    override fun createFragment(position: Int): Fragment {
        for (item in tabServices) {
            val index = item.registerIndex() ?: continue
            if (position == index) {
                return item.registerFragment()
            }
        }
        // Reached when no service claims the position, including when every service returns a null
        // index.
        return Fragment()
    }
}

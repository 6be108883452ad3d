/*
 * Feeds a ViewPager2 from a list of fragments that are already built: the page count is the list
 * size, and each page returns the stored fragment at that position.
 */
package com.pet.circle.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class PetTopicListTabAdapter(fragment: FragmentManager, lifecycle: Lifecycle)
    : FragmentStateAdapter(fragment, lifecycle) {

    private var fragmentList: List<Fragment> = ArrayList()

    fun setFragmentList(list: List<Fragment>){
        fragmentList = list
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }
}

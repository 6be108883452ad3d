/*
 * Backs a ViewPager2 with a list of ready-made fragments. createFragment returns the instance at
 * the page index rather than building one. setFragmentList only replaces the list reference, and
 * the page count follows its size.
 */
package com.pet.circle.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class PetTopicDetailTabAdapter(fragment: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragment, lifecycle) {

    private var fragmentList: List<Fragment> = mutableListOf()

    fun setFragmentList(list: List<Fragment>) {
        fragmentList = list
    }

    //一共有多少个Fragment
    override fun getItemCount(): Int {
        return fragmentList.size
    }

    //创建一个Fragment
    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }
}

package com.hello.pet.livefeed.fragment.service

import com.cytavel.bundlelibrary.business.fragments.BaseFragment

/**
 * One tab of the home page: its position, fragment and title.
 */
interface IPetTabService {
    fun registerIndex(): Int?
    fun registerFragment(): BaseFragment
    fun registerTabName(): String
}

package com.pet.business.main.presenter

import com.pet.business.repo.response.FriendLeadBoardResponse

/**
 * Pages of the friend feeding leaderboard, sorted by week (1) or all time (2).
 */
interface PetFriendPresenter {
    fun loadFirstPage(sortType: Int)

    fun loadMore(sortType: Int)

    fun onCreate()

    fun onDestroy()

    interface View {
        fun showNetList(data: FriendLeadBoardResponse?)

        fun addMoreList(response: FriendLeadBoardResponse?)

        fun noMoreData(data: FriendLeadBoardResponse?)
    }
}

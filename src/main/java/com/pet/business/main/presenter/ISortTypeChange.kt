package com.pet.business.main.presenter

/**
 * The friend leaderboard's sort switched: 1 this week, 2 all time.
 */
interface ISortTypeChange {
    fun sortTypeChange(type: Int)
}

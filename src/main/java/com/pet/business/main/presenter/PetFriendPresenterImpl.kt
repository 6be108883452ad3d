/*
 * Loads a friend leaderboard one page of PAGE_SIZE entries at a time, sorted by the given type.
 * loadFirstPage resets the shared page counter, and each loadMore raises it and fetches the next
 * page. Results go to the view from coroutines on one scope that onCreate and onDestroy cancel.
 */
package com.pet.business.main.presenter

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.business.repo.PetNetClient
import com.pet.business.repo.request.FriendLeaderBoardRequest
import kotlinx.coroutines.launch

class PetFriendPresenterImpl(
    var context: Context,
    var mView: PetFriendPresenter.View
) : PetFriendPresenter {

    private val coroutine = CoroutineSupport()
    /**
     * Last page asked for. After loadFirstPage and two loadMore calls it is 3.
     */
    private var currentPage = 1

    override fun loadFirstPage(sortType: Int) {
        currentPage = 1
        coroutine.launch {
            var response = PetNetClient.fetchPetService().friendLeaderboard(
                FriendLeaderBoardRequest().also {
                    it.type = sortType
                    it.pageSize = PAGE_SIZE
                    // The first page is always page 1, whatever loadMore does in the meantime.
                    it.curPage = 1
                }
            ).awaitHiResponse()
            if (response.isSuccess) {
                mView.showNetList(response.data)
            }
        }
    }

    override fun onDestroy() {
        coroutine.cancel()
    }

    override fun onCreate() {
        coroutine.cancelChildren()
    }

    override fun loadMore(sortType: Int) {
        currentPage += 1
        // Copied before launching so the request keeps this call's page number, even if another
        // loadMore raises currentPage first.
        val page = currentPage
        coroutine.launch {
            var response = PetNetClient.fetchPetService().friendLeaderboard(
                FriendLeaderBoardRequest().also {
                    it.type = sortType
                    it.pageSize = PAGE_SIZE
                    it.curPage = page
                }
            ).awaitHiResponse()
            if (response.isSuccess) {
                mView.addMoreList(response.data)
            } else {
                mView.noMoreData(response.data)
            }
        }
    }

    companion object {
        const val PAGE_SIZE: Int = 10
    }
}

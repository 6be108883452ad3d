/*
 * A paged card that shows a friend leaderboard and can switch between a weekly and an all-time
 * ranking. In onCreate it builds a presenter with this card as its view, then asks for the first
 * page. A sort change from the adapter, or a pull to refresh, stores the sort type and reloads the
 * first page. Load more requests the next page with the same sort type. The presenter answers
 * through showNetList, which replaces the rows, and through addMoreList, which appends them. After
 * each answer the card reports whether more pages exist, either for a range of items or for the
 * whole card, depending on a config flag.
 */
package com.pet.business.main.card

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.library.lego.LoadMoreCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.LegoDataSource
import com.pet.business.main.adapter.FriendEntity
import com.pet.business.main.adapter.PetFriendAdapter
import com.pet.business.main.presenter.ISortTypeChange
import com.pet.business.main.presenter.PetFriendPresenter
import com.pet.business.main.presenter.PetFriendPresenterImpl
import com.pet.business.repo.response.FriendLeadBoardResponse
import com.pet.business.repo.response.RecordEntity

class FriendSortCard : LoadMoreCard(), PetFriendPresenter.View{

    private var firstPage = false
    private var firstPageData: FriendLeadBoardResponse? = null
    private var presenter: PetFriendPresenter? = null

    /**
     * Sent with every first-page and load-more request, so paging continues in the ranking the
     * user picked.
     */
    private var sortType: Int = WEEK_SORT_TYPE
    /**
     *  UI 控件
     */
    private val mAdapter by lazy { PetFriendAdapter(this.parent) }

    override fun onCreate() {
        super.onCreate()

        // The presenter stays null when there is no context, and then every later presenter?. call
        // does nothing, so no data is ever loaded.
        presenter = context?.let {
            PetFriendPresenterImpl(
                it,
                this
            )
        }
        mAdapter.setSortTypeChangeListener(object : ISortTypeChange{
            override fun sortTypeChange(type: Int) {
                // The type is stored before reloading so that a later onLoadMore asks for pages of
                // the new ranking.
                sortType = type
                presenter?.loadFirstPage(sortType)
                revertStatus()
            }
        })
        presenter?.loadFirstPage(sortType)
    }

    override fun onRefresh() {
        super.onRefresh()
        presenter?.loadFirstPage(sortType)
        revertStatus()
    }

    override fun onLoadMore() {
        super.onLoadMore()
        presenter?.loadMore(sortType)
    }

    override fun noMoreData(data: FriendLeadBoardResponse?) {
        loadEndWithNoMoreData(data)
    }

    private fun getItemStart(): Int {
        return 0
    }

    /**
     * Gives the item range reported at load end, for example 0 to 11 for a header plus ten
     * friends.
     */
    private fun getItemEnd(): Int {
        return getAdapter().itemCount
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        // Sends one exposure event each time the base card reports a valid exposure.
        PetUbt.trackExpose(PetExposeEvent("miaowa_app_home",
            "miaowa_app_home_click_friend_list"
        ))
    }

    override fun getValidExposeRate(): Float {
        return 0.6f
    }

    override fun addMoreList(response: FriendLeadBoardResponse?) {
        // A null response or empty records means the end of the list, and nothing is appended.
        if ((response?.records?.size ?: 0) == 0) {
            noMoreData(response)
            return
        }
        val list = mutableListOf<FriendEntity>()
        (response?.records ?: mutableListOf<RecordEntity>()).forEach {
            // Each record becomes a FriendEntity whose second argument is always null.
            list.add(FriendEntity(it.nickname, null, it.avatar, it.feedCatCount,
                it.userId))
        }
        mAdapter.add(list)
        loadEnd(response)
    }

    override fun showNetList(data: FriendLeadBoardResponse?) {
        var list = mutableListOf<FriendEntity>()
        // An empty FriendEntity is put first only when records exist, so three records give four
        // rows, while an empty result clears the list with no leading row.
        if (data?.records.isNullOrEmpty().not()) {
            list.add(FriendEntity())
        }
        (data?.records ?: mutableListOf<RecordEntity>()).forEach {
            list.add(FriendEntity(it.nickname, null, it.avatar, it.feedCatCount,
                                  it.userId))
        }
        mAdapter.setNewData(list)
        // The last page is reached when curPage equals pages, for example page 2 of 2. A missing
        // page object makes both sides null, and that also counts as no more data.
        if (data?.page?.curPage == data?.page?.pages) {
            loadEndWithNoMoreData(data)
        } else {
            loadEnd(data)
        }
    }

    private fun loadEndWithNoMoreData(response: FriendLeadBoardResponse?) {
        // The flag is nullable, so only an explicit true picks the range variant.
        if(isLegoGrey() == true){
            loadEndWithNoMoreDataRange(getItemStart(), getItemEnd())
        }else{
            loadEndWithNoMoreData()
        }
    }

    private fun loadEnd(response: FriendLeadBoardResponse?){
        if(isLegoGrey() == true){
            loadEndRange(getItemStart(), getItemEnd())
        }else{
            loadEnd()
        }
    }

    private fun isLegoGrey(): Boolean?{
        // Reads "lego_loadmore_range" from the "platform" config group, and defaults to true when
        // the key is absent.
        return ConfigCenterManager.Companion.getInstance().getConfig("platform").getBoolean("lego_loadmore_range", true)
    }
    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
    }

    override fun getItemCount(): Int {
        return mAdapter.itemCount
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.LINEAR)
    }



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        mAdapter.onBindListViewHolder(holder, position)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Throws if the card has no parent yet, because the adapter needs a non-null ViewGroup.
        return parent.let { mAdapter.onCreateViewHolder(it!!, viewType) }
    }

    fun getAdapter(): RecyclerView.Adapter<*> {
        return mAdapter
    }

    override fun getMultiViewType(position: Int): Int {
        return mAdapter.getMultiViewType(position)
    }

    companion object {
        /**
         * 本周
         */
        const val WEEK_SORT_TYPE = 1
        /**
         * 总榜
         */
        const val ALL_SORT_TYPE = 2
    }
}

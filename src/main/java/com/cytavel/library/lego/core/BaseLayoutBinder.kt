/*
 * Base for layout binders: it gives empty defaults for the binder callbacks and holds the attached
 * flag, the exposure flag and the performance hook. It also routes refresh and paging through an
 * optional LoadMoreHelper and the LayoutViewAdapter. A refresh runs in order: startRefresh records
 * the current item count and calls onRefresh, then refreshAll picks a ranged or full adapter
 * notify from that count. adapter, loadMoreHelper and layoutConfig are assigned from outside;
 * until they are set, the calls that use them do nothing.
 */
package com.cytavel.library.lego.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.IModulePerformance
import com.cytavel.library.lego.helper.LoadMoreHelper
import com.cytavel.library.lego.support.expose.ExposeUtil

/**
 * 布局生成器基类
 */
abstract class BaseLayoutBinder : ILayoutBinder {


    /**
     * Only read and written through setValidExpose and getValidExpose.
     */
    private var validExpose: Boolean = true

    var adapter: LayoutViewAdapter? = null

    var loadMoreHelper: LoadMoreHelper? = null

    var layoutConfig: LayoutConfig? = null

    private var perf: IModulePerformance? = null

    private var attached = false

    /**
     * Item count taken in startRefresh; zero or less means no earlier count exists, which makes
     * notifyRangeChanged fall back to a full notify.
     */
    private var lastItemCount = 0

    protected open fun onRefresh() {

    }
    open fun setValidExpose(valid:Boolean){
          this.validExpose = valid
    }
    open fun getValidExpose():Boolean{
        return validExpose
    }

    fun setPerf(perf: IModulePerformance?) {
        this.perf = perf
    }

    /**
     * 初始化loadMore  
     *
     * @param loadMoreCallback
     * @param autoLoadEnabled
     */
    fun initLoadMore(loadMoreCallback: ILoadMoreCallback, autoLoadEnabled: Boolean = false) {
        // Replaces any earlier helper. Without a helper, the paging calls below do nothing,
        // hasMoreData returns false and isLoadMoreAvailable returns true.
        loadMoreHelper = LoadMoreHelper(loadMoreCallback, autoLoadEnabled)
    }

    override fun getPerf(): IModulePerformance? {
        return perf
    }

    override fun isAttached() = attached

    override fun setAttachedState(isAttached: Boolean) {
        attached = isAttached
    }

     override fun getMultiViewType(viewType: Int): Int {
        return super.getMultiViewType(viewType)
     }

    override fun onBindLayoutView(layoutView: View) {
        // do nothing
    }

    override fun onUnBindLayoutView(layoutView: View) {
        // do nothing
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {

    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {

    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

    }

    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean? {
         // A subclass that keeps the default null ratio makes no exposure decision here, and null
         // is returned to the caller.
         val exposeRatio = getExposeRatio()?:return null
        return ExposeUtil.isValidExpose(itemView, itemLocInWindow, recyclerView, rvLocInWindow, startOffset, endOffset, exposeRatio)
    }

    override fun getLayoutExtra(): LayoutBinderExtra? {
        return null
    }

    abstract fun getLayoutModel(): LayoutModel

    override fun onValidExpose(position: Int) {

    }

    open fun getExposeRatio(): Float? {
        return null
    }

    fun refreshAll() {
        loadMoreHelper?.initLoad()
        // Only strategy value 2 asks for a range change; any other value, or a missing
        // layoutConfig, leads to a full notifyDataChanged.
        if (layoutConfig?.getUpdateStrategy() == 2){
            notifyRangeChanged()
        }else{
            notifyAdapter()
        }
    }

    private fun notifyAdapter(){
        adapter?.notifyDataChanged()
    }

    private fun notifyRangeChanged(){
        if(lastItemCount <= 0){
            notifyAdapter()
            return
        }
        val currItemCount = getItemCount()
        // Same count, for example 10 before and 10 now, gives notifyItemRangeChanged(0, 10); if
        // the count moved to 12 the whole adapter is notified instead.
        if (currItemCount == lastItemCount){
            adapter?.notifyItemRangeChanged(0,currItemCount)
        }else{
            notifyAdapter()
        }
    }

    fun startRefresh() {
        loadMoreHelper?.loadMore(true)
        // The count is taken after loadMore(true) and before onRefresh, so refreshAll compares the
        // count before the refresh with the count after it.
        lastItemCount = getItemCount()
        this.onRefresh()
    }

    fun beginLoading() {
        loadMoreHelper?.disableLoadMore()
      notifyAdapterWithCount(true)
    }

    fun endLoading() {
        loadMoreHelper?.startLoad()
        notifyAdapterWithCount(false)
    }

    fun isLoadMoreAvailable(): Boolean {
        return loadMoreHelper?.loadFirstPage() ?: true
    }

   /**
    * Both values of isRange end in the same full notifyDataChanged.
    */
   private fun notifyAdapterWithCount(isRange:Boolean){
        getItemCount()
        if (isRange){
            adapter?.notifyDataChanged()
        }else{
            adapter?.notifyDataChanged()
        }
    }

    open fun onAfterLoad(){
        
    }

    open fun onLoadFinished(){
        // Advances the helper to the next page before the subclass hook runs.
        loadMoreHelper?.loadNext()
        onAfterLoad()
    }

    open fun hasMoreData(): Boolean {
        return loadMoreHelper?.canLoadMore()?:false
    }
    fun resetLoading(){
        loadMoreHelper?.reloadFirst()
    }
}

/*
 * Base class for one adapter inside a card of a multi-adapter RecyclerView. It fixes a view type
 * offset from cardId and adapterId at construction, picks a card adapter delegate by layout
 * engine, and forwards every notify call to that delegate. Subclasses supply view types, holders,
 * binding and count. The companion object encodes and decodes global view types using the 10000
 * and 1000 steps.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.core.ICardAdapter
import com.cytavel.library.lego.engine.v1.CardAdapterDelegateV1
import com.cytavel.library.lego.engine.v2.CardAdapterDelegateV2

/**
 * 卡片的Adapter封装
 */
abstract class LayoutViewAdapter(
    /**
     * 卡片id,在View中唯一
     */
    private val cardId: Int,
    /**
     * 卡片内adapter的id
     * (cardId,adapterId)必须唯一
     */
    private val adapterId: Int,
    private val layoutModel: LayoutModel,
    layoutEngine: LayoutConfig.LayoutEngine?,
    private val cardKey: String,
) {

    /**
     * This exposure flag is only stored here and read back through setExposed and isExposed.
     */
    private var exposed = false
    /**
     * The offset is computed once at construction, so cardId and adapterId decide every view type
     * this adapter produces.
     */
    private val viewTypeOffset: Int = makeViewTypeBase(cardId, adapterId)

    /**
     * The STAGGER_RV engine uses the V2 delegate; any other engine, including null, uses V1.
     * setCardAdapter can replace the delegate later.
     */
    private var cardAdapter: ICardAdapter =
        if (LayoutConfig.LayoutEngine.STAGGER_RV == layoutEngine) {
            CardAdapterDelegateV2(this)
        } else {
            CardAdapterDelegateV1(this)
        }

    fun getCardId(): Int {
        return cardId
    }

    fun getAdapterId(): Int {
        return adapterId
    }

    fun getLayoutModel(): LayoutModel {
        return layoutModel
    }

    fun getCardKey(): String {
        return cardKey
    }

    /**
     * Returns the same value as getViewTypeOffset and getViewTypeBase.
     */
    protected fun getViewTypePre(): Int {
        return viewTypeOffset
    }

    fun getViewTypeOffset(): Int {
        return viewTypeOffset
    }

    fun setCardAdapter(cardAdapter: ICardAdapter) {
        this.cardAdapter = cardAdapter
    }

    fun getCardAdapter(): ICardAdapter {
        return cardAdapter
    }

    fun setExposed(exposed: Boolean) {
        this.exposed = exposed
    }

    fun isExposed(): Boolean {
        return exposed
    }

    /*************** RecyclerView adapter functions start**************/
    fun notifyDataChanged() {
        // Each notify method acts on whichever delegate is current, so a delegate swapped in
        // through setCardAdapter receives all later calls.
        cardAdapter.notifyDataSetChanged()
    }

    fun notifyItemChanged(position: Int) {
        cardAdapter.notifyItemChanged(position)
    }

    fun notifyItemInserted(position: Int) {
        cardAdapter.notifyItemInserted(position)
    }

    fun notifyItemRemoved(position: Int) {
        cardAdapter.notifyItemRemoved(position)
    }

    fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int) {
        cardAdapter.notifyItemRangeRemoved(positionStart, itemCount)
    }

    fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
        cardAdapter.notifyItemRangeInserted(positionStart, itemCount)
    }

    fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
        cardAdapter.notifyItemRangeChanged(positionStart, itemCount)
    }

    fun setHasStableIds(hasStableIds: Boolean) {
        cardAdapter.setHasStableIds(hasStableIds)
    }

    /*************** RecyclerView adapter fuctions end**************/

    fun getViewTypeBase(): Int {
        return viewTypeOffset
    }

    abstract fun getItemViewType(position: Int): Int

    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    /**
     * 有static修饰,可以在外面访问
     */
    companion object {
        //viewType = cardId * CARD_ID_STEP + adapterId * ADAPTER_ID_STEP + subViewType
        //subViewType的范围是[0 - 99]
        const val CARD_ID_STEP: Int = 1000 * 10

        /**
         * 对应viewType的千位,adapter id取值[0-9]
         * 一个layout支持多种adapter
         */
        const val ADAPTER_ID_STEP: Int = 100 * 10
        const val SUB_VIEW_TYPE_STEP: Int = 100

        /**
         * for placeholder of viewType is 99
         */
        const val PLACEHOLDER_VIEW_TYPE: Int = 99

        /**
         * 子viewType的最小值
         */
        const val MIN_VIEW_TYPE: Int = ILayoutBinder.MIN_VIEW_TYPE

        /**
         * 最大adapter数量
         */
        const val MAX_ADAPTER_COUNT = 3

        const val DEFAULT_ID: Int = 0

        /**
         * 最大曝光最大position
         */
        const val MAX_EXPOSE_POSITION: Int = 499

        /**
         * 最大曝光的Holder个数
         */
        fun getDefaultLimit(): Int {
            return 300
        }

        /**
         * 合并cardId,adapterId,以及预留部分的subViewType
         */
        fun makeViewTypeBase(cardId: Int, adapterId: Int): Int {
            // For example, cardId 3 and adapterId 2 give 3*10000 + 2*1000 = 32000, and sub type 5
            // then appears as 32005.
            return cardId * CARD_ID_STEP + adapterId * ADAPTER_ID_STEP
        }

        fun getCardIdOf(viewType: Int): Int {
            // Integer division drops the adapter and sub parts: 32005 / 10000 = 3.
            return viewType / CARD_ID_STEP
        }

        fun getAdapterIdOf(viewType: Int): Int {
            // 32005 % 10000 = 2005, and 2005 / 1000 = 2. The result is only correct while
            // adapterId stays within 0..9 and sub types stay below 1000.
            return (viewType % CARD_ID_STEP) / ADAPTER_ID_STEP
        }
    }

    //----------------------Lifecycle of Recyclerview----------------------
    abstract fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    abstract fun getItemCount3(): Int

    /**
     * adapter中item的回收回调
     */
    open fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    }

    open fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
    }

    open fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
    }

    /**
     * 有效曝光的回调,当这个viewadapter有数据曝光后回调
     */
    open fun onValidExpose(position: Int) {
    }

    /**
     * 曝光的校验回调,返回
     * true/false: 自己校验是否曝光
     * null： 走默认逻辑的曝光
     */
    open fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean? {
        // Returning null by default leaves the exposure decision to the default logic.
        return null
    }
}

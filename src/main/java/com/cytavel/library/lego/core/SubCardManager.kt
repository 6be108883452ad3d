/*
 * Manages the ISubCards nested in one parent card, on top of ModuleManager. Attaching a sub-card
 * gives it the next sequential id and the parent's pageKey. It also wires the shared event
 * LiveData, layout extension, observer and lifecycle listener, then calls onCreate. A
 * LinkedHashMap caches each sub-card's itemCount; it is rebuilt after module updates and refreshed
 * per card by showSubCard. Position lookups walk that cache in insertion order and skip cards
 * whose cached count is zero. View holder creation and binding resolve a card by id and delegate
 * to it.
 */
package com.cytavel.library.lego.core

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.ISubCard
import com.cytavel.library.lego.protocol.ISubCardChangeListener
import com.cytavel.library.lego.support.ExtensionManager

/**
 * 子卡片管理器
 *
 * 继承 ModuleManager，统一管理子卡片的生命周期和事件。
 * 负责维护子卡片列表，并根据各自的 ItemCount 计算总 ItemCount。
 *
 * 使用 LinkedHashMap 存储子卡片及其 ItemCount，保持插入顺序。
 *
 * @see ISubCard
 */
class SubCardManager(parentView: LegoRecyclerView,
                     moduleProvider: IModuleProvider<ISubCard>,
                     card: ICard,
                     subCardChangeListener: ISubCardChangeListener? = null) : ModuleManager<ISubCard>(parentView, moduleProvider) {

    /**
     * Handed to each sub-card at attach time, so a later change reaches only cards attached
     * afterwards.
     */
    var changeListener: ISubCardChangeListener? = subCardChangeListener

    /**
     * Ids start at 1 and rise by one per attached card; they are never reused.
     */
    private var nextCardId: Int = 1

    /** 子卡片及其 ItemCount 缓存 */
    private val subCardItemCounts = LinkedHashMap<ISubCard, Int>()

    /** 继承父卡片的事件数据 */
    private val parentEventData: MutableLiveData<ActionEvent> = card.eventData ?: MutableLiveData()

    /**
     * Its preLayouts are pushed into ExtensionManager on every ILayout attach.
     */
    private val layoutConfig: LayoutConfig? = card.layoutConfig

    private val pageKey: String = card.pageKey

    /**
     * Reads and writes the next id to hand out, not a fixed id of this manager.
     */
    override var cardId: Int
        get() = nextCardId
        set(value) {
            nextCardId = value
        }

    /**
     * Every sub-card shares the parent's LiveData, or a fresh one created when the parent has
     * none.
     */
    override val eventData: MutableLiveData<ActionEvent>
        get() = parentEventData

    override fun addModule(module: ISubCard) {
        attachSubCard(module)
    }

    private fun attachSubCard(card: ISubCard) {
        val key = card.key
        // A duplicate key is ignored entirely and consumes no id.
        if (moduleMap.keys.contains(key)) return

        // 分配 ID
        val newId = cardId
        // Example: with nextCardId at 3, this card gets 3 and the next one gets 4.
        cardId = newId + 1
        card.id = newId
        card.pageKey = pageKey

        // 初始化视图
        card.onAttachPage(recyclerView)

        // 设置布局扩展
        attachExtension(card)

        // 注册到管理器
        moduleMap[key] = card

        // 绑定事件系统
        card.setChangeListener(changeListener)
        card.eventData = eventData

        val observer = card.eventObserver
        if (observer != null) {
            observeEvents(observer)
        }

        val listener = card.lifeCircleListener
        if (listener != null) {
            lifeCircleListeners.add(listener)
        }

        // 触发创建生命周期
        card.onCreate()

        // 通知扩展回调
        extensionCallBack?.onModuleAdded(card)
    }

    private fun attachExtension(card: ISubCard) {
        if (card is ILayout) {
            val manager = ExtensionManager(context, card)
            // This is a class-level call, repeated on each ILayout attach.
            layoutConfig?.preLayouts?.let { ExtensionManager.setPreLayouts(it) }
            card.extension = manager
        }
    }

    /**
     * 重写更新逻辑，同步更新子卡片的 ItemCount 缓存
     */
    override fun afterUpdateModules() {
        super.afterUpdateModules()
        // Runs after super so that moduleList already reflects the update.
        snapshotItemCounts()
    }

    /**
     * 记录所有子卡片的当前 ItemCount
     *
     * 在模块更新后调用。
     */
    private fun snapshotItemCounts() {
        // Clearing first drops cards that are no longer in moduleList.
        subCardItemCounts.clear()
        moduleList?.forEach {
            // The cache is rebuilt in the current module order.
            subCardItemCounts[it] = it.itemCount
        }
    }

    /**
     * 显示指定子卡片
     *
     * 先记录该卡片的当前 ItemCount，再委托给 ICard 执行实际显示逻辑。
     */
    fun showSubCard(subCard: ISubCard, card: ICard) {
        // The count is recorded before show, so the cache holds the count at the moment of
        // display.
        record(subCard)
        card.show()
    }

    /**
     * 更新子卡片的 ItemCount 缓存
     *
     * 卡片显示时调用，记录其当前的子项数量。
     */
    private fun record(card: ISubCard) {
        // Does nothing while there are no modules.
        if (moduleList.isNullOrEmpty()) return
        subCardItemCounts[card] = card.itemCount
    }

    /**
     * 返回所有子卡片 ItemCount 之和
     */
    fun getTotalItemCount(): Int = subCardItemCounts.values.sum()

    /**
     * 根据全局位置定位子卡片
     *
     * @param position 在所有子卡片中的逻辑 position
     * @return 拥有该 position 的子卡片的 ID，未找到返回 90
     */
    fun getSubCardIdAt(position: Int): Int {
        // The position indexes cards with a positive cached count; for example, with counts {A:0,
        // B:3, C:2}, position 1 gives C's id.
        var count = 0
        subCardItemCounts.forEach {
            if (it.value > 0) {
                if (count == position) return it.key.id
                count++
            }
        }
        // The value 90 is the not-found result that bindViewHolder checks for.
        return 90
    }

    /**
     * 将事件分发到对应子卡片的 ViewHolder 进行绑定
     *
     * 根据子卡片 ID 获取子卡片实例，让其处理 onBindViewHolder。
     *
     * @param holder 要绑定的 ViewHolder
     * @param position 在子卡片中的 position
     * @param subCardId 目标子卡片 ID
     */
    fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, subCardId: Int) {
        // 90 表示未找到子卡片
        if (subCardId == 90) return
        // An unknown id binds nothing.
        val card = getModuleById(subCardId)
        card?.onBindViewHolder(holder, position, subCardId)
    }

    /**
     * 创建指定子卡片的 ViewHolder
     *
     * 未找到时返回一个占位 ViewHolder，避免应用崩溃。
     */
    fun createViewHolder(position: Int): RecyclerView.ViewHolder {
        val card = getModuleById(position)
        // Falls back to a holder wrapping an empty View.
        return card?.onCreateViewHolder(position) ?: SimpleViewHolder(View(recyclerView.context))
    }

    /**
     * 通知子卡片内部变更
     *
     * 查找指定子卡片在全局列表中的位置，转发变更事件到 RecyclerView。
     */
    fun notifySubCardChange(subCard: ISubCard, card: ICard) {
        // When the card is not found, no change is notified.
        findSubCardPosition(subCard)?.let { card.notifyChange(it) }
    }

    /**
     * 查找指定子卡片在全局列表中的位置
     *
     * @param card 要查找的子卡片实例
     * @return 在全局列表中的逻辑位置，未找到返回 null
     */
    private fun findSubCardPosition(card: ISubCard): Int? {
        // Uses the same walk as getSubCardIdAt but matches by id; a card with a zero cached count
        // is never found.
        var count = 0
        subCardItemCounts.forEach {
            if (it.value > 0) {
                if (card.id == it.key.id) {
                    return count
                }
                count++
            }
        }
        return null
    }
}

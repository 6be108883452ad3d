/*
 * Keeps the modules shown in one list view in step with incoming module descriptions and with the
 * host activity's lifecycle. applyModules compares the incoming entities with moduleMap by key,
 * builds missing modules through moduleProvider and addModule, and tears down dropped ones through
 * removeModule. It then rebuilds currentModules and moduleList in incoming order and feeds each
 * module its data, either as the module is handled or after the list-change callback, depending on
 * dataRefreshStrategy. Lifecycle events go once per distinct event to lifeCircleListeners, and
 * modules talk to each other through one LiveData of ActionEvent.
 */
package com.cytavel.library.lego.core

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ILifeCircleListener
import com.cytavel.library.lego.protocol.IModule
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LegoUIVersion
import com.cytavel.library.lego.support.ModuleLifeCircleProtect
import com.cytavel.library.lego.support.ModulePerformance
import com.cytavel.library.lego.utils.LegoTrackHelper
import com.cytavel.library.lego.utils.logInfo

abstract class ModuleManager<T : IModule>(
    parentView: LegoRecyclerView,
    private var moduleProvider: IModuleProvider<T>
) : LifecycleObserver, IModuleManager<T> {
    // 外层LegoRecycleView
    val recyclerView: LegoRecyclerView = parentView

    var fragment: Fragment? = null

    var extensionCallBack: ExtensionCallBack? = null

    /**
     * Chooses when refreshModuleData runs in applyModules: AFTER_MODULE_CREATE feeds each module
     * while the comparison runs, and AFTER_ALL_MODULES_NOTIFY feeds all of them only after
     * currentModulesCallback has seen the final list.
     */
    var dataRefreshStrategy: LayoutConfig.DataRefreshStrategy = LayoutConfig.DataRefreshStrategy.AFTER_MODULE_CREATE

    var destroyCallback: (() -> Unit)? = null

    /**
     * Gets onResume, onPause and onStop in registration order; nothing in this class adds to the
     * list, so subclasses fill it.
     */
    protected val lifeCircleListeners = mutableListOf<ILifeCircleListener>()
    // 自定义卡片基础id
    protected open var cardId: Int = 99
    /**
     * Keyed by module key; applyModules reads it only as the baseline for comparing and never adds
     * to it, removeModule deletes from it, and onDestroy destroys whatever it still holds.
     */
    protected val moduleMap = LinkedHashMap<String, T>()

    protected open val eventData: MutableLiveData<ActionEvent> by lazy {
        MutableLiveData<ActionEvent>()
    }

    protected val context = parentView.context

    /**
     * Last lifecycle event handled; each handler returns early when the same event arrives twice
     * in a row, so a repeated ON_RESUME notifies the listeners only once.
     */
    private var lifecycleEvent: Lifecycle.Event? = null

    /**
     * Only an AppCompatActivity context registers this manager as a lifecycle observer; with any
     * other context the lifecycle methods run only when called directly.
     */
    init {
        (context as? AppCompatActivity)?.lifecycle?.addObserver(this)
    }

    // ----  private & protected method ----

    // 当前显示中的模块列表
    protected var currentModules: LinkedHashMap<String, T>? = null

    /**
     * Holds the values of currentModules in the same order, for index access; both are replaced
     * together at the end of applyModules and stay null until its first call.
     */
    protected var moduleList: MutableList<T>? = null

    protected open fun afterUpdateModules() {}


    // ----- Life Circles ------

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        if (lifecycleEvent == Lifecycle.Event.ON_RESUME) {
            return
        }
        lifecycleEvent = Lifecycle.Event.ON_RESUME
        lifeCircleListeners.forEach {
            it.onResume()
        }
        onValidResume()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        if (lifecycleEvent == Lifecycle.Event.ON_PAUSE) {
            return
        }
        lifecycleEvent = Lifecycle.Event.ON_PAUSE
        lifeCircleListeners.forEach {
            it.onPause()
        }
        onValidPause()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun onStop() {
        if (lifecycleEvent == Lifecycle.Event.ON_STOP) {
            return
        }
        lifecycleEvent = Lifecycle.Event.ON_STOP
        lifeCircleListeners.forEach {
            it.onStop()
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {

        if (lifecycleEvent == Lifecycle.Event.ON_DESTROY) {
            return
        }
        lifecycleEvent = Lifecycle.Event.ON_DESTROY

        (context as? AppCompatActivity)?.lifecycle?.removeObserver(this)
        // Each module's event observer is taken off eventData before the module itself is detached
        // and destroyed.
        val values = moduleMap.values
        for (value in values) {
            value.eventObserver?.apply {
                removeEventObserver(this)
            }
            value.onDetachPage()
            value.onDestroy()
        }
        // The lists are emptied but stay non-null, so getModuleCount returns 0 afterwards.
        currentModules?.clear()
        moduleList?.clear()
        destroyCallback?.invoke()
    }

    protected open fun onValidResume() {

    }

    protected open fun onValidPause() {

    }

    // ------ API

    open fun getModule(key: String): T? = currentModules?.get(key)

    open fun getModuleById(id: Int): T? = moduleList?.find { it.id == id }

    /**
     * Throws IndexOutOfBoundsException for an index outside an existing list; returns null only
     * while moduleList is null.
     */
    open fun getModuleAt(index: Int): T? = moduleList?.get(index)

    open fun getLastModule(): T? = moduleList?.let {
        return if (it.isNotEmpty()) it.last() else null
    }

    /**
     * Matches by id, not by reference; returns -1 when no module shares the id, and null before
     * the first applyModules.
     */
    open fun indexOfModule(module: T): Int? = moduleList?.indexOfFirst { it.id == module.id }

    open fun getModuleCount(): Int = moduleList?.size ?: 0

    /**
     * Walks currentModules in display order; does nothing before the first applyModules.
     */
    open fun forEachModule(action: (Map.Entry<String, T>) -> Unit) {
        currentModules?.apply {
            for (element in entries) {
                action(element)
            }
        }
    }

    // ------- Event 观察

    fun observeEvents(observer: Observer<ActionEvent>) {
        // LiveData needs a LifecycleOwner, so the observer is not registered at all when the
        // context is not an AppCompatActivity.
        if (context is AppCompatActivity) {
            eventData.observe(context, observer)
        }
    }

    // 向模块库中的其它页面卡片发送通知
    fun sendEvent(action: String, data: Bundle? = null) {
        // Setting LiveData.value must happen on the main thread; each active observer gets the new
        // ActionEvent, and an observer that attaches later still receives the latest one.
        eventData.value = ActionEvent(action, data)
    }

    private fun removeEventObserver(observer: Observer<ActionEvent>) {
        try {
            // A failure while unregistering is printed and reported through LegoTrackHelper, so
            // teardown of the remaining modules carries on.
            eventData.removeObserver(observer)
        } catch (e: Exception) {
            e.printStackTrace()
            LegoTrackHelper.trackException(e)
        }
    }

    // Module 数据和事件转发逻辑
    override fun refreshModules(
        modules: List<ModuleEntity>,
        legoDataSource: LegoDataSource,
        currentModulesCallback: (Boolean) -> Unit
    ) {
        // A refresh is applyModules with isReourceRefresh set, which also calls refresh() on every
        // module kept from the previous list.
        applyModules(
            modules,
            legoDataSource,
            isReourceRefresh = true,
            currentModulesCallback = currentModulesCallback
        )
    }

    override fun applyModules(
        netModules: List<ModuleEntity>,
        legoDataSource: LegoDataSource,
        isReourceRefresh: Boolean,
        currentModulesCallback: (Boolean) -> Unit
    ) {
        // Records the previous display order before anything changes, so isModuleListChanged can
        // compare positions afterwards.
        val originModuleKeys = mutableListOf<String>()
        moduleList?.forEach { mod -> originModuleKeys.add(mod.key) }
        val moduleDatas = mutableListOf<ModuleEntity>()

        // The page key comes from the first entity alone; an empty list gives an empty key.
        val pageKey = resolvePageKey(netModules)

        // 需要过滤的保活模块
        val protectedModules = ModuleLifeCircleProtect.getProtectedModules(context, pageKey)
        // Entities whose moduleKey is in the protected set are dropped before the comparison, so
        // they are neither created nor refreshed here, and a protected key already in moduleMap
        // lands in the removal set below.
        if (protectedModules.isNullOrEmpty()) {
            moduleDatas.addAll(netModules)
        } else {
            moduleDatas.addAll(netModules.filter { !protectedModules.contains(it.moduleKey) })
        }

        // 找出原来不存在的地址块,新加
        val allModules = HashMap(moduleMap)
        // allModules is a copy, so the additions and removals below do not touch moduleMap; keys
        // is a view of that copy and shrinks with each removal.
        val oldModuleKeys = allModules.keys

        val needAddModuleDatas = mutableListOf<ModuleEntity>()

        // With no earlier modules, every entity counts as new and the removal and keep passes are
        // skipped.
        val noOldModules = allModules.isEmpty()
        if (noOldModules) {
            needAddModuleDatas.addAll(moduleDatas)
        } else {
            moduleDatas.forEach { moduleData ->
                if (oldModuleKeys.find { it == moduleData.moduleKey } == null) {
                    needAddModuleDatas.add(moduleData)
                }
            }

            // 找出需要删除的地址库
            val needRemoveKeys =
                oldModuleKeys.filter { !(moduleDatas.map { it.moduleKey ?: "" }).contains(it) }
            // Example: old keys a, b, c and incoming b, d, a give d to add and c to remove, while
            // b and a are kept.
            needRemoveKeys.forEach { needRemoveKey ->
                val removedModule = allModules.remove(needRemoveKey) ?: return@forEach
                removeModule(removedModule)
            }
        }

        // An entity with no key, or one for which moduleProvider returns null, is skipped and so
        // is also missing from the final list.
        needAddModuleDatas.forEach { module ->
            val moduleKey = module.moduleKey ?: return@forEach
            val moduleItem = moduleProvider.getModule(module) ?: return@forEach
            allModules[moduleKey] = moduleItem
            moduleItem.key = moduleKey
            // A missing uiVersion defaults to VERSION_1, and a missing needCache defaults to
            // false.
            moduleItem.uiVersion = module.uiVersion ?: LegoUIVersion.VERSION_1.version
            moduleItem.pageKey = pageKey
            moduleItem.needCache = module.needCache ?: false
            val add = ModulePerformance(moduleKey, module.moduleName, context, pageKey)
            moduleItem.performance = add
            // If addModule throws, the error is recorded and this module gets no data refresh
            // here, and it is taken out of allModules.
            try {
                addModule(moduleItem)
                add.bindModuleId(moduleItem.id)
                add.onModuleCreateEnd()
            } catch (e: Exception) {
                e.printStackTrace()
                add.onModuleCreateError(e)
                allModules.remove(moduleKey)
                return@forEach
            }
            // New modules get their data right after creation only under AFTER_MODULE_CREATE.
            if (dataRefreshStrategy == LayoutConfig.DataRefreshStrategy.AFTER_MODULE_CREATE) {
                refreshModuleData(moduleItem, module, legoDataSource)
            }
        }

        if (!noOldModules) {
            // For kept modules, needCache is always updated from the new entity, refresh() runs
            // only on a resource refresh, and data is sent here only under AFTER_MODULE_CREATE.
            moduleDatas.forEach { moduleData ->
                if (!needAddModuleDatas.contains(moduleData)) {
                    val moduleKey = moduleData.moduleKey ?: return@forEach
                    val moduleItem = allModules[moduleKey] ?: return@forEach
                    moduleItem.needCache = moduleData.needCache ?: false
                    if (isReourceRefresh) {
                        moduleItem.refresh()
                    }
                    if (dataRefreshStrategy == LayoutConfig.DataRefreshStrategy.AFTER_MODULE_CREATE) {
                        refreshModuleData(moduleItem, moduleData, legoDataSource)
                    }
                }
            }
        }

        // The final order follows the incoming entities, not moduleMap, so the example above gives
        // b, d, a.
        val finalModuleList = LinkedHashMap<String, T>()
        moduleDatas.forEach { module ->
            val moduleKey = module.moduleKey ?: return@forEach
            val moduleItem = allModules[moduleKey] ?: return@forEach
            finalModuleList[moduleKey] = moduleItem
        }

        currentModules = finalModuleList
        moduleList = currentModules?.values?.toMutableList()

        // Old a, b, c against new b, d, a differ at index 0, so the callback receives true; the
        // same keys in the same order give false.
        val isListChanged = isModuleListChanged(originModuleKeys)
        currentModulesCallback.invoke(isListChanged)

        // Under this strategy every module in the final list, new or kept, gets its data only
        // after the callback has seen the new list.
        if (dataRefreshStrategy == LayoutConfig.DataRefreshStrategy.AFTER_ALL_MODULES_NOTIFY) {
            moduleDatas.forEach { moduleData ->
                val moduleKey = moduleData.moduleKey ?: return@forEach
                val moduleItem = allModules[moduleKey] ?: return@forEach
                refreshModuleData(moduleItem, moduleData, legoDataSource)
            }
        }

        // Passes back the same protected set that was read at the start of this call.
        ModuleLifeCircleProtect.saveProtectedModules(context, protectedModules)
        afterUpdateModules()
    }

    // 检测列表是否发生变化
    private fun isModuleListChanged(originModuleKeys: MutableList<String>): Boolean {
        // A length mismatch decides the result at once; otherwise keys are compared position by
        // position.
        if (originModuleKeys.size != moduleList?.size ?: 0) {
            return true
        }
        val size = originModuleKeys.size
        if (size > 0) {
            for (i in 0 until size) {
                val before = originModuleKeys[i]
                val current = moduleList?.get(i)?.key
                if (before != current) {
                    logInfo("legolego", "列表变了", before)
                    return true
                }
            }
        }
        return false
    }

    private fun resolvePageKey(netModules: List<ModuleEntity>): String {
        return netModules.firstOrNull()?.pageKey ?: ""
    }

    // 刷新模块数据
    private fun refreshModuleData(
        module: T,
        it: ModuleEntity,
        dataSource: LegoDataSource
    ) {
        // A missing dslUrl becomes an empty string; trackParam is copied as it is, even when null.
        module.dslUrl = it.dslUrl ?: ""
        module.trackParam = it.trackParam
        val performance = module.performance
        performance?.onDataRefreshStart()

        // An exception from the dispatch or from afterDataRefresh is printed and sent to the
        // module's performance tracker, so one failing module does not stop the loop over the
        // others; afterDataRefresh is skipped when the dispatch throws.
        try {
            dispatchModuleData(it, module, dataSource)
            module.afterDataRefresh()
            performance?.onDataRefreshEnd()
        } catch (e: Exception) {
            e.printStackTrace()
            performance?.onDataRefreshError(e)
        }
    }

    // 区分卡片数据唯独，派发对应的数据
    private fun dispatchModuleData(
        moduleEntity: ModuleEntity,
        module: T,
        dataSource: LegoDataSource
    ) {
        // Type 3 marks a container; every other type, including 2, passes moduleData to
        // onDataRefresh unchanged.
        when (moduleEntity.moduleType) {
            2 -> {
                module.onDataRefresh(moduleEntity.moduleData, dataSource)
            }
            3 -> {
                // items 是卡片容器内的卡片数据，需要取出 items 之后再单独设置
                val items = extractItems(moduleEntity)
                // 下发额外设置属性
                val attribute = module.extraAttribute
                val moduleData = moduleEntity.moduleData
                // extractItems has already removed "items" from this same map, so the attributes
                // see moduleData without it; a value that is not a HashMap passes null.
                attribute.updateAttributes(moduleData as? HashMap<*, *>)

                module.onDataRefresh(items, dataSource)
            }
            else -> {
                module.onDataRefresh(moduleEntity.moduleData, dataSource)
            }
        }
    }

    // 解析内嵌的卡片数据
    private fun extractItems(it: ModuleEntity): Any? {
        // 针对卡片容器的设置，items 是卡路由容器里面的卡片数据
        var items: Any? = null
        if (it.moduleData is Map<*, *>) {
            // Only a HashMap is edited, and any other Map gives null items; remove changes the
            // entity's own moduleData, so dispatching the same entity again finds no items.
            val moduleData: HashMap<String, Any?>? = it.moduleData as? HashMap<String, Any?>
            items = moduleData?.remove("items")
        }
        return items
    }


    /*
      * 删除对应的卡片
      */
    private fun removeModule(module: T) {
        // Removes the module from every collection before calling onModuleRemoved and the
        // extension callback, then takes off its event observer and destroys it.
        val key = module.key
        logInfo("legolego", "删除模块", key)
        moduleMap.remove(key)
        currentModules?.remove(key)
        moduleList?.let {
            val removeIndex = it.indexOfFirst { item -> item.key == key }
            if (removeIndex >= 0 && removeIndex < it.size) {
                it.removeAt(removeIndex)
            }
        }
        onModuleRemoved(module)
        extensionCallBack?.onModuleRemoved(module)
        module.eventObserver?.apply {
            removeEventObserver(this)
        }
        module.onDetachPage()
        module.onDestroy()
    }

    /**
     * Hook for subclasses, called after the module has left all collections but before it is
     * detached and destroyed.
     */
    protected open fun onModuleRemoved(module: T) {
    }
}

/*
 * Turns a stored logic script into one main JS object, evaluated on first use, and drives that
 * object's JS lifecycle functions. When the object is first created, it gets a "wk" object and a
 * "data" map: "wk" holds the registered bridges as void functions plus the accumulated string
 * params. The ABTest group decides which JS context evaluates the script. Call setLogicScript
 * before the first getMainObject or runVoidFunc, and register bridges before that first load,
 * because only bridges present at creation become "wk" functions. Lifecycle calls do nothing until
 * the main object exists, and otherwise post work onto it.
 */
package com.cytavel.magiccube.v2.js

import android.content.Context
import com.cytavel.magiccube.share.IWKJSContextManager
import com.cytavel.magiccube.share.WKJSContextManager
import com.cytavel.magiccube.share.WKJSContextManagerV2
import com.cytavel.magiccube.share.WKLifecycleCore
import com.cytavel.magiccube.utils.EncryptUtils
import com.cytavel.magiccube.utils.safeRun
import com.cytavel.magiccube.v2.ABTest
import com.cytavel.magiccube.v2.ext.logDebug
import com.cytavel.magiccube.v2.js.bridges.wk.IWKVoidBridge
import com.cytavel.magiccube.v2.js.bridges.wk.MainJsObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSObject
import com.quickjs.JSObject
import com.quickjs.JSValue
import java.util.concurrent.ConcurrentHashMap

class MainJSRuntime constructor(private val context: Context): IMainJSRuntime {
    private val engine: MainJSEngine = MainJSEngine.getInstance()
    /**
     * Accumulates every param from registerWKParams. It is copied into "wk" when main is created,
     * and rewritten in full on each later registration.
     */
    private val injectedWKParams: Lazy<HashMap<String, String>> = lazy { createInjectedWKParams() }
    private var logicScript: String? = null
    private var initialData: HashMap<String, Any>? = null
    /**
     * Keyed by bridgeName(), so registering a second bridge with the same name replaces the first.
     * The hooks iterate whatever is here at call time.
     */
    private val bridges = ConcurrentHashMap<String, IWKVoidBridge>()
    /**
     * Stays null until loadMain succeeds, and is set back to null when a load throws.
     */
    private var jsMain: WKJSObject? = null
    private var contextManager: IWKJSContextManager? = null

    /***
     * 桥
     */
    override fun getBridges(): Map<String, IWKVoidBridge> {
        return bridges
    }

    override fun registerBridge(wkBridge: IWKVoidBridge) {
        bridges[wkBridge.bridgeName()] = wkBridge
    }

    /***
     * 是否已经释放
     */
    override fun isReleased(): Boolean {
        // With no main object yet, this returns true, so a runtime that was never loaded also
        // reports as released.
        return jsMain?.isContextReleased ?: return true
    }

    /***
     * 设置 logic 脚本和初始数据
     */
    override fun setLogicScript(script: String?, data: HashMap<String, Any>?) {
        // Only stored here. loadMain evaluates the script only while jsMain is null, so changing
        // it after a successful load has no effect.
        logicScript = script
        initialData = data
    }

    /***
     * 注册 WK 参数到内存。
     * 如果 logic 已加载，则同步注入到 wk 。
     * 未加载，则在首次加载的 logic 之前同步注入到 wk
     */
    override fun registerWKParams(params: Map<String, String>) {
        // Params are kept even before load so that initMain can inject them. After load, all
        // accumulated pairs are written to "wk" again, not just the new ones.
        injectedWKParams.value.putAll(params)
        safeRun {
            jsMain?.getObject("wk")?.run {
                for ((key, value) in injectedWKParams.value) {
                    setString(key, value)
                }
            }
        }
    }

    /***
     * 执行 taskFunc
     */
    override fun runVoidFunc(descriptor: IVoidFuncDescriptor) {
        // Read once so the null check and the posted task use the same object.
        val jsObject = jsMain

        if (jsObject != null) {
            MainJSEngine.runOnJSThread {
                invokeDescriptor(descriptor, jsObject)
            }
            return
        }

        // Without a main object, loading happens on the JS thread inside runAsync. Failures from
        // loading and from invokeFunction both reach descriptor.onError.
        execAsync({ jsObject -> descriptor.invokeFunction(jsObject) }, { throwable -> descriptor.onError(throwable) })
    }

    private fun invokeDescriptor(descriptor: IVoidFuncDescriptor, jsObject: WKJSObject) {
        try {
            descriptor.invokeFunction(jsObject)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            descriptor.onError(throwable)
        }
    }

    /***
     * 获取主逻辑对象，如果没有初始化则当前线程同步初始化。
     */
    override fun getMainObject(): WKJSObject {
        return loadMain()
    }

    /***
     * 在上下文线程内运行
     */
    private fun execAsync(asyncFun: ((WKJSObject) -> Unit)? = null, errorFun: ((Throwable) -> Unit)? = null) {
        MainJSEngine.runOnJSThread { runAsync(asyncFun, errorFun) }
    }

    private fun runAsync(asyncFun: ((WKJSObject) -> Unit)?, errorFun: ((Throwable) -> Unit)?) {
        try {
            // May evaluate the logic script here. It throws when no script is set or the script is
            // blank.
            val main = getMainObject()
            asyncFun?.invoke(main)
        } catch (e: Throwable) {
            e.printStackTrace()
            errorFun?.invoke(e)
        }
    }

    /***
     * 调用 beforeCreate 回调，并取回 "data" 数据
     */
    override fun takeBeforeCreateData(): HashMap<String, Any> {
        // Precondition: the main object must already be loaded. This method does not load it.
        val jsObject = jsMain ?: throw RuntimeException("beforeCreate 无法执行！main 对象还没有初始化")

        if (jsObject.hasFunction("beforeCreate")) {
            jsObject.callVoidFunction("beforeCreate", null)
            // "data" is read after beforeCreate, so whatever beforeCreate wrote is returned. If
            // "data" is absent, an empty map is returned.
            return jsObject.getMap("data") ?: return hashMapOf()
        }

        return hashMapOf()
    }

    /***
     * JS 的 onCreated 回调
     */
    override fun callOnCreated() {
        val jsObject = jsMain ?: return

        jsObject.postTask {
            safeRun {
                if (jsObject.hasFunction("onCreated")) {
                    // Bridges are notified only when the JS defines onCreated, and before the JS
                    // function runs.
                    for ((_, bridge) in bridges) {
                        bridge.onCreated()
                    }
                    jsObject.callVoidFunction("onCreated", null)
                }
            }
        }
    }

    /***
     * JS 的 didAppear/didDisappear 回调
     */
    override fun callDidAppear() {
        val jsObject = jsMain ?: return
        jsObject.postTask {
            safeRun {
                if (jsObject.hasFunction("didAppear")) {
                    jsObject.callVoidFunction("didAppear", null)
                }
            }
        }
    }

    override fun callDidDisappear() {
        val jsObject = jsMain ?: return
        jsObject.postTask {
            safeRun {
                if (jsObject.hasFunction("didDisappear")) {
                    jsObject.callVoidFunction("didDisappear", null)
                }
            }
        }
    }

    /***
     * JS 的 onUpdated 回调
     */
    override fun callOnUpdated() {
        val jsObject = jsMain ?: return

        jsObject.postTask {
            safeRun {
                if (jsObject.hasFunction("onUpdated")) {
                    for ((_, bridge) in bridges) {
                        bridge.onUpdated()
                    }
                    jsObject.callVoidFunction("onUpdated", null)
                }
            }
        }
    }

    /***
     * 通知各个桥，并刷新上下文管理器（仅 ABTest 分组 2）
     */
    override fun callBridgeHooks() {
        // Only ABTest group 2 runs the bridge hooks and the context refresh. Every other group
        // returns here.
        if (ABTest.getGroup(context) != 2) return
        val jsObject = jsMain ?: return

        jsObject.postTask {
            try {
                for ((_, bridge) in bridges) {
                    bridge.onBridgeHook()
                }
                // contextManager is set only by executeObjectScript in groups 1 and 2, so in group
                // 2 this is the V2 manager.
                contextManager?.refresh(jsObject.contextRef)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /***
     * 替换 data
     */
    override fun replaceData(map: HashMap<String, Any>) {
        val jsObject = jsMain ?: return
        jsObject.postTask {
            safeRun {
                jsObject.setMap("data", map)
            }
        }
    }

    /***
     * 更新 data
     */
    override fun updateDataValue(keyPath: String, value: Any) {
        val jsObject = jsMain ?: return
        jsObject.postTask {
            safeRun {
                // If "data" is missing, nothing is written.
                val dataObj = jsObject.getObject("data") ?: return@safeRun
                JSHelper.setKeyPathValue(dataObj.toJsObject(), keyPath, value)
            }
        }
    }

    /***
     * JS 的 onDestroyed 回调
     */
    override fun callOnDestroyed() {
        val jsObject = jsMain ?: return

        jsObject.postTask {
            safeRun {
                if (jsObject.hasFunction("onDestroyed")) {
                    jsObject.callVoidFunction("onDestroyed", null)
                }
            }
        }
    }

    /***
     * 按 ABTest 分组选择 JSContext 执行 logic 脚本
     */
    private fun executeObjectScript(script: String): JSObject {
        // Groups 1 and 2 each obtain a shared manager from WKLifecycleCore under their own key and
        // run the script in its context. The script name is the MD5 of the script text, so
        // identical scripts get the same name. All other groups use the engine singleton.
        return if (ABTest.getGroup(context) == 1) {
            val contextManager = WKLifecycleCore.obtain(
                    context, "jsContext_WKJSContextManager") { WKJSContextManager(it) } as WKJSContextManager
            val scriptName = EncryptUtils.md5(script) + ".js"
            val jsContext = contextManager.getJSContext()
            this.contextManager = contextManager
            jsContext.executeObjectScript(script, scriptName)
        } else if (ABTest.getGroup(context) == 2) {
            val contextManager = WKLifecycleCore.obtain(
                    context, "jsContext_WKJSContextManagerV2") { WKJSContextManagerV2(it) } as WKJSContextManagerV2
            val scriptName = EncryptUtils.md5(script) + ".js"
            val jsContext = contextManager.getJSContext()
            this.contextManager = contextManager
            jsContext.executeObjectScript(script, scriptName)
        } else {
            engine.executeObjectScript(script)
        }
    }

    /***
     * 加载 logic 并初始化主对象
     */
    private fun loadMain(): WKJSObject {
        val currentLogicScript = logicScript
        var result = jsMain

        try {
            // The script is evaluated only while no main object exists and the script is
            // non-blank. Otherwise the existing object, or null, is kept.
            if (result == null && !currentLogicScript.isNullOrBlank()) {
                result = WKJSObject(executeObjectScript(currentLogicScript))
            }

            // Runs only when the main object is first created, building wk from the current bridges
            // and params and setting data to initialData.
            result?.takeIf { jsMain == null }?.also {
                initMain(it, initialData)
            }

            jsMain = result
        } catch (e: Throwable) {
            e.printStackTrace()
            // The state is cleared before rethrowing, so the next call tries the whole load again.
            jsMain = null
            throw e
        }

        // Reached with null only when nothing was loaded and the script was null or blank.
        return result ?: throw RuntimeException("load logic 失败！main == null")
    }

    /***
     * 向 logic 注入 wk 桥函数、参数和 data
     */
    private fun initMain(main: WKJSObject, data: HashMap<String, Any>?) {
        // "wk" is built in the same context as main, so its functions and values are visible to
        // the logic.
        val wk = WKJSObject(main.contextRef)
        for ((key, value) in bridges) {
            // Each bridge name becomes a void JS function on "wk". At call time it checks that
            // main's context is still alive before delegating to the bridge.
            wk.setJSVoidFunction(key) { receiver, args ->
                safeRun {
                    if (!main.isContextReleased) {
                        logDebug("[${Thread.currentThread().name}] $key invoke...")
                        value.invoke(MainJsObject(main), receiver, args)
                    } else {
                        logDebug("JSContext 已经被释放!")
                    }
                }
            }
        }

        //  同步注入到 wk
        for ((key, value) in injectedWKParams.value) {
            wk.setString(key, value)
        }

        //  初始化 wk 和 data 对象到 logic 中
        main.setObject("wk", wk)
        // data may be null, for example when setLogicScript was given no initial data.
        main.setMap("data", data)
    }

    /***
     * 构建 wk 的注入参数
     */
    private fun createInjectedWKParams(): HashMap<String, String> {
        // Starts empty. Entries come only from registerWKParams.
        return HashMap<String, String>()
    }
}

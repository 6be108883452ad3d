/*
 * Serves as the base for JS bridges bound to a card. It holds the card and config weakly and the
 * data strongly, and derives the context, activity, node lookup and session check from them.
 * setCard and setConfig must run before the getters can return anything. Until then, or after the
 * card or config is collected, accessors return null or false. dispatchMethod posts a JS call onto
 * the object's own task queue and drops it if the context is no longer active when the task runs.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import android.content.Context
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import com.cytavel.magiccube.v2.node.VNode
import java.lang.ref.WeakReference

/**
 * 卡片 JS 桥的基类。
 */
open class BaseCardWKBridge {

    /**
     * Held weakly, so once the card is collected every card-derived accessor returns null instead
     * of keeping it alive.
     */
    private var cardRef: WeakReference<MagicCard>? = null
    private var configRef: WeakReference<MagicConfig>? = null
    /**
     * Held strongly and replaced on each setData call; stays null until the first call.
     */
    private var data: Data? = null

    open fun onShow() {}

    open fun onHide() {}

    open fun onDestroy() {}

    protected fun getData(): Data? {
        return data
    }

    fun getContext(): Context? {
        return cardRef?.get()?.getContext()
    }

    fun getConfig(): MagicConfig? {
        return configRef?.get()
    }

    protected fun getActivity(): Activity? {
        return cardRef?.get()?.getActivity()
    }

    protected fun getCard(): MagicCard? {
        return cardRef?.get()
    }

    protected fun isContextValid(): Boolean {
        return UIUtils.isActive(getContext())
    }

    fun findNode(name: String?): VNode? {
        // Null, empty or whitespace-only names return null without asking the card.
        if (name.isNullOrBlank()) return null
        return getCard()?.findNode(name)
    }

    fun isSessionValid(): Boolean {
        // No config or no session yields false; otherwise the card context decides, and a missing
        // card or card context also yields false.
        val session = getConfig()?.session ?: return false
        return getCard()?.getCardContext()?.validateSession(session) ?: false
    }

    fun setCard(magicCard: MagicCard) {
        this.cardRef = WeakReference(magicCard)
    }

    fun setData(data: Data) {
        this.data = data
    }

    fun setConfig(magicConfig: MagicConfig) {
        this.configRef = WeakReference(magicConfig)
    }

    fun postToCard(runnable: Runnable) {
        // Dropped silently when the card or its card context is gone.
        getCard()?.getCardContext()?.postTask(runnable)
    }

    /**
     * 执行 JS 对象上定义的方法。
     */
    fun dispatchMethod(obj: IWKJSObject, methodName: String, args: WKJSArray?) {
        obj.postTask {
            // Checked inside the posted task, so the context state at run time decides, not the
            // state at dispatch time.
            if (!isContextValid()) return@postTask
            runSafely {
                obj.callVoidFunction(methodName, args)
            }
        }
    }
}

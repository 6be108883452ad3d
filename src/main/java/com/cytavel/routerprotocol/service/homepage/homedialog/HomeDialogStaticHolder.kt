/*
 * Process-wide map from dialog type to handler, used as the last lookup step by
 * HomeDialogChainHandler and emptied by its destroy; it also stores a nullable flag.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

internal object HomeDialogStaticHolder {
    
    private val handlers: HashMap<String, IHomeDialogHandler> = hashMapOf()
    
    // 缓存的flag
    private var cachedFlag: Boolean? = null
    
    fun getCachedFlag(): Boolean? {
        return cachedFlag
    }
    
    fun setCachedFlag(flag: Boolean?) {
        cachedFlag = flag
    }
    
    fun getHandler(type: String?): IHomeDialogHandler? {
        if (type.isNullOrEmpty()) return null
        return handlers[type]
    }
    
    fun registerHandler(type: String?, handler: IHomeDialogHandler) {
        if (type.isNullOrEmpty()) return
        // The first registration for a type wins; later ones are ignored until removeHandler or
        // clearHandlers runs.
        if (handlers.containsKey(type)) return
        handlers[type] = handler
    }
    
    fun removeHandler(type: String?) {
        try {
            type?.let { handlers.remove(it) }
        } catch (e: java.lang.Exception) {
            HomeDialogTracker.reportError(type, e)
        }
    }
    
    fun clearHandlers() {
        handlers.clear()
    }
}

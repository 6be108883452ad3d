/*
 * Resolves template expressions against attached data and caches each result under its own
 * expression text. It sets a dirty flag when a cached value is new or has changed. Callers attach
 * a Data, and optionally a CardContext and scopeData, then call bind, bindString or bindLiteral.
 * These send a plain path to a data lookup, a script to the JS engine after substituting the paths
 * it references, and anything else to a literal SafeMap. getMap and toSafeMap only read the cache,
 * so an expression must be bound before it is read, or the shared empty map comes back.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.configs.Constants
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.SafeMap
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.template.descriptor.JSFuncDescriptor

open class BaseTemplate {

    /**
     * Keyed by the raw expression text as it was passed to bind, not by a normalized path; entries
     * are replaced but never removed here.
     */
    private val cache = hashMapOf<String, SafeMap>()
    var data: Data? = null
        private set
    var scopeData: ScopeData? = null
    /**
     * Set to true by putMap whenever a new or changed value is cached; nothing in this class
     * resets it.
     */
    var isDirty = false
    var cardContext: CardContext? = null
        private set
    val isEnabled: Boolean
        get() = false

    fun attachData(data: Data) {
        this.data = data
    }

    fun attachCardContext(cardContext: CardContext) {
        this.cardContext = cardContext
    }

    // 根据路径查找Data
    private fun findData(path: String): Data? {
        val absPath = Grammar.absPath(path)
        // The scope is matched as a prefix of the absolute path, while an alias must equal it
        // exactly; otherwise global data is used, which may still be null.
        if (!scopeData?.scope.isNullOrBlank() && absPath.startsWith(scopeData?.scope ?: "")) {
            return scopeData
        }

        if (!scopeData?.alias.isNullOrBlank() && absPath == scopeData?.alias) {
            return scopeData
        }

        return data
    }

    // 获取目标对象
    private fun resolveMap(path: String?): SafeMap {
        if (path.isNullOrBlank()) {
            return Constants.emptyMap
        }
        // Lookup uses the path as given, not absPath; a missing Data or an unresolved path yields
        // the shared empty map.
        return findData(path)?.resolveKeyPath(path) ?: Constants.emptyMap
    }

    // 从缓存中获取解析结果
    fun getMap(path: String?): SafeMap {
        //例："", " ", "1"
        if (path.isNullOrBlank()) {
            return Constants.emptyMap
        }
        //取对应path的缓存值,如果为null，返回空
        return cache[path] ?: Constants.emptyMap
    }

    // 解析函数描述符
    fun parseFuncDescriptor(str: String?): JSFuncDescriptor? {
        // The trimmed expression loses its first three and last characters before funcPattern is
        // applied; group 1 gives the function name and group 2 the comma-separated arguments.
        if (!Grammar.func(str)) {
            return null
        }
        val expr = str!!.trim()
        val content = expr.substring(3, expr.length - 1).trim()

        val matcher = Grammar.funcPattern.matcher(content)
        if (!matcher.find()) {
            return null
        }
        val functionName = matcher.group(1)?.trim()
        if (functionName.isNullOrBlank()) {
            return null
        }
        val descriptor = JSFuncDescriptor()
        // Null when no card context or config is attached.
        descriptor.sessionResult = cardContext?.magicConfig?.session
        descriptor.functionName = functionName

        val paramPart = matcher.group(2)?.trim()
        if (!paramPart.isNullOrBlank()) {
            // Each argument is bound and then read back from the cache. A path argument gives its
            // data value, a script gives its evaluated result and any other token gives its own
            // text. Arguments keep their written order; with no parameters, arguments is left
            // untouched.
            val parts = paramPart.split(",")
            val arguments = ArrayList<Any?>()
            for (item in parts) {
                val value = item.trim()
                bindString(value)
                arguments += getMap(value).value
            }
            descriptor.arguments = arguments
        }

        return descriptor
    }

    // 缓存同路径map，返回不同值，标志位置位
    private fun putMap(path: String, map: SafeMap) {
        // Compares old and new with equals on value, so a first insertion always sets isDirty but
        // re-binding an equal value does not.
        val safeMap = cache.put(path, map)
        // 不同则脏
        if (safeMap == null || safeMap.value != map.value) {
            isDirty = true
        }
    }

    // 解析表达式并缓存结果
    protected fun bindString(expr: String?) {
        if (expr.isNullOrBlank()) {
            return
        }

        // singlePath is checked before hasScript, so text matching both is resolved as a path, not
        // run as a script.
        if (Grammar.singlePath(expr)) {
            // 路径，获取其目标值
            val map = resolveMap(expr)
            // 缓存
            putMap(expr, map)
        } else if (Grammar.hasScript(expr)) {
            // 表达式,缓存
            evaluateScript(expr)
        } else {
            // 键值对缓存起来
            putMap(expr, SafeMap(expr))
        }
    }

    /**
     * Routes input exactly like bindString: path lookup, script evaluation or literal.
     */
    protected fun bindLiteral(literal: String?) {
        if (literal.isNullOrBlank()) return
        if (Grammar.singlePath(literal)) {
            val type = resolveMap(literal)
            putMap(literal, type)
        } else if (Grammar.hasScript(literal)) {
            evaluateScript(literal)
        } else {
            putMap(literal, SafeMap(literal))
        }
    }

    // 触发对应属性的bind方法
    protected fun bind(value: Any?) {
        // Values that are neither String nor Map are ignored.
        when (value) {
            is String -> bindString(value)
            is Map<*, *> -> bindMap(value)
        }
    }

    // 获取target数据，target为key可引用数据
    fun toSafeMap(target: Any?): SafeMap {
        // A string is only looked up in the cache, never bound here; a map is rebuilt with its
        // string leaves replaced by cached values.
        if (target is String) {
            return getMap(target)
        } else if (target is Map<*, *>) {
            val resolved = copyResolved(target)
            return SafeMap(resolved)
        }
        return Constants.emptyMap
    }

    // 解析引用，递归
    protected fun copyResolved(template: Map<*, *>?): HashMap<String, Any?> {
        if (template.isNullOrEmpty()) {
            return hashMapOf()
        }
        val result = hashMapOf<String, Any?>()
        // Non-string keys are dropped and nested maps are copied recursively. For example {"t":
        // "x", "n": 1} becomes {"t": <cached value of "x">, "n": 1}.
        for ((key, value) in template) {
            if (key is String) {
                if (value is String) {
                    // 获取value对应的target
                    val safeMap = getMap(value)
                    result[key] = safeMap.value
                    continue
                } else if (value is Map<*, *>) {
                    result[key] = copyResolved(value as? Map<*, *>)
                    continue
                }
                result[key] = value
            }
        }
        return result
    }

    // 套一层，触发针对value的bind
    private fun bindMap(value: Map<*, *>) {
        // Binds every string leaf depth-first so that copyResolved can later find each of them in
        // the cache; non-string keys and other value types are skipped.
        for ((key, value) in value) {
            if (key is String) {
                if (value is Map<*, *>) {
                    bindMap(value)
                    continue
                }

                if (value is String) {
                    bindString(value)
                    continue
                }
            }
        }
    }

    // 将表达式中引用的数据替换为相应的值，再交给js引擎求值
    protected fun evaluateScript(template: String?) {
        // Each scriptPattern match that is a single path is bound and read back. Every occurrence
        // of its text in the working string is then replaced: if the path holds 5, the text 5
        // takes its place, and an unresolved path becomes the word null.
        if(template == null) return
        if(!Grammar.hasScript(template))return

        var ret: String = template
        //对引用路径进行解析
        val outerMatcher = Grammar.scriptPattern.matcher(template)
        var hasUnResolved = false
        while (outerMatcher.find()) {
            val r = outerMatcher.toMatchResult()
            //取得符合scriptPattern规则的匹配内容
            val referencedExpr = r.group(0)
            // Matches that are not single paths are left in the text unchanged.
            if (Grammar.singlePath(referencedExpr)) {
                //解析引用路径并缓存
                bindString(referencedExpr)
                //取缓存里对应数据
                val referencedValue = getMap(referencedExpr).value
                if (referencedValue != null) {
                    ret = ret.replace(referencedExpr, referencedValue.toString())
                } else {
                    hasUnResolved = true
                    ret = ret.replace(referencedExpr, "null")
                }
            }
        }
        //进行js转换得到结果
        var retValue = jsEngine?.evaluate(ret)
        // A "null" result that comes from an unresolved reference is stored as an empty string
        // instead.
        if (retValue == "null" && hasUnResolved) {
            retValue = ""
        }

        // Cached under the whole template text, which marks the template dirty if the result
        // changed.
        return putMap(template, SafeMap(retValue))
    }

    /**
     * Read from the current card context on every access.
     */
    val jsEngine: IJsEngine?
        get() = cardContext?.jsEngine

}

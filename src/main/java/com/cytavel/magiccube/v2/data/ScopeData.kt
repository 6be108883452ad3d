/*
 * A Data scope that carries an item index and its parent scope. Expressions naming the scope
 * variable can then be rewritten into full paths over the template's source collection, with
 * normalizeKeyPath extracting the key path and expandWithParent doing the rewrite.
 */
package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.v2.template.Grammar

/**
 * 作用域数据
 */
open class ScopeData (
        data: Any?,
        val index: Int,
        val wholeData: Data,
        private val parentScopeData: ScopeData?,
        private val forTemplate: String?
        ): Data(data) {

    override fun getDefaultIndex(): Int {
        return index
    }

    fun isScopeReference(path: String?): Boolean {
        if (path.isNullOrBlank()) return false
        if (!Grammar.isExpression(path)) {
            return false
        }
        val keyPath = Grammar.extractKeyPath(path)
        // scope comes from the base class, and a null or blank scope means no path counts as a
        // reference.
        scope?.run {
            if (isNullOrBlank()) {
                return false
            } else if(keyPath.startsWith("${this}.")) {
                return true
            }
        }
        return false
    }

    override fun normalizeKeyPath(path: String?): String {
        if (path.isNullOrBlank()) return ""
        if (!Grammar.isExpression(path)) {
            return ""
        }
        val keyPath = Grammar.extractKeyPath(path)
        return expandWithParent(keyPath)
    }

    private fun expandWithParent(keyPath: String): String {
        val parentPath = Grammar.extractKeyPath(forTemplate ?: "")
        var resultPath = keyPath
        // Take scope item, a forTemplate whose key path is list, and index 2: item.name becomes
        // list[2].name. If the result still starts with the parent's scope name, the parent
        // expands it again.
        if (resultPath.startsWith("${this.scope}.") && parentPath.isNotBlank()) {
            resultPath = resultPath.replaceFirst("${this.scope}", "${parentPath}[${index}]")
            parentScopeData?.run {
                if (resultPath.startsWith("${this.scope}.")) {
                    resultPath = expandWithParent(resultPath)
                }
            }
        }
        return resultPath
    }

}

/*
 * Holds a page key, optional module keys and an untyped tag, each read and replaced through plain
 * getters and setters without checks.
 */
package com.cytavel.library.lego.engine.service

class RequestParam(pageKey: String, moduleKeyList: Array<String>? = null) {

    private var pageKey: String = pageKey

    private var moduleKeyList: Array<String>? = moduleKeyList

    private var tag: Any? = null

    fun getPageKey(): String {
        return pageKey
    }

    fun setPageKey(pageKey: String) {
        this.pageKey = pageKey
    }

    /**
     * Stores the array reference itself, so later edits to the caller's array show through.
     */
    fun setModuleKeyList(moduleKeyList: Array<String>?) {
        this.moduleKeyList = moduleKeyList
    }

    fun getModuleKeyList(): Array<String>? {
        return moduleKeyList
    }

    fun setTag(tag: Any?) {
        this.tag = tag
    }

    fun getTag(): Any? {
        return tag
    }
}

/*
 * Produces item views for one ILayout. It first asks an optional IPreLoadLayoutService for a view
 * stored under a key built from the layout's page key, card key and view type, and inflates the
 * layout id if none is returned. addPreLayout records such keys, layout ids and counts in a list
 * that the companion object shares across all instances.
 */
package com.cytavel.library.lego.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.cytavel.library.lego.api.model.PreLayoutEntity
import com.cytavel.library.lego.core.ILayout
import com.cytavel.library.lego.engine.service.IPreLoadLayoutService
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.ISubCard

import java.util.concurrent.CopyOnWriteArrayList

/**
 *板块扩展管理
 */
class ExtensionManager(private val context: Context, private val layout: ILayout) {

    companion object {

        /**
         * This list is shared by every ExtensionManager. setPreLayouts swaps in a new list object
         * rather than copying entries into the existing one.
         */
        private var preLayouts = CopyOnWriteArrayList<PreLayoutEntity>()

        fun getPreLayouts(): CopyOnWriteArrayList<PreLayoutEntity> {
            return preLayouts
        }

        fun setPreLayouts(layouts: CopyOnWriteArrayList<PreLayoutEntity>) {
            preLayouts = layouts
        }

    }

    private var preLoadService: IPreLoadLayoutService? = null

    fun getPreLoadService(): IPreLoadLayoutService? {
        return preLoadService
    }

    fun setPreLoadService(preLoadService: IPreLoadLayoutService?) {
        this.preLoadService = preLoadService
    }

    @Synchronized
    fun addPreLayout(viewType: Int = 0, count: Int = 1) {
        preLayouts.add(PreLayoutEntity().also {
            it.layoutKey = buildLayoutKey(viewType)
            it.layoutId = layout.getLayoutId(viewType)
            it.count = count
        })
    }

    /**
     * Returns null if either the preload lookup or the inflation throws. Inflated views are
     * created without a parent.
     */
    fun createLayoutView(viewType: Int = 0): View? {
        return try {
            var view = preLoadService?.getLayout(buildLayoutKey(viewType), context)
            if (view == null) {
                view = LayoutInflater.from(context).inflate(layout.getLayoutId(viewType), null)
            }
            return view
        } catch (error: Exception) {
            null
        }
    }

    /**
     * For ICard the key includes the view type, e.g. page "home", key "banner" and type 2 give
     * "LEGOhome_banner2". For ISubCard the view type is ignored, and any other layout gets an
     * empty key.
     */
    private fun buildLayoutKey(viewType: Int): String {
        return when (layout) {
            is ICard -> {
                "LEGO${layout.pageKey}_${layout.key}$viewType"
            }
            is ISubCard -> {
                "LEGO${layout.pageKey}_${layout.key}"
            }
            else -> {
                ""
            }
        }
    }
}

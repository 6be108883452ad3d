/*
 * Assembles a Lego engine for one page from a LegoRecyclerView and an optional Fragment. The
 * nested Builder collects the page key, callbacks, params, extras, module provider and expose
 * strategy. build() then hands them to Lego.Builder together with a new PlatformDataProviderV2
 * built from the recycler view's context and a LegoFooter attached to the same recycler view. The
 * grid span count is read from the config center per page key at build time, so setPageKey must
 * come before build(); otherwise the lookup uses the empty default key.
 */
package com.cytavel.library.lego.service.page

import androidx.fragment.app.Fragment

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.library.lego.support.LegoFooter
import com.cytavel.library.lego.support.expose.ValidExposeStrategy

/**
 * 组件化引擎构建
 */
class PlatformLego {

    companion object {
        const val KEY_LEGO_PAGE = "legoPage"
        const val KEY_PAGE_KEY = "pageKey"
        const val KEY_URI_DATA = "uriData"
    }

    class Builder(
        private var recyclerView: LegoRecyclerView,
        private var fragment: Fragment? = null
    ) {

        /**
         * These start as null. Their setters ignore a null argument and keep the earlier value, so
         * once set they cannot be cleared through the Builder.
         */
        private var extensionCallBack: ExtensionCallBack? = null
        private var exposeStrategy: ValidExposeStrategy? = null
        private var params: Map<String, Any>? = null
        /**
         * Besides naming the page, this value forms the config key that getLegoEngineSize uses for
         * the span count.
         */
        private var pageKey: String = ""
        private var moduleProvider: IModuleProvider<ICard>? = null
        private var extras: HashMap<String, Any>? = null

        fun getRecyclerView(): LegoRecyclerView {
            return recyclerView
        }

        fun setRecyclerView(recyclerView: LegoRecyclerView) {
            this.recyclerView = recyclerView
        }

        fun setPageKey(pageKey: String): Builder {
            this.pageKey = pageKey
            return this
        }

        fun setExtensionCallBack(extensionCallBack: ExtensionCallBack?): Builder {
            if (null != extensionCallBack) {
                this.extensionCallBack = extensionCallBack
            }
            return this
        }

        fun setExtras(extras: HashMap<String, Any>?): Builder {
            if (null != extras) {
                this.extras = extras
            }
            return this
        }

        fun setParams(params: Map<String, Any>?): Builder {
            if (null != params) {
                this.params = params
            }
            return this
        }

        /**
         * Unlike the other optional setters, a null here does replace and clear a provider that
         * was set earlier.
         */
        fun setModuleProvider(moduleProvider: IModuleProvider<ICard>?): Builder {
            this.moduleProvider = moduleProvider
            return this
        }

        fun setExposeStrategy(exposeStrategy: ValidExposeStrategy?): Builder {
            if (null != exposeStrategy) {
                this.exposeStrategy = exposeStrategy
            }
            return this
        }

        /**
         * The span count is resolved here rather than in setPageKey, so it always matches the page
         * key held at the moment of building.
         */
        fun build(): Lego {
            val legoBuilder = Lego.Builder(recyclerView)
                .setPageKey(pageKey)
                .setExtensionCallBack(extensionCallBack)
                .setFragment(fragment)
                .setSpanCount(getLegoEngineSize(pageKey))
            // Each build() call creates a fresh data provider. Params are forwarded only when they
            // were set with a non-null map.
            val dataProvider = PlatformDataProviderV2(recyclerView.context)
            params?.let {
                dataProvider.setParams(it)
            }
            return legoBuilder.setDataProvider(dataProvider)
                .setExtras(extras)
                .setPrimaryProvider(moduleProvider)
                .setExposeStrategy(exposeStrategy)
                .setFooterHolder2(LegoFooter(recyclerView))
                .build()
        }

        /**
         * Looks up "<pageKey>_lego_engine" in the "Platform" config group, e.g. "home_lego_engine"
         * for page "home". The value 12 serves both as the lookup default and as the fallback when
         * the number comes back null.
         */
        private fun getLegoEngineSize(pageKey: String): Int {
            return (ConfigCenterManager.getInstance()
                .getConfig("Platform").getNumber("${pageKey}_lego_engine", 12)
                ?.toInt() ?: 12)
        }
    }

}

/*
 * Builds a debug screen that shows performance-related web container settings as pretty-printed
 * JSON. Values come from the DebugParams passed in through newInstance, from the config center's
 * default and "hitch" namespaces, from WebConfigCenter, and from the getPageConfigs response
 * cached in the "h5offline" shared preferences. onViewCreated gathers them into one list of
 * ConfigModel and serializes the whole list into the tvConfig TextView. initView is empty, so all
 * the work happens once the view exists.
 */
package com.cytavel.bundlelibrary.phWeb.debug

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.phWeb.util.WebConfigCenter
import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * 性能测试页面
 */
class PerformanceConfigFragment : BaseFragment() {

    companion object {
        /**
         * Stores params under "debugParams", the key onViewCreated reads back. A null params is
         * accepted; each entry taken from params then renders as the string "null", because
         * Kotlin's toString() on null gives "null".
         */
        fun newInstance(params: DebugParams?): PerformanceConfigFragment {
            val args = Bundle()
            args.putParcelable("debugParams", params)
            val fragment = PerformanceConfigFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        // TrackFragment and UIConfigFragment use the same layout. It must contain the tvConfig
        // TextView that onViewCreated casts and fills.
        return R.layout.h5offline_debug_config_activity
    }

    /**
     * Left empty. The content is built in onViewCreated, where both the arguments and the inflated
     * view are available.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when there are no arguments or the key is absent. Entries read from params then
        // fall back to "null" instead of failing.
        val params = arguments?.getParcelable<DebugParams>("debugParams")

        // Entries appear in the JSON in the order they are added below. Each ConfigModel pairs a
        // key, its current value and a Chinese label.
        val configList = arrayListOf<ConfigModel>()
        // 是否启动离线资源
        configList.add(
            ConfigModel(
                "offlineStatus", params?.offlineStatus.toString(), "是否启动离线资源"
            )
        )

        // 是否启用资源优化
        configList.add(
            ConfigModel(
                "resourceOptimizeOpen", params?.resourceOptimizeOpen.toString(), "是否启用资源优化"
            )
        )

        //是否启动容器复用
        configList.add(
            ConfigModel(
                "containerReuseOpen", params?.containerReuseOpen.toString(), "是否启用容器复用"
            )
        )
        // 图片上传灰度开关
        configList.add(
            ConfigModel(
                "hybrid_upload_image_test",
                WebConfigCenter.cameraImageOpen().toString(),
                "图片是否上传灰度开关"
            )
        )
        // Webp开关
        configList.add(
            ConfigModel(
                "webp_status_5_64_0",
                ConfigCenterManager.getInstance().getDefaultNamespace()
                    .getConfigValue("webp_status_5_64_0", false).get().toString(),
                "WebP开关"
            )
        )
        // Hybrid开关
        configList.add(
            ConfigModel(
                "offline_hybrid_open_test",
                ConfigCenterManager.getInstance().getDefaultNamespace()
                    .getConfigValue("offline_hybrid_open_test", false).get().toString(),
                "Hybrid开关"
            )
        )
        // 是否开启X5容器
        configList.add(
            ConfigModel("enableX5WebView", params?.enableX5WebView.toString(), "是否开启X5容器")
        )
        // 静态资源缓存是否开启
        configList.add(
            ConfigModel(
                "offline_static_res_cache_enable_5800",
                ConfigCenterManager.getInstance().getDefaultNamespace()
                    .getConfigValue("offline_static_res_cache_enable_5800", false).get(),
                "是否开启静态资源缓存"
            )
        )
        // 容器复用个数
        configList.add(
            ConfigModel(
                "offline_hybrid_reuse_count_5_63_0",
                ConfigCenterManager.getInstance().getNamespace("hitch")
                    .getString("offline_hybrid_reuse_count_5_63_0", "0") ?: "0",
                "容器复用个数"
            )
        )
        // 配置中心Webp配置信息
        configList.add(
            ConfigModel(
                "webp_config_5_64_0",
                ConfigCenterManager.getInstance().getNamespace("hitch")
                    .getString("webp_config_5_64_0", "") ?: "",
                "Webp配置信息"
            )
        )
        // 预请求配置信息
        configList.add(
            ConfigModel("", params?.preRequestConfig.toString(), "预请求配置信息")
        )
        // 预请求开关
        configList.add(
            ConfigModel(
                "offline_hybrid_pre_request",
                WebConfigCenter.isPreRequestOpen().toString(),
                "预请求开关"
            )
        )
        // 读取缓存的getPageConfigs接口数据
        val sp = context!!.getSharedPreferences(
            "h5offline",
            Context.MODE_PRIVATE
        )
        // Reads the cached getPageConfigs response from the "h5offline" preferences. An empty
        // string is the default when nothing is cached, and shows as an empty list.
        val listPageConfigsJson = sp.getString("list_page_configs", "")
        // The anonymous TypeToken keeps the generic List<PageConfigData> type at runtime, so Gson
        // builds PageConfigData elements instead of untyped maps.
        val list: List<PageConfigData> =
            GsonUtils.fromJson<List<PageConfigData>>(listPageConfigsJson, object : TypeToken<List<PageConfigData>>() {}.type) ?: emptyList()
        // This entry gets the parsed list itself instead of a string, so the page configs keep
        // their structure when the list is serialized.
        configList.add(ConfigModel("list_page_configs", list, "GetPageConfigs接口数据"))
        WebConfigCenter.cameraImageOpen()

        (this.view?.findViewById<View>(R.id.tvConfig) as TextView).text =
            GsonBuilder().setPrettyPrinting().create().toJson(configList)
    }
}

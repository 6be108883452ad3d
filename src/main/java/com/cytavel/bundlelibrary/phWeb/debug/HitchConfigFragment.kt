/*
 * Displays the current values of several hitch-related configuration keys as pretty-printed JSON
 * in a text view. Values are read from ConfigCenterManager in onViewCreated, wrapped as
 * ConfigModel entries with a description, and serialized together with Gson. initView does
 * nothing, so all content is set once the view exists.
 */
package com.cytavel.bundlelibrary.phWeb.debug

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.configcenterclient.ConfigCenterManager

class HitchConfigFragment : BaseFragment() {
    companion object {
        /**
         * Stores the params under "debugParams", the same key that onViewCreated looks up.
         */
        fun newInstance(params: DebugParams?): HitchConfigFragment {
            return HitchConfigFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("debugParams", params)
                }
            }

        }

        private const val KEY_OFFLINE_CONFIG = "offline_config"
        //顺风车业务 KEY控制离线包总入口开关
        private const val KEY_HITCH_OFFLINE_MODE = "hitch_offline_mode"
        //顺风车业务的新容器
        private const val KEY_HITCH_NEW_WEB_CONTAINER = "hitch_new_container_5_62_0"
        //顺风车-新容器-预加载
        private const val KEY_PRE_LOAD_URL_STATUS = "hitch_driver_service_home_preload_5_64_0"
        //顺风车业务H5 KEY控制接口缓存开关 Ajaxhook
        private const val KEY_HITCH_AJAX_OFFLINE_MODE = "hitch_offline_h5_request_cache"
        //顺风车业务H5 KEY控制接口缓存 Ajaxhook时常
        private const val KEY_HITCH_AJAX_OFFLINE_DURATION = "hitch_offline_h5_request_cache_duration"
    }


    override fun getContentViewId(): Int {
        return R.layout.h5offline_debug_config_activity
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getParcelable<DebugParams>("debugParams")
        // Each entry pairs a key with its value from one of three sources: the common config, the
        // feature config or the "hitch" business config.
        var configs: MutableList<ConfigModel> = mutableListOf()
        // Boolean lookups pass false as the default value.
        configs.add(ConfigModel(KEY_HITCH_OFFLINE_MODE, ConfigCenterManager.getInstance().getCommonConfig().getBoolean(KEY_HITCH_OFFLINE_MODE, false), "离线包总入口开关"))
        configs.add(ConfigModel(KEY_HITCH_NEW_WEB_CONTAINER, ConfigCenterManager.getInstance().getFeatureConfig().getBoolean(KEY_HITCH_NEW_WEB_CONTAINER, false), "是否走新容器"))
        configs.add(ConfigModel(KEY_PRE_LOAD_URL_STATUS, ConfigCenterManager.getInstance().getFeatureConfig().getBoolean(KEY_PRE_LOAD_URL_STATUS, false), "车服务预加载"))
        configs.add(ConfigModel(KEY_HITCH_AJAX_OFFLINE_MODE, ConfigCenterManager.getInstance().getFeatureConfig().getBoolean(KEY_HITCH_AJAX_OFFLINE_MODE, false), "是否使用Ajaxhook"))
        // Falls back to 60 twice: once through the lookup default and, if the call still returns
        // null, through the elvis operator.
        configs.add(ConfigModel(KEY_HITCH_AJAX_OFFLINE_DURATION, ConfigCenterManager.getInstance().getBusinessConfig("hitch").getNumberValue(KEY_HITCH_AJAX_OFFLINE_DURATION, 60) ?: 60, "KEY_HITCH_AJAX_OFFLINE_DURATION"))
        configs.add(ConfigModel(KEY_OFFLINE_CONFIG, ConfigCenterManager.getInstance().getBusinessConfig("hitch").getStringValue(KEY_OFFLINE_CONFIG,"") ?: "", "KEY_OFFLINE_CONFIG"))


        // Gson emits an array of objects with key, value and desc fields, e.g.
        // [{"key":"hitch_offline_mode","value":false,"desc":...}, ...].
        requireView().findViewById<TextView>(R.id.tvConfig).text = GsonBuilder().setPrettyPrinting().create().toJson(configs)
    }

}

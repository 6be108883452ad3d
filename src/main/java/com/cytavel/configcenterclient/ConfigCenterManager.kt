package com.cytavel.configcenterclient

import android.annotation.SuppressLint
import android.content.Context
import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.repository.db.ConfigDatabase
import org.json.JSONObject

/**
 * The config center client: each module (namespace, e.g. "Platform", "live", "hitch") holds
 * key/value configs. A module's configs are kept in SharedPreferences and its version in the
 * `modules` table; updateModule() replaces both. Module codes are matched ignoring case.
 */
class ConfigCenterManager private constructor() {

    private var context: Context? = null
    private val cache = HashMap<String, JSONObject>()

    private fun load(moduleCode: String): JSONObject = synchronized(cache) {
        val key = moduleCode.lowercase()
        cache.getOrPut(key) {
            val json = context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)?.getString(key, null)
            try {
                if (json == null) JSONObject() else JSONObject(json)
            } catch (e: Exception) {
                JSONObject()
            }
        }
    }

    fun getModuleAccessor(moduleCode: String) = ModuleConfigAccessor(moduleCode) { load(moduleCode) }

    fun getConfig(moduleCode: String) = getModuleAccessor(moduleCode)

    fun getNamespace(moduleCode: String) = getModuleAccessor(moduleCode)

    fun getAccessor(moduleCode: String) = getModuleAccessor(moduleCode)

    fun getModuleConfig(moduleCode: String) = getModuleAccessor(moduleCode)

    fun getModuleConfigAccessor(moduleCode: String) = getModuleAccessor(moduleCode)

    fun getBusinessConfig(moduleCode: String) = getModuleAccessor(moduleCode)

    fun getDefaultNamespace() = getModuleAccessor(DEFAULT_MODULE)

    fun getCommonConfig() = getModuleAccessor(DEFAULT_MODULE)

    fun getFeatureConfig() = getModuleAccessor(FEATURE_MODULE)

    fun getTweaks() = getModuleAccessor(TWEAK_MODULE)

    fun getAbTestConfig() = getModuleAccessor(TWEAK_MODULE)

    fun configProvider() = getDefaultNamespace()

    /** The stored version of a module, null when it was never updated. */
    fun getModuleItem(moduleCode: String): ModuleItem? =
        context?.let { ConfigDatabase.get(it).moduleItemDao().getByModuleCode(moduleCode.lowercase()) }

    /** Stores a module's configs as fetched, with its data version and sign. */
    fun updateModule(moduleCode: String, dataVersion: Int, sign: String?, configs: JSONObject) {
        val key = moduleCode.lowercase()
        val ctx = context ?: throw IllegalStateException("ConfigCenterManager.init was not called")
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, configs.toString()).apply()
        synchronized(cache) { cache[key] = configs }
        ConfigDatabase.get(ctx).moduleItemDao().insert(ModuleItem().apply {
            this.moduleCode = key
            this.appVersion = try {
                ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
            } catch (e: Exception) {
                null
            }
            this.dataVersion = dataVersion
            this.sign = sign
        })
    }

    /** Groups of the default module (a group is a module of its own). */
    class Groups internal constructor(private val manager: ConfigCenterManager) {
        fun getGroup(code: String) = manager.getModuleAccessor(code)
    }

    companion object {
        private const val SP_NAME = "config_center"
        const val DEFAULT_MODULE = "common"
        const val FEATURE_MODULE = "feature"
        const val TWEAK_MODULE = "tweak"

        @SuppressLint("StaticFieldLeak")
        private val INSTANCE = ConfigCenterManager()

        /** When false, modules are read as stored and not refreshed in the background. */
        private var grayEnabled = false

        @JvmStatic
        fun isGrayEnabled() = grayEnabled

        @JvmStatic
        fun getInstance() = INSTANCE

        @JvmStatic
        fun instance() = INSTANCE

        @JvmStatic
        fun init(context: Context) {
            INSTANCE.context = context.applicationContext
        }

        @JvmStatic
        fun setGrayEnabled(enabled: Boolean) {
            grayEnabled = enabled
        }

        @JvmStatic
        fun getConfig() = Groups(INSTANCE)
    }
}

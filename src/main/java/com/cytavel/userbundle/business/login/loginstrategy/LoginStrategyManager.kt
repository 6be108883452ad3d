/*
 * Chooses and caches one ILoginStrategy for each LoginStrategy type, and exposes the current one's
 * fragment class and fragment instance to the host. Callers must call selectStrategy first. Until
 * then, getFragmentClass returns null and bindFragment does nothing.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context

import androidx.fragment.app.Fragment

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.UserQuickLoginManager
import com.cytavel.userbundle.utils.UserModuleConfigInstance

class LoginStrategyManager(private val mContext: Context) {

    /**
     * Null values are stored as well. Because a lookup returns null for both a missing key and a
     * null value, an unsupported type is re-evaluated on every selection.
     */
    private val strategyCache = mutableMapOf<LoginStrategy, ILoginStrategy?>()

    var currentStrategy: ILoginStrategy? = null

    // ==================== 公开 API ====================
    fun selectStrategy(type: LoginStrategy) {
        // 1. 尝试从缓存获取
        currentStrategy = strategyCache[type]
        // 2. 不存在则创建
        if (currentStrategy == null) {
            // DEFAULT is resolved once and then cached, so createDefaultStrategy's check runs only
            // on the first selection for each manager.
            currentStrategy = when (type) {
                LoginStrategy.QUICK -> QuickLogin(mContext)
                LoginStrategy.NORMAL -> NormalLogin(mContext)
                LoginStrategy.DEFAULT -> createDefaultStrategy()
                else -> null
            }
            // 3. 加入缓存
            strategyCache[type] = currentStrategy
        }
    }

    /**
     * Keeps only the first non-null fragment. Later calls are ignored while the strategy already
     * holds one.
     */
    fun bindFragment(fragment: Fragment?) {
        // 仅注入 Fragment 实例
        if (currentStrategy?.getFragment() == null) {
            currentStrategy?.setFragment(fragment)
        }
    }

    fun getFragmentClass(): Class<out Fragment>? {
        return currentStrategy?.getFragmentClass()
    }

    /**
     * Returns QuickLogin only if quick login is enabled and the config flag is not explicitly
     * false. For example, if quick login is enabled and the config is null, then null != false is
     * true, so QuickLogin is returned.
     */
    private fun createDefaultStrategy(): ILoginStrategy {
        val enableOneKeyLogin = UserQuickLoginManager.isQuickLoginEnabled(mContext)
        return if (enableOneKeyLogin &&
            UserModuleConfigInstance.getConfig()?.useThirdPartyAuthLogin != false
        ) {
            QuickLogin(mContext)
        } else NormalLogin(mContext)
    }
}

/*
 * Holds the environment tag and lazily builds one server environment per business line for it.
 * Lookups and tag changes share the instance's lock, so a lookup never mixes a cleared cache with
 * the old tag; after a change, the next lookup builds fresh environments. Callers read addresses
 * through bizEnvironment, whose wrapped environment is null for an unknown line.
 */
package com.cytavel.gateway

import android.util.Log
import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.bike.BikeEnvironment
import com.cytavel.gateway.enviroment.bus.BusEnvironment
import com.cytavel.gateway.enviroment.marketing.MarketingEnvironment
import com.cytavel.gateway.enviroment.moments.MomentsEnvironment
import com.cytavel.gateway.enviroment.pet.CynoRexEnvironment
import com.cytavel.gateway.enviroment.platform.UserPlatEnvironment
import com.cytavel.gateway.enviroment.station.StationEnvironment
import com.cytavel.gateway.enviroment.switchpowerasync.SwitchPowerAsyncEnvironment
import com.cytavel.gateway.enviroment.taxi.TaxiEnvironment
import com.cytavel.gateway.enviroment.trade.TradeEnvironment

/**
 * The app's environment tag ("dev", "fat", "uat", "pre", "pro", ...) and the business lines'
 * server environments for it, created on first use. Setting another tag drops them, so every
 * line's URLs follow the new tag.
 */
class EnvironmentManger private constructor() {

    private val environments = HashMap<BizTypeEnum, AbstractBaseServerEnvironment>()

    /**
     * Setting the same tag keeps the cache. Switching, say, from "pro" to "fat" clears it, and the
     * next getServerEnvironment("pet") then builds a CynoRexEnvironment("fat").
     */
    var environment: String = "pro"
        @Synchronized set(value) {
            if (field != value) {
                field = value
                environments.clear()
            }
        }

    val envTag: String
        get() = environment

    fun getEnv(): String = environment

    fun getEnvName(): String = environment

    /** The line's server environment ("" means the platform line); null for an unknown line. */
    @Synchronized
    fun getServerEnvironment(bizType: String): AbstractBaseServerEnvironment? {
        // The lookup ignores case, so "PET" and "pet" share one cached entry.
        val biz = if (bizType.isEmpty()) BizTypeEnum.PLATFORM else BizTypeEnum.of(bizType) ?: return null
        return environments.getOrPut(biz) { create(biz, environment) }
    }

    fun bizEnvironment(bizType: String): BizEnvironment = BizEnvironment(bizType, getServerEnvironment(bizType))

    private fun create(biz: BizTypeEnum, tag: String): AbstractBaseServerEnvironment = when (biz) {
        BizTypeEnum.PET -> CynoRexEnvironment(tag)
        // PLATFORM and AUTH both use UserPlatEnvironment, but each is built and cached under its
        // own key.
        BizTypeEnum.PLATFORM, BizTypeEnum.AUTH -> UserPlatEnvironment(tag)
        BizTypeEnum.BIKE -> BikeEnvironment(tag)
        BizTypeEnum.BUS -> BusEnvironment(tag)
        BizTypeEnum.MARKETING -> MarketingEnvironment(tag)
        BizTypeEnum.MOMENTS -> MomentsEnvironment(tag)
        BizTypeEnum.STATION -> StationEnvironment(tag)
        BizTypeEnum.SWITCHPOWERASYNC -> SwitchPowerAsyncEnvironment(tag)
        BizTypeEnum.TAXI -> TaxiEnvironment(tag)
        BizTypeEnum.TRADE -> TradeEnvironment(tag)
    }

    /** One line's addresses as FetchManager reads them; null where the line has none. */
    class BizEnvironment(private val bizType: String, private val env: AbstractBaseServerEnvironment?) {
        /**
         * An empty API address counts as none, so callers such as OriginalProcessApi fall back to
         * the line's default URL.
         */
        val url: String?
            get() = env?.apiServerUrl?.takeIf { it.isNotEmpty() }

        val authUrl: String?
            get() = env?.authServerUrl?.takeIf { it.isNotEmpty() }

        /**
         * Only logs the line and its current URL; it changes no state.
         */
        fun reportFailure() {
            Log.w("EnvironmentManger", "gateway of $bizType failed: $url")
        }
    }

    companion object {
        @JvmField
        val instance = EnvironmentManger()

        @JvmStatic
        fun getInstance(): EnvironmentManger = instance
    }
}

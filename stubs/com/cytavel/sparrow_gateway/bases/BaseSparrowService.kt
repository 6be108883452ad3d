package com.cytavel.sparrow_gateway.bases

import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/**
 * Stands in for the Sparrow (Flutter bridge) SDK, whose engine is absent: the base of native
 * services, and the gateway that dispatches a call by service and method name. The app's services
 * are listed by class name (the SDK's generated registry); one that is not in the build is skipped.
 */
abstract class BaseSparrowService {
    companion object {
        private val SERVICES = listOf(
            "com.cytavel.component.cache.sparrow.HelloCacheSparrowService",
            "com.cytavel.rewardad.bridge.SparrowRewardAdService",
            "com.rentatix.sinan.sparrow.CompassSparrowService"
        )
        private val instances = HashMap<String, BaseSparrowService>()

        /** Calls [method] of the service named [service]; false when there is no such method. */
        @JvmStatic
        @Synchronized
        fun call(service: String, method: String, params: Map<String, Any?>, callback: ServiceEntity.Callback): Boolean {
            val target = instances[service] ?: SERVICES.mapNotNull {
                try {
                    Class.forName(it)
                } catch (e: ClassNotFoundException) {
                    null
                }
            }.firstOrNull { it.getAnnotation(SparrowService::class.java)?.value == service }
                ?.let { it.newInstance() as BaseSparrowService }?.also { instances[service] = it }
            ?: return false
            val m = target.javaClass.methods.firstOrNull { it.getAnnotation(SparrowMethod::class.java)?.value == method }
                ?: return false
            m.invoke(target, ServiceEntity(params, callback))
            return true
        }
    }
}

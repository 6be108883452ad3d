/*
 * Splits location delivery into authorization, success, error and timeout callbacks. The default
 * dispatchLocationResult picks which callback to call from the result's resultType.
 */
package com.hello.pet.location.listener

import com.hello.pet.location.model.PetAuthorizationStatus
import com.hello.pet.location.model.PetLocationResult
import com.hello.pet.location.model.PetLocationResultType

/**
 * Description：定位回调接口类
 */
public interface IPetLocationListener : IPetLocationInterface {
	
	/**
	 * dispatchLocationResult never calls this, so status changes must be reported by calling it
	 * directly.
	 */
	fun onAuthorizationChanged(
		originStatus: PetAuthorizationStatus,
		nowStatus: PetAuthorizationStatus,
	)
	
	fun onLocationSuccess(
		petLocationResult: PetLocationResult
	)
	
	fun onLocationError(
		petLocationResult: PetLocationResult
	)
	
	// 系统检测 定位超时
	fun onLocationTimeout(
		petLocationResult: PetLocationResult
	)
	
	// 按结果类型分发到对应回调
	override fun dispatchLocationResult(
		petLocationResult: PetLocationResult
	) {
		// Cached results reach onLocationSuccess just like fresh ones, so a listener must read
		// resultType to tell them apart. Any other type, including ones added later, falls to the
		// empty else branch and triggers no callback.
		when (petLocationResult.resultType) {
			PetLocationResultType.LOCATION_SUCCESS,
			PetLocationResultType.CACHE_LOCATION -> {
				
				onLocationSuccess(
					petLocationResult
				)
			}
			
			PetLocationResultType.LOCATION_ERROR -> {
				onLocationError(
					petLocationResult
				)
			}
			
			PetLocationResultType.LOCATION_TIMEOUT -> {
				
				onLocationTimeout(
					petLocationResult
				)
			}
			
			else -> {
			}
		}
	}
}

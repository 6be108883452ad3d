/*
 * Gives every IPetLocationListener callback a default body that only writes a debug log, so
 * implementers override just the events they need. dispatchLocationResult is inherited unchanged
 * and routes each result to these bodies.
 */
package com.hello.pet.location.listener

import com.hello.pet.location.model.PetAuthorizationStatus
import com.hello.pet.location.model.PetLocationResult
import com.cytavel.publicbundle.logger.Logger

/**
 * Description：定位默认回调接口类 用于填充 所需回调事件
 */
public interface IPetLocationDefaultListener : IPetLocationListener {
	
	
	/**
	 * Only this default logs its arguments; the result defaults log a fixed message and ignore the
	 * result.
	 */
	override fun onAuthorizationChanged(
		originStatus: PetAuthorizationStatus,
		nowStatus: PetAuthorizationStatus,
	) {
		Logger.debugWithTag(
			"街猫定位组件",
			"onChangeAuthCallBack-$originStatus-$nowStatus"
		)
	}
	
	override fun onLocationSuccess(
		petLocationResult: PetLocationResult
	) {
		Logger.debugWithTag(
			"街猫定位组件",
			"updateLocationSuccessCallBack--"
		)
	}
	
	override fun onLocationError(
		petLocationResult: PetLocationResult
	) {
		Logger.debugWithTag(
			"街猫定位组件",
			"updateLocationFailCallBack--"
		)
	}
	
	override fun onLocationTimeout(
		petLocationResult: PetLocationResult
	) {
		Logger.debugWithTag(
			"街猫定位组件",
			"updateLocationTimeOut--"
		)
	}
	
}

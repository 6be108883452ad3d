/*
 * Declares a single entry point that receives a location result.
 */
package com.hello.pet.location.listener

import com.hello.pet.location.model.PetLocationResult

public interface IPetLocationInterface {
	
	fun dispatchLocationResult(
		petLocationResult: PetLocationResult
	)
}

package com.hello.pet.support.servicemanager;

/**
 * Answer of {@link IPetDataService#routerInService}: the action, its result and its data.
 */
public interface IPetRequestCallback {
    void requestCallback(String action, PetServiceResult result, Object data);

    default void onSuccess(Object data, String action) {
        requestCallback(action, PetServiceResult.SUCCESS, data);
    }

    default void onFailure(String message, String action) {
        requestCallback(action, PetServiceResult.FAILED, message);
    }
}

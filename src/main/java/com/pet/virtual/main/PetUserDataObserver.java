/*
 * Observer for user-center data, with separate callbacks for cached and network results plus a
 * refresh signal.
 */
package com.pet.virtual.main;

import com.pet.virtual.main.model.entity.PetUserCenterEntity;

public interface PetUserDataObserver {
    void onCacheDataSuccess(PetUserCenterEntity data);

    void onNetDataSuccess(PetUserCenterEntity data);

    void onRefresh();
}

/*
 * Loads the current user's profile from the menu service and copies it field by field into the
 * MineInfoRemote model used by other modules, delivering it on the main thread. It also reads the
 * cached sex value from shared preferences.
 */
package com.cytavel.userbundle.remote.service.account.mineInfo;

import android.content.Context;

import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.user.service.services.account.mineInfo.IMineInfoRemoteService;
import com.cytavel.user.service.services.account.mineInfo.listener.IMineInfoRemoteServiceListener;
import com.cytavel.user.service.services.account.mineInfo.model.MineInfoRemote;
import com.cytavel.userbundle.business.menu.MenuService;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MineInfoRemoteServiceImpl implements IMineInfoRemoteService {
    @Override
    public void loadMineInfo(Context context, final IMineInfoRemoteServiceListener listener) {
       // Only success is overridden, so on failure the listener gets no callback and only the base
       // ApiObserver handling runs.
       MenuService menuService= UserNetClient.INSTANCE.createService(MenuService.class);
        MineInfoAction action=new MineInfoAction();
        menuService
                .getMineInfo(action)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<MineInfo>() {
                    @Override
                    public void onApiSuccess(MineInfo entity) {
                        super.onApiSuccess(entity);
                        // A null listener means the response is ignored. Each field is copied one
                        // to one with no conversion, so a field added to MineInfoRemote stays
                        // unset unless a matching line is added here.
                        if (listener != null) {
                                MineInfoRemote remote = new MineInfoRemote();
                                remote.setAccountStatus(entity.getAccountStatus());
                                remote.setAccountType(entity.getAccountType());
                                remote.setCertStatus(entity.getCertStatus());
                                remote.setStudentCertStatus(entity.getStudentCertStatus());
                                remote.setStuCertFailedReason(entity.getStuCertFailedReason());
                                remote.setCityName(entity.getCityName());
                                remote.setMobilePhone(entity.getMobilePhone());
                                remote.setSex(entity.getSex());
                                remote.setSumCal(entity.getSumCal());
                                remote.setSumCarbon(entity.getSumCarbon());
                                remote.setSumCreditScore(entity.getSumCreditScore());
                                remote.setSumRideDistance(entity.getSumRideDistance());
                                remote.setSumRideNumber(entity.getSumRideNumber());
                                remote.setSumRideTime(entity.getSumRideTime());
                                remote.setHeadPortrait(entity.getHeadPortrait());
                                remote.setRealName(entity.getRealName());
                                remote.setCreateDate(entity.getCreateDate());
                                remote.setVipStatus(entity.getVipStatus());
                                remote.setVipExpireDate(entity.getVipExpireDate());
                                remote.setNickName(entity.getNickName());
                                listener.onSuccess(remote);
                          }
                    }

                });
    }

    /**
     * 获取性别
     * @param context
     * @return
     */
    @Override
    public int getUserSex(Context context){
        // Reads the int stored under "user_sex" in the preferences file named
        // "last_user_head_image". When nothing has been saved it returns -1, so -1 means no stored
        // value.
        return SPHandle.getNamed(context, "last_user_head_image").getIntOrDefault("user_sex",-1);
    };
}

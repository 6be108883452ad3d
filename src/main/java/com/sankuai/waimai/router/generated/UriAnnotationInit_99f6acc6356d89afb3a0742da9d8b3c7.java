/*
 * Registers the user and home-tab routes on the handler passed to init. Targets come in two forms:
 * page and handler objects constructed here while init runs, and activities named by class string.
 * The me, wallet and message routes also carry a LoginInterceptor, created fresh for each
 * registration, so requests for them pass through that interceptor before reaching the target.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.platform.pages.MePage;
import com.cytavel.platform.pages.TravelPage;
import com.cytavel.platform.pages.WalletPage;
import com.cytavel.support.router.intercepter.LoginInterceptor;
import com.cytavel.userbundle.business.flutter.UserInfoFlutterHandler;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/home/travel", new TravelPage(), false);
        // /home/me and /mine each build their own MePage and LoginInterceptor, so the two paths
        // hold separate objects rather than sharing one.
        handler.register("", "", "/home/me", new MePage(), false, new LoginInterceptor());
        handler.register("", "", "/mine", new MePage(), false, new LoginInterceptor());
        handler.register("", "", "/home/wallet", new WalletPage(), false, new LoginInterceptor());
        handler.register("", "", "/wallet", new WalletPage(), false, new LoginInterceptor());
        handler.register("", "", "/user/changeMobile", "com.cytavel.userbundle.business.changemobile.ChangeMobileActivity", false);
        handler.register("", "", "/balance/detail", "com.cytavel.userbundle.business.balancedetail.BalanceDetailActivity", false);
        // The two Flutter user-info paths each get a separate UserInfoFlutterHandler instance, and
        // neither has an interceptor.
        handler.register("", "", "/userPlatform/user_info_list", new UserInfoFlutterHandler(), false);
        handler.register("", "", "/userPlatform/user_info_download", new UserInfoFlutterHandler(), false);
        // This path and /message_center lead to the same message activity, and both sit behind the
        // login interceptor.
        handler.register("", "", "/user/message", "com.cytavel.userbundle.business.unreadmessage.MessageIMActivity", false, new LoginInterceptor());
        handler.register("", "", "/message_center", "com.cytavel.userbundle.business.unreadmessage.MessageIMActivity", false, new LoginInterceptor());
        handler.register("", "", "/user/traveldata/v2", "com.cytavel.userbundle.business.traveldata.TravelDataActivity", false);
        handler.register("", "", "/user_bundle/business/certificate_result", "com.cytavel.userbundle.business.certificatephone.CertificateResultReconfirmActivity", false);
        handler.register("", "", "/user/redPacket", "com.cytavel.userbundle.business.redpacket.home.RedPacketActivity", false);
        handler.register("", "", "/user/thirdAuth", "com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity", false);
        // The login screen is registered without an interceptor.
        handler.register("", "", "/user/login", "com.cytavel.userbundle.pet.login.PetLandingLoginActivity", false);
    }

}

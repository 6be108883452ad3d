/*
 * Binds the user, account, payment, message and platform service interfaces to their
 * implementations in ServiceLoader. Each put call supplies the interface, a lookup key, the
 * implementation class and a singleton flag. Most keys are the implementation's fully qualified
 * name, but a few are short fixed strings, so a caller must use the exact key shown to get a
 * specific implementation. Three entries are singletons; the others produce a new instance on each
 * request.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.platform.pages.MainSubPageRouterServiceImpl;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.platform.service.common.wxservice.IWXService;
import com.cytavel.platform.service.mainpage.IMainSubPageRouterService;
import com.cytavel.platform.services.HelloAccountServiceImpl;
import com.cytavel.platform.services.wx.WxServiceImpl;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler;
import com.cytavel.user.service.IUserLoadAdvertService;
import com.cytavel.user.service.IUserModuleService;
import com.cytavel.user.service.services.account.IUserAccountService;
import com.cytavel.user.service.services.account.check.IUserAccountCheckService;
import com.cytavel.user.service.services.clip.IPinCodeService;
import com.cytavel.user.service.services.exceptiontips.IExceptionTipsService;
import com.cytavel.user.service.services.localcity.ILocalCityInfoService;
import com.cytavel.user.service.services.message.IUserMessageService;
import com.cytavel.user.service.services.pay.IPayService;
import com.cytavel.user.service.services.walletb.IBWalletPageService;
import com.cytavel.userbundle.UserModule;
import com.cytavel.userbundle.business.clip.PinCodeDialogHandler;
import com.cytavel.userbundle.remote.LoadAdvertServiceImpl;
import com.cytavel.userbundle.remote.UserModuleServiceImpl;
import com.cytavel.userbundle.remote.clip.PinCodeServiceImpl;
import com.cytavel.userbundle.remote.service.account.AccountRemoteServiceImpl;
import com.cytavel.userbundle.remote.service.account.check.UserAccountCheckServiceImpl;
import com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsServiceImpl;
import com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl;
import com.cytavel.userbundle.remote.service.message.MessageServiceImpl;
import com.cytavel.userbundle.remote.service.pay.UserPayServiceImpl;
import com.cytavel.userbundle.remote.service.walletpage.BWalletPageServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_8f87fef5d89822c0a41e679a66d72b06 {
    public static void init() {
        ServiceLoader.put(IUserMessageService.class, "com.cytavel.userbundle.remote.service.message.MessageServiceImpl", MessageServiceImpl.class, false);
        ServiceLoader.put(IWXService.class, "com.cytavel.platform.services.wx.WxServiceImpl", WxServiceImpl.class, false);
        ServiceLoader.put(IUserAccountCheckService.class, "com.cytavel.userbundle.remote.service.account.check.UserAccountCheckServiceImpl", UserAccountCheckServiceImpl.class, false);
        ServiceLoader.put(IExceptionTipsService.class, "com.cytavel.userbundle.remote.service.exceptiontips.ExceptionTipsServiceImpl", ExceptionTipsServiceImpl.class, false);
        ServiceLoader.put(IPayService.class, "com.cytavel.userbundle.remote.service.pay.UserPayServiceImpl", UserPayServiceImpl.class, false);
        // This key is a fixed string rather than the class name. Keyed lookups of
        // IUserModuleService must use it verbatim, and renaming the implementation class does not
        // change it.
        ServiceLoader.put(IUserModuleService.class, "USERModuleServiceImplKey", UserModuleServiceImpl.class, false);
        ServiceLoader.put(IPinCodeService.class, "com.cytavel.userbundle.remote.clip.PinCodeServiceImpl", PinCodeServiceImpl.class, false);
        // LoadAdvertServiceImplKey is likewise a fixed key that does not depend on the class name.
        ServiceLoader.put(IUserLoadAdvertService.class, "LoadAdvertServiceImplKey", LoadAdvertServiceImpl.class, false);
        ServiceLoader.put(IBWalletPageService.class, "com.cytavel.userbundle.remote.service.walletpage.BWalletPageServiceImpl", BWalletPageServiceImpl.class, false);
        // Local city info, the remote account service and HelloAccountServiceImpl below are the
        // singleton entries, so any state kept in them is shared by every caller.
        ServiceLoader.put(ILocalCityInfoService.class, "com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl", LocalCityInfoServiceImpl.class, true);
        ServiceLoader.put(IUserAccountService.class, "com.cytavel.userbundle.remote.service.account.AccountRemoteServiceImpl", AccountRemoteServiceImpl.class, true);
        // PinCodeDialogHandler joins the IHomeDialogHandler implementations under the key
        // helloCommand. Other files here add marketAd, activityAppUsageScene and msgInform for the
        // same interface, and the keys are what tell these entries apart.
        ServiceLoader.put(IHomeDialogHandler.class, "helloCommand", PinCodeDialogHandler.class, false);
        ServiceLoader.put(IAccountService.class, "com.cytavel.platform.services.HelloAccountServiceImpl", HelloAccountServiceImpl.class, true);
        // UserModule is the one IModule entry in this file, keyed by its class name like most
        // entries here.
        ServiceLoader.put(IModule.class, "com.cytavel.userbundle.UserModule", UserModule.class, false);
        ServiceLoader.put(IMainSubPageRouterService.class, "com.cytavel.platform.pages.MainSubPageRouterServiceImpl", MainSubPageRouterServiceImpl.class, false);
    }
}

/*
 * Registers the app-shell services with ServiceLoader: the bottom tab and bubble services,
 * home-page load and permission hooks, a notice dialog handler, and four delayed startup actions.
 * All are keyed by their fully qualified class names except one short key. Only the bubble and
 * bottom tab services are singletons.
 */
package com.sankuai.waimai.router.generated.service;

import com.hello.pet.support.service.IBubbleService;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.application.task.delaytask.DateTimeInitAction;
import com.cytavel.atlas.application.task.delaytask.HotFixAction;
import com.cytavel.atlas.application.task.delaytask.StartupUbtAction;
import com.cytavel.atlas.application.task.delaytask.SyncManagerAction;
import com.cytavel.atlas.business.portal.bottomtab.BottomTabServiceImpl;
import com.cytavel.atlas.business.portal.bubble.BubbleTabServiceImpl;
import com.cytavel.atlas.business.push.systemnotice.OpenNoticeDialogHandler;
import com.cytavel.atlas.services.DriverBottomTabServiceImpl;
import com.cytavel.atlas.services.HomepagePermissionCallback;
import com.cytavel.atlas.services.TaskInitService;
import com.cytavel.platform.service.bottomtab.IBottomTabService;
import com.cytavel.platform.service.bottomtab.IDriverBottomTabHitService;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService;
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_ac9ea63d240884726e75c8a6dbff9dbc {
    public static void init() {
        // BubbleTabServiceImpl is bound to an interface from another package. It is a singleton,
        // so everyone who asks by this key gets one shared instance.
        ServiceLoader.put(IBubbleService.class, "com.cytavel.atlas.business.portal.bubble.BubbleTabServiceImpl", BubbleTabServiceImpl.class, true);
        ServiceLoader.put(IDriverBottomTabHitService.class, "com.cytavel.atlas.services.DriverBottomTabServiceImpl", DriverBottomTabServiceImpl.class, false);
        // The four IActionUpdateConfiguration actions share one interface under different keys.
        // Code that loads all implementations gets the four together, while a keyed lookup picks
        // just one.
        ServiceLoader.put(IActionUpdateConfiguration.class, "com.cytavel.atlas.application.task.delaytask.HotFixAction", HotFixAction.class, false);
        ServiceLoader.put(IActionUpdateConfiguration.class, "com.cytavel.atlas.application.task.delaytask.SyncManagerAction", SyncManagerAction.class, false);
        ServiceLoader.put(IActionUpdateConfiguration.class, "com.cytavel.atlas.application.task.delaytask.StartupUbtAction", StartupUbtAction.class, false);
        ServiceLoader.put(IActionUpdateConfiguration.class, "com.cytavel.atlas.application.task.delaytask.DateTimeInitAction", DateTimeInitAction.class, false);
        ServiceLoader.put(IBottomTabService.class, "com.cytavel.atlas.business.portal.bottomtab.BottomTabServiceImpl", BottomTabServiceImpl.class, true);
        ServiceLoader.put(IHomepagePermissionService.class, "com.cytavel.atlas.services.HomepagePermissionCallback", HomepagePermissionCallback.class, false);
        ServiceLoader.put(IHomePageLoadService.class, "com.cytavel.atlas.services.TaskInitService", TaskInitService.class, false);
        // msgInform is a short key, unlike the class-name keys above, and it places
        // OpenNoticeDialogHandler beside the other IHomeDialogHandler entries.
        ServiceLoader.put(IHomeDialogHandler.class, "msgInform", OpenNoticeDialogHandler.class, false);
    }
}

package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * The home screen route "/app/home" (bottomTab extra picks the tab), opened by the me/wallet/
 * travel pages, the pet main page and the login flow; no other table registers it.
 */
public class UriAnnotationInit_apphome implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/app/home", "com.cytavel.atlas.business.portal.PortalActivity", false);
    }
}

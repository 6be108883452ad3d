/*
 * Registers the home-page ad components with ServiceLoader, each under an interface and a string
 * key that callers use to pick one implementation. Several interfaces carry more than one key:
 * ICard has two and BaseView has three.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.adapter.compose.BaseView;
import com.cytavel.advertbundle.ads.homepage.HomeInsertDialogHandler;
import com.cytavel.advertbundle.ads.homepage.HomeRedPackageDialogHandler;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdCardPreload;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdapterImp;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerAdapterV3;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerCard;
import com.cytavel.advertbundle.ads.homepage.giftcard.NewHomeGiftPositionImp;
import com.cytavel.advertbundle.ads.homepage.marketing.HomePageMarketingCard;
import com.cytavel.advertbundle.dsl.HBGlobalAdsComponent;
import com.cytavel.homepage.preload.protocal.IHomePreload;
import com.cytavel.library.lego.protocol.ICard;
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService;
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_5902b77acd580ff2619767921ac7000f {
    public static void init() {
        ServiceLoader.put(IWKGlobalComponentService.class, "c_AdsComponent", HBGlobalAdsComponent.class, false);
        ServiceLoader.put(ICard.class, "homepage_banner_3", HomePageBannerCard.class, false);
        ServiceLoader.put(ICard.class, "adv_big_sale", HomePageMarketingCard.class, false);
        ServiceLoader.put(IHomeDialogHandler.class, "activityAppUsageScene", HomeRedPackageDialogHandler.class, false);
        ServiceLoader.put(IHomeDialogHandler.class, "marketAd", HomeInsertDialogHandler.class, false);
        // The key homepage_banner_3 is also used for ICard above. Keys are held per interface, so
        // the two entries do not replace each other, and a lookup must name both the interface and
        // the key.
        ServiceLoader.put(BaseView.class, "homepage_banner_3", HomePageBannerAdapterV3.class, false);
        ServiceLoader.put(BaseView.class, "homepage_gift", NewHomeGiftPositionImp.class, false);
        ServiceLoader.put(BaseView.class, "homepage_banner", HomePageBannerAdapterImp.class, false);
        // Only this preload entry is marked as a singleton; the other entries give a new instance
        // per request.
        ServiceLoader.put(IHomePreload.class, "HomePageBannerAdCardPreload", HomePageBannerAdCardPreload.class, true);
    }
}

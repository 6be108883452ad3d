package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Registers the circle and chat bottom tabs (IHomePageRegisterTabService) and the file upload
 * service (IPostcardPublishService) that no generated table lists; a class not in the build is
 * skipped.
 */
public class ServiceInit_circlechat {
    private static final String TAB_SERVICE = "com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService";

    public static void init() {
        put("petCircle", "com.pet.circle.main.PetCirclePageRegisterTabServiceImpl");
        put("petChat", "com.pet.chat.PetChatHomepageFragment");
        put("com.cytavel.routerprotocol.service.postcard.service.IPostcardPublishService", "postcardPublish",
                "com.pet.circle.main.upload.PostcardPublishServiceImpl");
    }

    private static void put(String key, String impl) {
        put(TAB_SERVICE, key, impl);
    }

    private static void put(String service, String key, String impl) {
        try {
            ServiceLoader.put(Class.forName(service), key, Class.forName(impl), true);
        } catch (ReflectiveOperationException | LinkageError e) {
            android.util.Log.w("ServiceInit_circlechat", "skipped " + impl + ": " + e);
        }
    }
}

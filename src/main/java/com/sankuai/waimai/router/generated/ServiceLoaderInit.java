/*
 * Builds the router's service and route registry when init() runs. Each table holds class names as
 * strings and loads them through reflection. Each failing entry is logged and skipped, and the
 * loop goes on.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Runs every generated ServiceInit table and registers every generated route table
 * (UriAnnotationInit_*), including the ones no ServiceInit lists, and the services whose
 * implementations no table lists (home tabs, feed blocks, the pet module). Everything is found by
 * name, so a module left out of the build only loses its own entries.
 */
public class ServiceLoaderInit {
    /**
     * The shared package prefix: route tables sit right under it, and service init classes sit in
     * its "service." subpackage.
     */
    private static final String PKG = "com.sankuai.waimai.router.generated.";

    /**
     * The simple names of classes whose static no-argument init() registers services; they load
     * from PKG + "service.".
     */
    private static final String[] SERVICE_INITS = {
            "ServiceInit_354149a29d9d63384e072dfb646522dd",
            "ServiceInit_5902b77acd580ff2619767921ac7000f",
            "ServiceInit_63c9d7c18728c8720a513cb0a5c591e2",
            "ServiceInit_849a7416177e6d7152057323206038ae",
            "ServiceInit_8f87fef5d89822c0a41e679a66d72b06",
            "ServiceInit_a7d740ccf28fe8281f28bf5389de8f0c",
            "ServiceInit_ac9ea63d240884726e75c8a6dbff9dbc",
            "ServiceInit_d39bcbefd04906f758544df1c5fcd770",
            "ServiceInit_circlechat",
            "ServiceInit_payads",
    };

    /**
     * The simple names of IUriAnnotationInit tables; each is registered under its full class name
     * as the key.
     */
    private static final String[] URI_INITS = {
            "UriAnnotationInit_2614076fa710389831d456bc53c5dd45",
            "UriAnnotationInit_34526ef038e13519f242d7ba1e3d6eaa",
            "UriAnnotationInit_6f3de2800ef942f58db170167e6712d2",
            "UriAnnotationInit_8b12a285f857bdce32216641d679383d",
            "UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7",
            "UriAnnotationInit_cf2481742f79bc99fc70b52e9742077b",
            "UriAnnotationInit_fa121ad80c7336255dc8193c09b9efa9",
            "UriAnnotationInit_apphome",
            "UriAnnotationInit_platformscan",
            "UriAnnotationInit_tableEntries",
            "UriAnnotationInit_circlechat",
    };

    /** interface, key, implementation, singleton: keyed services no table lists */
    private static final String[][] TABLE_ENTRIES = {
            {"com.cytavel.routerprotocol.service.securitycenter.ISecurityCenterService", "ISecurityCenterServiceKey", "com.cytavel.platform.services.SecurityCenterServiceImpl", "true"},
    };

    /** interface, implementation (also the key), singleton: services no table lists */
    private static final String[][] SERVICES = {
            {"com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService", "com.hello.pet.livefeed.PetHomeBlockPageRegisterTabServiceImpl", "true"},
            {"com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService", "com.pet.virtual.main.PetUserCenterFragment", "true"},
            {"com.hello.pet.livefeed.service.IPetBlockService", "com.hello.pet.livefeed.fragment.service.PetLiveBlockRegister", "false"},
            {"com.hello.pet.livefeed.service.IPetBlockService", "com.hello.pet.livefeed.fragment.service.PetRecommendLiveBlockRegister", "false"},
            {"com.hello.pet.livefeed.service.IPetBlockService", "com.hello.pet.livefeed.fragment.service.PetRecommendCatBlockRegister", "false"},
            {"com.hello.pet.livefeed.service.IPetBlockService", "com.hello.pet.livefeed.fragment.service.PetVideoBlockRegister", "false"},
            {"com.hello.pet.livefeed.service.IPetBlockService", "com.hello.pet.livefeed.fragment.service.PetPictureBlockRegister", "false"},
            {"com.hello.pet.livefeed.service.IPetBlockService", "com.hello.pet.livefeed.fragment.service.PetSinglePictureBlockRegister", "false"},
            {"com.hello.pet.livefeed.service.IPetBlockService", "com.hello.pet.livefeed.fragment.service.PetECLiveBlockRegister", "false"},
            {"com.hello.pet.livefeed.service.IPetBlockService", "com.hello.pet.livefeed.fragment.service.PetECAdBlockRegister", "false"},
            {"com.hello.pet.livefeed.service.IPetBlockService", "com.hello.pet.livefeed.fragment.service.PetThirdAdBlockRegister", "false"},
            {"com.hello.pet.livefeed.service.IPetBlockService", "com.hello.pet.livefeed.fragment.service.PetCrowdFundingBlockRegister", "false"},
            {"com.hello.pet.livefeed.service.IPetBlockService", "com.hello.pet.livefeed.fragment.service.PetApplyCatHeroBlockRegister", "false"},
            {"com.cytavel.routerprotocol.service.IModule", "com.pet.business.CynoRexModule", "true"},
            {"com.cytavel.routerprotocol.service.homepage.IHomePageLoadService", "com.pet.business.CynoRexModule", "true"},
    };

    /**
     * Runs the service inits first, then the route tables, then the keyed entries and the plain
     * services.
     */
    public static void init() {
        for (String name : SERVICE_INITS) {
            try {
                // The static init is invoked with a null target; if it throws, the
                // InvocationTargetException is also a ReflectiveOperationException, so that table
                // is skipped and the rest still run.
                Class.forName(PKG + "service." + name).getMethod("init").invoke(null);
            } catch (ReflectiveOperationException | LinkageError e) {
                android.util.Log.w("ServiceLoaderInit", "skipped " + name + ": " + e);
            }
        }
        for (String name : URI_INITS) {
            try {
                Class<?> table = Class.forName(PKG + name);
                // Registered by class, not run here, with the full name as key and singleton
                // false, so the router builds each table itself when it needs routes.
                ServiceLoader.put(IUriAnnotationInit.class, PKG + name, table, false);
            } catch (ClassNotFoundException | LinkageError e) {
                android.util.Log.w("ServiceLoaderInit", "skipped " + name + ": " + e);
            }
        }
        // Each row passes interface, key, implementation and the singleton flag in that order.
        for (String[] s : TABLE_ENTRIES) put(s[0], s[1], s[2], s[3]);
        // The implementation's class name doubles as the key, so many implementations of one
        // interface (the eleven IPetBlockService rows) stay distinct, and CynoRexModule can sit
        // under two interfaces.
        for (String[] s : SERVICES) put(s[0], s[1], s[1], s[2]);
    }

    private static void put(String iface, String key, String impl, String singleton) {
        try {
            // Boolean.parseBoolean gives true only for "true", ignoring case; any other text
            // registers a non-singleton.
            ServiceLoader.put(Class.forName(iface), key, Class.forName(impl), Boolean.parseBoolean(singleton));
        } catch (ClassNotFoundException | LinkageError e) {
            android.util.Log.w("ServiceLoaderInit", "skipped " + impl + ": " + e);
        }
    }
}

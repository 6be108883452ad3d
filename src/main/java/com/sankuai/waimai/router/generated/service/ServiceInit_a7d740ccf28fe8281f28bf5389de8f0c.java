/*
 * Makes UriAnnotationInit_8b12a285f857bdce32216641d679383d findable as an IUriAnnotationInit
 * through ServiceLoader, keyed by its full class name. Loading that interface's implementations
 * then picks up the /miniGame route.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_8b12a285f857bdce32216641d679383d;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_a7d740ccf28fe8281f28bf5389de8f0c {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_8b12a285f857bdce32216641d679383d", UriAnnotationInit_8b12a285f857bdce32216641d679383d.class, false);
    }
}

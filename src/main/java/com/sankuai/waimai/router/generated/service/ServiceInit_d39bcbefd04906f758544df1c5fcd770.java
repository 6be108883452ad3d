/*
 * Makes UriAnnotationInit_6f3de2800ef942f58db170167e6712d2 findable as an IUriAnnotationInit
 * through ServiceLoader, keyed by its full class name. Loading that interface's implementations
 * then picks up the five live-stream routes.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_6f3de2800ef942f58db170167e6712d2;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_d39bcbefd04906f758544df1c5fcd770 {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_6f3de2800ef942f58db170167e6712d2", UriAnnotationInit_6f3de2800ef942f58db170167e6712d2.class, false);
    }
}

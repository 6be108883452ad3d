/*
 * Makes UriAnnotationInit_2614076fa710389831d456bc53c5dd45 findable as an IUriAnnotationInit
 * through ServiceLoader, keyed by its full class name. Loading that interface's implementations
 * then picks up the two mall routes it registers.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_2614076fa710389831d456bc53c5dd45;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_849a7416177e6d7152057323206038ae {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_2614076fa710389831d456bc53c5dd45", UriAnnotationInit_2614076fa710389831d456bc53c5dd45.class, false);
    }
}

package com.sankuai.waimai.router.common;

/** Stand-in (WMRouter): a generated route table; registers its routes on the handler. */
public interface IUriAnnotationInit {
    void init(UriAnnotationHandler handler);
}

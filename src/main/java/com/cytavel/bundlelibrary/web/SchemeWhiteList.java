package com.cytavel.bundlelibrary.web;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Link schemes of other apps a web page may open (payment, maps, shops, social apps). Links of
 * other schemes are swallowed.
 */
public final class SchemeWhiteList {

    private static final Set<String> SCHEMES = new HashSet<>(Arrays.asList(
            "weixin", "alipays", "alipay", "androidamap", "amapuri", "baidumap", "bdapp", "qqmap",
            "tbopen", "taobao", "tmall", "openapp.jdmobile", "pinduoduo", "mqq", "mqqapi", "sinaweibo",
            "market", "mailto", "sms", "cynorex"));

    private SchemeWhiteList() {
    }

    public static boolean isInWhiteList(String scheme) {
        return scheme != null && SCHEMES.contains(scheme.toLowerCase());
    }
}

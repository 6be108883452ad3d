/*
 * Builds the return URLs that the activity matches incoming URIs against, each the configured
 * scheme path plus a fixed suffix. When either config object is absent the base is empty, so a URL
 * is just its suffix, such as "/sign". That can never equal the activity's rebuilt string, which
 * always contains "://".
 */
package com.cytavel.allpay.sign;

import com.cytavel.allpay.init.AllPayConfig;
import com.cytavel.allpay.init.InitDataHolder;
import com.cytavel.allpay.init.SchemePayConfig;

public class SignConfigCenter {

    private static  String getSchemeBase() {
        final AllPayConfig allPayConfig = InitDataHolder.INSTANCE.getAllPayConfig();

        if (allPayConfig != null) {
            final SchemePayConfig schemePayConfig = allPayConfig.getSchemePayConfig();

            if (schemePayConfig != null) {
                return schemePayConfig.getSchemePath();
            }
        }

        return "";
    }

    public static String getPaySuccessUrl() {
        return getSchemeBase() + "/paysign/success";
    }

    public static String getPayFailUrl() {
        return getSchemeBase() + "/paysign/fail";
    }

    public static String getWebSignUrl() {
        return  getSchemeBase() + "/web_sign_ali";
    }

    public static String getSignUrl() {
        return getSchemeBase() + "/sign";
    }
}

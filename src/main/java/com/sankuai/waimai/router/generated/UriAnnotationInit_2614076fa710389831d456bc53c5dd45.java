/*
 * Maps two mall paths to activities that are named by class string, and registers both on the
 * handler passed to init, with the exported flag false.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_2614076fa710389831d456bc53c5dd45 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "pet/duoduo", "com.pet.mall.PetMallDuoDuoActivity", false);
        handler.register("", "", "pet/market", "com.pet.mall.PetMallActivity", false);
    }

}

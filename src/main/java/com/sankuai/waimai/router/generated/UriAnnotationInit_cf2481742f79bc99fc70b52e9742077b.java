/*
 * Registers the home, house list, avatar and visitor routes on the handler passed to init. Only
 * /pet/homepage uses an object, a PetHomeMainPage built when init runs; the rest name their
 * activities by class string.
 */
package com.sankuai.waimai.router.generated;

import com.pet.business.main.PetHomeMainPage;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_cf2481742f79bc99fc70b52e9742077b implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/pet/homepage", new PetHomeMainPage(), false);
        handler.register("", "", "/pet/house/list", "com.pet.business.house.CatHouseListActivity", false);
        handler.register("", "", "/pet/avatar/preview", "com.pet.business.login.PreViewAvatarActivity", false);
        handler.register("", "", "/homepage/mode/visitor", "com.pet.business.login.VisitorActivity", false);
        handler.register("", "", "/login/userAvatar", "com.pet.business.login.LoginUserAvatarActivity", false);
        // This is a second path to the same LoginUserAvatarActivity as /login/userAvatar, so a
        // change to that activity affects both routes.
        handler.register("", "", "/pet/avatar", "com.pet.business.login.LoginUserAvatarActivity", false);
    }

}

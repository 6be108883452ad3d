/*
 * Registers the personal-centre routes under /pet. /pet/me gets a PetMePage built when init runs,
 * and the others name their activities by class string.
 */
package com.sankuai.waimai.router.generated;

import com.pet.virtual.main.PetMePage;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_fa121ad80c7336255dc8193c09b9efa9 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/pet/me", new PetMePage(), false);
        handler.register("", "", "/pet/minePage", "com.pet.virtual.main.PetUserCenterActivity", false);
        handler.register("", "", "/pet/cat_garden", "com.pet.virtual.main.catgarden.PetCatGardenActivity", false);
        handler.register("", "", "/pet/fansFocus", "com.pet.virtual.main.PetFollowFansActivity", false);
        // This path is written without a leading slash, unlike its neighbours.
        handler.register("", "", "pet/medal", "com.pet.virtual.main.medal.PetMedalActivity", false);
        handler.register("", "", "/pet/setting", "com.pet.virtual.main.setting.SettingActivity", false);
    }

}

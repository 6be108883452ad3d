/*
 * Registers five live-stream paths to activities named by class string. Two of those paths share
 * one target activity.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_6f3de2800ef942f58db170167e6712d2 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/pet/closeLive", "com.hello.pet.livefeed.activity.PetUserLiveCloseActivity", false);
        handler.register("", "", "/pet/startLive", "com.hello.pet.livefeed.activity.PetOpenLiveActivity", false);
        handler.register("", "", "/pet/secondflow", "com.hello.pet.livefeed.activity.PetSingleLiveActivity", false);
        // This is the same activity as /pet/secondflow above, so both paths open
        // PetSingleLiveActivity, and a change to it affects both routes.
        handler.register("", "", "/pet/eclive", "com.hello.pet.livefeed.activity.PetSingleLiveActivity", false);
        handler.register("", "", "/pet/landMap", "com.hello.pet.livefeed.activity.PetFindWithMapActivity", false);
    }

}

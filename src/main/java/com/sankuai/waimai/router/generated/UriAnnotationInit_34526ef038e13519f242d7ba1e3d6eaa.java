/*
 * Registers seven chat and group paths under /pet on the handler passed to init. Each points at an
 * activity given by its fully qualified class name, so this file needs no compile-time reference
 * to those classes. Every route passes false for the exported flag.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_34526ef038e13519f242d7ba1e3d6eaa implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/pet/conversation", "io.rong.imkit.conversation.RongConversationActivity", false);
        handler.register("", "", "/pet/recommendlist", "io.rong.imkit.conversationlist.GroupRecommendListActivity", false);
        handler.register("", "", "/pet/groupHome", "io.rong.pet.activity.GroupHomePageActivity", false);
        handler.register("", "", "/pet/chat/bindCatHouse", "io.rong.pet.activity.GroupBindHouseListActivity", false);
        handler.register("", "", "/pet/chat/detail", "io.rong.pet.activity.GroupConversationDetailActivity", false);
        handler.register("", "", "/pet/user/list", "io.rong.pet.activity.GroupUserSelectActivity", false);
        // Lookup is by path string, so callers must use this spelling, including "avater".
        handler.register("", "", "/pet/chat/avater", "io.rong.pet.activity.AvaterActivity", false);
    }

}

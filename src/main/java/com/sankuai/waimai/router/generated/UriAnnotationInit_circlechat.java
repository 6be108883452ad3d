package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Routes of the circle (posting, topics, the circle tab page) that no generated table holds; the
 * scheme form petapp://app.example/pet/publish opens the same post page.
 */
public class UriAnnotationInit_circlechat implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/pet/publish", "com.pet.circle.main.PostCardActivity", false);
        handler.register("petapp", "app.example", "/pet/publish", "com.pet.circle.main.PostCardActivity", false);
        handler.register("", "", "/pet/topic/detail", "com.pet.circle.main.activity.PetTopicDetailActivity", false);
        handler.register("", "", "/pet/topic/list", "com.pet.circle.main.activity.PetTopicListActivity", false);
        try {
            handler.register("", "", "/pet/circle", Class.forName("com.pet.circle.main.PetCirclePage").newInstance(), false);
        } catch (ReflectiveOperationException | LinkageError e) {
            android.util.Log.w("UriAnnotationInit", "circle page handler not built: " + e);
        }
    }
}

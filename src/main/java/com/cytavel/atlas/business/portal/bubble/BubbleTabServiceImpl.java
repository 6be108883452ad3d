/*
 * Router-provided singleton bubble service that forwards to the same kind of portal delegate as
 * the bottom tab service, set through setDelegate. With no delegate, showing a bubble does nothing
 * and isShowTabBubble reports false.
 */
package com.cytavel.atlas.business.portal.bubble;

import com.hello.pet.support.config.Bubble;
import com.hello.pet.support.service.IBubbleService;
import com.cytavel.atlas.business.portal.bottomtab.IPortalBottomDelegate;
import com.sankuai.waimai.router.annotation.RouterProvider;

public class BubbleTabServiceImpl implements IBubbleService {

    public static final BubbleTabServiceImpl INSTANCE = new BubbleTabServiceImpl();

    private IPortalBottomDelegate delegate = null;

    public void setDelegate(IPortalBottomDelegate delegate) {
        this.delegate = delegate;
    }

    @RouterProvider
    public static BubbleTabServiceImpl provideInstance() {
        return INSTANCE;
    }

    @Override
    public void showTabBubble(Bubble bubble, boolean show) {
        IPortalBottomDelegate current = INSTANCE.delegate;
        if (current != null) {
            // The primitive show flag is boxed to Boolean to fit the delegate's signature.
            current.showTabBubble(bubble, show);
        }
    }

    @Override
    public Boolean isShowTabBubble(String tag) {
        IPortalBottomDelegate current = INSTANCE.delegate;
        if (current != null) {
            return current.isTabBubbleShown(tag);
        }
        return false;
    }
}

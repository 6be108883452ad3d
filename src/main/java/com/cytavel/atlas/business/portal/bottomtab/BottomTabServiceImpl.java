/*
 * Exposes the bottom tab bar as a router-provided singleton service that forwards each call to a
 * portal delegate set at runtime. Until setDelegate gives it a non-null delegate, calls do nothing
 * and getCurrentTab returns an empty string.
 */
package com.cytavel.atlas.business.portal.bottomtab;

import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.platform.service.bottomtab.IBottomTabService;
import com.sankuai.waimai.router.annotation.RouterProvider;

import java.util.HashMap;

public class BottomTabServiceImpl implements IBottomTabService {
    public static final BottomTabServiceImpl INSTANCE = new BottomTabServiceImpl();

    private IPortalBottomDelegate delegate = null;

    public void setDelegate(IPortalBottomDelegate delegate) {
        this.delegate = delegate;
    }

    @RouterProvider
    public static BottomTabServiceImpl provideInstance() {
        return INSTANCE;
    }

    @Override
    public void showMsgNumberByTag(String tag, int number, BottomDotStyle dotStyle) {
        // Reads the singleton's delegate rather than this instance's, so calls route through
        // INSTANCE whichever object receives them.
        IPortalBottomDelegate current = INSTANCE.delegate;
        if (current != null) {
            current.showMsgNumberByTag(tag, number, dotStyle);
        }
    }

    @Override
    public String getCurrentTab() {
        IPortalBottomDelegate current = INSTANCE.delegate;
        if (current != null) {
            return current.getCurrentTab();
        }
        return "";
    }

    @Override
    public void notifyEvent(String eventName, HashMap<String, Object> info) {
        IPortalBottomDelegate current = INSTANCE.delegate;
        if (current != null) {
            current.notifyEvent(eventName, info);
        }
    }
}

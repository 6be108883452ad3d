/*
 * Contract the portal bottom bar implements so the bottom tab and bubble services can forward tab
 * badges, the current tab, events and tab bubbles to it.
 */
package com.cytavel.atlas.business.portal.bottomtab;

import com.hello.pet.support.config.Bubble;
import com.cytavel.platform.service.bottomtab.BottomDotStyle;

import java.util.HashMap;

public interface IPortalBottomDelegate {
    void showMsgNumberByTag(String tag, int number, BottomDotStyle dotStyle);

    String getCurrentTab();

    void notifyEvent(String eventName, HashMap<String, Object> info);

    Boolean isTabBubbleShown(String tag);

    void showTabBubble(Bubble bubble, Boolean show);
}

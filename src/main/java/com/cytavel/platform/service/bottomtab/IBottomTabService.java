package com.cytavel.platform.service.bottomtab;

import java.util.HashMap;

/** The home screen's bottom tabs: badges, the current tab and portal UI events. */
public interface IBottomTabService {
    void showMsgNumberByTag(String tag, int number, BottomDotStyle dotStyle);

    String getCurrentTab();

    void notifyEvent(String eventName, HashMap<String, Object> info);
}

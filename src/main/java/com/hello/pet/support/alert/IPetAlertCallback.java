package com.hello.pet.support.alert;

import java.util.Map;

/**
 * Receives the actions of an alert (buttons, show/dismiss); returns true when it consumed the
 * action so the alert does no default handling.
 */
public interface IPetAlertCallback {
    boolean doAction(String action, Map<String, Object> data);
}

package com.cytavel.networking.http.core;

/**
 * Base of every gateway request body. The action comes from the class's {@link ActionValue} and
 * may be replaced with {@link #setAction(String)}; the request's own fields are posted beside it.
 */
public class BaseApiModel {
    private String action;

    public BaseApiModel() {
        ActionValue value = getClass().getAnnotation(ActionValue.class);
        if (value != null) {
            action = value.value();
        }
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}

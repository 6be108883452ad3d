package com.dalbelio.hybrid;

/**
 * One call from a web page: which service and method, its argument JSON (model), and how to
 * answer (the page's callback function and the call's id).
 */
public class JsCallProto {
    private String service;
    private String method;
    private String model;
    private String callbackId;
    private String callbackName;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /** The argument object as JSON text ("{}" when the page sent none). */
    public String getModel() {
        return model == null ? "{}" : model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getCallbackName() {
        return callbackName;
    }

    public void setCallbackName(String callbackName) {
        this.callbackName = callbackName;
    }

    /** Whether the page waits for an answer. */
    public boolean canJsCallback() {
        return callbackId != null && !callbackId.isEmpty();
    }
}

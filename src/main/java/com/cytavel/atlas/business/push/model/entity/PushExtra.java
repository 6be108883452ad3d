package com.cytavel.atlas.business.push.model.entity;

/**
 * The extras a push message carries: its id, the page to open and the push service's metrics.
 */
public class PushExtra {

    private String msg_id;
    private String url;
    private String metric_info;

    public String getMsg_id() {
        return msg_id;
    }

    public String getUrl() {
        return url;
    }

    public String getMetric_info() {
        return metric_info;
    }
}

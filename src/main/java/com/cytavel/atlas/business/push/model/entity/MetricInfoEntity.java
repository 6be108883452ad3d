package com.cytavel.atlas.business.push.model.entity;

/** The metrics a push message carries (its metric_info JSON). */
public class MetricInfoEntity {

    private NotifyService notifyService;

    public NotifyService getNotifyService() {
        return notifyService;
    }
}

package com.raizlabs.android.dbflow.converter;

import java.util.Date;

/** Stand-in (DBFlow 4): a Date is stored as its epoch milliseconds. */
public class DateConverter {
    public Long getDBValue(Date model) {
        return model == null ? null : model.getTime();
    }

    public Date getModelValue(Long data) {
        return data == null ? null : new Date(data);
    }
}

package com.cytavel.dbbundle.table.user;

import com.raizlabs.android.dbflow.structure.BaseModel;

/** A stored history entry: its time (the key) and its data as JSON text. */
public class RedPacketHistoryTable extends BaseModel {
    public static final String TABLE_NAME = "redpacket_history";

    private long time;

    private String data;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

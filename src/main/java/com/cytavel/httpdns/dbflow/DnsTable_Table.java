package com.cytavel.httpdns.dbflow;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/** The columns of DnsTable (as DBFlow's processor names them). */
public final class DnsTable_Table {
    public static final Property<String> host = new Property<String>(DnsTable.class, "host");

    public static final Property<String> ipAddress = new Property<String>(DnsTable.class, "ipAddress");

    private DnsTable_Table() {
    }
}

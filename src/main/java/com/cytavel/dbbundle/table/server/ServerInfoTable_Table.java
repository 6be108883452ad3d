/*
 * Declares the typed column properties of the `server_info` table for DBFlow queries. It also
 * resolves a column name string to its property, both for the adapter and for content-provider
 * projections. Each Property here names the same column as ServerInfoTable_Adapter's SQL strings.
 */
package com.cytavel.dbbundle.table.server;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class ServerInfoTable_Table {
    /**
     * Content-provider name lookups go through propertyForColumn, so they accept and reject
     * exactly the same names.
     */
    public static final BaseContentProvider.PropertyConverter propertyConverter = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String propertyName) {
            return ServerInfoTable_Table.propertyForColumn(propertyName);
        }
    };

    /**
     * The column names are case-sensitive and must match those in the adapter's CREATE and INSERT
     * strings.
     */
    public static final Property<String> TAG = new Property<>(ServerInfoTable.class, "tag");

    public static final Property<String> DEFAULT_SERVER_URL = new Property<>(ServerInfoTable.class, "defaultServerUrl");

    public static final Property<String> API_SERVER_URL = new Property<>(ServerInfoTable.class, "apiServerUrl");

    public static final Property<String> AUTH_SERVER_URL = new Property<>(ServerInfoTable.class, "authServerUrl");

    public static final Property<String> TCP_SERVER = new Property<>(ServerInfoTable.class, "tcpServer");

    /**
     * An IntProperty, so comparisons against tcpPort take int values instead of boxed objects.
     */
    public static final IntProperty TCP_PORT = new IntProperty(ServerInfoTable.class, "tcpPort");

    /**
     * A new array is built on each call; its order matches the INSERT column list.
     */
    public static final IProperty[] allColumns() {
        return new IProperty[]{TAG,DEFAULT_SERVER_URL,API_SERVER_URL,AUTH_SERVER_URL,TCP_SERVER,TCP_PORT};
    }

    public static BaseProperty propertyForColumn(String columnName) {
        // quoteIfNeeded adds backticks when they are missing, so both "tcpPort" and "`tcpPort`"
        // reach the `tcpPort` case. The switch is case-sensitive, so "TCPPORT" falls through to
        // the exception.
        switch(QueryBuilder.quoteIfNeeded(columnName)) {
            case "`tag`": {
                return TAG;
            }
            case "`defaultServerUrl`": {
                return DEFAULT_SERVER_URL;
            }
            case "`apiServerUrl`": {
                return API_SERVER_URL;
            }
            case "`authServerUrl`": {
                return AUTH_SERVER_URL;
            }
            case "`tcpServer`": {
                return TCP_SERVER;
            }
            case "`tcpPort`": {
                return TCP_PORT;
            }
            default: {
                // An unknown name fails loudly rather than returning null, so a misspelled column
                // surfaces at the call site.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }
}

/*
 * Column descriptors for server_info, used to build typed DBFlow conditions such as the where
 * clauses in SysDBAccessorImpl, and to look up a property from a column name. The adapter takes
 * its column list from getAllColumnProperties and its name lookups from getPropertyByName.
 */
package com.cytavel.android.component.envrionment.storage.datasource.db.tables;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class ServerInfoTable_Table {

  /**
   * Lets a DBFlow content provider turn a column name into its property through getPropertyByName,
   * so unknown names throw here as well.
   */
  public static final BaseContentProvider.PropertyConverter propertyConverter =
      new BaseContentProvider.PropertyConverter() {

    @Override
    public IProperty fromName(String propertyName) {
      return getPropertyByName(propertyName);
    }
  };

  public static final Property<String> modulePackageName = new Property<String>(ServerInfoTable.class, "modulePackageName");

  public static final Property<String> tag = new Property<String>(ServerInfoTable.class, "tag");

  public static final Property<String> defaultServerUrl = new Property<String>(ServerInfoTable.class, "defaultServerUrl");

  public static final Property<String> apiServerUrl = new Property<String>(ServerInfoTable.class, "apiServerUrl");

  public static final Property<String> authServerUrl = new Property<String>(ServerInfoTable.class, "authServerUrl");

  public static final Property<String> tcpServer = new Property<String>(ServerInfoTable.class, "tcpServer");

  public static final IntProperty tcpPort = new IntProperty(ServerInfoTable.class, "tcpPort");

  public static final IProperty[] getAllColumnProperties() {
    // Builds a new array on each call, in the same order as the INSERT column list.
    return new IProperty[]{modulePackageName, tag, defaultServerUrl, apiServerUrl, authServerUrl, tcpServer, tcpPort};
  }

  public static final BaseProperty getPropertyByName(String name) {
    // The name is back-quoted before matching, so both "tag" and "`tag`" resolve to the tag
    // property.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`modulePackageName`":
        return modulePackageName;
      case "`tag`":
        return tag;
      case "`defaultServerUrl`":
        return defaultServerUrl;
      case "`apiServerUrl`":
        return apiServerUrl;
      case "`authServerUrl`":
        return authServerUrl;
      case "`tcpServer`":
        return tcpServer;
      case "`tcpPort`":
        return tcpPort;
      default:
        // Any other name throws, including a name that differs only in case, such as "Tag",
        // because the string switch is case-sensitive.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}

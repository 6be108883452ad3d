/*
 * Declares the two column descriptors of redpacket_history and resolves a column name to one of
 * them. The adapter uses time for the long binding and the primary condition, and data for the
 * text value.
 */
package com.cytavel.dbbundle.table.user;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class RedPacketHistoryTable_Table {
  public static final BaseContentProvider.PropertyConverter propertyConverter = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String columnName) {
      return RedPacketHistoryTable_Table.getPropertyByName(columnName);
    }
  };

  /**
   * This is a LongProperty rather than Property<Long>, so conditions such as eq take the primitive
   * long returned by getTime.
   */
  public static final LongProperty time = new LongProperty(RedPacketHistoryTable.class, "time");

  public static final Property<String> data = new Property<String>(RedPacketHistoryTable.class, "data");

  public final static IProperty[] getAllColumns() {
    return new IProperty[]{time,data};
  }

  /**
   * Names are quoted before the switch, so "time" and "`time`" both give the time property. Any
   * other name, including one from another table, throws IllegalArgumentException.
   */
  public static BaseProperty getPropertyByName(String columnName) {
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`time`":
        return time;
      case "`data`":
        return data;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}

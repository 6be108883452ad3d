/*
 * Describes the columns of hello_ridecard_history as DBFlow property objects and resolves column
 * names to them. The adapter, query builders and the content-provider converter use these objects
 * to name the columns.
 */
package com.cytavel.dbbundle.table.user;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class HelloRideCardHistoryTable_Table {
  /**
   * Lets DBFlow's content provider turn a column name into its property by delegating to
   * getPropertyByName.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return getPropertyByName(name);
    }
  };

  /**
   * Primary Key
   * 主键
   */
  public static final LongProperty TIME = new LongProperty(HelloRideCardHistoryTable.class, "time");

  /**
   * 数据
   */
  public static final Property<String> DATA = new Property<String>(HelloRideCardHistoryTable.class, "data");

  public static final IProperty[] getAllColumns() {
    // Builds a new array on each call, in the same time-then-data order used by the INSERT
    // statements.
    return new IProperty[] {TIME, DATA};
  }

  public static BaseProperty getPropertyByName(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so "time" and "`time`" both match; any other
    // name throws IllegalArgumentException.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`time`":  {
        return TIME;
      }

      case "`data`":  {
        return DATA;
      }

      default:  {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}

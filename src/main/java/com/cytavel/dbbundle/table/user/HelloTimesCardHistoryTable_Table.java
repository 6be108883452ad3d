/*
 * Exposes the time and data columns of hello_timescard_history as DBFlow property objects and maps
 * column names to them. These objects are shared by the adapter, by query building and by
 * content-provider lookups.
 */
package com.cytavel.dbbundle.table.user;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class HelloTimesCardHistoryTable_Table {
  /**
   * Gives DBFlow's content provider a way to look up a property by column name, through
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
  public static final LongProperty TIME = new LongProperty(HelloTimesCardHistoryTable.class, "time");

  /**
   * 数据
   */
  public static final Property<String> DATA = new Property<String>(HelloTimesCardHistoryTable.class, "data");

  public static final IProperty[] getAllColumns() {
    // Returns a fresh array on each call, ordered time then data like the INSERT column list.
    return new IProperty[] {TIME, DATA};
  }

  public static BaseProperty getPropertyByName(String name) {
    // Bare names get backticks from quoteIfNeeded, so "data" and "`data`" both match; unknown
    // names raise IllegalArgumentException.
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

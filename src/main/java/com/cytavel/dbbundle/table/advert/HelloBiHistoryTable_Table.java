/*
 * Holds the column properties of hellobi_history and resolves a column name to its property, for
 * building queries and for the adapter's ContentValues keys.
 */
package com.cytavel.dbbundle.table.advert;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The base column model of the database table.
 */
public final class HelloBiHistoryTable_Table {
  /**
   * Primary Key
   */
  public static final LongProperty timeProperty = new LongProperty(HelloBiHistoryTable.class, "time");

  public static final Property<String> dataProperty = new Property<String>(HelloBiHistoryTable.class, "data");

  /**
   * Builds a new array on each call, in the same time-then-data order as the INSERT column lists.
   */
  public static final IProperty[] getAllProperties() {
    return new IProperty[]{timeProperty,dataProperty};
  }

  /**
   * quoteIfNeeded lets both time and `time` reach the same case; matching is case-sensitive, and
   * any other name throws IllegalArgumentException.
   */
  public static BaseProperty getPropertyByName(String propertyName) {
    final String __quotedName = QueryBuilder.quoteIfNeeded(propertyName);
    switch (__quotedName) {
      case "`time`":{
        return timeProperty;
      }
      case "`data`":{
        return dataProperty;
      }
      default:{
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * Lets a content provider resolve column names through the same lookup, with the same exception
   * for unknown names.
   */
  public static final BaseContentProvider.PropertyConverter converter = new BaseContentProvider.PropertyConverter() {

    @Override
    public IProperty fromName(String propertyName) {
      return getPropertyByName(propertyName);
    }
  };
}

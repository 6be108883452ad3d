/*
 * Declares one property per column of bike_navigation_history and maps a column name to its
 * property, for building queries and for the adapter's ContentValues keys. The property names are
 * the database column names, which is why the poi property is created with poiID.
 */
package com.cytavel.dbbundle.table.bike;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The base column model of the database table.
 */
public final class NavigationAddressHistoryTable_Table {
  /**
   * Primary Key
   */
  public static final LongProperty idProperty = new LongProperty(NavigationAddressHistoryTable.class, "id");

  public static final Property<String> addressProperty = new Property<String>(NavigationAddressHistoryTable.class, "address");

  public static final Property<String> nameProperty = new Property<String>(NavigationAddressHistoryTable.class, "name");

  public static final Property<String> adcodeProperty = new Property<String>(NavigationAddressHistoryTable.class, "adcode");

  public static final Property<String> districtProperty = new Property<String>(NavigationAddressHistoryTable.class, "district");

  /**
   * Named poiID to match the table column, though the model field is poiId.
   */
  public static final Property<String> poiIdProperty = new Property<String>(NavigationAddressHistoryTable.class, "poiID");

  public static final Property<String> typeCodeProperty = new Property<String>(NavigationAddressHistoryTable.class, "typeCode");

  /**
   * lat and lng use DoubleProperty, so query comparisons on them take double values.
   */
  public static final DoubleProperty latProperty = new DoubleProperty(NavigationAddressHistoryTable.class, "lat");

  public static final DoubleProperty lngProperty = new DoubleProperty(NavigationAddressHistoryTable.class, "lng");

  public static final Property<String> uuidProperty = new Property<String>(NavigationAddressHistoryTable.class, "uuid");

  /**
   * Returns a fresh array on each call, in the order of the ten-column compiled insert, with id
   * first.
   */
  public static final IProperty[] getAllProperties() {
    return new IProperty[]{idProperty,addressProperty,nameProperty,adcodeProperty,districtProperty,poiIdProperty,typeCodeProperty,latProperty,lngProperty,uuidProperty};
  }

  /**
   * quoteIfNeeded wraps a bare name in backticks, so both lat and `lat` reach the same case.
   * Matching is exact: poiId, or any name from another table, falls to the default and throws
   * IllegalArgumentException.
   */
  public static BaseProperty getPropertyByName(String propertyName) {
    final String __quotedName = QueryBuilder.quoteIfNeeded(propertyName);
    switch (__quotedName) {
      case "`id`":{
        return idProperty;
      }
      case "`address`":{
        return addressProperty;
      }
      case "`name`":{
        return nameProperty;
      }
      case "`adcode`":{
        return adcodeProperty;
      }
      case "`district`":{
        return districtProperty;
      }
      case "`poiID`":{
        return poiIdProperty;
      }
      case "`typeCode`":{
        return typeCodeProperty;
      }
      case "`lat`":{
        return latProperty;
      }
      case "`lng`":{
        return lngProperty;
      }
      case "`uuid`":{
        return uuidProperty;
      }
      default:{
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * Content-provider hook that reuses the lookup above, including its exception for unknown names.
   */
  public static final BaseContentProvider.PropertyConverter converter = new BaseContentProvider.PropertyConverter() {

    @Override
    public IProperty fromName(String propertyName) {
      return getPropertyByName(propertyName);
    }
  };
}

/*
 * Names each column of Address as a typed DBFlow property for building queries, e.g.
 * Address_Table.TIME.greaterThan(t). allColumns returns all fourteen properties in one array.
 * propertyForColumn maps a column name back to the matching property.
 */
package com.cytavel.dbbundle.table.taxi;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/** The columns of the search_his table (what DBFlow's processor generates for Address). */
public final class Address_Table {
    /**
     * Each property binds the Address class to one column name. Its type (Long, Double, Int or
     * String) fixes what value type a comparison on that column accepts. Renaming a column means
     * changing the string here and the matching case below.
     */
    public static final LongProperty ID = new LongProperty(Address.class, "id");
    public static final Property<String> NAME = new Property<>(Address.class, "name");
    public static final Property<String> ADDRESS = new Property<>(Address.class, "address");
    public static final DoubleProperty LAT = new DoubleProperty(Address.class, "lat");
    public static final DoubleProperty LNG = new DoubleProperty(Address.class, "lng");
    public static final Property<String> USER_ID = new Property<>(Address.class, "userId");
    public static final Property<String> AD_CODE = new Property<>(Address.class, "adCode");
    public static final Property<String> AD_NAME = new Property<>(Address.class, "adName");
    public static final Property<String> CITY_CODE = new Property<>(Address.class, "cityCode");
    public static final Property<String> CITY_NAME = new Property<>(Address.class, "cityName");
    public static final Property<String> POI_ID = new Property<>(Address.class, "poiId");
    public static final Property<String> TYPE = new Property<>(Address.class, "type");
    public static final IntProperty DISTANCE = new IntProperty(Address.class, "distance");
    public static final LongProperty TIME = new LongProperty(Address.class, "time");

    /**
     * Builds a new array on each call, so a caller may reorder or change it without affecting
     * other callers. The order follows the declarations above.
     */
    public static IProperty[] allColumns() {
        return new IProperty[]{ID, NAME, ADDRESS, LAT, LNG, USER_ID, AD_CODE, AD_NAME, CITY_CODE, CITY_NAME, POI_ID, TYPE, DISTANCE, TIME};
    }

    public static BaseProperty propertyForColumn(String columnName) {
        // quoteIfNeeded adds backticks only to an unquoted name, so both "time" and "`time`" reach
        // the case "`time`". Matching is case-sensitive, so "Time" or "TIME" falls to the default.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`":
                return ID;
            case "`name`":
                return NAME;
            case "`address`":
                return ADDRESS;
            case "`lat`":
                return LAT;
            case "`lng`":
                return LNG;
            case "`userId`":
                return USER_ID;
            case "`adCode`":
                return AD_CODE;
            case "`adName`":
                return AD_NAME;
            case "`cityCode`":
                return CITY_CODE;
            case "`cityName`":
                return CITY_NAME;
            case "`poiId`":
                return POI_ID;
            case "`type`":
                return TYPE;
            case "`distance`":
                return DISTANCE;
            case "`time`":
                return TIME;
            default:
                // An unknown name throws at once rather than returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}

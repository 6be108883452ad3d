/*
 * Declares one typed DBFlow property per column of search_his_info and resolves a column name to
 * its property, for SearchHisNewTable_Adapter and for query building.
 */
package com.cytavel.dbbundle.table.user;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * 这是一个生成类，不需要修改
 */
public final class SearchHisNewTable_Table {

    /**
     * id is the autoincrement key; the adapter reads and writes it through the model's time field.
     */
    public static final LongProperty ID = new LongProperty(SearchHisNewTable.class, "id");

    public static final Property<String> NAME = new Property<>(SearchHisNewTable.class, "name");

    public static final Property<String> ADDRESS = new Property<>(SearchHisNewTable.class, "address");

    public static final DoubleProperty LAT = new DoubleProperty(SearchHisNewTable.class, "lat");

    public static final DoubleProperty LNG = new DoubleProperty(SearchHisNewTable.class, "lng");

    /**
     * Typed Boolean, though the column is INTEGER and the adapter stores 0 or 1.
     */
    public static final Property<Boolean> IS_PARK = new Property<>(SearchHisNewTable.class, "isPark");

    public static final Property<String> PARK_GUID = new Property<>(SearchHisNewTable.class, "parkGuid");

    /**
     * Builds a new array on each call, in the same column order as the create statement.
     */
    public static final IProperty[] getAllColumns() {
        return new IProperty[] {ID, NAME, ADDRESS, LAT, LNG, IS_PARK, PARK_GUID};
    }

    /**
     * Lets a DBFlow content provider turn column names into these properties through the same
     * lookup.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String name) {
            return getPropertyByName(name);
        }
    };

    /**
     * Quotes the name with backticks when needed, so lat and `lat` both reach the LAT case; any
     * name not in this table throws IllegalArgumentException instead of returning null.
     */
    public static BaseProperty getPropertyByName(String name) {
        final String str = QueryBuilder.quoteIfNeeded(name);
        switch (str) {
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
            case "`isPark`":
                return IS_PARK;
            case "`parkGuid`":
                return PARK_GUID;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}

/*
 * Declares the two typed DBFlow properties for uinfo's columns and resolves a column name to its
 * property, for UserInfoNewTable_Adapter and for query building.
 */
package com.cytavel.dbbundle.table.user;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * 这是一个生成类，不需要修改
 */
public final class UserInfoNewTable_Table {

    /**
     * Column names are all lowercase, unlike the model's getUserId and getAccountStatus names.
     */
    public static final Property<String> USER_ID = new Property<>(UserInfoNewTable.class, "userid");

    public static final IntProperty ACCOUNT_STATUS = new IntProperty(UserInfoNewTable.class, "accountstatus");

    public static final IProperty[] getAllColumns() {
        return new IProperty[] {USER_ID, ACCOUNT_STATUS};
    }

    /**
     * Exposes the same name lookup to DBFlow content providers.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String name) {
            return getPropertyByName(name);
        }
    };

    /**
     * The switch matches the exact backtick-quoted text after quoteIfNeeded, so userid and
     * `userid` both give USER_ID while any other name throws IllegalArgumentException.
     */
    public static BaseProperty getPropertyByName(String name) {
        final String str = QueryBuilder.quoteIfNeeded(name);
        switch (str) {
            case "`userid`":
                return USER_ID;
            case "`accountstatus`":
                return ACCOUNT_STATUS;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
